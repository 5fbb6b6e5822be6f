/*
 * Starts the SDK against a live ReceiverServer registered with a receiverDomain, an hourly
 * settingInterval and flushBulkSize 7. The tests check when settings are fetched and what sends
 * stored events: the settings polling interval and a network-available callback. startProcess
 * clears the start flag so that one test can start the SDK twice, and count tallies received
 * events by path and name.
 */
package com.reyun.solar.engine.start;

import static com.reyun.solar.engine.start.InitializeTest.KEY;
import static com.reyun.solar.engine.start.InitializeTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.SENetworkChangeListener;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.db.SeDbManager;
import com.reyun.solar.engine.utils.store.SPUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ReceiverServer;

/**
 * The start against the receiving-server stand-in: settings, and the report triggers it sets up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InitializeTest.NewProcess.class)
public class StartReportingTest {

    final List<Integer> codes = new CopyOnWriteArrayList<>();
    /**
     * Shared builder; a test may add a custom domain to it before startProcess builds it.
     */
    final SolarEngineConfig.Builder config = new SolarEngineConfig.Builder().withDisableGAIDRetry(true).enable2GReporting(true);
    ReceiverServer server;
    String base;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ReceiverServer();
        server.start();
        // The URL without its last character, used as the domain value in the settings.
        base = server.url().substring(0, server.url().length() - 1);
        server.addApp(KEY, new JSONObject().put("receiverDomain", base).put("settingInterval", 3600).put("flushBulkSize", 7));
        SPUtils.init(app);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    int count(String path, String eventName) {
        // A null eventName counts every entry on the path.
        return (int) server.received(path).stream().filter(e -> eventName == null || eventName.equals(e.optString("_event_name"))).count();
    }

    void startProcess() throws Exception {
        codes.clear();
        // Without this reset, the second initialize in a test would be refused as a second start.
        SolarEngineManager.getInstance().initialized.set(false);
        SolarEngineManager.getInstance().initialize(app, KEY, "", config.build(), codes::add);
        await(() -> !codes.isEmpty());
    }

    @Test
    public void settingsAreFetchedOnlyWhenDue() throws Exception {
        // A request time an hour ahead marks the cached settings as not yet due, so the first
        // start reports _appInstall without any settings request.
        SPUtils.putString("setting_data", new JSONObject().put("ruleDomain", base).put("receiverDomain", base).toString());
        SPUtils.putLong("setting_request_time", System.currentTimeMillis() + 3_600_000L);
        startProcess();
        await(() -> count(ReceiverServer.EVENTS, "_appInstall") == 1);
        assertEquals(0, count(ReceiverServer.SETTINGS, null));
        // Zeroing both the request time and the live flushBulkSize makes the second start fetch
        // settings, and the server's value of 7 then proves it.
        SPUtils.putLong("setting_request_time", 0L);
        Global.getInstance().getSettingInfo().flushBulkSize = 0;
        startProcess();
        await(() -> Global.getInstance().getSettingInfo().flushBulkSize == 7);
        assertEquals(1, count(ReceiverServer.SETTINGS, null));
    }

    @Test
    public void storedEventsArePolledOutAtTheSettingsInterval() throws Exception {
        // Cached settings with a 1 s polling interval, so a tracked event is sent by the poll with
        // no other trigger.
        SPUtils.putString("setting_data", new JSONObject().put("ruleDomain", base).put("eventPollingInterval", 1).toString());
        startProcess();
        await(() -> count(ReceiverServer.EVENTS, "_appStart") == 1);
        SolarEngineManager.getInstance().track("polled", null);
        await(() -> count(ReceiverServer.EVENTS, "polled") == 1);
    }

    @Test
    public void anAvailableNetworkSendsTheStoredEvents() throws Exception {
        // With the custom domain set, the settings cache is not read, so only the network callback
        // can send the event quickly.
        config.withCustomDomain(new CustomDomain(true, server.url(), server.url()));
        startProcess();
        // The install goes out alone once reporting is let go; _appStart waits for the next report.
        await(() -> count(ReceiverServer.EVENTS, "_appInstall") == 1 && SeDbManager.getInstance().countAll("se_track_event") == 1);
        SolarEngineManager.getInstance().track("on_network", null);
        await(() -> SeDbManager.getInstance().countAll("se_track_event") == 2);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calls onAvailable, with a null network, only on the SDK's own SENetworkChangeListener
        // registered with the shadow ConnectivityManager.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (callback instanceof SENetworkChangeListener) {
                callback.onAvailable(null);
            }
        }
        // well before the 10 s event polling
        await(() -> count(ReceiverServer.EVENTS, "on_network") == 1, 3000);
    }
}
