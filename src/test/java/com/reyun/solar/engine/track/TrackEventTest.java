/*
 * Checks what the SDK's track calls store in se_track_event: name, type code, app key, library
 * version and preset and custom properties for custom and predefined events, first events
 * deduplicated by check ID, timer durations, refusal of empty names and preset-event properties.
 * Two tests go below the track calls: one drives DataCollationManager.getLogCount against the date
 * and count kept in SPUtils, and one inserts copies of a stored row in state 2 into three tables
 * and runs the SeDbManager purges. Events are found by name and case through TrackTestBase, and
 * awaitEarlierEvents is used wherever a refused call leaves nothing to wait for.
 */
package com.reyun.solar.engine.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.reyun.solar.engine.DataCollationManager;
import com.reyun.solar.engine.db.SeDbManager;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.infos.SEAdClickEventModel;
import com.reyun.solar.engine.infos.SEAdImpEventModel;
import com.reyun.solar.engine.infos.SEAppRegisterFirstEventModel;
import com.reyun.solar.engine.infos.SEAttrEventModel;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SECustomFirstEventModel;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SEOrderEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.store.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 4: each track call stores its event with its name, preset fields and custom properties;
 * the daily log count and the purge of sent rows that storing rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackEventTest extends TrackTestBase {

    /**
     * Covers three ways to pass properties: custom only, custom then preset, and a model taking
     * preset then custom. A custom event is expected to have _type "event" and _event_type 4, and
     * the underscored _level passed as preset lands under properties, not custom_properties.
     */
    @Test
    public void customEventsCarryNamePresetFieldsAndProperties() throws Exception {
        // The same name "buy" is used three times; only the case property tells the rows apart.
        SDK.track("buy", props("case", "plain", "item", "sword"));
        SDK.track("buy", props("case", "pre"), props("_level", 7));
        SDK.track(new SECustomEventModel("buy", props("_level", 8), props("case", "model")));

        JSONObject plain = awaitEvent("buy", "plain");
        assertEquals("buy", plain.getString("_event_name"));
        assertEquals("event", plain.getString("_type"));
        assertEquals(4, plain.getInt("_event_type"));
        assertEquals(APP_KEY, plain.getString("_appkey"));
        assertEquals("1.2.9.8", plain.getJSONObject("properties").getString("_lib_version"));
        assertEquals("sword", plain.getJSONObject("custom_properties").getString("item"));
        assertEquals(7, awaitEvent("buy", "pre").getJSONObject("properties").getInt("_level"));
        assertEquals(8, awaitEvent("buy", "model").getJSONObject("properties").getInt("_level"));
    }

    /**
     * Each predefined event is tracked once through a positional overload and once through its
     * model, with a distinct ad ID, order ID, type or network per pair, so each assertion shows
     * which call produced the row.
     */
    @Test
    public void predefinedEventsOfPlainAndModelCallsCarryTheirFields() throws Exception {
        SDK.track("admob", "max", 2, "app1", "slot1", 1.5, "USD", true, props("case", "imp"));
        SDK.trackAdImpression(new SEAdImpEventModel("admob", "max", 2, "app1", "slot2", 1.5, "USD", true, props("case", "impModel")));
        SDK.track("admob", "max", 2, "slot3", props("case", "click"));
        SDK.trackAdClick(new SEAdClickEventModel("admob", "max", 2, "slot4", props("case", "clickModel")));
        // Purchase and order overloads differ only in argument count and types; the assertions
        // below show this one stores _appPur with order ID o1 and the next plain call stores
        // _appOrder.
        SDK.track("o1", 9.9, "USD", "card", "p1", "gem", 3, 1, "", props("case", "pur"));
        SDK.trackPurchase(new SEPurchaseEventModel("o2", 9.9, "USD", "card", "p1", "gem", 3, 1, "", props("case", "purModel")));
        SDK.track("o3", 5.0, "USD", "card", "1", props("case", "order"));
        SDK.trackOrder(new SEOrderEventModel("o4", 5.0, "USD", "card", "1", props("case", "orderModel")));
        SDK.trackAppRegister("mail", "1", props("case", "reg"));
        SDK.trackAppRegister(new SERegisterEventModel("phone", "1", props("case", "regModel")));
        SDK.trackAppLogin("mail", "1", props("case", "login"));
        SDK.trackAppLogin(new SELoginEventModel("phone", "1", props("case", "loginModel")));
        SDK.track("net", "sub", "acc", "accName", "camp", "campName", "offer", "offerName", "cre", "creName", "plat", props("case", "attr"));
        SDK.trackAttr(new SEAttrEventModel("net2", "sub", "acc", "accName", "camp", "campName", "offer", "offerName", "cre", "creName", "plat", props("case", "attrModel")));

        assertEquals("slot1", properties("_appImp", "imp").getString("_ad_id"));
        assertEquals("slot2", properties("_appImp", "impModel").getString("_ad_id"));
        assertEquals("slot3", properties("_appClick", "click").getString("_ad_id"));
        assertEquals("slot4", properties("_appClick", "clickModel").getString("_ad_id"));
        assertEquals("o1", properties("_appPur", "pur").getString("_order_id"));
        assertEquals("o2", properties("_appPur", "purModel").getString("_order_id"));
        assertEquals("o3", properties("_appOrder", "order").getString("_order_id"));
        assertEquals("o4", properties("_appOrder", "orderModel").getString("_order_id"));
        assertEquals("mail", properties("_appReg", "reg").getString("_reg_type"));
        assertEquals("phone", properties("_appReg", "regModel").getString("_reg_type"));
        assertEquals("mail", properties("_appLogin", "login").getString("_login_type"));
        assertEquals("phone", properties("_appLogin", "loginModel").getString("_login_type"));
        assertEquals("net", properties("_appAttr", "attr").getString("_adnetwork"));
        assertEquals("net2", properties("_appAttr", "attrModel").getString("_adnetwork"));
        // Predefined events carry _event_type 3, unlike the 4 of custom events.
        assertEquals(3, awaitEvent("_appImp", "imp").getInt("_event_type"));
    }

    /**
     * Checks that the stored JSON's _event_name agrees with the trackEventName column the row was
     * looked up by, then returns its preset properties.
     */
    private static JSONObject properties(String eventName, String caseName) throws Exception {
        JSONObject event = awaitEvent(eventName, caseName);
        assertEquals(eventName, event.getString("_event_name"));
        return event.getJSONObject("properties");
    }

    /**
     * c1 is used twice, so only the first c1 event and the c2 event are expected, two firstBuy
     * rows in all. The register first event has no check ID and must leave no _appReg row with its
     * case.
     */
    @Test
    public void firstEventWithAUsedCheckIdIsStoredOnce() throws Exception {
        for (String checkId : new String[]{"c1", "c1", "c2"}) {
            SECustomFirstEventModel first = new SECustomFirstEventModel();
            first.setEventName("firstBuy");
            first.setCheckId(checkId);
            first.setCustomProperties(props("case", checkId));
            SDK.trackFirstEvent(first);
        }
        SEAppRegisterFirstEventModel register = new SEAppRegisterFirstEventModel();
        register.setRegType("mail");
        register.setCustomProperties(props("case", "noCheckId"));
        SDK.trackFirstEvent(register);
        // The sentinel ensures every first-event call has been stored or refused before the rows
        // are counted.
        awaitEarlierEvents();

        assertEquals(2, events("firstBuy").size());
        assertEquals("c1", awaitEvent("firstBuy", "c1").getString("_first_event_check_id"));
        assertEquals("c2", awaitEvent("firstBuy", "c2").getString("_first_event_check_id"));
        for (JSONObject event : events("_appReg")) {
            assertFalse("noCheckId".equals(event.getJSONObject("custom_properties").optString("case")));
        }
    }

    /**
     * The created timer's track time is moved 2000 ms into the past, so its _duration must be at
     * least 2000; eventStart and eventFinish time the 1500 ms sleep by event name.
     */
    @Test
    public void timerEventsCarryTheirDuration() throws Exception {
        TrackEvent timer = SDK.createTimerEvent("loading", props("case", "created"));
        timer.setTrackTime(System.currentTimeMillis() - 2000);
        SDK.trackTimerEvent(timer);
        SDK.eventStart("level");
        SystemClock.sleep(1500);
        SDK.eventFinish("level", props("case", "finished"));

        assertTrue(awaitEvent("loading", "created").getJSONObject("properties").getLong("_duration") >= 2000);
        assertTrue(awaitEvent("level", "finished").getJSONObject("properties").getLong("_duration") >= 1500);
    }

    /**
     * Neither the empty plain name nor the empty model name may produce a row, whether under
     * "custom_event" or under the empty name itself.
     */
    @Test
    public void eventWithAnEmptyNameIsRefused() throws Exception {
        SDK.track("", props("case", "empty"));
        SDK.track(new SECustomEventModel("", null, props("case", "emptyModel")));
        awaitEarlierEvents();

        assertTrue(events("custom_event").isEmpty());
        assertTrue(events("").isEmpty());
    }

    /**
     * Properties set for PresetEventType.AppStart must join an application-start TrackEvent,
     * stored as _appStart, and not the custom event tracked right after it.
     */
    @Test
    public void presetEventPropertiesJoinThePresetEventsOfTheirType() throws Exception {
        SDK.setPresetEventProperties(PresetEventType.AppStart, props("case", "preset", "from", "appStart"));
        SDK.track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START, "", null, null, null));
        SDK.track("notPreset", props("case", "notPreset"));

        assertEquals("appStart", awaitEvent("_appStart", "preset").getJSONObject("custom_properties").getString("from"));
        assertFalse(awaitEvent("notPreset", "notPreset").getJSONObject("custom_properties").has("from"));
    }

    /**
     * With current_date removed, the count restarts at 1 and today's date is stored as yyyy-MM-dd.
     * With an old date and a stored count of 41, the day change resets the count to 1 rather than
     * 42, and the next call on the same day gives 2.
     */
    @Test
    public void theLogCountStartsAt1OnTheFirstCallAndOnEachNewDay() {
        DataCollationManager manager = DataCollationManager.getInstance();
        // getLogCount locks the manager: no other event takes a count in between
        synchronized (manager) {
            SPUtils.remove("current_date");
            assertEquals(1, manager.getLogCount(TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT));
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), SPUtils.getString("current_date", ""));
            // A date that can't be today forces the new-day branch on the next call.
            SPUtils.putString("current_date", "2000-01-01");
            SPUtils.putInt("log_count", 41);
            assertEquals(1, manager.getLogCount(TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT));
            assertEquals(2, manager.getLogCount(TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT));
        }
    }

    /**
     * Copies the stored "sent" row into each of three tables with state 2 and the name sent_copy,
     * then runs each table's purge; no sent_copy row may remain in any of them.
     */
    @Test
    public void rowsInTheSentStateArePurgedFromSmallTables() throws Exception {
        SDK.track("sent", props("case", "sent"));
        awaitEvent("sent", "sent");
        SQLiteDatabase db = SeDbManager.getInstance().seDbHelper.getWritableDatabase();
        String[] tables = {"se_track_event", "se_debug_track_event", "se_record_log"};
        for (String table : tables) {
            // The SELECT list has no column names, so all three tables must share se_track_event's
            // column order; the 2 goes in the third column, the state the purge removes.
            db.execSQL("INSERT INTO " + table + " SELECT 'sent-copy', eventData, 2, tms, ts, 'sent_copy', importanceLevel, process"
                    + " FROM se_track_event WHERE trackEventName = ?", new Object[]{"sent"});
        }
        SeDbManager.getInstance().findAllAndDelete(100);
        SeDbManager.getInstance().findAllAndDeleteDebugModelEvent(100);
        SeDbManager.getInstance().findAllAndDeleteRecordLog(100);
        for (String table : tables) {
            // The table name is the assertion message, so a failure names the table that kept its
            // copy.
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table, "trackEventName = ?", new String[]{"sent_copy"}));
        }
    }
}
