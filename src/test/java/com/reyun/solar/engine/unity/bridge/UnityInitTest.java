/*
 * Checks how UnityAndroidSeSDKManager.initialize turns its JSON strings into SDK state: the config
 * JSON into SolarEngineConfig fields and event properties, the remote config JSON into Global's
 * RemoteConfig, a user ID into the visitor ID, preset event JSON into the install and start
 * events, and bad input into logged errors with no initialisation. Each test builds cached
 * settings with UnitySdk.cachedSettings and calls initialize through the local helper, which
 * records init codes and "code:data" attribution strings. Most tests wait for the first code
 * before reading state.
 */
package com.reyun.solar.engine.unity.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.config.RemoteConfig;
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
public class UnityInitTest {

    final List<Integer> codes = new CopyOnWriteArrayList<>();
    final List<String> attribution = new CopyOnWriteArrayList<>();
    Application app;

    @Before
    public void pointAtThisMachine() {
        app = UnitySdk.cachedSettings();
    }

    /**
     * The user ID, config JSON and remote config JSON vary per test; the app key, the attribution
     * callback and the code list stay fixed.
     */
    void initialize(String userId, String config, String remoteConfig) {
        UnityAndroidSeSDKManager.initialize(app, UnitySdk.KEY, userId, config, remoteConfig,
                (code, data) -> attribution.add(code + ":" + data), codes::add);
    }

    /**
     * preInit must set is_pre_init in SPUtils. An attribution_cache stored before initialize must
     * reach the attribution callback during the start as code 0 with the cached JSON, and the only
     * init code is 0.
     */
    @Test
    public void preInitThenInitializeAppliesTheConfigJson() throws Exception {
        UnityAndroidSeSDKManager.preInit(app, UnitySdk.KEY);
        assertTrue(SPUtils.getBoolean("is_pre_init", false));
        SPUtils.putString("attribution_cache", "{\"channel\":\"ads\"}");
        initialize(null, "{\"sub_lib_version\":\"2.1.0\",\"logEnabled\":true,\"isGDPRArea\":true,"
                + "\"isCoppaEnabled\":true,\"isKidsAppEnabled\":false,"
                + "\"adPersonalizationEnabled\":true,\"adUserDataEnabled\":false,\"isEnable2GReporting\":true,"
                + "\"fbAppID\":\"fb-1\"}", null);
        UnitySdk.await(() -> !codes.isEmpty());
        assertEquals(List.of(0), codes);
        SolarEngineConfig config = Global.getInstance().getConfig();
        // logEnabled true is read back as isDebug, and isEnable2GReporting as the config field of
        // that name.
        assertTrue(config.isDebug() && config.isEnable2GReporting);
        assertEquals("fb-1", config.getFbAppID());
        // The SDK source reports the unity type and the sub_lib_version given in the config JSON.
        assertEquals("unity", Global.getInstance().getSeSdkSource().getSdkType());
        assertEquals("2.1.0", Global.getInstance().getSeSdkSource().getSubLibVersion());
        // A cached attribution reaches Unity's callback during the start.
        UnitySdk.await(() -> !attribution.isEmpty());
        assertEquals(List.of("0:{\"channel\":\"ads\"}"), attribution);

        // A null property string still stores a privacy event, whose preset properties mirror the
        // five privacy flags from the config JSON.
        UnityAndroidSeSDKManager.trackCustomEvent("privacy", null);
        JSONObject properties = UnitySdk.event("privacy").getJSONObject("properties");
        assertTrue(properties.getBoolean("_isGDPRArea"));
        assertTrue(properties.getBoolean("_coppa_enabled"));
        assertFalse(properties.getBoolean("_kidsapp_enabled"));
        assertTrue(properties.getBoolean("_ad_personalization_enabled"));
        assertFalse(properties.getBoolean("_ad_user_data_enabled"));
    }

    /**
     * mergeType 1 maps to WITH_USER. Object-valued ID fields are kept, while the string "no
     * object" for customIDUserProperties leaves that getter null.
     */
    @Test
    public void theRemoteConfigJsonIsAttached() throws Exception {
        initialize(null, "{}", "{\"enable\":true,\"mergeType\":1,\"customIDProperties\":{\"a\":1},"
                + "\"customIDEventProperties\":{\"e\":2},\"customIDUserProperties\":\"no object\"}");
        UnitySdk.await(() -> !codes.isEmpty());
        RemoteConfig remoteConfig = Global.getInstance().getRemoteConfig();
        assertTrue(remoteConfig.isEnable());
        assertEquals(RemoteConfig.MergeType.WITH_USER, remoteConfig.getMergeType());
        assertEquals(1, remoteConfig.getCustomIDProperties().getInt("a"));
        assertEquals(2, remoteConfig.getCustomIDEventProperties().getInt("e"));
        assertNull(remoteConfig.getCustomIDUserProperties());
    }

    @Test
    public void aDisabledRemoteConfigIsDropped() throws Exception {
        // enable false drops the whole remote config, yet initialisation still reports code 0.
        initialize(null, "{}", "{\"enable\":false,\"mergeType\":0}");
        UnitySdk.await(() -> !codes.isEmpty());
        assertEquals(List.of(0), codes);
        assertNull(Global.getInstance().getRemoteConfig());
    }

    @Test
    public void aUserIdBecomesTheVisitorIdAndTheInitCallbackStillFires() throws Exception {
        // An empty remote config string doesn't stop initialisation, and the user ID becomes the
        // visitor ID.
        initialize("unity-user", "{}", "");
        UnitySdk.await(() -> !codes.isEmpty());
        assertEquals(List.of(0), codes);
        assertEquals("unity-user", UnityAndroidSeSDKManager.getVisitorID());
    }

    /**
     * setPresetEvent is called before initialize; each preset type's JSON must join only its own
     * start-up event, never the other one.
     */
    @Test
    public void presetEventPropertiesJoinTheirStartEvents() throws Exception {
        UnityAndroidSeSDKManager.setPresetEvent("SEPresetEventTypeAppInstall", "{\"install_from\":\"unity\"}");
        UnityAndroidSeSDKManager.setPresetEvent("SEPresetEventTypeAppStart", "{\"start_from\":\"unity\"}");
        initialize(null, "{}", null);
        JSONObject install = UnitySdk.event("_appInstall").getJSONObject("custom_properties");
        JSONObject start = UnitySdk.event("_appStart").getJSONObject("custom_properties");
        assertEquals("unity", install.getString("install_from"));
        assertFalse(install.has("start_from"));
        assertEquals("unity", start.getString("start_from"));
        assertFalse(start.has("install_from"));
    }

    /**
     * Four bad calls: an empty app key, a null context, an empty config JSON and a truncated
     * remote config JSON. The first two log under SEU.UnityAndroidSeSDKManager, the last two log
     * the same message under SEU.AnalysisConfig. The logs are read without waiting, so the
     * rejections must happen inside the call; no code is reported and the SDK stays uninitialised
     * with invalid init parameters.
     */
    @Test
    public void anEmptyAppKeyOrEmptyOrMalformedJsonInitialisesNothing() throws Exception {
        UnityAndroidSeSDKManager.initialize(app, "", null, "{}", null, codes::add);
        UnityAndroidSeSDKManager.initialize(null, UnitySdk.KEY, null, "{}", "{}", null, codes::add);
        initialize(null, "", null);
        initialize(null, "{}", "{\"enable\":");
        assertEquals(List.of("appkey can not be empty", "context can not be null"),
                UnitySdk.logs("SEU.UnityAndroidSeSDKManager"));
        assertEquals(List.of("SDK初始化失败，请检查参数格式是否正确", "SDK初始化失败，请检查参数格式是否正确"),
                UnitySdk.logs("SEU.AnalysisConfig"));
        assertTrue(codes.isEmpty());
        assertFalse(SolarEngineManager.getInstance().initialized.get());
        assertFalse(SolarEngineManager.getInstance().isInitParamValid);
    }
}
