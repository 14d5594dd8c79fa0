package com.huawei.android.multiscreen.dlna.sdk.dms.share;

import java.util.ArrayList;
import java.util.List;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a path list file (fileShare with one filePath element per path) back into its paths.
 */
public class ShareSAXHandler extends DefaultHandler
{
    /**
     * Paths in document order, one for each filePath element that has a path attribute.
     */
    private final List<String> paths = new ArrayList<String>();

    @Override
    public void startDocument()
    {
        // The same handler may parse several files, so paths from an earlier parse are dropped
        // here.
        paths.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        // Checks both names, since the parser may give the element name in either one depending on
        // whether it is namespace-aware.
        if ("filePath".equals(qName) || "filePath".equals(localName))
        {
            String path = attributes.getValue("path");
            // An element without a path attribute is skipped.
            if (null != path)
            {
                paths.add(path);
            }
        }
    }

    /** The paths of the last document parsed. */
    public List<String> getPaths()
    {
        // Returns a copy, so a later parse or a caller's change can't affect the other's list.
        return new ArrayList<String>(paths);
    }
}
