/*
 * Collects the attributes and non-blank child text of one container element as name/value pairs
 * while it holds the SAX reader, then turns them into one insert statement and its values through
 * BrowseResultDao. DocHandler hands over the reader and forwards the opening container event
 * through startElementFromParentHandler. At the closing container tag the handler ORs a table flag
 * into the parent's event byte, appends the statement to the lists it shares with the parent, and
 * hands the reader back. All setters must run before parsing, as DocHandler's constructor does.
 */
package com.huawei.android.multiscreen.dlna.sdk.xml.SaxHandler;

import com.huawei.android.multiscreen.dlna.sdk.dmc.db.BrowseResultDao;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ContainerHandler extends DefaultHandler {

    private DocHandler parentHandler;

    private XMLReader reader;

    private String tagName;

    private String itemClass;

    private int deviceID;

    private List<String> sqls;

    /**
     * Runs parallel to the statement list: the entry at each index holds the values for the
     * statement at that index.
     */
    private List<String[]> values;

    /**
     * Holds [attribute name, value] and [tag name, text] pairs for the current container and is
     * rebuilt for each container.
     */
    private List<String[]> tagAttrList;

    public ContainerHandler setParentHandler(DocHandler parentHandler) {
        this.parentHandler = parentHandler;
        return this;
    }

    public ContainerHandler setXMLReader(XMLReader reader) {
        this.reader = reader;
        return this;
    }

    public ContainerHandler setDeviceID(int deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public ContainerHandler setSQLList(List<String> sqls) {
        this.sqls = sqls;
        return this;
    }

    public ContainerHandler setValueList(List<String[]> values) {
        this.values = values;
        return this;
    }

    public void startElementFromParentHandler(String uri, String localName, String name, Attributes attributes)
            throws SAXException {
        tagName = name;
        // A fresh list for each container keeps pairs from an earlier container out of this one's
        // insert.
        tagAttrList = new ArrayList<String[]>();
        parseAttr(attributes);
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        tagName = name;
        parseAttr(attributes);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (ch == null || length < 0 || start < 0 || (start + length) > ch.length) {
            return;
        }

        String text = new String(ch, start, length);
        StringBuffer retSBuf = new StringBuffer();
        // Whitespace between elements is skipped. SAX may split one text node over several calls,
        // and each non-blank piece becomes its own pair.
        if (text.trim().equals("")) {
            return;
        }
        retSBuf.append(text);
        if (tagName != null && tagName.trim().equals("upnp:class")) {
            itemClass = retSBuf.toString();
        }
        if (tagAttrList != null) {
            tagAttrList.add(new String[] {tagName, text});
        }
    }

    public void parseAttr(Attributes attributes) {
        if (attributes == null || tagAttrList == null) {
            return;
        }

        for (int i = 0; i < attributes.getLength(); i++) {
            String[] attr = new String[2];
            String attrName = attributes.getQName(i);
            String attrValue = attributes.getValue(i);
            attr[0] = attrName;
            attr[1] = attrValue;
            tagAttrList.add(attr);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (reader == null || name == null) {
            return;
        }
        if (name.trim().equals("container")) {

            setAffectedTable(itemClass);
            addSQL(tagAttrList, itemClass);

            // Handing the reader back lets DocHandler catch the next container or item start tag.
            reader.setContentHandler(parentHandler);
        }
    }

    private void setAffectedTable(String classT) {
        int type = BrowseResultDao.getTableType(classT);
        byte event = 0;
        if (parentHandler != null) {
            event = parentHandler.getEvent();
        }
        // Only table type 1 sets bit 1. The byte is read, ORed and written back, so flags set by
        // earlier containers and items are kept.
        if (type == 1) {
            event |= 1;
        }
        if (parentHandler != null) {
            parentHandler.setEvent(event);
        }
    }

    public void addSQL(List<String[]> tagAttrList, String classT) {
        String[][] SQL;
        int type = BrowseResultDao.getTableType(classT);
        SQL = BrowseResultDao.getIntance().createInsertDataSql(tagAttrList, type, deviceID);
        // Row 0, column 0 holds the statement text and row 1 holds its values. With fewer than two
        // rows nothing is queued, so both lists stay the same length.
        if (SQL == null || sqls == null || values == null || SQL.length <= 1) {
            return;
        }
        String sql = SQL[0][0];
        String[] value = SQL[1];
        sqls.add(sql);
        values.add(value);
    }

}
