package com.alvotia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The local client config: verbose when the host app is debuggable, never sampled.
 */
public class ClientInfoImpl extends ClientInfo {
    public ClientInfoImpl(Context context) {
        // Verbose follows the debuggable flag of the host app's manifest; sampled is always false.
        super((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0, false);
    }
}
