/*
 * Collects what one HTTP request needs: a fixed URL and Context set at construction, plus
 * changeable headers, a byte body, a tag and an AppUpdateInfo config. setJsonBody and setBody both
 * replace the body and record whether it is JSON, so the last one called decides isJsonBody. The
 * two predicates at the end read only the config.
 */
package com.alvotia.core;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

public class RequestBuilder
{
    private byte[] body;
    private HashMap<String, String> headers;
    private AppUpdateInfo config;
    private String tag;
    private final String url;
    private final Context context;
    private boolean jsonBody;

    public RequestBuilder(final Context context, final RequestOptions options)
    {
        // Only the context is checked; options must also be non-null, because its tag and URL are
        // read below.
        CoreUtils.requireNonNull(context, "Context");
        this.context = context;
        this.headers = new HashMap<>();
        // Config starts from AppUpdateInfo.disabledInfo() rather than null until setConfig
        // replaces it.
        this.config = AppUpdateInfo.disabledInfo();
        setTag(options.getTag());
        this.url = options.getUrl();
    }

    public RequestBuilder(final Context context, final String url)
    {
        this(context, new RequestOptions(0, url));
    }

    public RequestBuilder setHeaders(HashMap<String, String> headers)
    {
        // Replaces the whole map and accepts null; addHeader recreates a map in that case, but
        // getHeaders can return null until then.
        this.headers = headers;
        return this;
    }

    public void setConfig(AppUpdateInfo config)
    {
        this.config = config;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public void addHeader(String key, String value)
    {
        if (headers == null)
            headers = new HashMap<>();

        headers.put(key, value);
    }

    public void setJsonBody(JSONObject jsonObject) throws UnsupportedEncodingException
    {
        // A null JSONObject clears the body yet still marks it as JSON.
        this.body = jsonObject != null ? JSONObjectInstrumentation.toString(jsonObject)
                .getBytes("UTF-8") : null;
        jsonBody = true;
    }

    public void setBody(byte[] body)
    {
        this.body = body;
        jsonBody = false;
    }

    public byte[] getBody()
    {
        return body;
    }

    public String getBodyAsString() throws UnsupportedEncodingException
    {
        // new String throws NullPointerException when no body has been set.
        return new String(body, "UTF-8");
    }

    public AppUpdateInfo getConfig()
    {
        return config;
    }

    public Context getContext()
    {
        return context;
    }

    public HashMap<String, String> getHeaders()
    {
        return headers;
    }

    public String getUrl()
    {
        return url;
    }

    public String getTag()
    {
        return tag;
    }

    public boolean isJsonBody()
    {
        return jsonBody;
    }

    public boolean isDefaultConfigured()
    {
        // All three conditions must hold: a non-null config, DEFAULT mode, and a non-null inner
        // config.
        return config != null && config.getMode() == AppUpdateInfo.UpdateMode.DEFAULT && config.getConfig() != null;
    }

    public boolean isNotDisabled()
    {
        return config != null && config.getMode() != AppUpdateInfo.UpdateMode.DISABLED;
    }
}
