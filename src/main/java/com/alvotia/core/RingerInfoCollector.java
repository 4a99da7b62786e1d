package com.alvotia.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Ringer mode and the default ringtone, alarm and notification sounds.
 */
public class RingerInfoCollector {
    private final Context context;

    public RingerInfoCollector(Context context) {
        this.context = context;
    }

    public Map<String, Serializable> collect() {
        Map<String, Serializable> info = new HashMap<>();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            info.put(EventKeys.RoutingKeys.RGRM, audioManager.getRingerMode());
        }
        // MapUtils.put gets null when a sound cannot be read.
        MapUtils.put(info, EventKeys.RoutingKeys.RTN, sound(RingtoneManager.TYPE_RINGTONE));
        MapUtils.put(info, EventKeys.RoutingKeys.RTAN, sound(RingtoneManager.TYPE_ALARM));
        MapUtils.put(info, EventKeys.RoutingKeys.RTNN, sound(RingtoneManager.TYPE_NOTIFICATION));
        return info;
    }

    private String sound(int type) {
        // A lookup that throws a RuntimeException is treated like a missing sound.
        try {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
            return uri == null ? null : uri.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
