package com.alvotia.core;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlQueryParserTest {

    @Test
    public void requestUrlPlaceholdersAndQueryArrays() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", "a+b");
        // "[APP_ID]" takes the "app_id" value as given, so "a+b" is not encoded, and the query is
        // left untouched.
        String url = UrlQueryParser.replacePlaceholders("https://host/v1/[APP_ID]/events?a=1&a=2&b[]=3&c=4,5&d", params);
        assertEquals("https://host/v1/a+b/events?a=1&a=2&b[]=3&c=4,5&d", url);
        // Repeated keys, "b[]" (percent-encoded here) and comma lists each give a list; a bare key
        // gives an empty string.
        HashMap<String, Object> query = UrlQueryParser.parse("https://host/x?a=1&a=2&b%5B%5D=3&c=4,5&d&t=YQ==&e=x=y");
        assertEquals(Arrays.asList("1", "2"), query.get("a"));
        assertEquals(Arrays.asList("3"), query.get("b"));
        assertEquals(Arrays.asList("4", "5"), query.get("c"));
        assertEquals("", query.get("d"));
        // A value keeps the "=" signs after the first, such as base64 padding.
        assertEquals("YQ==", query.get("t"));
        assertEquals("x=y", query.get("e"));
    }
}
