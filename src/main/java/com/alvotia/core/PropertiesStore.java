/*
 * Keeps a map of Serializable properties as one JSON string under the "properties" key of a named
 * preferences store. Reading parses that string back into a map; writing serializes the map, and
 * writing null removes the entry.
 */
package com.alvotia.core;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class PropertiesStore implements DataHolder {

	private static final String PROPERTIES_KEY = "properties";

	@Override
	public HashMap<String, Serializable> getProperties() {
		try {
			String jsonString = getRegistry().getStringRaw(PROPERTIES_KEY);

			if (jsonString != null) {
				return JsonUtils.toSerializableMap(new JSONObject(jsonString));
			}

		} catch (Exception e) {
			getRegistry().removeKey(PROPERTIES_KEY).save();
		}

		return null;
	}

	@Override
	public void setProperties(HashMap<String, Serializable> properties) {
		if (properties != null) {
			JSONObject jsonObject = JsonUtils.toJsonObject(properties);
			getRegistry().putString(PROPERTIES_KEY,
					!(jsonObject instanceof JSONObject) ? jsonObject.toString() : JSONObjectInstrumentation.toString(jsonObject)).save();
		} else {
			getRegistry().removeKey(PROPERTIES_KEY).save();
		}
	}

	private PrefsManager.PrefsEditor getRegistry() {
		return PrefsManager.getInstance(AppContext.getContext())
				.get("com.inlocomedia.android.common.core.registration.properties.PropertiesRegistry");
	}
}
