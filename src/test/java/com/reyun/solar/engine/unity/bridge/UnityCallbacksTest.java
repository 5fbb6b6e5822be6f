/*
 * Runs the Unity bridge against a local ReceiverServer that knows the Unity app key, checking what
 * passes between server and game: attribution data, events sent on demand, an OAID set through the
 * bridge, scheme URLs given to the deep link callback and a delayed deep link fetched at start.
 * Each test starts a fresh server and cached settings pointing at it, initialises through
 * UnityAndroidSeSDKManager and waits with UnitySdk.await until a list fills. Both lists are
 * CopyOnWriteArrayList because they can be filled from other threads while the test polls them.
 */
package com.reyun.solar.engine.unity.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.reyun.solar.engine.report.SdkUnderTest;
import com.reyun.solar.engine.start.InitializeTest;
import com.reyun.solar.engine.unity.bridge.util.AttributionUtil;
import com.reyun.solar.engine.utils.store.SPUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ReceiverServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = InitializeTest.NewProcess.class)
public class UnityCallbacksTest {

    /**
     * Codes from the init callback; tests wait for the first one before driving the bridge
     * further.
     */
    final List<Integer> codes = new CopyOnWriteArrayList<>();
    /**
     * "code:data" strings from the init listener and the attribution and deep link callbacks, in
     * arrival order.
     */
    final List<String> received = new CopyOnWriteArrayList<>();
    ReceiverServer server;
    Application app;

    @Before
    public void startServer() throws Exception {
        server = new ReceiverServer();
        server.addApp(UnitySdk.KEY, new JSONObject());
        server.start();
        // cachedSettings gets the server URL with its last character cut off and returns the
        // application every test initialises with.
        app = UnitySdk.cachedSettings(server.url().substring(0, server.url().length() - 1));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * The init listener and the attribution callback both add to received, yet exactly one entry
     * is expected: the attribution callback's "0:" entry, whose data must equal getAttribution().
     */
    @Test
    public void attributionAndEventsGoBetweenTheServerAndUnity() throws Exception {
        // Robolectric's network is 2G: the game lets the SDK report on it.
        UnityAndroidSeSDKManager.initialize(app, UnitySdk.KEY, null, "{\"isEnable2GReporting\":true}",
                (code, data) -> received.add("init listener " + code), codes::add);
        UnitySdk.await(() -> !codes.isEmpty());
        AttributionUtil.setAttributionDataCallback((code, data) -> received.add(code + ":" + data));
        JSONObject attribution = new JSONObject().put("channel_name", "unity-ads").put("ad_campaign_id", "camp-9");
        // The attribution is registered for this device's distinct ID only after init has reported
        // a code, and the callback set just above receives it.
        server.setAttribution(UnitySdk.KEY, UnityAndroidSeSDKManager.getDistinctId(), attribution);
        // Attribution is asked for once the install event has reached the server.
        UnitySdk.await(() -> !received.isEmpty());
        assertEquals(1, received.size());
        assertTrue(received.get(0).startsWith("0:"));
        // substring(2) drops the "0:" prefix, leaving the attribution JSON text.
        String data = received.get(0).substring(2);
        assertEquals("camp-9", new JSONObject(data).getString("ad_campaign_id"));
        assertEquals(data, UnityAndroidSeSDKManager.getAttribution());

        // The event is first expected in local storage, then reportEventImmediately pushes it and
        // the wait ends once the server's received events mention level_up.
        UnityAndroidSeSDKManager.trackCustomEvent("level_up", "{\"lv\":4}");
        UnitySdk.event("level_up");
        UnityAndroidSeSDKManager.reportEventImmediately();
        UnitySdk.await(() -> server.received(ReceiverServer.EVENTS).toString().contains("level_up"));
    }

    @Test
    public void anOaidSetThroughTheBridgeGoesWithLaterEvents() throws Exception {
        UnityAndroidSeSDKManager.initialize(app, UnitySdk.KEY, null, "{\"isEnable2GReporting\":true}", null, codes::add);
        UnitySdk.await(() -> !codes.isEmpty());
        // An empty OAID comes first; the event tracked afterwards must carry "oaid-u1" as the
        // server received it.
        UnityAndroidSeSDKManager.setOaid("");
        UnityAndroidSeSDKManager.setOaid("oaid-u1");
        UnityAndroidSeSDKManager.trackCustomEvent("after_oaid", "{}");
        UnityAndroidSeSDKManager.reportEventImmediately();
        UnitySdk.await(() -> SdkUnderTest.event(server.received(ReceiverServer.EVENTS), "after_oaid") != null);
        assertEquals("oaid-u1", SdkUnderTest.event(server.received(ReceiverServer.EVENTS), "after_oaid").getString("_oaid"));
    }

    /**
     * Three URLs: empty, one with the link parameters and one without them. Two callbacks are
     * expected: code 0 with camel-case turlId, a percent-decoded sedpLink, from and the leftover
     * query parameter under customParams, then code 2 with empty data. The linked URL also yields
     * an _appReEngagement event with its turl ID.
     */
    @Test
    public void aSchemeUrlReachesTheDeepLinkCallback() throws Exception {
        UnityAndroidSeSDKManager.setDeepLinkCallback((code, data) -> received.add(code + ":" + data));
        UnityAndroidSeSDKManager.initialize(app, UnitySdk.KEY, null, "{}", null, codes::add);
        UnitySdk.await(() -> !codes.isEmpty());
        UnityAndroidSeSDKManager.handleSchemeUrl("");
        UnityAndroidSeSDKManager.handleSchemeUrl("game://open?turl_id=t-1&sedp_link=https%3A%2F%2Fexample.org%2Fp&se_from=ads&level=3");
        UnityAndroidSeSDKManager.handleSchemeUrl("game://open?level=3");
        // Checked without waiting, so the deep link callback must run within handleSchemeUrl.
        assertEquals(2, received.size());
        assertTrue(received.get(0).startsWith("0:"));
        JSONObject link = new JSONObject(received.get(0).substring(2));
        assertEquals("t-1", link.getString("turlId"));
        assertEquals("https://example.org/p", link.getString("sedpLink"));
        assertEquals("ads", link.getString("from"));
        assertEquals("3", link.getJSONObject("customParams").getString("level"));
        assertEquals("2:", received.get(1));
        assertEquals("t-1", UnitySdk.event("_appReEngagement").getJSONObject("properties").getString("_turl_id"));
    }

    /**
     * The server holds a delayed deep link for the GAID stored under "adid" before init; with
     * delayDeeplinkEnable the start fetches it, and the callback must see its keys in camel case
     * with no snake-case key left.
     */
    @Test
    public void theDelayedDeepLinkReachesItsCallbackWithCamelCaseKeys() throws Exception {
        UnityAndroidSeSDKManager.setDelayDeepLinkCallback((code, data) -> received.add(code + ":" + data));
        server.setDelayDeepLink(UnitySdk.KEY, "gaid-7", new JSONObject().put("turl_id", "t-2")
                .put("sedp_link", "https://example.org/d").put("sedp_urlscheme", "game://d"));
        SPUtils.putString("adid", "gaid-7");
        UnityAndroidSeSDKManager.initialize(app, UnitySdk.KEY, null, "{\"delayDeeplinkEnable\":true}", null, codes::add);
        UnitySdk.await(() -> !received.isEmpty());
        assertTrue(received.get(0).startsWith("0:"));
        JSONObject link = new JSONObject(received.get(0).substring(2));
        assertEquals("t-2", link.getString("turlId"));
        assertEquals("https://example.org/d", link.getString("sedpLink"));
        assertEquals("game://d", link.getString("sedpUrlscheme"));
        assertFalse(link.has("turl_id"));
    }
}
