/*
 * Drives each game and ad tracking call of the shared SDK with a model whose custom properties
 * carry case "game", then reads the stored rows back through awaitEvent to check one model field
 * per event and its event type. The A/B shunt call takes no properties, so it can't be found by
 * case: a sentinel is tracked with awaitEarlierEvents and the oldest shunt row is read by name. A
 * second test checks that null models add no row by comparing row counts, each taken after a
 * sentinel has been stored.
 */
package com.reyun.solar.engine.track;

import static org.junit.Assert.assertEquals;

import com.reyun.solar.engine.infos.SEAppAdButtonClickModel;
import com.reyun.solar.engine.infos.SEAppAdShowEndModel;
import com.reyun.solar.engine.infos.SEAppAdShowStartModel;
import com.reyun.solar.engine.infos.SEAppCostCoinsModel;
import com.reyun.solar.engine.infos.SEAppEndPlayModel;
import com.reyun.solar.engine.infos.SEAppGameInitInfoModel;
import com.reyun.solar.engine.infos.SEAppGetCoinsModel;
import com.reyun.solar.engine.infos.SEAppReEngagementModel;
import com.reyun.solar.engine.infos.SEAppStartPlayModel;
import com.reyun.solar.engine.infos.SEAppUpdateLevelModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 10: each game/ad call stores its event with the fields of its model.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAndAdEventTest extends TrackTestBase {

    /**
     * Every model gets the same case "game", so properties() finds each event by its name alone;
     * any row of that name and case holds these same values, so which matching row awaitEvent
     * returns makes no difference.
     */
    @Test
    public void gameAndAdEventsCarryTheirModelFields() throws Exception {
        SDK.trackAppAdShowStart(new SEAppAdShowStartModel(1, 2, "home", props("case", "game")));
        SDK.trackAppAdShowEnd(new SEAppAdShowEndModel(1, 2, "home", "done", 30, props("case", "game")));
        SDK.trackAppAdButtonClick(new SEAppAdButtonClickModel(1, 2, "home", props("case", "game")));
        SDK.trackAppGameInitInfo(new SEAppGameInitInfoModel(5, "gold", 100, props("case", "game")));
        SDK.trackAppStartPlay(new SEAppStartPlayModel("1-2", "cave", props("case", "game")));
        SDK.trackAppEndPlay(new SEAppEndPlayModel("1-2", "cave", "win", 60, props("case", "game")));
        SDK.trackAppGetCoins(new SEAppGetCoinsModel("gold", 10, 110, "quest", props("case", "game")));
        SDK.trackAppCostCoins(new SEAppCostCoinsModel("gold", 4, 106, "shop", props("case", "game")));
        SDK.trackAppUpdateLevel(new SEAppUpdateLevelModel(5, 6, props("case", "game")));
        SDK.trackAppReEngagement(new SEAppReEngagementModel(props("case", "game")));
        // The shunt call is made last so that the sentinel tracked by awaitEarlierEvents below
        // comes after it.
        SDK.trackABtestShunt("test1", "group1", 1);

        assertEquals("home", properties("_appAdShowStart").getString("_ad_position"));
        assertEquals(30, properties("_appAdShowEnd").getLong("_ad_show_time"));
        assertEquals(2, properties("_appAdButtonClick").getInt("_ad_position_type"));
        assertEquals(5, properties("_appGameInitInfo").getInt("_level"));
        assertEquals("cave", properties("_appStartPlay").getString("_ectype_name"));
        assertEquals("win", properties("_appEndPlay").getString("_result"));
        assertEquals(10, properties("_appGetCoins").getLong("_coin_num"));
        assertEquals("shop", properties("_appCostCoins").getString("_method"));
        assertEquals(6, properties("_appUpdateLevel").getInt("_after_upgrade"));
        // The re-engagement model carries only custom properties, so the event itself is read here
        // rather than its properties object; it still expects event type 3.
        assertEquals(3, awaitEvent("_appReEngagement", "game").getInt("_event_type"));
        awaitEarlierEvents();
        // get(0) is the oldest shunt row. The sentinel stored just before guarantees the shunt
        // call has been stored or refused, and its event type 2 differs from the 3 of the game and
        // ad events.
        JSONObject shunt = events("_abtesting_shunt").get(0);
        assertEquals("group1", shunt.getJSONObject("properties").getString("_experiment_group_id"));
        assertEquals(2, shunt.getInt("_event_type"));
    }

    /**
     * Waits for the event of that name with case "game", checks the event type 3 that every game
     * and ad event here shares, and returns its preset properties object.
     */
    private static JSONObject properties(String eventName) throws Exception {
        JSONObject event = awaitEvent(eventName, "game");
        assertEquals(3, event.getInt("_event_type"));
        return event.getJSONObject("properties");
    }

    /**
     * Sums the rows of both event names before and after two null calls. Each sum follows a
     * sentinel, so every earlier call has settled, and a row stored for a null model would raise
     * the second sum.
     */
    @Test
    public void refusedModelLeavesNoRow() throws Exception {
        awaitEarlierEvents();
        int stored = events("_appGetCoins").size() + events("_appAdShowStart").size();
        // Null models are expected to be refused without a row and without an exception, since a
        // throw here fails the test.
        SDK.trackAppGetCoins(null);
        SDK.trackAppAdShowStart(null);
        awaitEarlierEvents();
        assertEquals(stored, events("_appGetCoins").size() + events("_appAdShowStart").size());
    }
}
