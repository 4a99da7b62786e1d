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
        // Port 0 lets the OS pick a free port, so parallel runs don't collide. url() carries the
        // port actually bound.
        server = new ServerStandIn(0);
        System.setProperty(RequestOptions.BASE_URL_PROPERTY, server.url());
    }

    @Override
    protected void after() {
        // Cleared before the stop, so nothing later resolves the base URL to a server that is
        // gone.
        System.clearProperty(RequestOptions.BASE_URL_PROPERTY);
        server.stop();
    }

    /** The body of the first request to path (any, when null) that contains text, waiting up to 10 s for it. */
    public String awaitBody(String path, String text) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s wait. Every round rescans all requests received, so
        // one that came before the call still matches.
        for (int i = 0; i < 200; i++) {
            for (ServerStandIn.Received request : server.received()) {
                if ((path == null || request.path.equals(path)) && request.bodyText().contains(text)) return request.bodyText();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no request to " + path + " with " + text + " in " + server.received().size());
    }
}
