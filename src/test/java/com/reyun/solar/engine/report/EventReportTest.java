/*
 * Tracks an event while the receiver is not yet listening and waits until the SDK stores it with
 * state 3 (failed). It then starts the server, forces a flush with reportEventImmediately, and
 * checks that the delivered JSON carries the app key, the custom property and a _si value, and
 * that the event table ends empty.
 */
package com.reyun.solar.engine.report;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.db.SeDbManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ReceiverServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {

    @Test
    public void eventsWaitWhileTheServerIsUnreachableThenArriveWithTheirPropertiesAndLeaveTheDatabase() throws Exception {
        ReceiverServer server = new ReceiverServer();
        server.addApp(SdkUnderTest.APP_KEY, new JSONObject());
        SdkUnderTest.start(SdkUnderTest.APP_KEY, SdkUnderTest.pointedAt(server).build());

        SolarEngineManager.getInstance().track("level_done", new JSONObject().put("level", 3));
        // The server has been added but not started, so this upload has to fail; waiting for state
        // 3 before starting it makes the resend the path under test.
        SdkUnderTest.await("a failed upload of level_done", () -> SdkUnderTest.stateOf("level_done") == 3);

        server.start();
        SolarEngineManager.getInstance().reportEventImmediately();
        SdkUnderTest.await("level_done at the server",
                () -> SdkUnderTest.event(server.received(ReceiverServer.EVENTS), "level_done") != null);
        JSONObject event = SdkUnderTest.event(server.received(ReceiverServer.EVENTS), "level_done");
        assertEquals(SdkUnderTest.APP_KEY, event.getString("_appkey"));
        assertEquals(3, event.getJSONObject("custom_properties").getInt("level"));
        assertNotNull(event.getJSONObject("properties").optString("_si", null));
        // the OAID plug-in knows none: the start went on without one
        assertFalse(event.has("_oaid"));
        // Polled, since delivery seen at the server does not by itself show that the row has been
        // removed.
        SdkUnderTest.await("an empty event table", () -> SeDbManager.getInstance().countAll("se_track_event") == 0);
        server.stop();
    }
}
