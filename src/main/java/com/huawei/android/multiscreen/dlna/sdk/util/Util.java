/*
 * Static helpers for DLNA media handling: parsing and formatting playback times, mapping a UPnP
 * class to a media type, reading scale and translation from an Android Matrix, unescaping XML
 * entities, and building a DmsMediaInfo from item metadata XML. parseMediaInfoFromXml uses
 * getMediaTypeFromUpnpClass to set the media type and escapeString to unescape the resource URL.
 * The class keeps no state besides the log tag, so its methods can be called in any order.
 */
package com.huawei.android.multiscreen.dlna.sdk.util;

import android.graphics.Matrix;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.constant.DLNAXMLConst;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Tool class.
 */
public class Util {
    /** Log label. */
    private static final String TAG = "Util";

    /**
     * Convert the string format of the time into the number of seconds.
     * 
     * @param timeStr string for time
     * @return time with second
     */
    static public long timeStr2TimeSecond(String timeStr) {
        String str;
        long time = 0;
        // A null, empty or all-whitespace input yields 0 seconds.
        if (timeStr == null || "".equals(timeStr.trim())) {
            time = 0;
        } else {
            // Any fractional part is dropped, so "01:02:03.500" is parsed as "01:02:03".
            if (timeStr.contains(".")) {
                int end = timeStr.indexOf(".");
                str = timeStr.substring(0, end);
            } else {
                str = timeStr;
            }
            
            String[] allTimeStr = str.split(":");
            
            for (int i = 0, n = allTimeStr.length; i < n; i++) {
                // After these three checks, any segment whose trimmed text is empty holds "0", so
                // Integer.valueOf never receives an empty string.
                if (StringUtil.findFirstNotOf(allTimeStr[i], "0") == -1) {
                    allTimeStr[i] = "";
                }
                if (!"".equals(allTimeStr[i].trim()) && StringUtil.findFirstNotOf(allTimeStr[i], "-") == -1) {
                    allTimeStr[i] = "";
                }
                if ("".equals(allTimeStr[i].trim())) {
                    allTimeStr[i] = "0";
                }
            }
            
            try {
                // Only the last three segments count, as seconds, minutes and hours; "01:02:03"
                // gives 3 + 2*60 + 1*3600 = 3723, and any extra leading segments are ignored.
                if (allTimeStr.length > 2) {
                    time = Integer.valueOf(allTimeStr[allTimeStr.length - 1])
                            + Integer.valueOf(allTimeStr[allTimeStr.length - 2]) * 60
                            + Integer.valueOf(allTimeStr[allTimeStr.length - 3]) * 60 * 60;
                } else if (allTimeStr.length == 2) {
                    time = Integer.valueOf(allTimeStr[allTimeStr.length - 1])
                            + Integer.valueOf(allTimeStr[allTimeStr.length - 2]) * 60;
                } else if (allTimeStr.length == 1) {
                    time = Integer.valueOf(allTimeStr[allTimeStr.length - 1]);
                }
            } catch (NumberFormatException e) {
                // A single non-numeric segment, such as one with spaces around the digits, makes
                // the whole result 0 rather than a partial sum.
                time = 0;
            }
        }
        
        return time;
    }
    
    /**
     * Get the type of the media according to the class of UPNP.
     * 
     * @param upnpClass UPNP class
     * @return media type
     */
    public static EMediaInfoType getMediaTypeFromUpnpClass(String upnpClass) {
        // Image is tested first, then audio, then video; a class matching none of them is reported
        // as FOLDER.
        if (DLNAXMLConst.IMAGE_CLASS.contains(upnpClass)) {
            return EMediaInfoType.IMAGE;
        } else if (DLNAXMLConst.AUDIO_CLASS.contains(upnpClass)) {
            return EMediaInfoType.AUDIO;
        } else if (DLNAXMLConst.VIDEO_CLASS.contains(upnpClass)) {
            return EMediaInfoType.VIDEO;
        } else {
            return EMediaInfoType.FOLDER;
        }
    }
    
    /**
     * Convert the number of millisecond into string.
     * 
     * @param millisecond millisecond
     * @return string of time
     */
    public static String timeMs2TimeStr(int millisecond) {
        // Integer division drops the sub-second part, so 3723500 ms gives 3723 s and
        // "01:02:03.000". Hours do not wrap at 24: 90000000 ms gives "25:00:00.000".
        int seconds = millisecond / 1000;
        
        int hour = seconds / 3600;
        int min = (seconds % 3600) / 60;
        int sec = (seconds % 3600) % 60;
        
        String timeStr = String.format("%02d:%02d:%02d.000", hour, min, sec);
        return timeStr;
    }

    /**
     * Get current resize proportion of matrix.
     * 
     * @param matrix matrix object
     * @return scale factor
     */
    public static float getScale(Matrix matrix) {
        // getValues fills the nine entries of the 3x3 matrix; only the horizontal scale entry is
        // returned.
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Get the X coordinate of image moving manipulation.
     * 
     * @param matrix matrix object
     * @return the x of matrix
     */
    public static float getX(Matrix matrix) {
        // Returns the horizontal translation entry of the matrix.
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /**
     * Get the Y coordinate of Image moving manipulation.
     * 
     * @param matrix matrix object
     * @return the y of matrix
     */
    public static float getY(Matrix matrix) {
        // Returns the vertical translation entry of the matrix.
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }
    
    /**
     * Judge whether the object string is escaper string.
     * 
     * @param toEscape string needs escape
     * @return true if the character is needed escaping
     */
    public static boolean isNeedEscape(String toEscape) {
        // True when any of the five predefined XML entity names occurs; null or empty input gives
        // false.
        boolean isNeedEscape = false;
        if (toEscape != null && toEscape.length() > 0) {
            isNeedEscape |= toEscape.contains("&lt;");
            isNeedEscape |= toEscape.contains("&gt;");
            isNeedEscape |= toEscape.contains("&apos;");
            isNeedEscape |= toEscape.contains("&quot;");
            isNeedEscape |= toEscape.contains("&amp;");
            return isNeedEscape;
        }
        return isNeedEscape;
    }
    
    /**
     * De-escape string.
     * 
     * @param toEscape string needs escape
     * @return string after escape
     */
    public static String escapeString(String toEscape) {
        String escaged = toEscape;
        if (escaged != null && escaged.length() > 0) {
            // The loop repeats because decoding "&amp;" can expose a new entity: "&amp;lt;"
            // becomes "&lt;" on the first pass and "<" on the second. Null or empty input returns
            // null, so an empty string is not passed through.
            while (isNeedEscape(escaged)) {
                escaged = escaged.replaceAll("&lt;", "<");
                escaged = escaged.replaceAll("&gt;", ">");
                escaged = escaged.replaceAll("&apos;", "'");
                escaged = escaged.replaceAll("&quot;", "\"");
                escaged = escaged.replaceAll("&amp;", "&");
            }
            return escaged;
        }
        return null;
    }
    
    /**
     * parseMediaInfoFromXml.
     * 
     * @param xmlDocument String
     * @return MediaInfo
     */
    public static MediaInfo parseMediaInfoFromXml(String xmlDocument){
        // Null or empty input returns null without creating a parser.
        if(null == xmlDocument || 0 == xmlDocument.length())
        {
            return null;
        }
        DmsMediaInfo mediaInfo = null;
        ByteArrayInputStream bais = null;
        // String to InputStream
        try {
            // UTF-8 is a charset every Java runtime must support.
            bais = new ByteArrayInputStream(xmlDocument.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Do not expand entity references from untrusted metadata
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = null;
            
            doc = builder.parse(bais);
            
            // A document that fails to parse throws instead, is caught below, and the method
            // returns null because mediaInfo is still unset.
            if(doc == null){
                return null;
            }
            
            Element element = doc.getDocumentElement();
            // getElementsByTagName searches all descendants. Only the first "item" is read, and a
            // document with no item yields null.
            NodeList children = element.getElementsByTagName("item");
            
            if(children != null && children.getLength() > 0){
                Element item = (Element) children.item(0);
                mediaInfo = new DmsMediaInfo();
                // The raw XML is kept as metadata alongside the extracted fields.
                mediaInfo.setMetaData(xmlDocument);
                mediaInfo.setItemId(item.getAttribute("id"));
                mediaInfo.setItemParentId(item.getAttribute("parentID"));
                // Only direct children are scanned. The factory is not namespace-aware, so names
                // are matched with their prefix, such as "dc:title". If a name repeats, the later
                // node overwrites the earlier value, so the last "res" wins.
                NodeList itemChildren = item.getChildNodes();

                for (int i = 0; i < itemChildren.getLength(); i++) {
                    Node node = itemChildren.item(i);

                    if ("dc:title".equals(node.getNodeName())) {
                        mediaInfo.setTitle(node.getTextContent());
                    } else if ("upnp:class".equals(node.getNodeName())) {
                        mediaInfo.setUpnpClass(node.getTextContent());
                        // The media type is derived from the class text just stored, so it always
                        // matches the upnp:class element.
                        mediaInfo.setMediaInfoType(getMediaTypeFromUpnpClass(mediaInfo.getUpnpClass()));
                    } else if ("res".equals(node.getNodeName())) {
                        mediaInfo.setMimeType(((Element) node).getAttribute("protocolInfo"));
                        // The parser has already decoded one level of entities; escapeString
                        // decodes any further levels left in the URL.
                        mediaInfo.setUrl(Util.escapeString(node.getTextContent()));
                    }
                }
            }
            
        } catch (SAXException e) {
            // Each parser failure is logged and the method returns whatever mediaInfo holds, which
            // is null when parsing did not finish.
            DebugLog.e(TAG, "parseMediaInfoFromXml hanppened SAXException");
        } catch (IOException e) {
            DebugLog.e(TAG, "parseMediaInfoFromXml hanppened IOException");
        } catch (ParserConfigurationException e) {
            DebugLog.e(TAG, "parseMediaInfoFromXml hanppened ParserConfigurationException");
        } finally {
            // The stream is closed on every path, including the error paths.
            if(null != bais)
            {
                try {
                    bais.close();
                } catch (IOException e) {
                    DebugLog.e(TAG, "parseMediaInfoFromXml hanppened IOException");
                }
            }
        }//end of try-catch
        return mediaInfo;
    }// end of parseMediaInfoFromXml method
}
