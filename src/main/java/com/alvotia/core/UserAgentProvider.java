package com.alvotia.core;

import android.content.Context;

/**
 * The User-Agent the SDK's requests send: the platform's HTTP agent and the host app's package.
 */
public final class UserAgentProvider {
    private UserAgentProvider() {
    }

    public static String getUserAgent(Context context) {
        // Falls back to "Android" when http.agent is unset; for example, "Android
        // com.example.app".
        return System.getProperty("http.agent", "Android") + " " + context.getPackageName();
    }
}
