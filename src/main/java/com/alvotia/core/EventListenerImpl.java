package com.alvotia.core;

import android.location.Location;
import android.location.LocationManager;

import java.util.concurrent.TimeUnit;

/**
 * Answers an event with the current visit: the lifecycle listener is started, a visit at most
 * 5 min old is asked for under the source's tag, the device's last location is then sent, and the
 * listener is stopped (also on timeout).
 */
public class EventListenerImpl implements EventListener {
    /**
     * Passed as the age limit of requestLocation: 5 * 60 * 1000 = 300000 ms.
     */
    private static final long MAX_AGE = TimeUnit.MINUTES.toMillis(5);
    private final EventHub eventDispatcher;
    private final StateProvider stateProvider;
    private final DataSender dataSender;
    private final BitmapStore eventBus;
    private final LocationSource locationSource;

    private EventListenerImpl(Builder builder) {
        eventDispatcher = builder.eventDispatcher;
        stateProvider = builder.stateProvider;
        dataSender = builder.dataSender;
        eventBus = builder.eventBus;
        locationSource = builder.locationSource;
    }

    @Override
    public void onEvent(String source, String str, final LifecycleListener lifecycleListener) {
        // Started before the request, so a callback that comes at once still finds it started;
        // both callback paths stop it.
        lifecycleListener.start();
        eventBus.requestLocation(source, new BitmapCallback() {
            @Override
            public void onLocation(VisitEvent visitEvent) {
                // The passive provider's last fix is null when none is cached; then nothing is
                // sent, but the listener is still stopped below.
                Location location = locationSource.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (location != null) {
                    dataSender.sendLocationEvent(location);
                }
                lifecycleListener.stop();
            }

            @Override
            public void onTimeout() {
                lifecycleListener.stop();
            }
        }, MAX_AGE);
    }

    /**
     * Fields not set stay null, and build does not check them.
     */
    public static class Builder {
        private EventHub eventDispatcher;
        private StateProvider stateProvider;
        private DataSender dataSender;
        private BitmapStore eventBus;
        private LocationSource locationSource;

        public Builder withEventDispatcher(EventHub eventDispatcher) { this.eventDispatcher = eventDispatcher; return this; }
        public Builder withStateProvider(StateProvider stateProvider) { this.stateProvider = stateProvider; return this; }
        public Builder withDataSender(DataSender dataSender) { this.dataSender = dataSender; return this; }
        public Builder withEventBus(BitmapStore eventBus) { this.eventBus = eventBus; return this; }
        public Builder withLocationSource(LocationSource locationSource) { this.locationSource = locationSource; return this; }

        public EventListener build() {
            return new EventListenerImpl(this);
        }
    }
}
