package com.alvotia.core;

import static org.junit.Assert.assertEquals;

import android.location.Address;

import com.alvotia.AlvotiaOptions;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UserIdentityTest {
    @Rule
    public final StartedSdkRule sdk = new StartedSdkRule();

    @Test
    public void userIdAndAddressSurviveARestartAndEachChangeIsPublished() throws Exception {
        AlvotiaOptions options = new AlvotiaOptions.Builder().appId("app-1").build();
        sdk.start(options);
        final List<SensorState> changes = new CopyOnWriteArrayList<>();
        // Subscribed after start, so only the changes made below are counted.
        Engine.getEventDispatcher().subscribe(UserInfoChangedEvent.class, new Subscription<>(AppExecutors.CORE, "test",
                new ChangeCallback<UserInfoChangedEvent>() {
                    @Override
                    public void onChange(UserInfoChangedEvent event) {
                        changes.add(event.getState());
                    }
                }));
        UserAddress address = new UserAddress.UserAddressBuilder(Locale.US)
                .setAddressLine("1 Main St").setLatitude(-8.05).setLongitude(-34.9).build();

        Engine.sessionHandler().report("user-1");
        Engine.sessionHandler().setCallback(address);
        // Reporting the same id again is expected to add no change: two in all, not three.
        Engine.sessionHandler().report("user-1");

        SensorState both = new SensorState.Builder().withUserId("user-1").withUserAddress(address).build();
        // Waits up to 100 × 20 ms = 2 s for the callbacks on the core executor.
        for (int i = 0; i < 100 && changes.size() < 2; i++) Thread.sleep(20);
        assertEquals(2, changes.size());
        // The second change carries both the id and the address.
        assertEquals(both, changes.get(1));

        // After a restart the state comes back from what the SDK stored.
        sdk.restart(options);
        assertEquals(both, Engine.sessionHandler().getState());
        // stop() drops the address but keeps the user id.
        Engine.sessionHandler().stop();
        assertEquals(new SensorState.Builder().withUserId("user-1").build(), Engine.sessionHandler().getState());
    }

    @Test
    @Config(shadows = LocalizationTest.DeviceGeocoder.class)
    public void anAddressGivenAsTextIsKeptWithTheDeviceGeocodersCoordinates() {
        sdk.start(new AlvotiaOptions.Builder().appId("app-1").build());
        // The shadowed geocoder answers with this address; it is set before setCallback, which
        // reads it.
        LocalizationTest.DeviceGeocoder.named = new Address(Locale.US);
        LocalizationTest.DeviceGeocoder.named.setLatitude(-8.05);
        LocalizationTest.DeviceGeocoder.named.setLongitude(-34.9);
        UserAddress text = new UserAddress.UserAddressBuilder(Locale.US).setAddressLine("1 Main St").build();

        Engine.sessionHandler().setCallback(text);

        // Coordinates filled in by the geocoder are flagged as such.
        UserAddress geocoded = text.toBuilder().setLatitude(-8.05).setLongitude(-34.9)
                .setAreCoordinatesFromGeocoder(true).build();
        assertEquals(new SensorState.Builder().withUserAddress(geocoded).build(), Engine.sessionHandler().getState());
    }

    @Test
    @Config(shadows = LocalizationTest.DeviceGeocoder.class)
    public void anAddressWithoutCoordinatesAndNoGeocoderAnswerKeepsThemAbsent() {
        sdk.start(new AlvotiaOptions.Builder().appId("app-1").build());
        // No geocoder answer: the address is kept as given, without coordinates or the geocoder
        // flag.
        LocalizationTest.DeviceGeocoder.named = null;
        UserAddress text = new UserAddress.UserAddressBuilder(Locale.US).setAddressLine("nowhere").build();

        Engine.sessionHandler().setCallback(text);

        assertEquals(new SensorState.Builder().withUserAddress(text).build(), Engine.sessionHandler().getState());
    }
}
