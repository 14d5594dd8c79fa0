/*
 * Drives the parse of a browse result. It holds the reader until a container or item start tag,
 * then hands the reader to the matching child handler, which gives it back at that element's end
 * tag. Both children share the statement and value lists created here and update the event byte.
 * After parsing, getSQLs, getValues and getEvent return the results for the whole document.
 */
package com.huawei.android.multiscreen.dlna.sdk.xml.SaxHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DocHandler extends DefaultHandler {

    private List<String> sqls;

    private List<String[]> values;

    private XMLReader reader;

    private ContainerHandler containerHandler;

    private ItemHandler itemHandler;

    /**
     * Holds bit flags that the child handlers OR in. Nothing here clears it, so it covers the
     * whole document.
     */
    private byte event;

    public DocHandler(XMLReader reader, int deviceID, boolean fromHistory) {
        this.sqls = new ArrayList<String>(50);
        this.values = new ArrayList<String[]>(50);
        this.reader = reader;
        this.containerHandler = new ContainerHandler();
        this.containerHandler.setXMLReader(reader).setDeviceID(deviceID).setParentHandler(this).setSQLList(sqls)
                .setValueList(values);
        this.itemHandler = new ItemHandler(fromHistory);
        this.itemHandler.setXMLReader(reader).setDeviceID(deviceID).setParentHandler(this).setSQLList(sqls)
                .setValueList(values);
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (name == null || reader == null) {
            return;
        }
        if (name.trim().equals("container") && containerHandler != null) {
            reader.setContentHandler(containerHandler);
            // The reader has already delivered this start tag here, so it is forwarded by hand to
            // set up the child's per-element state.
            containerHandler.startElementFromParentHandler(uri, localName, name, attributes);
        } else if (name.trim().equals("item") && itemHandler != null) {
            reader.setContentHandler(itemHandler);
            itemHandler.startElementFromParentHandler(uri, localName, name, attributes);
        }
    }

    public List<String> getSQLs() {
        return sqls;
    }

    public List<String[]> getValues() {
        return values;
    }

    public byte getEvent() {
        return event;
    }

    public void setEvent(byte event) {
        this.event = event;
    }

}
