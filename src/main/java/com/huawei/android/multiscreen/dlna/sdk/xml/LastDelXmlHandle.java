/*
 * Extracts change information from an event notification property set during one SAX parse. The
 * constructor maps element names to small indexes, and startElement and endElement switch on them.
 * SystemUpdateID text is collected and parsed into an int, each objDel adds its objID attribute to
 * a delete list, any LastDel element sets a flag, and each objClass class attribute appends media
 * type names. The getters are read after the parse finishes.
 */
package com.huawei.android.multiscreen.dlna.sdk.xml;

import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LastDelXmlHandle extends DefaultHandler
{
    private Map<String, Integer> map = new HashMap<String, Integer>();

    /**
     * Index of the tracked element just opened, or -1 after any end tag or untracked start tag;
     * characters() uses it to keep only SystemUpdateID text.
     */
    private int currentIndex = -1;

    /**
     * Created only when e:propertyset starts, so SystemUpdateID text outside a property set is
     * ignored and the id stays 0.
     */
    private StringBuilder updateIdStr;

    // 当前SystemUpdateID
    private int systemUpdateID = 0;

    // 删除对象列表
    private List<String> delList = null;

    // 是否华为服务器推送
    private boolean isFromHuawei = false;

    // 发生了更新的类型.
    private StringBuffer changedType = new StringBuffer();

    public LastDelXmlHandle()
    {
        map.put("e:propertyset", 0);
        map.put("SystemUpdateID", 1);
        map.put("objDel", 2);
        map.put("LastDel", 3);
        map.put("objClass", 4);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        Integer indexTmp = map.get(qName);
        if (null == indexTmp)
        {
            currentIndex = -1;
            return;
        }
        currentIndex = indexTmp.intValue();
        switch (currentIndex)
        {
        case 0:
            updateIdStr = new StringBuilder();
            break;
        case 2:
            String objID = attributes.getValue("objID");
            if (objID != null)
            {
                if (null == delList)
                {
                    // Created lazily, so getDelList returns null rather than an empty list when no
                    // objDel carried an objID.
                    delList = new ArrayList<String>();
                }
                delList.add(objID);
            }
            break;
        case 3:
            isFromHuawei = true;
            break;
        case 4:
            String class_ = attributes.getValue("class");
            if(class_ == null)
            {
                break;
            }
            
            // The checks are independent and append with no separator, so several objClass
            // elements yield a run such as AUDIOIMAGE. A class containing videoBroadcast gives
            // TUNER but not VIDEO, and a repeated class appends the same name again.
            if(class_.contains("audioItem"))
            {
                changedType.append(EMediaInfoType.AUDIO.name());
            }
            if(class_.contains("imageItem"))
            {
                changedType.append(EMediaInfoType.IMAGE.name());
            }
            if(class_.contains("epgItem"))
            {
                changedType.append(EMediaInfoType.EPG.name());
            }
            if(class_.contains("videoBroadcast"))
            {
                changedType.append(EMediaInfoType.TUNER.name());
            }
            if(class_.contains("video") && !class_.contains("videoBroadcast"))
            {
                changedType.append(EMediaInfoType.VIDEO.name());
            }
        default:
            break;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        if (currentIndex != 1 || null == updateIdStr)
        {
            return;
        }
        // Each chunk is trimmed before it is appended, so whitespace at the edges of split text is
        // dropped.
        String str = new String(ch, start, length).trim();

        updateIdStr.append(str);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        Integer indexTmp = map.get(qName);
        if (null != indexTmp)
        {
            switch (indexTmp.intValue())
            {
            // SystemUpdateID
            case 1:
                if (null != updateIdStr)
                {
                    try
                    {
                        // Text such as 12a, or an empty string, fails parsing and sets the id to 0
                        // rather than keeping an earlier value.
                        systemUpdateID = Integer.valueOf(updateIdStr.toString());
                    }
                    catch (NumberFormatException e)
                    {
                        // 取SystemUpdateID失败
                        systemUpdateID = 0;
                    }

                    // 清空
                    updateIdStr = new StringBuilder();
                }
                break;
            default:
                break;
            }
        }
        currentIndex = -1;
    }

    /**
     * 获取删除对象列表
     */
    public List<String> getDelList()
    {
        return delList;
    }

    /**
     * 获取系统更新ID
     */
    public int getSystemUpdateId()
    {
        return systemUpdateID;
    }

    /**
     * 是否华为服务器推送
     */
    public boolean getIsFromHuawei()
    {
        return isFromHuawei;
    }
    
    /**
     * 获取变化的内容类型 
     */
    public String getChangedClass()
    {
        return changedType.toString();
    }

}
