package com.reyun.solar.engine.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.utils.SharedPreferencesManager;
import com.reyun.solar.engine.utils.store.SPUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest {

    static final String KEY = "test-app-key";

    final List<Integer> codes = new CopyOnWriteArrayList<>();
    Application app;

    /**
     * Each test is a new process for the SDK: its singletons' state is reset.
     */
    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        SolarEngineManager.getInstance().initialized.set(false);
        SolarEngineManager.getInstance().isInitParamInvalid = false;
        SharedPreferencesManager.instance = null;
        SharedPreferencesManager.FastKVFactory.fastKV = null;
        SharedPreferencesManager.FastKVFactory.fastKVBackup = null;
        SharedPreferencesManager.FastKVFactory.fastKVMultiProcess = null;
        SharedPreferencesManager.FastKVFactory.fastKVMultiProcessBackup = null;
    }

    static SolarEngineConfig.Builder localConfig() {
        return new SolarEngineConfig.Builder().logEnabled().withDisableGAIDRetry(true)
                .withCustomDomain(new CustomDomain(true, "http://127.0.0.1:9/", "http://127.0.0.1:9/"));
    }

    void initialize(SolarEngineConfig config) {
        SolarEngineManager.getInstance().initialize(app, KEY, "", config, codes::add);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void preInitThenInitializeEndsWithSuccessAndANewDistinctId() throws Exception {
        SolarEngineManager.getInstance().preInit(app, KEY);
        initialize(localConfig().build());
        await(() -> !codes.isEmpty());
        assertEquals(List.of(0), codes);
        String distinctId = SPUtils.getString("distinct_id", "");
        assertFalse(distinctId.isEmpty());
        assertEquals(distinctId, SolarEngineManager.getInstance().getDistinctId());
        // Play services are absent: the GAID failure is recorded, so reporting is not held back.
        assertTrue(SPUtils.getBoolean("is_save_adid", false));
    }

    @Test
    public void aStoredDistinctIdIsKeptAndEndsWithSuccess() throws Exception {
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
        assertTrue(SPUtils.getBoolean("is_pre_init", false));
    }

    @Test
    public void aSecondInitializeIsRefused() throws Exception {
        initialize(localConfig().build());
        List<Integer> second = new CopyOnWriteArrayList<>();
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
        manager.initialize(null, KEY, "", localConfig().build(), codes::add);
        manager.initialized.set(false);
        manager.initialize(app, " ", "", localConfig().build(), codes::add);
        manager.initialized.set(false);
        manager.initialize(app, KEY, "", localConfig().withCustomDomain(new CustomDomain(true, "", "")).build(), codes::add);
        assertEquals(List.of(103, 102, 110), codes);
        assertFalse(manager.isInitParamInvalid);
    }
}
