/*
 * Stores a user id and a user address through eventSender and posts a UserInfoChangedEvent to
 * userInfoStore when the visible state changes. Each mutator reads getState before and after its
 * write and compares the two, so writing the current value again posts nothing. getState rebuilds
 * SensorState from the two stored keys on every call.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;

public class UserIdentityManager implements SessionHandler {

    private final EventHub userInfoStore;
    private final DeviceStateProvider eventSender;
    private final ConfigListener clock;

    public UserIdentityManager(EventHub userInfoStore, DeviceStateProvider eventSender, ConfigListener clock) {
        this.userInfoStore = userInfoStore;
        this.eventSender = eventSender;
        this.clock = clock;
    }

    /**
     * Any exception while converting the stored value yields null and removes "user_address" from
     * the map that was passed in.
     */
    private UserAddress loadAddress(HashMap<String, Serializable> data) {
        UserAddress address = null;
        try {
            AddressModel model = new AddressModel((HashMap<String, Serializable>) data.get("user_address"));
            address = model.toBuilder();
        } catch (Exception ignored) {
            data.remove("user_address");
        }
        return address;
    }

    private void notifyIfChanged(SensorState before, SensorState after) {
        // Null-safe change test: two nulls post nothing, and a value turning null posts an event
        // carrying null.
        if (after != null ? !after.equals(before) : before != null) {
            userInfoStore.register(new UserInfoChangedEvent(after));
        }
    }

    private String extractUserId(HashMap<String, Serializable> data) {
        String userId = null;
        // A user_id that is not a String is treated as absent.
        if (data.get("user_id") instanceof String) {
            userId = (String) data.get("user_id");
        }
        return userId;
    }

    private void resetPending() {
        // The retry count is set only when clock reports support for this identifier code.
        if (clock.supportsSensor(SdkConstants.IdentifierCodes.identifierCode)) {
            clock.setRetryCount(SdkConstants.IdentifierCodes.identifierCode);
        }
    }

    @Override
    public SensorState getState() {
        HashMap<String, Serializable> stored = eventSender.getSubset("user_id", "user_address");
        return new SensorState.Builder()
                .withUserId(extractUserId(stored))
                .withUserAddress(loadAddress(stored))
                .build();
    }

    @Override
    public void setCallback(UserAddress config) {
        SensorState current = getState();
        // The address goes through LocationGeocoder.geocodeIfNeeded before it is stored.
        AddressModel model = new AddressModel(LocationGeocoder.geocodeIfNeeded(config));
        try {
            eventSender.putMap("user_address", model.toHashMap());
        } catch (JsonParseException e) {
            // An address that can't be written leaves the stored state as it was.
            return;
        }
        // State is read again after the write so the comparison sees what is actually stored.
        notifyIfChanged(current, getState());
    }

    @Override
    public void report(String userId) {
        SensorState current = getState();
        eventSender.putString("user_id", userId);
        notifyIfChanged(current, getState());
    }

    @Override
    public void start() {
        resetPending();
    }

    @Override
    public void stop() { // clear address
        // Removes only the address; the user id stays.
        SensorState current = getState();
        eventSender.remove("user_address");
        notifyIfChanged(current, getState());
    }

    @Override
    public void release() { // clear userid
        // Removes only the user id; the address stays.
        SensorState current = getState();
        eventSender.remove("user_id");
        notifyIfChanged(current, getState());
    }
}
