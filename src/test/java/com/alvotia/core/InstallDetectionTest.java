package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InstallDetectionTest {

    @Test
    public void restoredInstallIsToldApartFromNewOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final BlockingQueue<BackupDetectionEvent> sent = new LinkedBlockingQueue<>();
        EventDispatcher bus = new EventDispatcher(context);
        bus.subscribe(BackupDetectionEvent.class, new Subscription<>(AppExecutors.INSTALL, "test",
                new ChangeCallback<BackupDetectionEvent>() {
                    @Override
                    public void onChange(BackupDetectionEvent event) {
                        sent.add(event);
                    }
                }));
        // Here flush follows the subscription, unlike the other dispatchers in these tests.
        bus.flush();
        InstallEventHandler handler = InstallEventHandler.builder()
                .setContext(context).setEventBus(bus).setStore(new InstallStore(context)).build();

        handler.onComplete();
        // With no stored first-install time, the install is fresh. The stored event then reads
        // "none".
        assertEquals("fresh_install", sent.poll(5, TimeUnit.SECONDS).getState());
        assertEquals("none", new InstallStore(context).getBackupDetectionEvent().getState());

        // Data restored from another install carries that install's first-install time.
        PrefsManager.getInstance(context).get("com.alvotia.core.install.InstallStateDb")
                .putLong(EventKeys.StorageKeys.FINTS, 1234L).save();
        // 1234 differs from this install's own first-install time, so the data counts as restored.
        handler.onComplete();
        BackupDetectionEvent restored = sent.poll(5, TimeUnit.SECONDS);
        assertEquals("backup", restored.getState());
        assertEquals(Long.valueOf(1234L), restored.getFirstInstallTimestamp());
        // A restored install also carries the previous installation's id.
        assertNotNull(restored.getPreviousInstallationId());
        // Each onComplete sends exactly one event.
        assertNull(sent.poll(200, TimeUnit.MILLISECONDS));
    }
}
