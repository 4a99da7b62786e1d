package com.alvotia.core;

/**
 * Stored form of an AlarmEvent: its detection as a SerializableDetection plus the trigger times.
 */
public class ItemEntry {

    /**
     * The one mutable field a null reaches: getItem() calls detection.toDetection(), so a null
     * detection throws NullPointerException there.
     */
    public SerializableDetection detection;
    public long triggerTime;
    public long timestamp;

    /**
     * JsonMapper.fromJson uses this form and then fills the public fields itself.
     */
    public ItemEntry() {
    }

    public ItemEntry(AlarmEvent event) {
        detection = new SerializableDetection(event.getDetection());
        triggerTime = event.getTriggerTime();
        timestamp = event.getTimestamp();
    }

    public AlarmEvent getItem() {
        return new AlarmEvent.Builder()
                .setDetection(detection.toDetection())
                .setTriggerTime(triggerTime)
                .setTimestamp(timestamp)
                .build();
    }
}
