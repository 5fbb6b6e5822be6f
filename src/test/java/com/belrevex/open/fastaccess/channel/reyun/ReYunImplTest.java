/*
 * Checks ReYunImpl against the real SolarEngine SDK under Robolectric. Events tracked before init
 * are dropped, while later ones land in the SDK's local event store, which is read through
 * SdkUnderTest.stored. The SDK does its work asynchronously, so the test polls, idling the main
 * looper and sleeping between checks, first for initialization and then for each event.
 */
package com.belrevex.open.fastaccess.channel.reyun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.report.SdkUnderTest;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReYunImplTest {

    @Test
    public void callsBeforeInitAreDroppedAndAfterInitReachTheSdk() throws Exception {
        ReYunImpl.track("before_init");
        ReYunImpl.init(RuntimeEnvironment.getApplication(), "a1b2c3d4e5f60789", "channel-9");
        // Waits up to 500 rounds of at least 20 ms, roughly 10 seconds, for the init parameters to
        // become valid. If they never do, the loop ends without failing.
        for (int i = 0; i < 500 && !SolarEngineManager.getInstance().isInitParamValid; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ReYunImpl.track("level_up", new JSONObject().put("level", 3));
        // The payment is stored as an "_appPur" event with the order id under "_order_id".
        ReYunImpl.trackPay("o-1", 6.0, "USD", "card", "p-1", "gems", 1, 1, "");

        JSONObject event = awaitEvent("level_up");
        assertEquals(3, event.getJSONObject("custom_properties").getInt("level"));
        assertEquals("o-1", awaitEvent("_appPur").getJSONObject("properties").getString("_order_id"));
        // This is checked last, after later events are already stored, so a count of 0 does not
        // just mean the store has not caught up yet.
        assertEquals(0, count("before_init"));
    }

    /**
     * Polls the store with a selection on the event name, using the same limits as the init wait,
     * and returns the first match. It fails with the event's name when nothing appears.
     */
    private static JSONObject awaitEvent(String name) throws Exception {
        for (int i = 0; i < 500; i++) {
            List<JSONObject> events = SdkUnderTest.stored("trackEventName = ?", name);
            if (!events.isEmpty()) {
                return events.get(0);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new AssertionError("no " + name + " event stored");
    }

    private static int count(String name) {
        return SdkUnderTest.stored("trackEventName = ?", name).size();
    }
}
