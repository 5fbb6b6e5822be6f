/*
 * Drives the Unity bridge's static entry points with JSON strings, the way a Unity game calls
 * them, and checks what the SDK stores and logs in reply. Before each test, initialize points the
 * SDK's cached settings at an unreachable local port, starts the bridge with an empty JSON config
 * and blocks until the init callback reports a code. Stored events are read through UnitySdk, and
 * refusals through the Robolectric log under the bridge's tags. Several tests end with a marker
 * event and wait for it, then take the absence of earlier events as proof that those calls stored
 * nothing.
 */
package com.reyun.solar.engine.unity.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.start.InitializeTest;
import com.reyun.solar.engine.utils.store.SPUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = InitializeTest.NewProcess.class)
public class UnityTrackTest {

    /**
     * Kept from initialize because the super-property calls take the application as well as their
     * JSON.
     */
    Application app;

    @Before
    public void initialize() throws Exception {
        // Must come before initialize, since the starting SDK finds its servers through these
        // cached settings.
        app = UnitySdk.cachedSettings();
        // A thread-safe list, because the init callback may run on one of the SDK's threads while
        // await reads it from the test thread.
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // The last argument receives the init result code; which code arrives is not checked, only
        // that one does.
        UnityAndroidSeSDKManager.initialize(app, UnitySdk.KEY, null, "{}", null, codes::add);
        // Every test body runs only after init has reported, waiting up to 30 s.
        UnitySdk.await(() -> !codes.isEmpty());
    }

    /**
     * Returns the properties object of the first stored event with that name, where the SDK's
     * preset fields go (for example _ad_platform on _appImp); taking the first means each name is
     * tracked once per test.
     */
    static JSONObject properties(String eventName) throws Exception {
        return UnitySdk.event(eventName).getJSONObject("properties");
    }

    /**
     * custom_properties holds the game's own fields: the _customProperties object of the bridge
     * JSON, and a custom event's data.
     */
    static JSONObject custom(String eventName) throws Exception {
        return UnitySdk.event(eventName).getJSONObject("custom_properties");
    }

    @Test
    public void theJsonTrackCallsStoreTheirEventsWithTheJsonValues() throws Exception {
        // Supplies the same _customProperties object and the closing brace for each JSON below, so
        // that every typed event can be checked for k=v.
        String custom = ",\"_customProperties\":{\"k\":\"v\"}}";
        // Each typed call takes one JSON string whose underscored keys become the event's
        // properties; the stored event name (_appImp here) is what the checks below look up.
        UnityAndroidSeSDKManager.trackImpEvent("{\"_ad_platform\":\"admob\",\"_mediation_platform\":\"max\",\"_ad_type\":2,"
                + "\"_ad_appid\":\"app-1\",\"_ad_id\":\"slot-1\",\"_ad_ecpm\":1.5,\"_currency_type\":\"USD\",\"_is_rendered\":true" + custom);
        UnityAndroidSeSDKManager.trackPurchaseEvent("{\"_order_id\":\"o-1\",\"_pay_amount\":9.99,\"_currency_type\":\"USD\","
                + "\"_pay_type\":\"gp\",\"_product_id\":\"p-1\",\"_product_name\":\"gems\",\"_product_num\":3,\"_pay_status\":1,"
                + "\"_fail_reason\":\"\"" + custom);
        UnityAndroidSeSDKManager.trackRegisterEvent("{\"_reg_type\":\"mail\",\"_status\":\"success\"" + custom);
        UnityAndroidSeSDKManager.trackLoginEvent("{\"_login_type\":\"guest\",\"_status\":\"success\"" + custom);
        UnityAndroidSeSDKManager.trackOrderEvent("{\"_order_id\":\"o-2\",\"_pay_amount\":4.5,\"_currency_type\":\"EUR\","
                + "\"_pay_type\":\"card\",\"_status\":\"success\"" + custom);
        UnityAndroidSeSDKManager.trackAdClickEvent("{\"_ad_platform\":\"admob\",\"_mediation_platform\":\"max\",\"_ad_id\":\"slot-2\","
                + "\"_ad_type\":3" + custom);
        UnityAndroidSeSDKManager.trackAppAttrEvent("{\"_adnetwork\":\"net\",\"_sub_channel\":\"sub\",\"_adaccount_id\":\"acc\","
                + "\"_adcampaign_id\":\"camp-1\",\"_adcampaign_name\":\"spring\",\"_attribution_platform\":\"ap\"" + custom);
        UnityAndroidSeSDKManager.trackCustomEvent("level_up", "{\"lv\":3}");
        // The third argument lands in properties (gold=100), while the second lands in
        // custom_properties (item=sword).
        UnityAndroidSeSDKManager.trackCustomEventWithPreEventData("shop", "{\"item\":\"sword\"}", "{\"gold\":100}");

        JSONObject imp = properties("_appImp");
        assertEquals("admob", imp.getString("_ad_platform"));
        assertEquals(2, imp.getInt("_ad_type"));
        // A zero delta demands the exact double parsed from the JSON, so no rounding may happen on
        // the way to the store.
        assertEquals(1.5, imp.getDouble("_ad_ecpm"), 0);
        assertTrue(imp.getBoolean("_is_rendered"));
        JSONObject pur = properties("_appPur");
        assertEquals("o-1", pur.getString("_order_id"));
        assertEquals(9.99, pur.getDouble("_pay_amount"), 0);
        assertEquals(3, pur.getInt("_product_num"));
        assertEquals("mail", properties("_appReg").getString("_reg_type"));
        assertEquals("guest", properties("_appLogin").getString("_login_type"));
        assertEquals("EUR", properties("_appOrder").getString("_currency_type"));
        assertEquals("slot-2", properties("_appClick").getString("_ad_id"));
        JSONObject attr = properties("_appAttr");
        assertEquals("camp-1", attr.getString("_adcampaign_id"));
        assertEquals("spring", attr.getString("_adcampaign_name"));
        for (String name : new String[]{"_appImp", "_appPur", "_appReg", "_appLogin", "_appOrder", "_appClick", "_appAttr"}) {
            // The message names the event that lacks k=v.
            assertEquals(name, "v", custom(name).getString("k"));
        }
        assertEquals(3, custom("level_up").getInt("lv"));
        assertEquals("sword", custom("shop").getString("item"));
        assertEquals(100, properties("shop").getInt("gold"));
    }

    @Test
    public void emptyOrMalformedJsonIsRefusedWithTheBridgeLogAndTracksNothing() throws Exception {
        UnityAndroidSeSDKManager.trackImpEvent("");
        UnityAndroidSeSDKManager.trackPurchaseEvent(null);
        UnityAndroidSeSDKManager.trackOrderEvent("{\"_order_id\":");
        UnityAndroidSeSDKManager.trackCustomEvent("", "{}");
        // This first-event JSON has no _event_type and no _first_event_check_id; it adds no
        // SEU.TrackUtil line, yet no _appReg may be stored.
        UnityAndroidSeSDKManager.trackFirstEvent("{\"_reg_type\":\"mail\"}");
        UnityAndroidSeSDKManager.userUpdate("");
        List<String> logs = UnitySdk.logs("SEU.TrackUtil");
        assertEquals("app_imp data event can not be empty", logs.get(0));
        assertEquals("app_purchase event data can not be empty", logs.get(1));
        // Only the prefix is checked; the rest of the message is not pinned.
        assertTrue(logs.get(2).startsWith("sendAppOrderTrack failed"));
        assertEquals("custom event name can not be empty", logs.get(3));
        // Exactly four lines, in call order, so index 3 belongs to the empty custom event name and
        // the first-event call logged nothing under this tag.
        assertEquals(4, logs.size());
        // User-property refusals log under their own tag.
        assertEquals(List.of("properties can not be empty"), UnitySdk.logs("SEU.UserUtil"));
        // Events are stored in order: once this one is stored, none of the above was.
        UnityAndroidSeSDKManager.trackCustomEvent("marker", null);
        UnitySdk.event("marker");
        // _appReg covers the refused trackFirstEvent call.
        for (String name : new String[]{"_appImp", "_appPur", "_appOrder", "_appReg"}) {
            assertTrue(name, UnitySdk.events(name).isEmpty());
        }
        assertTrue(UnitySdk.userSets().isEmpty());
    }

    @Test
    public void superPropertiesFromJsonJoinTheNextEvents() throws Exception {
        // One value of each JSON kind: the checks show that the null value and the underscore-led
        // key _hidden are dropped and the rest keep their types; 12345678901 is above the int
        // maximum of 2147483647, so it must come back as a long.
        UnityAndroidSeSDKManager.setSuperProperties(app, "{\"i\":7,\"l\":12345678901,\"d\":2.5,\"b\":true,\"s\":\"x\","
                + "\"a\":[1,2],\"o\":{\"k\":\"v\"},\"n\":null,\"_hidden\":1}");
        UnityAndroidSeSDKManager.trackCustomEvent("first", null);
        JSONObject first = custom("first");
        assertEquals(7, first.getInt("i"));
        assertEquals(12345678901L, first.getLong("l"));
        assertEquals(2.5, first.getDouble("d"), 0);
        assertTrue(first.getBoolean("b"));
        assertEquals("x", first.getString("s"));
        assertEquals(2, first.getJSONArray("a").getInt(1));
        assertEquals("v", first.getJSONObject("o").getString("k"));
        assertFalse(first.has("n"));
        assertFalse(first.has("_hidden"));

        // Removing one key leaves the others: i is still present on the next event.
        UnityAndroidSeSDKManager.unsetSuperProperty(app, "s");
        UnityAndroidSeSDKManager.trackCustomEvent("second", null);
        assertFalse(custom("second").has("s"));
        assertTrue(custom("second").has("i"));
        UnityAndroidSeSDKManager.clearSuperProperties(app);
        UnityAndroidSeSDKManager.trackCustomEvent("third", null);
        assertFalse(custom("third").has("i"));
        // Truncated JSON may not reach storage: the se_user_property preference is read directly
        // and must not contain the key broken.
        UnityAndroidSeSDKManager.setSuperProperties(app, "{\"broken\":");
        assertTrue(SPUtils.getString("se_user_property", "").indexOf("broken") < 0);
    }

    @Test
    public void visitorAndAccountIdsGoOnTheEvents() throws Exception {
        // Empty and null ids are refused with one log line each under the bridge's own tag, in
        // call order.
        UnityAndroidSeSDKManager.setVisitorID("");
        UnityAndroidSeSDKManager.login(null);
        assertEquals(List.of("visitorid can not be empty", "accountid can not be empty"),
                UnitySdk.logs("SEU.UnityAndroidSeSDKManager"));
        UnityAndroidSeSDKManager.setVisitorID("visitor-1");
        UnityAndroidSeSDKManager.login("account-1");
        assertEquals("visitor-1", UnityAndroidSeSDKManager.getVisitorID());
        assertEquals("account-1", UnityAndroidSeSDKManager.getAccountID());
        UnityAndroidSeSDKManager.trackCustomEvent("in", null);
        JSONObject in = UnitySdk.event("in");
        assertEquals("visitor-1", in.getString("_visitor_id"));
        assertEquals("account-1", in.getString("_account_id"));
        // _distinct_id is whatever the SDK chose; it is only compared with the bridge's getter.
        assertEquals(in.getString("_distinct_id"), UnityAndroidSeSDKManager.getDistinctId());

        UnityAndroidSeSDKManager.logout();
        UnityAndroidSeSDKManager.trackCustomEvent("out", null);
        // After logout the account id is still on events, but empty.
        assertEquals("", UnitySdk.event("out").getString("_account_id"));
        // The bridge returns the preset properties as a JSON string; reparsed, it is compared as
        // text with the manager's object, so key order counts too.
        JSONObject preset = new JSONObject(UnityAndroidSeSDKManager.getPresetProperties());
        assertEquals(SolarEngineManager.getInstance().getPresetProperties().toString(), preset.toString());
    }

    @Test
    public void firstEventsAreTrackedOncePerCheckId() throws Exception {
        String register = "{\"_event_type\":\"_appReg\",\"_first_event_check_id\":\"check-1\",\"_reg_type\":\"mail\","
                + "\"_status\":\"success\",\"_customProperties\":{\"k\":\"v\"}}";
        // Tracked twice with the same check id, yet only one _appReg may be stored.
        UnityAndroidSeSDKManager.trackFirstEvent(register);
        UnityAndroidSeSDKManager.trackFirstEvent(register);
        // A first event of custom type: _custom_event_name gives the event's name and
        // _pre_properties its properties (step=1).
        UnityAndroidSeSDKManager.trackFirstEvent("{\"_event_type\":\"_custom_event\",\"_first_event_check_id\":\"check-2\","
                + "\"_custom_event_name\":\"tutorial\",\"_pre_properties\":{\"step\":1}}");
        // These two carry no _first_event_check_id, and the test expects each of them to be stored
        // anyway.
        UnityAndroidSeSDKManager.trackFirstEvent("{\"_event_type\":\"_appAttr\",\"_adcampaign_id\":\"camp-2\"}");
        UnityAndroidSeSDKManager.trackFirstEvent("{\"_event_type\":\"_appPur\",\"_order_id\":\"o-3\",\"_pay_amount\":1.0}");
        // Once the marker is stored, every call above has been stored or dropped, so the _appReg
        // count below is final.
        UnityAndroidSeSDKManager.trackCustomEvent("marker", null);
        UnitySdk.event("marker");

        List<JSONObject> registers = UnitySdk.events("_appReg");
        assertEquals(1, registers.size());
        assertEquals("check-1", registers.get(0).getString("_first_event_check_id"));
        assertEquals("mail", registers.get(0).getJSONObject("properties").getString("_reg_type"));
        assertEquals("v", registers.get(0).getJSONObject("custom_properties").getString("k"));
        JSONObject tutorial = UnitySdk.event("tutorial");
        assertEquals("check-2", tutorial.getString("_first_event_check_id"));
        assertEquals(1, tutorial.getJSONObject("properties").getInt("step"));
        assertEquals("camp-2", properties("_appAttr").getString("_adcampaign_id"));
        assertEquals("o-3", properties("_appPur").getString("_order_id"));
    }

    @Test
    public void timerEventsCarryTheirStartAndDuration() throws Exception {
        // An empty name and a JSON array in place of an object both give null rather than a token.
        assertNull(UnityAndroidSeSDKManager.createTimerEvent("", "{}"));
        assertNull(UnityAndroidSeSDKManager.createTimerEvent("level", "[1]"));
        // The token is JSON that the game keeps and hands back; its trackTime is the moment the
        // timer started.
        String token = UnityAndroidSeSDKManager.createTimerEvent("level", "{\"lv\":3}");
        long created = new JSONObject(token).getLong("trackTime");
        UnityAndroidSeSDKManager.trackTimerEvent(token);
        JSONObject level = UnitySdk.event("level");
        // The stored _ts is the creation time, not the moment trackTimerEvent ran.
        assertEquals(created, level.getLong("_ts"));
        // Only non-negative is checked, since creation and tracking may fall in the same
        // millisecond.
        assertTrue(level.getJSONObject("properties").getLong("_duration") >= 0);
        assertEquals(3, level.getJSONObject("custom_properties").getInt("lv"));

        // The name-based pair: finish is matched to start by name, and the finish JSON becomes
        // custom_properties.
        UnityAndroidSeSDKManager.eventStart("stage");
        UnityAndroidSeSDKManager.eventFinish("stage", "{\"boss\":true}");
        JSONObject stage = UnitySdk.event("stage");
        assertTrue(stage.getJSONObject("properties").getLong("_duration") >= 0);
        assertTrue(stage.getJSONObject("custom_properties").getBoolean("boss"));
    }

    @Test
    public void userPropertyCallsStoreTheirOperations() throws Exception {
        // Eight calls but only seven operations, because the truncated userUnset array must store
        // nothing.
        UnityAndroidSeSDKManager.userInit("{\"level\":1}");
        UnityAndroidSeSDKManager.userUpdate("{\"name\":\"hero\"}");
        UnityAndroidSeSDKManager.userAdd("{\"gold\":5}");
        UnityAndroidSeSDKManager.userAppend("{\"tags\":[\"pvp\"]}");
        UnityAndroidSeSDKManager.userUnset("[\"name\",\"gold\"]");
        UnityAndroidSeSDKManager.userUnset("[\"a\",");
        // By the type order checked below, 0 deletes by account id and 1 by visitor id.
        UnityAndroidSeSDKManager.userDelete(0);
        UnityAndroidSeSDKManager.userDelete(1);
        // Waits on the user-set count itself; reaching exactly seven also shows that the malformed
        // unset added none.
        UnitySdk.await(() -> UnitySdk.userSets().size() == 7);
        List<JSONObject> sets = UnitySdk.userSets();
        String[] types = {"userInit", "userUpdate", "userAdd", "userAppend", "userUnset", "userDeleteByAccountId", "userDeleteByVisitorId"};
        for (int i = 0; i < types.length; i++) {
            // Stored oldest first, so index i matches the i-th call.
            assertEquals(types[i], sets.get(i).getString("_userset_type"));
        }
        assertEquals(1, sets.get(0).getJSONObject("custom_properties").getInt("level"));
        assertEquals("hero", sets.get(1).getJSONObject("custom_properties").getString("name"));
        assertEquals(5, sets.get(2).getJSONObject("custom_properties").getInt("gold"));
        assertEquals("pvp", sets.get(3).getJSONObject("custom_properties").getJSONArray("tags").getString(0));
        JSONObject unset = sets.get(4).getJSONObject("custom_properties");
        // An unset records only the named keys in custom_properties.
        assertTrue(unset.has("name") && unset.has("gold") && unset.length() == 2);
    }

    @Test
    public void settersReachTheSdk() throws Exception {
        // Setters called before a track apply to it: the channel goes into properties and the GAID
        // onto the top level of the event.
        UnityAndroidSeSDKManager.setChannel("unity-store");
        UnityAndroidSeSDKManager.setGaid("gaid-1");
        // Unlike the rest of the bridge this is an instance method; its version string becomes
        // Global's sub-library version.
        new UnityAndroidSeSDKManager().setSeSdkSource("2022.3.1");
        UnityAndroidSeSDKManager.trackCustomEvent("before", null);
        JSONObject before = UnitySdk.event("before");
        assertEquals("unity-store", before.getJSONObject("properties").getString("_channel"));
        assertEquals("gaid-1", before.getString("_gaid"));
        assertEquals("2022.3.1", Global.getInstance().getSeSdkSource().getSubLibVersion());

        // Once the GDPR flag is set, events carry _isGDPRArea and no longer carry _gaid.
        UnityAndroidSeSDKManager.setGDPRArea(true);
        UnityAndroidSeSDKManager.trackCustomEvent("after", null);
        JSONObject after = UnitySdk.event("after");
        assertTrue(after.getJSONObject("properties").getBoolean("_isGDPRArea"));
        assertFalse(after.has("_gaid"));
    }
}
