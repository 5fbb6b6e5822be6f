package com.reyun.solar.engine.report;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.db.SeDbManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ReceiverServer;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DebugReportTest {

    @Test
    public void debugModelSendsEventsToTheDebugPath() throws Exception {
        ReceiverServer server = new ReceiverServer();
        server.addApp(SdkUnderTest.APP_KEY, new JSONObject());
        server.start();
        SdkUnderTest.start(SdkUnderTest.APP_KEY, SdkUnderTest.pointedAt(server).isDebugModel(true).build());

        SolarEngineManager.getInstance().track("debug_tap", new JSONObject().put("button", "ok"));
        SdkUnderTest.await("debug_tap on the debug path",
                () -> SdkUnderTest.event(server.received(ReceiverServer.DEBUG_EVENTS), "debug_tap") != null);
        assertNull(SdkUnderTest.event(server.received(ReceiverServer.EVENTS), "debug_tap"));
        SdkUnderTest.await("an empty debug table", () -> SeDbManager.getInstance().countAll("se_debug_track_event") == 0);
        server.stop();
    }
}
