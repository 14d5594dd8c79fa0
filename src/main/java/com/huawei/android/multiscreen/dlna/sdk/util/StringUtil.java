/*
 * Static helpers for character scanning, pulling the opening DIDL-Lite tag out of metadata,
 * escaping single characters and parsing dates.
 */
package com.huawei.android.multiscreen.dlna.sdk.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class StringUtil {

    /**
     * Steps from pos toward end inclusive by inc; with iFind it returns the first index whose char
     * is in chars, otherwise the first whose char matches none of them. An empty chars never
     * returns a match, and a pos outside source throws from charAt.
     */
    public static final int findOf(String source, String chars, int pos, int end, int inc, boolean iFind) {
        if (inc == 0) {
            return -1;
        }
        
        int result = -1;
        if (null == chars || null == source) {
            return result;
        }

        boolean pre_condition = false;
        if (inc > 0) {
            pre_condition = end >= pos;
        } else {
            pre_condition = pos >= end;
        }

        int charslen = chars.length();

        char src_char;
        char char_char;

        while (pre_condition) {
            src_char = source.charAt(pos);
            int len = 0;

            for (int i = 0; i < charslen; i++) {
                char_char = chars.charAt(i);
                if (iFind) {
                    if (src_char == char_char) {
                        return pos;
                    }
                } else {
                    if (src_char != char_char) {
                        len++;
                    }

                    // len reaches charslen only after the char differed from every entry; e.g.
                    // source "  ab", chars " " gives index 2.
                    if (len == charslen) {
                        return pos;
                    }
                }
            }

            pos += inc;
            // recalculate.
            if (inc > 0) {
                pre_condition = end >= pos;
            } else {
                pre_condition = pos >= end;
            }
        }

        return result;
    }
    
    public static final int findFirstNotOf(String str, String chars) {
        if (null == str) {
            return -1;
        }
        // An empty str makes end -1, below pos 0, so the result is -1.
        return findOf(str, chars, 0, str.length() - 1, 1, false);
    }
    
    /**
     * Returns the text from "<DIDL-Lite" through the first following '>', e.g. "x<DIDL-Lite
     * a=\"1\">y" gives "<DIDL-Lite a=\"1\">", or null if either marker is missing.
     */
    public static final String getDIDLITEHeader(String metaData) {

        if (TextUtils.isEmpty(metaData)) {
            return null;
        }

        int index = metaData.indexOf("<DIDL-Lite");
        if (index == -1) {
            return null;
        }
        String tmpTitle = metaData.substring(index, metaData.length());
        if (tmpTitle == null) {
            return null;
        }

        index = tmpTitle.indexOf(">");
        if (index == -1) {
            return null;
        }
        return tmpTitle.substring(0, index + 1);
    }

    /**
     * Prefixes special characters with '/', e.g. '%' becomes "/%", and doubles a single quote.
     */
    public static String filterChar(char c) {
        switch (c) {
        case '(':
        case ')':
        case '[':
        case ']':
        case '_':
        case '/':
        case '&':
        case '%': {
            return "/" + c;
        }
        case '\'':
            return "''";
        default:
            return "" + c;
        }
    }

    /**
     * @param str
     * @return
     * @throws ParseException
     */
    public static Date convertStringToDate(String str) throws ParseException {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
        return formatDate.parse(str);
    }
}
