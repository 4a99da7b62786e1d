package com.alvotia.core;

import com.alvotia.server.ServerStandIn;

import org.junit.rules.ExternalResource;

/**
 * Starts the server stand-in on a free local port for each test and points the SDK's endpoints
 * at it.
 */
public class StandInRule extends ExternalResource {
    public ServerStandIn server;

    @Override
    protected void before() throws Throwable {
        server = new ServerStandIn(0);
        System.setProperty(RequestOptions.BASE_URL_PROPERTY, server.url());
    }

    @Override
    protected void after() {
        System.clearProperty(RequestOptions.BASE_URL_PROPERTY);
        server.stop();
    }
}
