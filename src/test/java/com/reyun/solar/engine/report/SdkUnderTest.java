package com.reyun.solar.engine.report;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.db.EventInfo;
import com.reyun.solar.engine.db.SeDbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ReceiverServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK the way an app does, against the receiver stand-in, and waits for its
 * background work with a bounded poll. The SDK starts once per JVM (surefire forks one per class).
 */
public final class SdkUnderTest {
    public static final String APP_KEY = "test-app-key";

    private SdkUnderTest() {
    }

    /** A config pointed at the stand-in through the custom domain. */
    public static SolarEngineConfig.Builder pointedAt(ReceiverServer server) {
        return pointedAt(server.url());
    }

    /** A config pointed at the server of that URL through the custom domain. */
    public static SolarEngineConfig.Builder pointedAt(String url) {
        return new SolarEngineConfig.Builder()
                .withCustomDomain(new CustomDomain(true, url, url))
                .withDisableGAIDRetry(true);
    }

    /** Settings that an earlier session stored, as SettingUtil reads them at start. */
    public static void storeSettings(JSONObject settings) {
        RuntimeEnvironment.getApplication().getSharedPreferences("solar_engine_sp", Context.MODE_PRIVATE)
                .edit().putString("setting_data", settings.toString()).commit();
    }

    /** Starts the SDK on a device whose network is Wi-Fi (Robolectric's default is 2G, where events wait). */
    public static void start(String appKey, SolarEngineConfig config) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Application application = RuntimeEnvironment.getApplication();
        SolarEngineManager.getInstance().preInit(application, appKey);
        SolarEngineManager.getInstance().initialize(application, appKey, config);
    }

    /** Sets an attribution listener on the config; the reference gets the data, or the failure code. */
    public static AtomicReference<Object> attributionOf(SolarEngineConfig config) {
        AtomicReference<Object> result = new AtomicReference<>();
        config.setOnAttributionListener(new OnAttributionListener() {
            @Override
            public void onAttributionSuccess(JSONObject data) {
                result.set(data);
            }

            @Override
            public void onAttributionFail(int code) {
                result.set(code);
            }
        });
        return result;
    }

    /** Waits up to 60 s for the condition, running the main looper meanwhile. */
    public static void await(String what, BooleanSupplier condition) {
        try {
            for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.getAsBoolean()) {
                    return;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        fail("no " + what + " within 60 s");
    }

    /** The event of that name among the received ones, or null. */
    public static JSONObject event(List<JSONObject> received, String name) {
        for (JSONObject event : received) {
            if (name.equals(event.optString("_event_name"))) {
                return event;
            }
        }
        return null;
    }

    /** The rows of se_track_event that match where (one ? bound to arg), as JSON, oldest first. */
    public static List<JSONObject> stored(String where, String arg) {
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

    /** The upload state of the stored event of that name (0 new, 3 failed), or -1 when none is waiting. */
    public static int stateOf(String name) {
        return stateOf(name, SeDbManager.getInstance().findEvent(100));
    }

    /** The upload state of the event of that name among the rows waiting in a table, or -1. */
    public static int stateOf(String name, List<EventInfo> waiting) {
        for (EventInfo eventInfo : waiting) {
            if (name.equals(eventInfo.trackEventName)) {
                return eventInfo.state;
            }
        }
        return -1;
    }
}
