/*
 * Checks how SolarEngineManager.appDeeplinkOpenURI handles links. The callback receives a code
 * and, when the link carries the SDK's parameters, a DeeplinkInfo with those parameters split out.
 * Such a link is also tracked as an "_appReEngagement" event that reaches the local
 * ReceiverServer. The callback is set before start, and events are flushed with
 * reportEventImmediately before the test waits on the server.
 */
package com.reyun.solar.engine.attribution;

import android.net.Uri;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.DeeplinkInfo;
import com.reyun.solar.engine.report.SdkUnderTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ReceiverServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * turl_id, sedp_link and se_from fill DeeplinkInfo fields; sedp_link is URL-encoded here, and
     * the leftover level goes into customParams.
     */
    private static final String LINK = "myapp://promo?turl_id=t-1&sedp_link=https%3A%2F%2Fexample.org%2Fx&se_from=mail&level=3";

    @Test
    public void aDeepLinkReachesTheCallbackWithItsPartsAndIsTrackedAsReEngagement() throws Exception {
        ReceiverServer server = new ReceiverServer();
        server.addApp(SdkUnderTest.APP_KEY, new JSONObject());
        server.start();
        List<Integer> codes = new ArrayList<>();
        List<DeeplinkInfo> infos = new ArrayList<>();
        // Codes and infos are kept in parallel lists, so the i-th code pairs with the i-th info.
        SolarEngineManager.getInstance().setDeepLinkCallback((code, info) -> {
            codes.add(code);
            infos.add(info);
        });
        SdkUnderTest.start(SdkUnderTest.APP_KEY, SdkUnderTest.pointedAt(server).build());

        SolarEngineManager.getInstance().appDeeplinkOpenURI(Uri.parse(LINK));
        SolarEngineManager.getInstance().appDeeplinkOpenURI(Uri.parse("https://example.org/page?level=3"));
        SolarEngineManager.getInstance().appDeeplinkOpenURI(Uri.parse(""));

        // The full link gives 0, the plain https link gives 2 and the empty URI gives 1.
        assertEquals(List.of(0, 2, 1), codes);
        DeeplinkInfo info = infos.get(0);
        assertEquals("t-1", info.turlId);
        // sedp_link comes back decoded.
        assertEquals("https://example.org/x", info.sedpLink);
        assertEquals("mail", info.from);
        assertEquals(Collections.singletonMap("level", "3"), info.customParams);
        // The https link lacks the SDK's parameters, so its info is null even though it has a
        // level parameter.
        assertNull(infos.get(1));

        SolarEngineManager.getInstance().reportEventImmediately();
        SdkUnderTest.await("_appReEngagement at the server",
                () -> SdkUnderTest.event(server.received(ReceiverServer.EVENTS), "_appReEngagement") != null);
        JSONObject properties = SdkUnderTest.event(server.received(ReceiverServer.EVENTS), "_appReEngagement")
                .getJSONObject("properties");
        assertEquals("t-1", properties.getString("_turl_id"));
        // The event keeps the whole original link, still encoded, rather than the decoded parts.
        assertEquals(LINK, properties.getString("_deeplink_url"));
        assertEquals("mail", properties.getString("_se_from"));
        server.stop();
    }
}
