package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HttpErrorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final StandInRule standIn = new StandInRule();

    private CoreException send() {
        RequestBuilder request = new RequestBuilder(context, ServiceEndpoints.createDefaultEndpoint());
        request.setBody("{\"records\":[]}".getBytes());
        BaseHttpRequest task = TaskFactory.createTask(request, new TaskContext(),
                new ConnectivityCheckTask(context, new JsonOptions(null)));
        BaseResponse response = task.buildRequest();
        // Any 2xx passes: 204 / 100 is 2. A null response goes to the error mapping.
        return response != null && response.getStatusCode() / 100 == 2
                ? null : task.buildErrorFromResponse(request.getUrl(), response);
    }

    @Test
    public void answersMapToTheirErrors() {
        // With nothing served yet, the request succeeds.
        assertNull(send());
        standIn.server.serve("/v1", 401, null, null);
        assertTrue(send() instanceof UnauthorizedException);
        standIn.server.serve("/v1", 400, "application/json", "{\"message\":\"unknown app id\"}");
        // A JSON "message" field becomes the error message.
        assertEquals("unknown app id", send().getMessage());
        standIn.server.serve("/v1", 503, "text/plain", "busy");
        CoreException error = send();
        // Other statuses become a NetworkException whose message starts with the status.
        assertTrue(error instanceof NetworkException && error.getMessage().startsWith("Status 503"));
        // Each of the four sends reached the server exactly once, with no retries on errors.
        assertEquals(4, standIn.server.received().size());
    }

    @Test
    public void offlineRequestIsNotSent() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity check fails with CheckException and no request
        // goes out.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);

        assertTrue(send() instanceof CheckException);
        assertTrue(standIn.server.received().isEmpty());
    }
}
