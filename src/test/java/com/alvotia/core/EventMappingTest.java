package com.alvotia.core;

import static org.junit.Assert.assertEquals;

import java.io.Serializable;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventMappingTest {

    @Test
    public void userSessionMarkerMapsSessionFieldsToEventKeys() {
        // The session is "session-1", started at 1000 and ended at 5000. The times must stay Long
        // in the values map, since assertEquals compares boxed 1000L.
        TrackedEvent event = new EventFactory().process(new SessionInfo(new ScreenSession("session-1", 1000L, 5000L)));

        assertEquals("user_session_event", event.getEventType());
        Map<String, Serializable> values = event.getEventValues();
        assertEquals("session-1", values.get("user_session_id"));
        assertEquals(1000L, values.get("session_start_time"));
        assertEquals(5000L, values.get("session_end_time"));
    }
}
