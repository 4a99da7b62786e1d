package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvotia.server.ServerStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * The byte limit is Long.MAX_VALUE, so only maxCount limits the queue. priorityGroups and
     * listener may be null.
     */
    private EventDatabase queue(int maxCount, List<List<String>> priorityGroups, EventDatabase.EventDatabaseCallback listener) {
        DatabaseConfig config = LogDatabaseConfigs.analyticsConfig();
        return new EventDatabase.EventDatabaseBuilder()
                .setDbManager(new DatabaseProvider(context, config.getDbName(), null, config.getVersion(), null))
                .setMaxCount(maxCount)
                .setMaxByteSize(Long.MAX_VALUE)
                .setPriorityGroups(priorityGroups)
                .setListener(listener)
                .build();
    }

    /**
     * The values repeat type and timestamp, so each record in the request body can be matched.
     */
    private static Event event(String type, long timestamp) throws Exception {
        return new Event.Builder().setType(type).setTimestamp(timestamp)
                .setValues(new JSONObject().put("type", type).put("ts", timestamp)).build();
    }

    @Test
    public void storedEventsReachTheStandInAndSentOnesAreDeleted() throws Exception {
        EventDatabase queue = queue(100, null, null);
        assertEquals(ItemStore.FLAG_ONE, queue.insert(event("screen_view", 1)));
        assertEquals(ItemStore.FLAG_ONE, queue.insert(event("app_open", 2)));

        List<Event> stored = queue.getAll();
        EventBatchSerializer serializer = new EventBatchSerializer(100);
        serializer.addCommonData(Collections.singletonMap("app_id", "app-1"));
        RequestBuilder request = new RequestBuilder(context, LogDatabaseConfigs.analyticsConfig().getEndpoint());
        request.setBody(serializer.process(stored).getBytes());
        BaseHttpRequest task = TaskFactory.createTask(request, new TaskContext(),
                new ConnectivityCheckTask(context, new JsonOptions(null)));
        // Ids are removed only after the request returns 200.
        assertEquals(200, task.buildRequest().getStatusCode());
        List<String> ids = new ArrayList<>();
        for (Event event : stored) ids.add(String.valueOf(event.getId()));
        queue.removeIds(ids);

        ServerStandIn.Received got = standIn.server.received().get(0);
        assertEquals("/v1/analytics", got.path);
        JSONObject body = new JSONObject(got.bodyText());
        JSONArray records = body.getJSONArray("records");
        // Records reach the server in insertion order.
        assertEquals("screen_view", records.getJSONObject(0).getString("type"));
        assertEquals("app_open", records.getJSONObject(1).getString("type"));
        assertEquals("app-1", body.getJSONObject("common_data").getString("app_id"));
        assertTrue(queue.getAll().isEmpty());
    }

    @Test
    public void insertAtTheLimitReportsItAndClearDropsTheOldestHalf() throws Exception {
        List<StorageResult> results = new ArrayList<>();
        EventDatabase queue = queue(4, null, results::add);
        for (int i = 1; i <= 3; i++) assertEquals(ItemStore.FLAG_ONE, queue.insert(event("e", i)));
        // With maxCount 4, inserts 1 to 3 return FLAG_ONE. The fourth reaches the limit and
        // returns FLAG_TWO, but the row is still stored.
        assertEquals(ItemStore.FLAG_TWO, queue.insert(event("e", 4)));
        queue.clear();
        // At exactly the limit, clear drops nothing.
        assertEquals(4, queue.getAll().size());
        assertEquals(ItemStore.FLAG_TWO, queue.insert(event("e", 5)));

        queue.clear();

        List<Event> left = queue.getAll();
        // With 5 rows, clear keeps 3, dropping timestamps 1 and 2. The second result reported
        // holds these counts: 5 before, 3 after.
        assertEquals(3, left.size());
        assertEquals(3, left.get(0).getTimestamp());
        assertEquals(5L, results.get(1).getRowCountBefore());
        assertEquals(3L, results.get(1).getRowCount());
    }

    @Test
    public void clearDropsLowestPriorityTypesFirstAndRemoveKeysDeletesByType() throws Exception {
        // maxCount 2. "critical" ranks above "normal", and "other" is in no group.
        EventDatabase queue = queue(2, Arrays.asList(Arrays.asList("critical"), Arrays.asList("normal")), null);
        queue.insert(event("critical", 1));
        queue.insert(event("other", 2));
        queue.insert(event("normal", 3));
        queue.insert(event("other", 4));

        queue.clear();

        List<Event> left = queue.getAll();
        // Clearing 4 rows to 2 drops both "other" rows first.
        assertEquals(2, left.size());
        assertEquals("critical", left.get(0).getType());
        assertEquals("normal", left.get(1).getType());
        queue.removeTypes(Collections.singletonList("normal"));
        assertEquals(1, queue.getAll().size());
    }
}
