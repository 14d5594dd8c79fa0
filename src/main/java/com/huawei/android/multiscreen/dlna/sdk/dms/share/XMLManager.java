/*
 * Stores a list of path strings as an XML file in the app's private files directory and reads it
 * back. toXMLString turns the list into text, writeXMLFile saves that text, and readXMLFile parses
 * the file through mSAXHandler and returns the paths it collected. mContext and mSAXHandler start
 * unset and must be assigned before reading or writing. A missing context or any failure gives
 * false or an empty list, never an exception.
 */
package com.huawei.android.multiscreen.dlna.sdk.dms.share;

import android.content.Context;
import android.util.Xml;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.SAXParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Keeps a path list in an XML file of the app's files directory (fileShare with one filePath
 * element per path).
 */
public class XMLManager
{
    protected static final String TAG = "XMLManager";

    /**
     * Gives the files directory for both reads and writes; while it is null, writeXMLFile returns
     * false and readXMLFile returns an empty list.
     */
    protected Context mContext;

    /**
     * Must be set before readXMLFile is called. Its startDocument clears earlier results, so one
     * handler can be reused for every file.
     */
    protected ShareSAXHandler mSAXHandler;

    public XMLManager()
    {
    }

    /** Writes the XML text to the named file; false when there is no context or the write fails. */
    protected boolean writeXMLFile(String fileName, String xml)
    {
        if (null == mContext || null == xml)
        {
            return false;
        }
        OutputStream out = null;
        try
        {
            // A new FileOutputStream replaces any existing file of that name, so each write stores
            // the whole list again rather than adding to it.
            out = new FileOutputStream(new File(mContext.getFilesDir(), fileName));
            // Encoded as UTF-8 to match the encoding that toXMLString declares in the XML prolog.
            out.write(xml.getBytes("UTF-8"));
            return true;
        }
        catch (IOException e)
        {
            DebugLog.e(TAG, "writeXMLFile failed: " + fileName, e);
            return false;
        }
        finally
        {
            // Runs after both the return true and the return false, so the stream is closed on
            // every path out of the method.
            close(out);
        }
    }

    /** The paths the named file holds; empty when it is missing or unreadable. */
    protected List<String> readXMLFile(String fileName)
    {
        // A null context is handled the same way as a file that does not exist.
        File file = null == mContext ? null : new File(mContext.getFilesDir(), fileName);
        if (null == file || !file.exists())
        {
            return new ArrayList<String>();
        }
        InputStream in = null;
        try
        {
            in = new FileInputStream(file);
            SAXParserFactory.newInstance().newSAXParser().parse(in, mSAXHandler);
            // Gives only this file's paths, because the handler cleared its list when the document
            // started, and the caller gets a copy of that list.
            return mSAXHandler.getPaths();
        }
        catch (Exception e)
        {
            // Catches parser setup, SAX and I/O errors alike. An empty file, for example one
            // written from the empty string that toXMLString returns on failure, ends up here.
            DebugLog.e(TAG, "readXMLFile failed: " + fileName, e);
            return new ArrayList<String>();
        }
        finally
        {
            close(in);
        }
    }

    /** The XML text of a path list. */
    protected static String toXMLString(List<String> paths)
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try
        {
            serializer.setOutput(writer);
            // The second argument writes standalone="yes" into the XML declaration.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "fileShare");
            for (String path : paths)
            {
                serializer.startTag("", "filePath");
                serializer.attribute("", "path", path);
                serializer.endTag("", "filePath");
            }
            serializer.endTag("", "fileShare");
            serializer.endDocument();
            return writer.toString();
        }
        catch (IOException e)
        {
            DebugLog.e(TAG, "toXMLString failed", e);
            // An empty string rather than null, so writeXMLFile still writes the file, which a
            // later read parses as an empty list.
            return "";
        }
    }

    private static void close(java.io.Closeable stream)
    {
        if (null != stream)
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
                DebugLog.e(TAG, "close failed", e);
            }
        }
    }
}
