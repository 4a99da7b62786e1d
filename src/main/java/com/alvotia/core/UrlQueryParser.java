/*
 * Splits a URL's query string into parameters and folds them into a map whose values are either
 * one decoded string or a list of them. parse builds a URI, and getParams reads its raw query.
 * parseParams cuts that query at "&" and the first "=" into QueryParam pairs. parseQuery then
 * decodes names and values and merges repeats, "[]" names and comma lists into lists.
 * replacePlaceholders is separate and fills bracketed keys in a URL template.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class to get/parse query queries (GET params) ajusted to deal with
 * arrays received as queries.
 */
public final class UrlQueryParser {

    /**
     * Raw name/value pair as cut from the query before decoding; value is null when the pair had
     * no "=". equals and hashCode treat two null fields as matching.
     */
    public static class QueryParam implements Serializable {
        private String name;
        private String value;

        public QueryParam(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof QueryParam)) return false;

            QueryParam that = (QueryParam) o;

            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            return value != null ? value.equals(that.value) : that.value == null;
        }

        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "name=" + name + ", value=" + value;
        }
    }

    private static final String KEY_VALUE_SEPARATOR = "=";
    private static final String PARAM_SEPARATOR = "&";
    private static final String VALUE_SEPARATOR = ",";
    private static final String ARRAY_SUFFIX = "[]";

    private UrlQueryParser(){}

    /**
     * Uses URLDecoder, so "%20" and "+" both become a space, and a malformed percent escape makes
     * URLDecoder throw IllegalArgumentException.
     */
    private static String decode(String query) {
        try {
            return URLDecoder.decode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // It should never occur since "UTF-8" is provided.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Replaces each "[key]" in url, ignoring case, with the value's toString: {"id": 42} turns
     * "items/[ID]" into "items/42". Pattern.quote keeps regex characters in the key literal, and
     * Matcher.quoteReplacement keeps dollar signs and backslashes in the value literal.
     */
    public static String replacePlaceholders(String url, Map<String, Object> providerParameters) {
        for (String key : providerParameters.keySet()) {
            url = url.replaceAll("(?i)\\[" + Pattern.quote(key) + "]",
                    Matcher.quoteReplacement(providerParameters.get(key).toString()));
        }

        return url;
    }

    /**
     * Parse query supporting arrays.
     *
     * @param uri URI to be parsed
     * @return Key/value mapping representing the URI query properly parsed.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> parseQuery(URI uri) {
        final HashMap<String, Object> parse = new HashMap<String, Object>();
        final List<QueryParam> queryValues = getParams(uri);
        for (QueryParam queryParam : queryValues) {
            // Only the name is decoded here; the value stays raw until after the comma split, so
            // an encoded "%2C" stays inside one value instead of splitting it.
            String encodedName = decode(queryParam.getName());
            String encodedValue = queryParam.getValue();
            Object value;
            if (encodedValue != null) {
                // A comma list replaces whatever the name already held: "ids=1,2" gives ["1",
                // "2"]. String.split drops trailing empty pieces, so "1,2," also gives two items.
                if (encodedValue.contains(VALUE_SEPARATOR)) { // Deal with values separated by ","
                    List<String> values = new ArrayList<String>();
                    for (String s : encodedValue.split(VALUE_SEPARATOR)) {
                        values.add(decode(s));
                    }
                    parse.put(encodedName, values);
                } else {
                    boolean isArray = false;
                    if (encodedName.endsWith(ARRAY_SUFFIX)) {
                        isArray = true;
                        // Strips the two-character suffix, so "tag[]=a" is stored under "tag" as a
                        // one-item list even with no second occurrence.
                        encodedName = encodedName.substring(0, encodedName.length() - 2);
                    }
                    value = parse.get(encodedName);
                    // A repeat of a plain name turns its string into a list: "x=1&x=2" gives {"x":
                    // ["1", "2"]}, and a third "x=3" appends to that list.
                    if (value != null) {
                        if (value instanceof List) {
                            ((List<String>)value).add(decode(encodedValue));
                        } else { // Duplicated occurrence of param: Convert to list.
                            List<String> values = new ArrayList<String>();
                            values.add((String) value);
                            values.add(decode(encodedValue));
                            parse.put(encodedName, values);
                        }
                    } else {
                        if (isArray) {
                            List<String> values = new ArrayList<String>();
                            values.add(decode(encodedValue));
                            parse.put(encodedName, values);
                        } else {
                            parse.put(encodedName, decode(encodedValue));
                        }
                    }
                }
            } else {
                // A bare name with no "=", such as "flag", maps to the empty string; a later value
                // for the same name then turns it into a list that starts with that empty string.
                parse.put(encodedName, "");
            }
        }
        return parse;
    }

    private static void parseParams(List<QueryParam> params, Scanner scanner) {
        scanner.useDelimiter(PARAM_SEPARATOR);
        while (scanner.hasNext()) {
            // Splits at the first "=" only, so "a=1=2" gives the value "1=2" and a padded "a=YQ=="
            // keeps its "=="; a pair of just "=" gives an empty name and value.
            final String[] nameValue = scanner.next().split(KEY_VALUE_SEPARATOR, 2);
            if (nameValue.length == 0 || nameValue.length > 2) throw new IllegalArgumentException("bad parameter");
            final String name = nameValue[0];
            String value = null;
            if (nameValue.length == 2) value = nameValue[1];
            params.add(new QueryParam(name, value));
        }
    }

    /**
     * Parse a URL query.
     *
     * @param url URL to be parsed
     * @return Key/value mapping representing the URL query properly parsed.
     * @throws URISyntaxException If the URL is not a valid URL.
     */
    public static HashMap<String, Object> parse(String url) throws URISyntaxException {
        return parseQuery(new URI(url));
    }

    private static List<QueryParam> getParams(URI uri) {
        // Uses the raw query so "&" and "=" are split before any percent-decoding; a missing or
        // empty query returns the immutable Collections.emptyList.
        List<QueryParam> params = Collections.emptyList();
        final String query = uri.getRawQuery();
        if (query != null && query.length() > 0) {
            params = new ArrayList<QueryParam>();
            parseParams(params, new Scanner(query));
        }
        return params;
    }
}
