/*
 * Checks how state set on the shared SDK (super properties, account and visitor IDs, user-property
 * operations, channel, GAID and the GDPR flag) shows up on events tracked afterwards, reading
 * stored rows through TrackTestBase. Each test makes all its calls first and then waits for each
 * event by its case property, since storing runs apart from the calling thread. One test drives
 * EventProperty directly against SPUtils to check that super properties already saved under
 * "se_user_property" are merged into and cleared from that stored JSON.
 */
package com.reyun.solar.engine.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.reyun.solar.engine.EventProperty;
import com.reyun.solar.engine.tracker.SEUserDeleteType;
import com.reyun.solar.engine.utils.store.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 6: identity, super properties, user properties and the setters show on later events.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityAndPropertiesTest extends TrackTestBase {

    /**
     * The super set changes between track calls, so each event shows the set at its own call time.
     * The call's own "level" 4 overrides the super value 3, and the underscored "_hidden" key is
     * expected never to reach custom properties.
     */
    @Test
    public void superPropertiesShowOnLaterEventsUntilUnsetOrCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SDK.setSuperProperties(context, "vip", true);
        SDK.setSuperProperties(context, "tags", new JSONArray().put("a"));
        SDK.setSuperProperties(context, "level", 3);
        SDK.setSuperProperties(context, "_hidden", 1);
        SDK.track("superEvent", props("case", "set", "level", 4));
        // Only "vip" goes; "level" falls back to the super value 3 because this call passes no
        // level of its own.
        SDK.unsetSuperProperty(context, "vip");
        SDK.track("superEvent", props("case", "unset"));
        SDK.clearSuperProperties(context);
        SDK.track("superEvent", props("case", "cleared"));

        JSONObject set = awaitEvent("superEvent", "set").getJSONObject("custom_properties");
        assertTrue(set.getBoolean("vip"));
        assertEquals("a", set.getJSONArray("tags").getString(0));
        assertEquals(4, set.getInt("level"));
        assertFalse(set.has("_hidden"));
        JSONObject unset = awaitEvent("superEvent", "unset").getJSONObject("custom_properties");
        assertFalse(unset.has("vip"));
        assertEquals(3, unset.getInt("level"));
        JSONObject cleared = awaitEvent("superEvent", "cleared").getJSONObject("custom_properties");
        // After clearing, neither remaining super key may show on the event.
        assertFalse(cleared.has("level") || cleared.has("tags"));
    }

    /**
     * A new EventProperty acts like a restarted process: it starts from the JSON already stored
     * under its key, so "new" is added after "old". A second instance then clears the stored value
     * to "{}" rather than removing the key.
     */
    @Test
    public void superPropertiesStoredByAnEarlierRunAreKeptAndCleared() {
        SPUtils.putString("se_user_property", "{\"old\":1}");
        EventProperty restarted = new EventProperty("se_user_property");
        restarted.setSuperProperties("new", 2);
        assertEquals("{\"old\":1,\"new\":2}", SPUtils.getString("se_user_property", ""));

        restarted = new EventProperty("se_user_property");
        restarted.clearSuperProperties();
        assertEquals("{}", SPUtils.getString("se_user_property", ""));
    }

    /**
     * The IDs are read back both from the getters and from the stored event. After logout,
     * optString gives "" whether _account_id is missing or empty, so either passes; the preset
     * properties drop the key but keep the app key.
     */
    @Test
    public void accountAndVisitorIdsShowOnEventsAndLogoutClearsTheAccount() throws Exception {
        SDK.setVisitorID("visitor1");
        SDK.login("account1");
        SDK.track("idEvent", props("case", "login"));
        assertEquals("account1", SDK.getAccountID());
        assertEquals("visitor1", SDK.getVisitorID());
        JSONObject login = awaitEvent("idEvent", "login");
        assertEquals("account1", login.getString("_account_id"));
        assertEquals("visitor1", login.getString("_visitor_id"));

        SDK.logout();
        SDK.track("idEvent", props("case", "logout"));
        assertTrue(awaitEvent("idEvent", "logout").optString("_account_id").isEmpty());
        JSONObject preset = SDK.getPresetProperties();
        assertEquals(APP_KEY, preset.getString("_appkey"));
        assertFalse(preset.has("_account_id"));
    }

    /**
     * Each user call's case equals its operation name, so the loop finds every row by the name it
     * is stored under and checks its _type "userset" and _userset_type.
     */
    @Test
    public void userPropertyEventsCarryTheirOperation() throws Exception {
        SDK.userInit(props("case", "userInit", "gold", 1));
        SDK.userUpdate(props("case", "userUpdate"));
        SDK.userAdd(props("case", "userAdd", "gold", 5));
        SDK.userAppend(props("case", "userAppend", "items", new JSONArray().put("x")));
        // userUnset takes key names, not values: the stored row holds an empty string for each
        // key, so its case is "" and awaitEvent looks it up by that.
        SDK.userUnset("case", "gold");
        // Delete calls carry no properties, so their rows are read by name after a sentinel rather
        // than by case.
        SDK.userDelete(SEUserDeleteType.DELETE_BY_ACCOUNTID);
        SDK.userDelete(SEUserDeleteType.DELETE_BY_VISITORID);

        for (String operation : new String[]{"userInit", "userUpdate", "userAdd", "userAppend"}) {
            JSONObject event = awaitEvent(operation, operation);
            assertEquals("userset", event.getString("_type"));
            assertEquals(operation, event.getString("_userset_type"));
        }
        assertEquals(5, awaitEvent("userAdd", "userAdd").getJSONObject("custom_properties").getInt("gold"));
        assertEquals("", awaitEvent("userUnset", "").getJSONObject("custom_properties").getString("gold"));
        awaitEarlierEvents();
        assertEquals("userDeleteByAccountId", events("userDeleteByAccountId").get(0).getString("_userset_type"));
        assertEquals("userDeleteByVisitorId", events("userDeleteByVisitorId").get(0).getString("_userset_type"));
    }

    /**
     * GDPR is on for the first event and off for the second. The GDPR event has _isGDPRArea in
     * properties but no top-level _gaid, while the later one carries the GAID set before both; the
     * channel shows on events and in the preset properties.
     */
    @Test
    public void channelGdprAreaAndGaidShowOnLaterEvents() throws Exception {
        SDK.setChannel("store1");
        SDK.setGaid("gaid1");
        SDK.setGDPRArea(true);
        SDK.track("settersEvent", props("case", "gdpr"));
        SDK.setGDPRArea(false);
        SDK.track("settersEvent", props("case", "notGdpr"));

        JSONObject gdpr = awaitEvent("settersEvent", "gdpr");
        assertEquals("store1", gdpr.getJSONObject("properties").getString("_channel"));
        assertTrue(gdpr.getJSONObject("properties").getBoolean("_isGDPRArea"));
        assertFalse(gdpr.has("_gaid"));
        assertEquals("gaid1", awaitEvent("settersEvent", "notGdpr").getString("_gaid"));
        assertEquals("store1", SDK.getPresetProperties().getString("_channel"));
    }
}
