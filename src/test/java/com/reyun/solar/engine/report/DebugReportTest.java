/*
 * Checks that with debug mode on, tracked events reach the receiver's debug path instead of the
 * normal events path, that the debug table empties, and that no event arrives twice. The test
 * starts a ReceiverServer, points the SDK at it, tracks five identical events, then polls through
 * SdkUnderTest.await until the server and the database reach the expected state.
 */
package com.reyun.solar.engine.report;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.db.SeDbManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ReceiverServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DebugReportTest {

    @Test
    public void debugModelSendsEventsToTheDebugPath() throws Exception {
        ReceiverServer server = new ReceiverServer();
        server.addApp(SdkUnderTest.APP_KEY, new JSONObject());
        server.start();
        SdkUnderTest.start(SdkUnderTest.APP_KEY, SdkUnderTest.pointedAt(server).isDebugModel(true).build());

        for (int i = 0; i < 5; i++) {
            SolarEngineManager.getInstance().track("debug_tap", new JSONObject().put("button", "ok"));
        }
        SdkUnderTest.await("five debug_tap on the debug path", () -> ids(server).size() >= 5);
        assertNull(SdkUnderTest.event(server.received(ReceiverServer.EVENTS), "debug_tap"));
        SdkUnderTest.await("an empty debug table", () -> SeDbManager.getInstance().countAll("se_debug_track_event") == 0);
        // Leaves a second for any late resend to arrive, so the duplicate check below would see
        // it.
        Thread.sleep(1000);
        List<String> ids = ids(server);
        assertEquals("each event once: " + ids, ids.size(), new HashSet<>(ids).size());
        server.stop();
    }

    /**
     * Collects the _event_id of each debug_tap on the debug path in arrival order, keeping
     * duplicates so the caller can compare list size with set size.
     */
    private static List<String> ids(ReceiverServer server) {
        List<String> ids = new ArrayList<>();
        for (JSONObject event : server.received(ReceiverServer.DEBUG_EVENTS)) {
            if ("debug_tap".equals(event.optString("_event_name"))) {
                ids.add(event.optString("_event_id"));
            }
        }
        return ids;
    }
}
