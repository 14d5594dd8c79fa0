// Part of the stand-in for the native DLNA stack (see DlnaUniswitch): evaluates the search criteria
// of a CDS Search against one object of the stand-in network.
package com.huawei.android.multiscreen.dlna.sdk.jni;

import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork.MediaObject;

/**
 * The criteria grammar the SDK uses: expressions joined by "and"/"or" with parentheses; a property
 * with derivedfrom, =, !=, contains or exists; and the range form property:[low,high], inclusive,
 * except that an upnp:objectUpdateID range selects the objects changed after low (the update id
 * the caller already has) up to high.
 */
final class SearchCriteria
{
    private final String text;

    private final MediaObject object;

    private int at;

    private SearchCriteria(String text, MediaObject object)
    {
        this.text = text;
        this.object = object;
    }

    static boolean matches(MediaObject object, String criteria)
    {
        if (null == criteria || criteria.trim().length() == 0 || "*".equals(criteria.trim()))
        {
            return true;
        }
        return new SearchCriteria(criteria, object).or();
    }

    /** The object's value of a property: an attribute (@id, @refID), a title, class or element. */
    static String value(MediaObject object, String property)
    {
        if ("@id".equals(property))
        {
            return object.id;
        }
        if ("@parentID".equals(property))
        {
            return object.parentId;
        }
        if ("@refID".equals(property))
        {
            return object.refId;
        }
        if ("dc:title".equals(property))
        {
            return object.title;
        }
        if ("upnp:class".equals(property))
        {
            return object.upnpClass;
        }
        if ("upnp:objectUpdateID".equals(property))
        {
            return String.valueOf(object.updateId);
        }
        if ("res".equals(property))
        {
            return object.url;
        }
        return object.properties.get(property);
    }

    /** Numbers compare as numbers, other text as text; a missing value comes first. */
    static int compareValues(String a, String b)
    {
        if (null == a || null == b)
        {
            return null == a ? (null == b ? 0 : -1) : 1;
        }
        try
        {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        }
        catch (NumberFormatException e)
        {
            return a.compareTo(b);
        }
    }

    private boolean or()
    {
        boolean result = and();
        while (word("or"))
        {
            boolean next = and();
            result = result || next;
        }
        return result;
    }

    private boolean and()
    {
        boolean result = factor();
        while (word("and"))
        {
            boolean next = factor();
            result = result && next;
        }
        return result;
    }

    private boolean factor()
    {
        skip();
        if (at < text.length() && text.charAt(at) == '(')
        {
            at++;
            boolean result = or();
            skip();
            at++;
            return result;
        }
        String property = token();
        int range = property.indexOf(":[");
        if (range > 0 && property.endsWith("]"))
        {
            String[] bounds = property.substring(range + 2, property.length() - 1).split(",");
            String name = property.substring(0, range);
            String value = value(object, name);
            int low = "upnp:objectUpdateID".equals(name) ? 1 : 0;
            return null != value && compareValues(value, bounds[0]) >= low && compareValues(value, bounds[1]) <= 0;
        }
        String operator = token();
        String value = value(object, property);
        if ("exists".equals(operator))
        {
            return (null != value) == Boolean.parseBoolean(token());
        }
        String operand = quoted();
        if ("derivedfrom".equals(operator))
        {
            return null != value && (value.equals(operand) || value.startsWith(operand + "."));
        }
        if ("=".equals(operator))
        {
            return operand.equals(value);
        }
        if ("!=".equals(operator))
        {
            return !operand.equals(value);
        }
        if ("contains".equals(operator))
        {
            return null != value && value.toLowerCase().contains(operand.toLowerCase());
        }
        throw new IllegalArgumentException("search criteria: unknown operator " + operator + " in " + text);
    }

    private boolean word(String word)
    {
        skip();
        if (text.regionMatches(true, at, word + " ", 0, word.length() + 1))
        {
            at += word.length();
            return true;
        }
        return false;
    }

    private String token()
    {
        skip();
        int start = at;
        while (at < text.length() && !Character.isWhitespace(text.charAt(at)) && text.charAt(at) != '('
                && text.charAt(at) != ')')
        {
            at++;
        }
        return text.substring(start, at);
    }

    private String quoted()
    {
        skip();
        if (at >= text.length() || text.charAt(at) != '"')
        {
            return token();
        }
        int end = text.indexOf('"', at + 1);
        String result = text.substring(at + 1, end);
        at = end + 1;
        return result;
    }

    private void skip()
    {
        while (at < text.length() && Character.isWhitespace(text.charAt(at)))
        {
            at++;
        }
    }
}
