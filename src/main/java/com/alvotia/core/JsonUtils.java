/*
 * Static helpers convert between org.json objects and plain Java values. Java values become
 * JSON-compatible values, and JSON arrays and objects become Serializable lists and maps or String
 * and Object maps. JsonSerializable collections convert to and from JSON arrays, and merge copies
 * keys between objects. The Serializable helpers convert nested JSON recursively, while
 * toObjectMap flattens only one level.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Returns a value org.json can store. JSON containers, boxed primitives and strings are
     * returned as they are, collections become arrays converted element by element, and maps
     * become a JSONObject. Other java.* objects become their toString, and anything else, or any
     * exception, gives null.
     */
    public static Object toJsonValue(Object value) {
        if (value == null) {
            return null;
        }
        if ((value instanceof JSONArray) || (value instanceof JSONObject)) {
            return value;
        }

        try {
            if (value instanceof Collection) {
                Collection<?> collection = (Collection<?>) value;
                JSONArray result = new JSONArray();
                for (Object o : collection) {
                    result.put(toJsonValue(o));
                }
                return result;
            }
            if (value instanceof Map) {
                return new JSONObject((Map<?, ?>) value);
            }
            if (value instanceof Boolean
                    || value instanceof Byte
                    || value instanceof Character
                    || value instanceof Double
                    || value instanceof Float
                    || value instanceof Integer
                    || value instanceof Long
                    || value instanceof Short
                    || value instanceof String) {
                return value;
            }
            // Types outside java.* packages, such as app classes, fall through to null.
            if (value.getClass().getPackage().getName().startsWith("java.")) {
                return value.toString();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Keeps only entries that are JSON arrays, JSON objects or Serializable, converting nested
     * containers recursively. Anything else is dropped, so the list can be shorter than the array.
     */
    public static ArrayList<Serializable> toSerializableList(JSONArray jsonArray) throws JSONException {
        ArrayList<Serializable> result = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            Serializable value = null;
            Object obj = jsonArray.get(i);

            if (obj instanceof JSONArray) {
                value = toSerializableList((JSONArray) obj);
            } else if (obj instanceof JSONObject) {
                value = toSerializableMap((JSONObject) obj);
            } else if (obj instanceof Serializable) {
                value = (Serializable) obj;
            }

            if (value != null) {
                result.add(value);
            }
        }

        return result;
    }

    /**
     * clazz needs an accessible no-arg constructor, and every element must be a JSON object.
     * Results are appended to target and target is returned; on failure, entries added before the
     * failing one stay in target.
     */
    public static <T extends JsonSerializable> Collection<T> parseCollection(JSONArray array, Class<T> clazz,
                                                                             Collection<T> target) throws JsonParseException {
        try {
            for (int i = 0; i < array.length(); i++) {
                T entry = clazz.newInstance();
                entry.fromJson(array.getJSONObject(i));
                target.add(entry);
            }
            return target;
        } catch (InstantiationException | JSONException | IllegalAccessException e) {
            throw new JsonParseException("Failed to parse collection from JSON", e);
        }
    }

    /**
     * A null object returns null, not an empty map; each value is read with getString.
     */
    public static HashMap<String, String> toStringMap(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        HashMap<String, String> stringMap = new HashMap<>();

        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
            String key = iter.next();
            stringMap.put(key, jsonObject.getString(key));
        }

        return stringMap;
    }

    /**
     * Order follows the collection's iteration order. The first toJson failure propagates.
     */
    public static <T extends JsonSerializable> JSONArray toJsonArray(Collection<T> values) throws JsonParseException {
        JSONArray array = new JSONArray();

        for (T value : values) {
            array.put(value.toJson());
        }

        return array;
    }

    /**
     * From API 19 the JSONObject(Map) constructor is used directly. Older versions copy the
     * entries by hand, converting each value with toJsonValue. In that fallback every key must be
     * a non-null String, and putOpt skips null values, so entries that cannot be converted are
     * left out.
     */
    public static JSONObject toJsonObject(Map<?, ?> map) {
        if (CoreUtils.isSdkAtLeast19()) {
            return new JSONObject(map);
        } else {
            JSONObject result = new JSONObject();

            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String key = (String) entry.getKey();
                Objects.requireNonNull(key, "key == null");
                try {
                    Object value = JsonUtils.toJsonValue(entry.getValue());
                    result.putOpt(key, value);
                } catch (JSONException ignored) {
                }
            }

            return result;
        }
    }

    /**
     * Decodes the bytes as UTF-8 and parses a top-level JSON object; text whose top level is an
     * array throws JSONException.
     */
    public static JSONObject fromBytes(byte[] byteArray) throws UnsupportedEncodingException, JSONException {
        final String jsonText = new String(byteArray, "UTF-8");
        return new JSONObject(jsonText);
    }

    /**
     * Copies each key of from into to, overwriting existing keys; if either object is null,
     * nothing happens. Nested values are stored by reference, not copied.
     */
    public static void merge(JSONObject from, JSONObject to) throws JsonParseException {
        if (from == null || to == null) {
            return;
        }

        try {
            Iterator<String> keys = from.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                to.put(key, from.get(key));
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to concat: " + e.getMessage(), e);
        }
    }

    /**
     * Array and Collection values become an Object[] of their raw elements with no further
     * conversion. Every other value, including a nested JSONObject, becomes its toString, so a
     * JSON null is stored as the string "null".
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> toObjectMap(JSONObject jsonObject) throws JSONException {
        HashMap<String, Object> objectMap = new HashMap<>();

        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
            String key = iter.next();
            Object o = jsonObject.get(key);

            if (o instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) o;
                Object[] arrayObj = new Object[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayObj[i] = jsonArray.get(i);
                }

                objectMap.put(key, arrayObj);
            } else if (o instanceof Collection) {
                Collection<Object> objectSet = (Collection<Object>) o;
                Object[] arrayObj = new Object[objectSet.size()];
                int i = 0;

                for (Object obj : objectSet) {
                    arrayObj[i++] = obj;
                }

                objectMap.put(key, arrayObj);
            } else {
                objectMap.put(key, o.toString());
            }
        }

        return objectMap;
    }

    /**
     * Uses the same filtering as toSerializableList: nested arrays and objects become ArrayList
     * and HashMap recursively, and a key whose value is not Serializable is absent from the
     * result.
     */
    public static HashMap<String, Serializable> toSerializableMap(JSONObject jsonObject) throws JSONException {
        HashMap<String, Serializable> objectMap = new HashMap<>();

        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
            String key = iter.next();
            Serializable value = null;
            Object obj = jsonObject.get(key);

            if (obj instanceof JSONArray) {
                value = toSerializableList((JSONArray) obj);
            } else if (obj instanceof JSONObject) {
                value = toSerializableMap((JSONObject) obj);
            } else if (obj instanceof Serializable) {
                value = (Serializable) obj;
            }

            if (value != null) {
                objectMap.put(key, value);
            }
        }

        return objectMap;
    }
}
