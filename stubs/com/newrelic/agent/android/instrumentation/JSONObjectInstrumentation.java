/*
 * Stand-in for the New Relic agent's JSON instrumentation helper, which the shipped SDK calls in
 * place of JSONObject.toString(); it only gives back the object's JSON text.
 */
package com.newrelic.agent.android.instrumentation;

import org.json.JSONObject;

public final class JSONObjectInstrumentation {
    private JSONObjectInstrumentation() {
    }

    public static String toString(JSONObject json) {
        return json.toString();
    }
}
