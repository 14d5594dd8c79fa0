/*
 * Holds SQL strings, a list of value arrays and an event byte given at construction; the getters
 * return the stored lists themselves, and the event has no getter.
 */
package com.huawei.android.multiscreen.dlna.sdk.xml;

import java.util.List;

/**
 * SQL statements and their values parsed from a browse result.
 */
public class ParseResult
{
    private List<String> sqls;
    private List<String[]> values;
    private byte event;

    public ParseResult(List<String> sqls, List<String[]> values, byte event)
    {
        this.sqls = sqls;
        this.values = values;
        this.event = event;
    }

    public List<String> getSqls()
    {
        return sqls;
    }

    public List<String[]> getValues()
    {
        return values;
    }
}
