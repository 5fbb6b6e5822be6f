package com.reyun.solar.engine.unity.bridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.db.SeDbManager;
import com.reyun.solar.engine.utils.SharedPreferencesManager;
import com.reyun.solar.engine.utils.store.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * What every bridge test does first: a new process for the SDK, with its settings pointed at this
 * machine, as a game starts before Unity calls the bridge; and the bounded wait for the SDK's own
 * threads.
 */
final class UnitySdk {

    static final String KEY = "unity-app-key";

    private UnitySdk() {
    }

    /**
     * Resets the SDK's start state and gives it cached settings whose domains are this machine
     * (port 9: nothing listens there), so that no start reaches out.
     */
    static Application newProcess() {
        return newProcess("http://127.0.0.1:9");
    }

    /**
     * The same with the settings' domains at server: the bridge's config has no custom domain, so
     * a Unity game's SDK finds its server through the settings it cached from an earlier start.
     */
    static Application newProcess(String server) {
        Application app = RuntimeEnvironment.getApplication();
        SolarEngineManager.getInstance().initialized.set(false);
        SolarEngineManager.getInstance().isInitParamInvalid = false;
        SharedPreferencesManager.instance = null;
        SharedPreferencesManager.FastKVFactory.fastKV = null;
        SharedPreferencesManager.FastKVFactory.fastKVBackup = null;
        SharedPreferencesManager.FastKVFactory.fastKVMultiProcess = null;
        SharedPreferencesManager.FastKVFactory.fastKVMultiProcessBackup = null;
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
        return stored("trackEventName = ?", eventName);
    }

    /**
     * The stored user-property operations, oldest first.
     */
    static List<JSONObject> userSets() {
        return stored("eventData LIKE ?", "%\"_type\":\"userset\"%");
    }

    private static List<JSONObject> stored(String where, String arg) {
        List<JSONObject> events = new ArrayList<>();
        try (Cursor cursor = SeDbManager.getInstance().seDbHelper.getReadableDatabase().rawQuery(
                "SELECT eventData FROM se_track_event WHERE " + where + " ORDER BY rowid", new String[]{arg})) {
            while (cursor.moveToNext()) {
                events.add(new JSONObject(cursor.getString(0)));
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return events;
    }

    /**
     * Waits for the first stored event named eventName.
     */
    static JSONObject event(String eventName) throws InterruptedException {
        await(() -> !events(eventName).isEmpty());
        return events(eventName).get(0);
    }
}
