package com.huawei.android.multiscreen.dlna.sdk.util.favorite;

import android.util.Xml;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dms.share.ShareSAXHandler;
import com.huawei.android.multiscreen.dlna.sdk.dms.share.XMLManager;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Save the favorite list to an xml file.
 * 
 */
public class MyFavoriteXMLManager extends XMLManager {
    /** FavoriteXml file name. */
    public static final String FAVORITE_XML_NAME = "dlna_Fav_file_configuration.xml";
    /** XMLManager instance. */
    private static MyFavoriteXMLManager instance;

    /**
     * Constructor methods.
     */
    protected MyFavoriteXMLManager() {
        mContext = DlnaManager.getInstance().getContext();
        mSAXHandler = new ShareSAXHandler();
    }

    /**
     * Get instance of the XMLManager.
     * 
     * @return XMLManager
     */
    public static synchronized MyFavoriteXMLManager getInstance() {
        // A null context means DlnaManager returned none when this instance was built. The
        // instance is rebuilt on each call until a context is available.
        if (instance == null || instance.mContext == null) {
            instance = new MyFavoriteXMLManager();
        }

        return instance;
    }

    /**
     * Save file share list to XML file.
     * 
     * @param co file share list
     */
    public void saveFavoriteList(List<String> co) {
        if (co == null) {
            return;
        }
        // A failed conversion yields an empty string, which is still passed to writeXMLFile.
        writeXMLFile(FAVORITE_XML_NAME, convertToXMLString(co));
    }

    /**
     * Convert SHARE File list to xml document string.
     * 
     * @param co file share list
     * 
     * @return xml document string
     */
    private synchronized String convertToXMLString(List<String> co) {
        // Produces a fileShare root with one filePath element per entry, carrying the entry in its
        // path attribute. The document is declared UTF-8 and standalone.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "fileShare");
            getSerializer(serializer, co);
            serializer.endTag("", "fileShare");
            serializer.endDocument();

            return writer.toString();
        } catch (IOException e) {
            // On IOException the partial output is dropped and an empty string is returned.
            DebugLog.e(TAG, "IOException when convert SHARE TREE to XML.", e);
        } finally {
            try {
                writer.close();
            } catch (IOException e) {
                DebugLog.e(TAG, "IOException when close StringWriter after convert SHARE TREE to XML.", e);
            }
        }
        return "";
    }

    /**
     * Convert SHARE File list to XmlSerializer.
     * 
     * @param serializer XmlSerializer
     * @param co file share list
     */
    private void getSerializer(XmlSerializer serializer, List<String> co) {
        if (co == null) {
            return;
        }
        // A failure on one path is logged and the loop goes on with the next path.
        for (String ea : co) {
            try {
                serializer.startTag("", "filePath");
                serializer.attribute("", "path", ea);
                serializer.endTag("", "filePath");
            } catch (IllegalArgumentException e) {
                DebugLog.e(TAG, "IllegalArgumentException when convert SHARE TREE to serializer.", e);
            } catch (IllegalStateException e) {
                DebugLog.e(TAG, "IllegalStateException when convert SHARE TREE to serializer.", e);
            } catch (IOException e) {
                DebugLog.e(TAG, "IOException when convert SHARE TREE to serializer.", e);
            }
        }
    }
}
