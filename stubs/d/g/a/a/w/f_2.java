/*
 * Stand-in for the JSON instrumentation helper that the shipped SDK calls in place of
 * JSONObject.toString(); it only gives back the object's JSON text.
 */
package d.g.a.a.w;

import org.json.JSONObject;

public final class f_2 {
    private f_2() {
    }

    public static String a(JSONObject json) {
        return json.toString();
    }
}
