/*
 * Parses an XML string with a SAX reader and packages what a DocHandler collected. The string is
 * encoded as UTF-8 into an in-memory stream, and a reader is built from the platform factory with
 * external entity features switched off where supported. A DocHandler built with the given type
 * and flag receives the events, and after the parse its SQL strings, values and event code are
 * wrapped in a ParseResult. Empty input and every caught failure return null, so callers must
 * check for it.
 */
package com.huawei.android.multiscreen.dlna.sdk.xml;

import android.text.TextUtils;

import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import com.huawei.android.multiscreen.dlna.sdk.xml.SaxHandler.DocHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 解析xml字符串
 */
public class XmlSAXParser
{
    private static final String TAG = "XmlSAXParser";

    /**
     * SAX解析xml字符串
     * 
     * @param xml
     *            要解析的xml字符串
     * @return 解析结果
     */
    public static ParseResult parseXML(String xml, int type, boolean dmrBelongToPhone)
    {
        if (TextUtils.isEmpty(xml))
        {
            // Returns null for both null and empty strings, the same as a parse failure.
            return null;
        }

        // 获取到输入流
        ByteArrayInputStream inStream = null;
        try
        {
            // Java platforms are required to support UTF-8, so this catch is not expected to run.
            inStream = new ByteArrayInputStream(xml.getBytes("utf-8"));
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }

        try
        {
            // 定义工厂
            SAXParserFactory factory = SAXParserFactory.newInstance();

            // 工厂生产一个解析器
            SAXParser parser = factory.newSAXParser();
            if (null == parser)
            {
                return null;
            }

            // 获取要解析的xml的资源生成xml阅读器
            XMLReader xmlReader = parser.getXMLReader();
            if (null == xmlReader)
            {
                return null;
            }

            // 禁止解析外部实体
            try
            {
                // If the reader rejects either feature, the error is logged and parsing goes on
                // with the reader's defaults.
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException e)
            {
                DebugLog.e(TAG, "XmlSAXParser.parseXml external entity features not supported");
            }

            // 在创建xml阅读器的属性后，通过该属性获取实现了ContentHandler接口的类的实例
            DocHandler handler = new DocHandler(xmlReader, type, dmrBelongToPhone);

            // 解析器把事件报告给ContentHandler
            xmlReader.setContentHandler(handler);

            // 开始解析xml
            xmlReader.parse(new InputSource(inStream));

            // 获取解析结果
            List<String> sqls = handler.getSQLs();
            List params = handler.getValues();
            byte event = handler.getEvent();
            return new ParseResult(sqls, params, event);
        }
        catch (FactoryConfigurationError e)
        {
            DebugLog.e(TAG, "XmlSAXParser.parseXml FactoryConfigurationError");
            return null;
        }
        catch (ParserConfigurationException e)
        {
            DebugLog.e(TAG, "XmlSAXParser.parseXml ParserConfigurationException");
            return null;
        }
        catch (SAXException e)
        {
            DebugLog.e(TAG, "XmlSAXParser.parseXml SAXException");
            return null;
        }
        catch (IOException e)
        {
            DebugLog.e(TAG, "XmlSAXParser.parseXml IOException");
            return null;
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "XmlSAXParser.parseXml Exception");
            return null;
        }
        finally
        {
            try
            {
                inStream.close();
            }
            catch (IOException e)
            {
                DebugLog.e(TAG, "parseXML() has IOException");
            }
        }
    }
}
