package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {

    @Test
    public void savedValuesAreKeptInTheFile() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance(context).get("com.alvotia.test.Prefs")
                .putString("name", "value").putLong("ts", 7L)
                .putQueue("queue", new LinkedList<>(Arrays.asList("3", "1", "2"))).save();

        PrefsManager.PrefsEditor reopened = PrefsManager.getInstance(context).get("com.alvotia.test.Prefs");
        // Reading through the platform API shows the editor writes to the private prefs file of
        // the same name.
        assertEquals("value", context.getSharedPreferences("com.alvotia.test.Prefs", Context.MODE_PRIVATE)
                .getString("name", null));
        assertEquals(7L, reopened.getLongOrZero("ts"));
        // The queue comes back in insertion order "3", "1", "2", not sorted.
        assertEquals(Arrays.asList("3", "1", "2"), reopened.getQueue("queue", new LinkedList<String>()));

        // remove() clears the whole file. Both a new editor and the platform prefs then lack the
        // keys.
        PrefsManager.getInstance(context).remove("com.alvotia.test.Prefs");
        assertNull(PrefsManager.getInstance(context).get("com.alvotia.test.Prefs").getStringRaw("name"));
        assertFalse(context.getSharedPreferences("com.alvotia.test.Prefs", Context.MODE_PRIVATE).contains("ts"));
    }
}
