package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alvotia.server.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HttpErrorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = new ServerStandIn(0);
        System.setProperty(RequestOptions.BASE_URL_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(RequestOptions.BASE_URL_PROPERTY);
        server.stop();
    }

    private CoreException send() {
        RequestBuilder request = new RequestBuilder(context, ServiceEndpoints.createDefaultEndpoint());
        request.setBody("{\"records\":[]}".getBytes());
        BaseHttpRequest task = TaskFactory.createTask(request, new TaskContext(),
                new ConnectivityCheckTask(context, new JsonOptions(null)));
        BaseResponse response = task.buildRequest();
        return response != null && response.getStatusCode() / 100 == 2
                ? null : task.buildErrorFromResponse(request.getUrl(), response);
    }

    @Test
    public void answersMapToTheirErrors() {
        assertNull(send());
        server.serve("/v1", 401, null, null);
        assertTrue(send() instanceof NetworkException2);
        server.serve("/v1", 400, "application/json", "{\"message\":\"unknown app id\"}");
        assertEquals("unknown app id", send().getMessage());
        server.serve("/v1", 503, "text/plain", "busy");
        CoreException error = send();
        assertTrue(error instanceof NetworkException && error.getMessage().startsWith("Status 503"));
        assertEquals(4, server.received().size());
    }

    @Test
    public void offlineRequestIsNotSent() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);

        assertTrue(send() instanceof CheckException);
        assertTrue(server.received().isEmpty());
    }
}
