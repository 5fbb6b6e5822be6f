package com.reyun.solar.engine.unity.example;

import android.app.Application;
import android.os.Looper;

import com.reyun.solar.engine.unity.bridge.OnAttributionReceivedDataForUnity;
import com.reyun.solar.engine.unity.bridge.OnDeepLinkCallBack;
import com.reyun.solar.engine.unity.bridge.OnDelayDeepLinkCallBack;
import com.reyun.solar.engine.unity.bridge.OnUnityInitCompletedCallback;
import com.reyun.solar.engine.unity.bridge.UnityAndroidSeSDKManager;
import com.reyun.solar.engine.utils.store.SPUtils;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.ReceiverServer;

/**
 * Unity's part, with Robolectric as the Android host: the game's C# proxies for the bridge's
 * callback interfaces, and its calls to UnityAndroidSeSDKManager, against the receiving-server
 * stand-in. It prints what the callbacks and the server got.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample implements OnAttributionReceivedDataForUnity, OnUnityInitCompletedCallback,
        OnDeepLinkCallBack, OnDelayDeepLinkCallBack {

    private static final String APP_KEY = "unity-game-app-key";
    private final List<String> callbacks = new CopyOnWriteArrayList<>();

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityHostExample.class);
        result.getFailures().forEach(failure -> System.out.println("FAILED: " + failure.getTrace()));
        // the SDK's timers never end on their own
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Waits up to 60 s for what Unity waits for, running the main looper meanwhile. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " within 60 s");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public void onResultForUnity(int code, String attributionData) {
        callbacks.add("attribution " + code + ": " + attributionData);
    }

    @Override
    public void onInitializationCompleted(int code) {
        callbacks.add("initialized: " + code);
    }

    @Override
    public void onReceived(int code, String processedUrl) {
        callbacks.add("deep link " + code + ": " + processedUrl);
    }

    @Test
    public void play() throws Exception {
        ReceiverServer server = new ReceiverServer();
        String base = server.url().substring(0, server.url().length() - 1);
        server.addApp(APP_KEY, new JSONObject().put("receiverDomain", base));
        server.start();
        System.out.println("receiver stand-in at " + server.url());

        Application app = RuntimeEnvironment.getApplication();
        // The bridge's config has no custom domain. The SDK asks the rule domain of the settings
        // it cached from its server for new settings, and reports to the receiver domain they
        // name: the game starts with such a cache, and the stand-in's answer names itself.
        SPUtils.init(app);
        SPUtils.putString("setting_data", new JSONObject().put("ruleDomain", base).toString());

        UnityAndroidSeSDKManager.preInit(app, APP_KEY);
        UnityAndroidSeSDKManager.setDeepLinkCallback(this);
        // Registered, but not requested: the game's config below does not enable the delayed deep link.
        UnityAndroidSeSDKManager.setDelayDeepLinkCallback(this);
        UnityAndroidSeSDKManager.setPresetEvent("SEPresetEventTypeAppStart", "{\"unity_version\":\"2022.3\"}");
        // Robolectric's network is 2G, so the game lets the SDK report on it.
        UnityAndroidSeSDKManager.initialize(app, APP_KEY, null,
                "{\"sub_lib_version\":\"1.0.0\",\"isEnable2GReporting\":true}", this, this);
        await("the init callback", () -> callbacks.toString().contains("initialized"));

        String distinctId = UnityAndroidSeSDKManager.getDistinctId();
        System.out.println("getDistinctId() returned " + distinctId);
        server.setAttribution(APP_KEY, distinctId, new JSONObject().put("channel_name", "unity-ads").put("ad_campaign_id", "c-1"));
        UnityAndroidSeSDKManager.login("player-1");
        UnityAndroidSeSDKManager.setSuperProperties(app, "{\"server\":\"eu-1\",\"vip\":2}");
        UnityAndroidSeSDKManager.trackCustomEvent("unity_level_up", "{\"level\":4}");
        UnityAndroidSeSDKManager.trackPurchaseEvent("{\"_order_id\":\"o-1\",\"_pay_amount\":4.99,\"_currency_type\":\"USD\","
                + "\"_pay_type\":\"gp\",\"_product_id\":\"gems\",\"_product_name\":\"100 gems\",\"_product_num\":1,\"_pay_status\":1}");
        UnityAndroidSeSDKManager.trackFirstEvent("{\"_event_type\":\"_appReg\",\"_first_event_check_id\":\"reg-1\",\"_reg_type\":\"guest\","
                + "\"_status\":\"success\"}");
        UnityAndroidSeSDKManager.trackTimerEvent(UnityAndroidSeSDKManager.createTimerEvent("unity_stage", "{\"stage\":1}"));
        UnityAndroidSeSDKManager.userUpdate("{\"nickname\":\"hero\"}");
        UnityAndroidSeSDKManager.handleSchemeUrl("unitygame://open?turl_id=t-9&sedp_link=https%3A%2F%2Fexample.org%2Fevent&level=4");

        // Attribution is asked for once the install event has reached the server.
        await("the attribution callback", () -> callbacks.toString().contains("attribution"));
        UnityAndroidSeSDKManager.reportEventImmediately();
        await("unity_stage at the server", () -> server.received(ReceiverServer.EVENTS).toString().contains("unity_stage"));

        System.out.println("getAttribution() returned " + UnityAndroidSeSDKManager.getAttribution());
        System.out.println("callbacks Unity got:");
        callbacks.forEach(callback -> System.out.println("  " + callback));
        System.out.println("server received on " + ReceiverServer.SETTINGS + ": " + server.received(ReceiverServer.SETTINGS));
        System.out.println("server received on " + ReceiverServer.ATTRIBUTION + ": " + server.received(ReceiverServer.ATTRIBUTION).size() + " request(s)");
        System.out.println("server received on " + ReceiverServer.EVENTS + ":");
        for (JSONObject event : server.received(ReceiverServer.EVENTS)) {
            // the event's own properties, without the device facts every event carries
            JSONObject own = new JSONObject();
            for (String key : new String[]{"_order_id", "_pay_amount", "_currency_type", "_reg_type", "_duration", "_turl_id"}) {
                own.putOpt(key, event.getJSONObject("properties").opt(key));
            }
            System.out.println("  " + event.optString("_event_name") + " " + event.optString("_userset_type")
                    + " account=" + event.optString("_account_id") + " check_id=" + event.optString("_first_event_check_id")
                    + " properties=" + own + " custom_properties=" + event.optJSONObject("custom_properties"));
        }
        server.stop();
    }
}
