/*
 * Checks that the SDK finds its attribution receiver only through its settings. Stored settings
 * give a rule domain, the local ReceiverServer answers there with a receiverDomain, and
 * attribution requests then go to that domain. The first attribution request is answered before
 * any attribution exists. Once the test registers one for the SDK's distinct id, it reaches the
 * listener set up by SdkUnderTest.attributionOf, and getAttribution returns the same JSON.
 */
package com.reyun.solar.engine.attribution;

import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.report.SdkUnderTest;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ReceiverServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The settings an earlier session stored point the rule domain at the stand-in, and the settings
 * it answers name it as receiver: attribution reaches the stand-in only through those settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    @Test
    public void settingsNameTheReceiverWhoseAttributionReachesTheListenerOnceReadyAndGetAttributionReturnsIt() throws Exception {
        ReceiverServer server = new ReceiverServer();
        // Removes a trailing slash so the base can be joined with request paths without a double
        // slash.
        String base = server.url().replaceAll("/$", "");
        server.addApp(SdkUnderTest.APP_KEY, new JSONObject().put("receiverDomain", base));
        server.start();
        // Stored before start, so the settings the SDK reads at startup already point to the local
        // server.
        SdkUnderTest.storeSettings(new JSONObject().put("ruleDomain", base));
        SolarEngineConfig config = new SolarEngineConfig.Builder().withDisableGAIDRetry(true).build();
        // Set up before start so the listener is in place when the attribution arrives.
        AtomicReference<Object> result = SdkUnderTest.attributionOf(config);
        SdkUnderTest.start(SdkUnderTest.APP_KEY, config);

        // Waits for at least one attribution request. The attribution is registered only after
        // that, so the first answer carries none.
        SdkUnderTest.await("an attribution request answered 'not ready'",
                () -> !server.received(ReceiverServer.ATTRIBUTION).isEmpty());
        // The attribution is keyed by the SDK's distinct id, read only once start has run.
        String distinctId = SolarEngineManager.getInstance().getDistinctId();
        server.setAttribution(SdkUnderTest.APP_KEY, distinctId,
                new JSONObject().put("channel_name", "search").put("ad_campaign_id", "c-9"));

        SdkUnderTest.await("the attribution", () -> result.get() != null);
        assertTrue(result.get() instanceof JSONObject);
        assertEquals("c-9", ((JSONObject) result.get()).getString("ad_campaign_id"));
        // Compared as strings because org.json's JSONObject does not define value equality.
        assertEquals(result.get().toString(), SolarEngineManager.getInstance().getAttribution().toString());
        server.stop();
    }
}
