package com.alvotia.core;

import android.content.Context;

import com.alvotia.AlvotiaOptions;

/**
 * The EventBroker over the core's components and the location side's shared ones.
 */
public class EventBrokerImpl implements EventBroker {
    private final Context context;
    private final EventHub eventDispatcher;
    private final DeviceSettings deviceSettings;
    private final PermissionProvider sessionStore;
    private final LocationSource locationSource;
    private final ClientInfo clientInfo;
    private final VisitTracker visitTracker;
    private final Clock timeSource;
    private final AlvotiaOptions locationOptions;
    private final ConsentManager consentStore;
    private final StateProvider stateProvider;
    private final PermissionState permissionState;
    private final ErrorLogger logger;
    private final Clock clock;
    private final ConfigStore config;
    private final ScreenTracker screenTracker;
    private final LocationProvider locationProvider;
    private final ContextHelper contextHelper;
    private final EventTracker eventSource;

    private EventBrokerImpl(Builder builder) {
        context = builder.context;
        eventDispatcher = builder.eventDispatcher;
        deviceSettings = builder.deviceSettings;
        sessionStore = builder.sessionStore;
        locationSource = builder.locationSource;
        clientInfo = builder.clientInfo;
        visitTracker = builder.visitTracker;
        timeSource = builder.timeSource;
        locationOptions = builder.locationOptions;
        consentStore = builder.consentStore;
        stateProvider = builder.stateProvider;
        permissionState = builder.permissionState;
        logger = builder.logger;
        clock = builder.clock;
        config = builder.config;
        screenTracker = builder.screenTracker;
        locationProvider = builder.locationProvider;
        contextHelper = builder.contextHelper;
        eventSource = builder.eventSource;
    }

    public static class Builder {
        private Context context;
        private EventHub eventDispatcher;
        private DeviceSettings deviceSettings;
        private PermissionProvider sessionStore;
        private LocationSource locationSource;
        private ClientInfo clientInfo;
        private VisitTracker visitTracker;
        private Clock timeSource;
        private AlvotiaOptions locationOptions;
        private ConsentManager consentStore;
        private StateProvider stateProvider;
        private PermissionState permissionState;
        private ErrorLogger logger;
        private Clock clock;
        private ConfigStore config;
        private ScreenTracker screenTracker;
        private LocationProvider locationProvider;
        private ContextHelper contextHelper;
        private EventTracker eventSource;

        public Builder withContext(Context context) { this.context = context; return this; }
        public Builder withEventDispatcher(EventHub eventDispatcher) { this.eventDispatcher = eventDispatcher; return this; }
        public Builder withDeviceSettings(DeviceSettings deviceSettings) { this.deviceSettings = deviceSettings; return this; }
        public Builder withSessionStore(PermissionProvider sessionStore) { this.sessionStore = sessionStore; return this; }
        public Builder withLocationSource(LocationSource locationSource) { this.locationSource = locationSource; return this; }
        public Builder withClientInfo(ClientInfo clientInfo) { this.clientInfo = clientInfo; return this; }
        public Builder withVisitTracker(VisitTracker visitTracker) { this.visitTracker = visitTracker; return this; }
        public Builder withTimeSource(Clock timeSource) { this.timeSource = timeSource; return this; }
        public Builder withLocationOptions(AlvotiaOptions locationOptions) { this.locationOptions = locationOptions; return this; }
        public Builder withConsentStore(ConsentManager consentStore) { this.consentStore = consentStore; return this; }
        public Builder withStateProvider(StateProvider stateProvider) { this.stateProvider = stateProvider; return this; }
        public Builder withPermissionState(PermissionState permissionState) { this.permissionState = permissionState; return this; }
        public Builder withLogger(ErrorLogger logger) { this.logger = logger; return this; }
        public Builder withClock(Clock clock) { this.clock = clock; return this; }
        public Builder withConfig(ConfigStore config) { this.config = config; return this; }
        public Builder withScreenTracker(ScreenTracker screenTracker) { this.screenTracker = screenTracker; return this; }
        public Builder withLocationProvider(LocationProvider locationProvider) { this.locationProvider = locationProvider; return this; }
        public Builder withContextHelper(ContextHelper contextHelper) { this.contextHelper = contextHelper; return this; }
        public Builder withEventSource(EventTracker eventSource) { this.eventSource = eventSource; return this; }

        public EventBroker build() {
            return new EventBrokerImpl(this);
        }
    }
}
