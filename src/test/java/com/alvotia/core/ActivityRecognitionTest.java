package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionResult;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ActivityRecognitionTest {

    private static final String ACTION = "activity_recognition";

    /** Play services lists the most probable activity first. */
    private Intent recognitionIntent() {
        // The bicycle entry comes first with confidence 80. It is the one the converter must pick.
        ActivityRecognitionResult result = new ActivityRecognitionResult(Arrays.asList(
                new com.google.android.gms.location.DetectedActivity(
                        com.google.android.gms.location.DetectedActivity.ON_BICYCLE, 80),
                new com.google.android.gms.location.DetectedActivity(
                        com.google.android.gms.location.DetectedActivity.STILL, 20)),
                1000L, 500L);
        Intent intent = new Intent(ACTION);
        // Put under the extra name a recognition result travels in, as a delivered intent would
        // carry it.
        SafeParcelableSerializer.serializeToIntentExtra(result, intent,
                "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT");
        return intent;
    }

    @Test
    public void intentWithRecognitionResultGivesMostProbableActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // Both the play-services and the platform permission are granted. The next test shows that
        // without them nothing is read.
        Shadows.shadowOf(app).grantPermissions("com.google.android.gms.permission.ACTIVITY_RECOGNITION",
                Manifest.permission.ACTIVITY_RECOGNITION);

        DetectedActivity activity = new ActivityConverter()
                .parseMostProbable(app, ACTION, recognitionIntent().getExtras());

        // Type 1 is DetectedActivity.ON_BICYCLE, and its confidence of 80 is kept.
        assertEquals(new DetectedActivity(1, 80), activity);
    }

    @Test
    public void withoutActivityPermissionNothingIsRead() {
        Application app = RuntimeEnvironment.getApplication();

        // Null even though the intent carries a valid result.
        assertNull(new ActivityConverter().parseMostProbable(app, ACTION, recognitionIntent().getExtras()));
    }
}
