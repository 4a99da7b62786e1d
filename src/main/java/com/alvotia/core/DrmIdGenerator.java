package com.alvotia.core;

import android.media.MediaDrm;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Reads the device-unique id of the Widevine DRM and returns its SHA-256 digest in hex, or null
 * when the DRM is unavailable.
 */
public class DrmIdGenerator {
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    public String getDeviceId() {
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(WIDEVINE_UUID);
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Throwable e) {
            return null;
        } finally {
            if (mediaDrm != null) {
                mediaDrm.release();
            }
        }
    }
}
