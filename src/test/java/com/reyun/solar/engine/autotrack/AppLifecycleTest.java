/*
 * Drives the SDK's app lifecycle events through Robolectric, with a freshly initialized SDK for
 * each test. It covers the _appStart and _appInstall counts across a second start-up, and the
 * _appEnd stored after a background stay, with its _duration. It also covers the _appEnd recovered
 * at the next cold start from the copy the SDK caches while the app runs. Every check waits on
 * events stored by the SDK through SdkTestSupport.
 */
package com.reyun.solar.engine.autotrack;

import static com.reyun.solar.engine.autotrack.SdkTestSupport.awaitCount;
import static com.reyun.solar.engine.autotrack.SdkTestSupport.events;
import static com.reyun.solar.engine.autotrack.SdkTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.reyun.solar.engine.DataCollationManager;
import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.start.InitializeTest;
import com.reyun.solar.engine.utils.store.SPUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = InitializeTest.NewProcess.class)
public class AppLifecycleTest {

    @Before
    public void setUp() {
        SdkTestSupport.initialize();
    }

    @Test
    public void theInstallEventIsStoredOnceAcrossTwoStarts() {
        assertEquals(1, awaitCount("_appStart", 1, SdkTestSupport.TIMEOUT_MS).size());
        // the next process start runs the SDK's start-up work again on the stored state
        new Thread(DataCollationManager.getInstance()::init).start();
        assertEquals(2, awaitCount("_appStart", 2, SdkTestSupport.TIMEOUT_MS).size());
        // Two starts on the same stored state must still leave exactly one _appInstall.
        assertEquals(1, events("_appInstall").size());
    }

    @Test
    public void movingToTheBackgroundStoresTheEndEventWithItsDurationAndALaterReturnStartsAgain() {
        awaitCount("_appStart", 1, SdkTestSupport.TIMEOUT_MS);
        ActivityController<ClickActivity> controller = Robolectric.buildActivity(ClickActivity.class).setup();
        // The main looper's clock is advanced 5 s before the app leaves, so the duration asserted
        // below can reach 5 000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Pausing and stopping the only activity puts the app in the background. The 40 000 ms
        // wait below covers the 30 s delay with 10 s to spare.
        controller.pause().stop();
        // the end event follows once the app has stayed 30 s in the background
        JSONObject end = awaitCount("_appEnd", 1, 40_000).get(0);
        assertTrue(((Number) find(end, "_duration")).longValue() >= 5_000);

        controller.start().resume();
        // Coming back after the end event counts as a second _appStart.
        assertEquals(2, awaitCount("_appStart", 2, SdkTestSupport.TIMEOUT_MS).size());
    }

    /**
     * Reads _duration from the end event cached under "se_appEnd_data". It returns -1 when nothing
     * is cached or the cache has no _duration, for example "" gives null and then -1, so the loop
     * keeps waiting.
     */
    private static long cachedEndDuration() throws Exception {
        String cached = SPUtils.getString("se_appEnd_data", "");
        Object duration = cached.isEmpty() ? null : find(new JSONObject(cached), "_duration");
        return duration == null ? -1 : ((Number) duration).longValue();
    }

    @Test
    public void theEndOfASessionCutShortByAKillIsStoredAtTheNextStart() throws Exception {
        awaitCount("_appStart", 1, SdkTestSupport.TIMEOUT_MS);
        Robolectric.buildActivity(ClickActivity.class).setup();
        // the end event is kept up to date every second while the app runs
        long end = System.currentTimeMillis() + SdkTestSupport.TIMEOUT_MS;
        // Each pass advances the looper 1 s, so the per-second cache update runs. The loop stops
        // once the cached duration reaches 5 000 ms or the timeout passes.
        while (cachedEndDuration() < 5_000 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        // The app never went to the background, so the only end event so far is the cached one.
        assertTrue(events("_appEnd").isEmpty());
        // a new process on the stored state: the SDK starts cold again
        SolarEngineManager.getInstance().initialized.set(false);
        Global.getInstance().lifecycleApplication = null;
        Global.getInstance().sdkCoolStart = true;
        SdkTestSupport.initialize();
        // The stored _appEnd is built from the cache and keeps the duration reached before the
        // restart.
        JSONObject appEnd = awaitCount("_appEnd", 1, SdkTestSupport.TIMEOUT_MS).get(0);
        assertTrue(((Number) find(appEnd, "_duration")).longValue() >= 5_000);
    }
}
