package com.alvotia.core;

import java.util.Arrays;
import java.util.List;

/**
 * Sends every marker of the listed classes through the processor and registers the resulting event
 * on the collection executor.
 */
public class CollectorRegistry implements Callback2
{
    public Subscription<Marker> subscription;
    private final EventDispatcher2 eventDispatcher;

    public CollectorRegistry(EventDispatcher2 eventDispatcher, final EventProcessor processor)
    {
        this.eventDispatcher = eventDispatcher;

        subscription = new Subscription<Marker>(AppExecutors.COLLECTION, CollectorRegistry.class.getSimpleName(), new ChangeCallback<Marker>()
        {
            @Override
            public void onChange(final Marker marker)
            {
                Event2 event2 = processor.process(marker);

                // The processor may return null to drop a marker, and then nothing is registered.
                if (event2 != null)
                    CollectorRegistry.this.eventDispatcher.register(event2);
            }
        });
    }

    /**
     * Subscribes the single shared subscription to every class below, so one callback handles them
     * all.
     */
    @Override
    public void execute()
    {
        for (Class<? extends Marker> eventClass : getEventClasses())
            eventDispatcher.subscribe(eventClass, subscription);
    }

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
