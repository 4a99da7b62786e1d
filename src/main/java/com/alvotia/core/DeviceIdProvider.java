/*
 * Supplies a device identifier as this task's name, switched on or off by the remote config key
 * dvc_drm_en. After execute subscribes the listener to DrmEvent on the event bus, each DrmEvent
 * records the app state on the DEVICE executor. getName generates and stores a new id only when
 * that state is FOREGROUND; otherwise it returns the id saved earlier under d_id in the
 * PrefsManager store named by PREFS_NAME.
 */
package com.alvotia.core;

import android.content.Context;

public class DeviceIdProvider implements NamedTask
{
    public static final String PREFS_NAME = "com.alvotia.core.core.device.info.drm";
    public static final String DEVICE_ID_KEY = "d_id";

    private static final String TAG = LogTags.forClass(DeviceIdProvider.class);
    private static final boolean ENABLED = true;

    private final EventHub eventBus;
    private final DrmIdGenerator idGenerator;
    private final ConfigStore remoteConfig;
    public Subscription<DrmEvent> drmListener;
    /**
     * Written on the listener's executor and read by getName on another thread, hence volatile; it
     * stays null until the first DrmEvent arrives, so getName uses the stored id before then.
     */
    public volatile String appState;

    private DeviceIdProvider(DeviceIdProviderBuilder builder)
    {
        AppContext.setContext(builder.context);
        eventBus = builder.eventBus;
        idGenerator = builder.idGenerator;
        remoteConfig = builder.remoteConfig;
        drmListener = new Subscription<>(AppExecutors.DEVICE, DeviceIdProvider.class.getSimpleName(), new ChangeCallback<DrmEvent>() {
            @Override
            public void onChange(DrmEvent drmEvent)
            {
                appState = drmEvent.getAppState();
            }
        });
    }

    private void saveDeviceId(String deviceId)
    {
        prefs()
                .putString(DEVICE_ID_KEY, deviceId)
                .save();
    }

    private String loadDeviceId()
    {
        return prefs().getStringRaw(DEVICE_ID_KEY);
    }

    private PrefsManager.PrefsEditor prefs()
    {
        // Looked up again on each call through the static AppContext, which the constructor sets
        // from the builder's context.
        return PrefsManager.getInstance(AppContext.getContext()).get(PREFS_NAME);
    }

    @Override
    public void execute()
    {
        eventBus.subscribe(DrmEvent.class, drmListener);
    }

    @Override
    public String getName()
    {
        // When the flag is off this returns null without touching storage; if the key is absent,
        // ENABLED is the default.
        if(remoteConfig.getBoolean("dvc_drm_en", ENABLED))
        {
            // A fresh id is only read in the foreground; otherwise the stored one is used
            if ("FOREGROUND".equals(appState))
            {
                String deviceId = idGenerator.getDeviceId();
                // Each foreground call overwrites the stored id, so the background path returns
                // the id from the most recent foreground call.
                saveDeviceId(deviceId);
                return deviceId;
            }
            else
                return loadDeviceId();
        }
        else
            return null;
    }

    /**
     * Collects the dependencies for the private constructor without validating them, so any setter
     * left uncalled reaches the provider as null.
     */
    public static class DeviceIdProviderBuilder
    {
        private ConfigStore remoteConfig;
        private EventHub eventBus;
        private DrmIdGenerator idGenerator;
        private Context context;

        public DeviceIdProviderBuilder setContext(Context context)
        {
            this.context = context;
            return this;
        }

        public DeviceIdProviderBuilder setRemoteConfig(ConfigStore remoteConfig)
        {
            this.remoteConfig = remoteConfig;
            return this;
        }

        public DeviceIdProviderBuilder setEventBus(EventHub eventBus)
        {
            this.eventBus = eventBus;
            return this;
        }

        public DeviceIdProviderBuilder setIdGenerator(DrmIdGenerator idGenerator)
        {
            this.idGenerator = idGenerator;
            return this;
        }

        public DeviceIdProvider build()
        {
            return new DeviceIdProvider(this);
        }
    }
}
