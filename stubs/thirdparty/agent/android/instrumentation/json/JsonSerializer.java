/*
 * Stand-in for an agent's JSON instrumentation helper; it only gives back the object's JSON text.
 */
package thirdparty.agent.android.instrumentation.json;

import org.json.JSONObject;

public final class JsonSerializer {
    private JsonSerializer() {
    }

    public static String serialize(JSONObject json) {
        return json.toString();
    }
}
