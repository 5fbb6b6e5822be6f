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
import static org.junit.Assert.assertNull;

/**
 * The stored settings of an earlier session point the receiver at the stand-in and cap the
 * attribution polls at 2; the stand-in does not know the app key.
 */
@RunWith(RobolectricTestRunner.class)
public class UnknownAppKeyAttributionTest {

    @Test
    public void anUnknownAppKeyEndsInTheRetryFailureCode() throws Exception {
        ReceiverServer server = new ReceiverServer();
        server.start();
        String base = server.url().replaceAll("/$", "");
        SdkUnderTest.storeSettings(new JSONObject().put("ruleDomain", base).put("receiverDomain", base).put("attRetryLimit", 2));
        SolarEngineConfig config = new SolarEngineConfig.Builder().withDisableGAIDRetry(true).build();
        // Obtained from the config before start, since start receives that same config.
        AtomicReference<Object> result = SdkUnderTest.attributionOf(config);
        SdkUnderTest.start("unknown-app-key", config);

        SdkUnderTest.await("the attribution result", () -> result.get() != null);
        // The expected result is the Integer code, not attribution JSON.
        assertEquals(1002, result.get());
        // No attribution data may be kept after the failure.
        assertNull(SolarEngineManager.getInstance().getAttribution());
        server.stop();
    }
}
