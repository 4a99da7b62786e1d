package com.alvotia.core;

/**
 * URLs of the visits server.
 */
public final class RequestHeaders {
    private static final String VISITS_URL = "https://service3.br.example/v1/visits";

    private RequestHeaders() {
    }

    /**
     * Resolved on every call, so a base URL property set later still applies.
     */
    public static String visitPath() {
        return new RequestOptions(0, VISITS_URL).getUrl();
    }

    public static String bulkVisitPath() {
        // The visits URL with /bulk added, under the same tag 0.
        return new RequestOptions(0, VISITS_URL + "/bulk").getUrl();
    }
}
