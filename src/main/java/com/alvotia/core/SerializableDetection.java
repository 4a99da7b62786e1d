/*
 * Holds a Detection as flat public fields so it can be turned to and from JSON through JsonMapper.
 * The Detection constructor copies values out, and toDetection rebuilds a Detection with the
 * builder. The receiver class travels as its name and is looked up again on the way back. Extras
 * travel as a plain Map and are wrapped again in a MapWrapper.
 */
package com.alvotia.core;

import java.util.Map;

import org.json.JSONObject;

public class SerializableDetection extends Object implements JsonSerializable {
    private static final String tag = LogTags.forClass(SerializableDetection.class);

    public Map<String, Object> extras;
    public int type;
    public String source;
    public long timestamp;
    /**
     * Holds the detection's delay. In the same way, name holds its action and className holds its
     * receiver's name.
     */
    public long duration;
    public String name;
    public int level;
    public String className;
    public int id;
    public boolean repeating;
    public long interval;

    public SerializableDetection() {
    }

    public SerializableDetection(Detection det) {
        type = det.getType();
        name = det.getAction();
        // A null detection class stays null here, and toDetection then gives a null class.
        className = null != det.getReceiver()
                ? det.getReceiver().getName()
                : null;
        source = det.getSource();
        timestamp = det.getTimestamp();
        duration = det.getDelay();
        // Null extras stay null rather than becoming an empty map.
        extras = null != det.getExtras()
                ? det.getExtras().toMap()
                : null;
        level = det.getLevel();
        id = det.getId();
        repeating = det.isRepeating();
        interval = det.getInterval();

    }

    /**
     * Starts with default field values, then fills them from the JSON.
     */
    public SerializableDetection(JSONObject json) throws JsonParseException {
        this();
        fromJson(json);
    }

    /**
     * Maps each stored field back to its builder setter, so duration goes to setDelay and name
     * goes to setAction.
     */
    public Detection toDetection() {
        final MapWrapper mapWrapper = null != extras
                ? new MapWrapper(extras)
                : null;
        Class clazz;
        try {
            // Class.forName needs the binary name, which is the name stored.
            clazz = null != className ? Class.forName(className) : null;
        } catch (ClassNotFoundException e) {
            clazz = null;
        }

        return new Detection.DetectionBuilder()
                .setType(type)
                .setDelay(duration)
                .setTimestamp(timestamp)
                .setAction(name)
                .setSource(source)
                .setReceiver(clazz)
                .setExtras(mapWrapper)
                .setLevel(level)
                .setId(id)
                .setRepeating(repeating)
                .setInterval(interval)
                .build();
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        JsonMapper.fromJson(this, json);
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return JsonMapper.toJson(this);
    }

}
