/*
 * Tests SDK start-up under Robolectric: whether initialize reports success or a parameter error
 * through its callback, how the distinct id is kept or derived, the refusal of a second start,
 * when reporting may begin, and settings, session and key-value store behaviour. Each test gets a
 * fresh Application of class NewProcess (or StartingApp), which clears the SDK singletons' start
 * flags and stores before the test body runs. The codes list collects every code passed to the
 * start callback, and await polls a condition while running the main looper.
 */
package com.reyun.solar.engine.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.utils.SharedPreferencesManager;
import com.reyun.solar.engine.utils.store.NetworkUtils;
import com.reyun.solar.engine.utils.store.OsUtil;
import com.reyun.solar.engine.utils.store.ReportUtil;
import com.reyun.solar.engine.utils.store.SPUtils;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = InitializeTest.NewProcess.class)
public class InitializeTest {

    static final String KEY = "test-app-key";

    /**
     * Thread-safe, since the callback can run on the SDK's start thread while the test reads the
     * list.
     */
    final List<Integer> codes = new CopyOnWriteArrayList<>();
    Application app;

    /**
     * Each test starts a new process for the SDK: its singletons' state is reset.
     */
    public static class NewProcess extends Application {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // Clears the flags an earlier test's start left set; without this, initialize would be
            // refused as a second start.
            SolarEngineManager.getInstance().initialized.set(false);
            SolarEngineManager.getInstance().isInitParamValid = false;
            // Drops the store singleton and its four cached FastKV instances so that none from an
            // earlier test's application is reused.
            SharedPreferencesManager.instance = null;
            SharedPreferencesManager.FastKVFactory.fastKV = null;
            SharedPreferencesManager.FastKVFactory.fastKVBackup = null;
            SharedPreferencesManager.FastKVFactory.fastKVMultiProcess = null;
            SharedPreferencesManager.FastKVFactory.fastKVMultiProcessBackup = null;
        }

        /**
         * The SDK's start thread ends before the test does: a write it made while the test
         * environment was reset would never finish, and the thread would keep the SDK locked.
         */
        @Override
        public void onTerminate() {
            // Waits up to 10 s for each thread named solar-engine-init, one at a time; an
            // interrupt ends the wait but keeps the flag set.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("solar-engine-init".equals(thread.getName())) {
                    try {
                        thread.join(10_000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            super.onTerminate();
        }
    }

    /**
     * An app that starts the SDK as the integration asks: preInit from attachBaseContext,
     * initialize from onCreate.
     */
    public static class StartingApp extends NewProcess {
        /**
         * Static because Robolectric creates this application itself, so a test can reach the
         * codes only through the class.
         */
        static final List<Integer> CODES = new CopyOnWriteArrayList<>();

        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            SolarEngineManager.getInstance().preInit(this, KEY);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            SolarEngineManager.getInstance().initialize(this, KEY, "", localConfig().build(), CODES::add);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    static SolarEngineConfig.Builder localConfig() {
        // 2G reporting is on because Robolectric's default network is mobile EDGE, which would
        // otherwise hold events back.
        return new SolarEngineConfig.Builder().logEnabled().withDisableGAIDRetry(true).enable2GReporting(true)
                .withCustomDomain(new CustomDomain(true, "http://127.0.0.1:9/", "http://127.0.0.1:9/"));
    }

    void initialize(SolarEngineConfig config) {
        SolarEngineManager.getInstance().initialize(app, KEY, "", config, codes::add);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 10_000);
    }

    static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        // Checks up to millis/20 times with 20 ms sleeps (10_000 gives 500 rounds); the final
        // assertTrue checks again, so a condition met during the last sleep still passes.
        for (long i = 0; i < millis / 20 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    @Config(application = StartingApp.class)
    public void anAppStartingTheSdkGetsSuccessAndANewDistinctId() throws Exception {
        // StartingApp already started the SDK when the application was created, so the test only
        // waits for the callback.
        await(() -> !StartingApp.CODES.isEmpty());
        assertEquals(List.of(0), StartingApp.CODES);
        String distinctId = SPUtils.getString("distinct_id", "");
        assertFalse(distinctId.isEmpty());
        assertEquals(distinctId, SolarEngineManager.getInstance().getDistinctId());
        // Play services are absent: the GAID failure is recorded, so reporting is not held back.
        assertTrue(SPUtils.getBoolean("is_save_adid", false));
    }

    @Test
    public void aStoredDistinctIdIsKeptAndEndsWithSuccess() throws Exception {
        // SPUtils is set up with the app first so these values are in place before initialize
        // reads them.
        SPUtils.init(app);
        SPUtils.putString("distinct_id", "stored-id");
        SPUtils.putInt("distinct_id_type", 4);
        initialize(localConfig().build());
        await(() -> !codes.isEmpty());
        assertEquals(List.of(0), codes);
        assertEquals("stored-id", SolarEngineManager.getInstance().getDistinctId());
    }

    @Test
    public void initializeWithoutPreInitPreInitializes() throws Exception {
        initialize(localConfig().build());
        await(() -> !codes.isEmpty());
        assertEquals(List.of(0), codes);
        // The pre-init flag shows that initialize ran preInit itself.
        assertTrue(SPUtils.getBoolean("is_pre_init", false));
    }

    @Test
    public void aSecondInitializeIsRefused() throws Exception {
        initialize(localConfig().build());
        List<Integer> second = new CopyOnWriteArrayList<>();
        // Called right after the first start and before its callback: this call adds nothing to
        // second, and the app key stays the first one.
        SolarEngineManager.getInstance().initialize(app, "other-key", "", localConfig().build(), second::add);
        await(() -> !codes.isEmpty());
        assertTrue(second.isEmpty());
        assertEquals(KEY, Global.getInstance().getAppKey());
    }

    @Test
    public void guardedCallsDoNothingBeforeInitialize() {
        SolarEngineManager manager = SolarEngineManager.getInstance();
        manager.login("account");
        assertNull(manager.getAccountID());
        manager.setGDPRArea(true);
        assertNull(manager.createTimerEvent("timer", null));
        assertNull(manager.getPresetProperties());
        assertNull(manager.getDistinctId());
    }

    @Test
    public void invalidParametersEndTheStartWithTheirCode() {
        SolarEngineManager manager = SolarEngineManager.getInstance();
        // The flag is reset between calls so each next call is validated instead of refused as a
        // second start; the codes arrive in call order: null application 103, blank key 102, empty
        // custom domain 110.
        manager.initialize(null, KEY, "", localConfig().build(), codes::add);
        manager.initialized.set(false);
        manager.initialize(app, " ", "", localConfig().build(), codes::add);
        manager.initialized.set(false);
        manager.initialize(app, KEY, "", localConfig().withCustomDomain(new CustomDomain(true, "", "")).build(), codes::add);
        assertEquals(List.of(103, 102, 110), codes);
        assertFalse(manager.isInitParamValid);
    }

    @Test
    public void reportingWaitsForTheInstallRefresh() throws Exception {
        initialize(localConfig().build());
        // Checked as soon as initialize returns, before the background start has let reporting go.
        assertFalse(ReportUtil.isEventReportReady());
        await(ReportUtil::isEventReportReady);
    }

    @Test
    public void theFirstStartIsRemembered() throws Exception {
        initialize(localConfig().build());
        await(() -> SharedPreferencesManager.getInstance().getBoolean("is_first_sdk_start", false));
    }

    @Test
    public void valuesWrittenAgainRightAfterTheStoreStartsKeepTheLaterValueInTheFile() throws Exception {
        SharedPreferencesManager store = SharedPreferencesManager.getInstance();
        // Writes before init and again right after it; after 500 ms the file must hold the later
        // value for all 50 keys.
        for (int i = 0; i < 50; i++) {
            store.putString("key" + i, "before-start");
        }
        store.init(app, KEY);
        for (int i = 0; i < 50; i++) {
            store.putString("key" + i, "after-start");
        }
        Thread.sleep(500);
        for (int i = 0; i < 50; i++) {
            assertEquals("after-start", SharedPreferencesManager.FastKVFactory.getFastKV(app, false, KEY).getString("key" + i, ""));
        }
    }

    @Test
    public void theCustomDomainGivesTheDomainsAndTheSettingsCacheIsNotRead() throws Exception {
        SPUtils.init(app);
        // With a custom domain set, these cached settings are ignored: the receiver comes from the
        // custom domain without its trailing slash, flushBulkSize stays 0 and no settings request
        // time is written.
        SPUtils.putString("setting_data", "{\"receiverDomain\":\"https://elsewhere.example\",\"flushBulkSize\":7}");
        initialize(localConfig().build());
        await(() -> !codes.isEmpty());
        assertEquals("http://127.0.0.1:9", Global.getInstance().getSettingInfo().receiverDomain);
        assertEquals(0, Global.getInstance().getSettingInfo().flushBulkSize);
        assertEquals(0L, SPUtils.getLong("setting_request_time", 0L));
    }

    @Test
    public void onA2GNetworkReportingWaitsUnlessEnabled() {
        // Robolectric's default network is a mobile EDGE connection.
        assertEquals(2, NetworkUtils.getNetworkConnectionState(app));
        initialize(localConfig().enable2GReporting(false).build());
        // Connecting is allowed on 2G, but event reporting is not until isEnable2GReporting is set
        // to 1 in the live settings.
        assertTrue(NetworkUtils.isCanConnectionNetWork(app));
        assertFalse(NetworkUtils.isCanReportingEvent(app));
        Global.getInstance().getSettingInfo().isEnable2GReporting = 1;
        assertTrue(NetworkUtils.isCanReportingEvent(app));
    }

    @Test
    public void theDistinctIdIsTheAndroidIdExceptInTheGdprArea() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3d4e5f60708");
        initialize(localConfig().isGDPRArea(true).build());
        await(() -> !codes.isEmpty());
        // In the GDPR area the id type is 4, not type 3 as for the android id checked below.
        assertEquals(4, SPUtils.getInt("distinct_id_type", -1));
        // Removing the stored id and resetting the start flag makes the second initialize derive a
        // new id from the android id.
        SPUtils.remove("distinct_id");
        codes.clear();
        SolarEngineManager.getInstance().initialized.set(false);
        initialize(localConfig().build());
        await(() -> !codes.isEmpty());
        assertEquals("a1b2c3d4e5f60708", SPUtils.getString("distinct_id", ""));
        assertEquals(3, SPUtils.getInt("distinct_id_type", -1));
    }

    @Test
    public void aSessionIsKeptOnlyWithinTheSessionInterval() {
        SPUtils.init(app);
        // Moves the clock 5 minutes forward so that elapsedRealtime minus 61 s is still positive.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        Global.getInstance().getSettingInfo().sessionIntervalTime = 60;
        String session = OsUtil.getSessionId();
        // With a 60 s interval, an exit 59 s ago keeps the session and one 61 s ago starts a new
        // one.
        SPUtils.putLong("exit_app_time", SystemClock.elapsedRealtime() - 59_000);
        assertEquals(session, OsUtil.getSessionId());
        SPUtils.putLong("exit_app_time", SystemClock.elapsedRealtime() - 61_000);
        assertNotEquals(session, OsUtil.getSessionId());
    }
}
