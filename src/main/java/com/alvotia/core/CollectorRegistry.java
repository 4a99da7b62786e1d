/*
 * Routes a fixed list of event types from the EventHub through an EventProcessor and back into the
 * hub. execute subscribes one shared subscription, created with the COLLECTION executor, to each
 * listed class. The subscription's callback turns each Marker into a TrackedEvent and registers
 * any non-null result. Nothing is subscribed until execute is called.
 */
package com.alvotia.core;

import java.util.Arrays;
import java.util.List;

public class CollectorRegistry implements ActionCallback
{
    public Subscription<Marker> subscription;
    private final EventHub eventDispatcher;

    public CollectorRegistry(EventHub eventDispatcher, final EventProcessor processor)
    {
        this.eventDispatcher = eventDispatcher;

        subscription = new Subscription<Marker>(AppExecutors.COLLECTION, CollectorRegistry.class.getSimpleName(), new ChangeCallback<Marker>()
        {
            @Override
            public void onChange(final Marker marker)
            {
                TrackedEvent trackedEvent = processor.process(marker);

                // A null result from the processor drops the marker; only produced events go back
                // into the hub.
                if (trackedEvent != null)
                    CollectorRegistry.this.eventDispatcher.register(trackedEvent);
            }
        });
    }

    @Override
    public void execute()
    {
        // The same subscription instance is attached to every class, so one callback handles all
        // listed event types.
        for (Class<? extends Marker> eventClass : getEventClasses())
            eventDispatcher.subscribe(eventClass, subscription);
    }

    /**
     * Adding a class here is enough to route its events through the processor. Arrays.asList
     * returns a fixed-size list, so callers cannot add to or remove from it.
     */
    public List<Class<? extends Marker>> getEventClasses()
    {
        return Arrays.asList(
                BackupDetectionEvent.class,
                DeviceInfoEvent.class,
                DependenciesInfoEvent.class,
                InstallInfoEvent.class,
                SensorDataEvent.class,
                GeneralDataEvent.class,
                IrregularityEvidence.class,
                PrivacyEvent.class,
                ErrorEvent.class,
                NetworkInfoEvent.class,
                ScreenViewEvent.class,
                TimingData.class,
                AppUsageEvent.class,
                SessionInfo.class,
                RuntimePermissionsEvent.class,
                BluetoothScanSnapshot.class,
                BucketHistoryEvent.class
        );
    }

}
