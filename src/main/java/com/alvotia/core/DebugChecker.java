/*
 * Reports whether the app is marked debuggable and whether a debugger is attached right now.
 */
package com.alvotia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

public class DebugChecker {

    /**
     * Returns null rather than false when no application context has been set, so callers must
     * handle three states.
     */
    public static Boolean isAppDebuggable() {
        Context appContext = com.alvotia.core.AppContext.getContext();
        return (appContext != null)? (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 : null ;
    }

    public static Boolean isDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }

}
