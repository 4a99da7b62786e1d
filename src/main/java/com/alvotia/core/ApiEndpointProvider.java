package com.alvotia.core;

import android.content.Context;

/**
 * Endpoint source of one manager id (a DatabaseConfig's or a request config's). Its endpoints are
 * RequestOptions, which follow the base-URL setting RequestOptions.BASE_URL_PROPERTY.
 */
public class ApiEndpointProvider {

    private final Context context;
    private final String managerId;

    /**
     * Only keeps the context and the id; the id is stored as given, null included.
     */
    public ApiEndpointProvider(Context context, String managerId) {
        this.context = context;
        this.managerId = managerId;
    }
}
