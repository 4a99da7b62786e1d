/*
 * Answers typed configuration lookups from one remote JSON object, returning the caller's default
 * whenever a key is missing, has the wrong type or fails to parse. The object sits in an
 * AtomicReference that setListener swaps when new configuration arrives, so each lookup reads
 * either the whole old object or the whole new one. Structured values are converted through
 * IntRange, ActivityLevel and ActivityTransitionModel, and encrypted string lists through
 * CryptoUtils.
 */
package com.alvotia.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonOptions implements ConfigStore
{
	public AtomicReference<JSONObject> options;

	public JsonOptions(RemoteConfigData configData)
	{
		options = new AtomicReference<>();
		// A null config falls back to an empty object, so getters never see null and simply return
		// their defaults.
		if(configData != null && configData.getConfig() != null)
			options.set(configData.getConfig());
		else
			options.set(new JSONObject());
	}

	@Override
	public double getDouble(String key, double defaultValue)
	{
		// optDouble accepts numbers and numeric strings and returns the default for other types.
		return options.get().optDouble(key, defaultValue);
	}

	@Override
	public float getFloat(String key, float defaultValue)
	{
		// Read through the double path and then narrowed, so a value beyond float range becomes
		// infinity.
		return (float) getDouble(key, (double) defaultValue);
	}

	@Override
	public int getInt(String key, int defaultValue)
	{
		return options.get().optInt(key, defaultValue);
	}

	@Override
	public long getLong(String key, long defaultValue)
	{
		return options.get().optLong(key, defaultValue);
	}

	@Override
	public IntegerRange getStorageValue(String key, IntegerRange defaultValue)
	{
		// A value that is not an object and a parse failure both yield the default.
		JSONObject jsonObject = options.get().optJSONObject(key);
		if(jsonObject == null) {
			return defaultValue;
		}
		try {
			return new IntRange(jsonObject).toIntegerRange();
		} catch (JsonParseException e) {
			return defaultValue;
		}
	}

	@Override
	public List<String> getStringList(String key, List<String> defaultValue)
	{
		JSONArray list = options.get().optJSONArray(key);
		if(list == null)
			return defaultValue;
		// Conversion is all or nothing: one unreadable element returns the default instead of a
		// partial list.
		List<String> strings = new ArrayList<>();
		try
		{
			for(int i = 0; i < list.length(); i++)
				strings.add(list.getString(i));
			return strings;
		}
		catch(JSONException e)
		{
			return defaultValue;
		}
	}

	@Override
	public Map<String, JSONObject> getJsonMap(String key, Map<String, JSONObject> defaultValue)
	{
		JSONObject items = options.get().optJSONObject(key);
		if(items == null)
			return defaultValue;
		Map<String, JSONObject> map = new HashMap<>();
		// An empty object gives an empty map, not the default. Values that are not objects reach
		// MapUtils.put as null.
		Iterator<String> keys = items.keys();
		JSONObject item;
		String keyStr;
		while(keys.hasNext())
		{
			keyStr = keys.next();
			item = items.optJSONObject(keyStr);
			MapUtils.put(map, keyStr, item);
		}
		return map;
	}

	@Override
	public Set<TimeOfDay> getItemSet(String key, Set<TimeOfDay> defaultValue)
	{
		JSONArray list = options.get().optJSONArray(key);
		if(list == null)
			return defaultValue;
		Set<TimeOfDay> items = new HashSet<>();
		JSONObject jsonObject;
		TimeOfDay timeOfDay;
		try
		{
			// All or nothing, as in getStringList. Items that are equal by TimeOfDay.equals
			// collapse into one entry of the set.
			for(int i = 0; i < list.length(); i++)
			{
				jsonObject = list.getJSONObject(i);
				timeOfDay = new ActivityLevel(jsonObject).toState();
				items.add(timeOfDay);
			}
			return items;
		}
		catch(JsonParseException | JSONException e)
		{
			return defaultValue;
		}
	}

	@Override
	public void setListener(RemoteConfigData configData)
	{
		// A null config keeps the current object instead of clearing it.
		if(configData.getConfig() != null)
			options.set(configData.getConfig());
	}

	@Override public boolean getBoolean(String key, boolean defaultValue)
	{
		return options.get().optBoolean(key, defaultValue);
	}

	@Override
	public List<String> getStringListOrEmpty(String key, List<String> defaultValue)
	{
		List<String> stringList = getStringList(key, defaultValue);
		// A result equal to the default, which includes a missing key, is returned as it is; only
		// a stored list that differs is decrypted. For example, a default of [] with a stored []
		// skips decryption.
		return stringList.equals(defaultValue)
			? defaultValue
			: CryptoUtils.decryptList(stringList);
	}

	@Override
	public Set<ActivityTransitionPair> getRegionSet(String key, Set<ActivityTransitionPair> defaultValue)
	{
		JSONArray list = options.get().optJSONArray(key);

		if(list == null) {
			return defaultValue;
		}

		Set<ActivityTransitionPair> items = new HashSet<>();

		try
		{
			// Uses the same all-or-nothing conversion as getItemSet, with duplicates collapsing in
			// the set.
			for(int i = 0; i < list.length(); i++)
			{
				JSONObject jsonObject = list.getJSONObject(i);

				ActivityTransitionPair acitivityTransition = new ActivityTransitionModel(jsonObject).toActivityTransition();

				items.add(acitivityTransition);
			}

			return items;
		}
		catch(JsonParseException | JSONException e)
		{
			return defaultValue;
		}
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> defaultValue)
	{
		// Built from the list, so order is lost and duplicate strings collapse. The default is
		// copied into a list to fit the signature of getStringList.
		return new HashSet<>(getStringList(key, new ArrayList<>(defaultValue)));
	}
}
