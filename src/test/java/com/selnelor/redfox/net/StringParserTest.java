package com.selnelor.redfox.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.selnelor.redfox.bean.Enable;

import java.util.TreeMap;

import org.junit.Test;

/** The camera's `var k="v";` replies, as CompatHttpClient maps them to beans. */
public class StringParserTest {

    /**
     * The parser fills the map it is given, and a TreeMap keeps the keys sorted.
     */
    private static TreeMap<String, String> parse(String reply) {
        TreeMap<String, String> map = new TreeMap<>();
        StringParser.getKeyValueMap(reply, map);
        return map;
    }

    /** What CompatHttpClient does with a reply for a bean type. */
    private static <T> T bean(String reply, Class<T> type) {
        Gson gson = new Gson();
        // The reply goes through JSON, so every value reaches the bean as a string and keys with
        // no matching field are dropped. A reply with no pairs becomes "{}", and the bean keeps
        // its defaults.
        return gson.fromJson(gson.toJson(parse(reply)), type);
    }

    @Test
    public void readsEveryPairOfAMultiLineReply() {
        TreeMap<String, String> map = parse("var sdstatus=\"0\";\r\nvar sdfreespace=\"28000\";\r\n"
                + "var  sdtotalspace = \"30000\" ;\nvar capability=\"4K30,2.7K60,1080P120\";\n");
        assertEquals("0", map.get("sdstatus"));
        assertEquals("28000", map.get("sdfreespace"));
        assertEquals("30000", map.get("sdtotalspace"));
        assertEquals("4K30,2.7K60,1080P120", map.get("capability"));
    }

    @Test
    public void oddRepliesGiveWhatTheyHoldAndNeverThrow() {
        // Null, empty and non-pair text each give an empty map without throwing.
        assertTrue(parse(null).isEmpty());
        assertTrue(parse("").isEmpty());
        assertTrue(parse("Success").isEmpty());
        assertTrue(parse("<html>404</html>").isEmpty());
        // all on one line, one unquoted, one empty, one with '=' and ';' inside its quotes
        TreeMap<String, String> map = parse("var a=\"1\";var b=2;var c=\"\";var d=\"x=y;z\";");
        assertEquals("1", map.get("a"));
        assertEquals("2", map.get("b"));
        assertEquals("", map.get("c"));
        assertEquals("x=y;z", map.get("d"));
        // a closing quote lost: the value ends at the ';', the next pair is still read
        map = parse("var value=\"1080P30;\nvar time=\"3\";");
        assertEquals("1080P30", map.get("value"));
        assertEquals("3", map.get("time"));
        // a cut-off reply keeps what came whole
        map = parse("var code=\"0\";var ti");
        assertEquals("0", map.get("code"));
        assertNull(map.get("ti"));
    }

    @Test
    public void onOffRepliesMapToEnable() {
        assertTrue(bean("var enable=\"1\";", Enable.class).isEnable());
        // Padding inside the quotes and a trailing CRLF still read as on.
        assertTrue(bean("var enable=\" 1 \";\r\n", Enable.class).isEnable());
        assertFalse(bean("var enable=\"0\";", Enable.class).isEnable());
        // No pairs at all leaves enable at its default, which is off.
        assertFalse(bean("Success", Enable.class).isEnable());
    }
}
