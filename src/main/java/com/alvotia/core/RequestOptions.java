package com.alvotia.core;

/**
 * An endpoint: its URL and the tag its requests are logged under. The setting
 * {@link #BASE_URL_PROPERTY} (a system property) points every endpoint at another server, such as
 * the server stand-in on localhost: the URL's scheme and host are replaced by it, the path stays.
 */
public class RequestOptions {

    public static final String BASE_URL_PROPERTY = "alvotia.base_url";

    private final int tag;
    private final String url;

    public RequestOptions(int tag, String url) {
        this.tag = tag;
        this.url = url;
    }

    /**
     * The numeric tag as text.
     */
    public String getTag() {
        return String.valueOf(tag);
    }

    public String getUrl() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        // A null URL, or one without "://", is returned unchanged, as is any URL when no base is
        // set.
        int host = url == null ? -1 : url.indexOf("://");
        if (baseUrl == null || host < 0) {
            return url;
        }
        int path = url.indexOf('/', host + 3);
        return baseUrl + (path < 0 ? "" : url.substring(path));
    }
}
