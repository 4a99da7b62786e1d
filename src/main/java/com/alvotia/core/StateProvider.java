/*
 * Supplies user request parameters through two getters, plus the current Session.
 */
package com.alvotia.core;

public interface StateProvider {
    UserRequestParams getParams();

    UserRequestParams loadParams(boolean ignoreStaticFingerprint);

    Session getSession();
}
