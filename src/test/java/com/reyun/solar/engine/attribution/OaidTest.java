package com.reyun.solar.engine.attribution;

import static org.junit.Assert.assertEquals;

import com.reyun.plugin.oaid.GetOaidManager;
import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.report.SdkUnderTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ReceiverServer;

@RunWith(RobolectricTestRunner.class)
public class OaidTest {

    @Test
    public void anOaidThePlugInKnowsBeforeTheStartIsCollectedAndSent() throws Exception {
        ReceiverServer server = new ReceiverServer();
        server.addApp(SdkUnderTest.APP_KEY, new JSONObject());
        server.start();
        // Set before start, so the SDK's start-up collection can pick it up.
        GetOaidManager.getInstance().setOaid("oaid-7");
        SdkUnderTest.start(SdkUnderTest.APP_KEY, SdkUnderTest.pointedAt(server).build());
        // Waiting for the device info first ensures the event below is built only after the OAID
        // is collected.
        SdkUnderTest.await("the collected OAID", () -> "oaid-7".equals(Global.getInstance().getDeviceInfo().getOaid()));

        SolarEngineManager.getInstance().track("after_start", new JSONObject());
        SdkUnderTest.await("after_start at the server",
                () -> SdkUnderTest.event(server.received(ReceiverServer.EVENTS), "after_start") != null);
        // The event is looked up by name in what the server received, not taken by position.
        assertEquals("oaid-7", SdkUnderTest.event(server.received(ReceiverServer.EVENTS), "after_start").getString("_oaid"));
        server.stop();
    }
}
