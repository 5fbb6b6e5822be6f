package com.reyun.solar.engine.unity.bridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.reyun.solar.engine.report.SdkUnderTest;
import com.reyun.solar.engine.utils.store.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * What the bridge tests share: the SDK's settings pointed at this machine before Unity calls the
 * bridge (each test is a new process for the SDK, see InitializeTest.NewProcess), the bounded
 * wait for the SDK's own threads, and the stored events.
 */
final class UnitySdk {

    static final String KEY = "unity-app-key";

    private UnitySdk() {
    }

    /**
     * Gives the SDK cached settings whose domains are this machine (port 9: nothing listens
     * there), so that no start reaches out.
     */
    static Application cachedSettings() {
        return cachedSettings("http://127.0.0.1:9");
    }

    /**
     * The same with the settings' domains at server: the bridge's config has no custom domain, so
     * a Unity game's SDK finds its server through the settings it cached from an earlier start.
     */
    static Application cachedSettings(String server) {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.init(app);
        SPUtils.putString("setting_data", "{\"receiverDomain\":\"" + server + "\",\"ruleDomain\":\"" + server + "\"}");
        return app;
    }

    /**
     * Waits up to 30 s, running the main looper.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The messages logged under tag, in order.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The stored events named eventName, oldest first.
     */
    static List<JSONObject> events(String eventName) {
        return SdkUnderTest.stored("trackEventName = ?", eventName);
    }

    /**
     * The stored user-property operations, oldest first.
     */
    static List<JSONObject> userSets() {
        return SdkUnderTest.stored("eventData LIKE ?", "%\"_type\":\"userset\"%");
    }

    /**
     * Waits for the first stored event named eventName.
     */
    static JSONObject event(String eventName) throws InterruptedException {
        await(() -> !events(eventName).isEmpty());
        return events(eventName).get(0);
    }
}
