package com.alvotia.core;

/**
 * Describes REST API endpoints.
 */
public final class ServiceEndpoints {

    /**
     * Not instantiable; only holds static endpoint factories.
     */
    private ServiceEndpoints() {
    }

    /**
     * Creates a RequestOptions object with the initial default endpoint.
     */
    public static RequestOptions createDefaultEndpoint() {
        return new RequestOptions(1, "https://service3.br.example/v1");
    }

}
