/*
 * Declares a session component's lifecycle, state, app-id reporting and callback hook.
 */
package com.alvotia.core;

public interface SessionHandler {

    SensorState getState();

    void start();

    void stop();

    void release();

    void report(String appId);

    void setCallback(UserAddress callback);
}
