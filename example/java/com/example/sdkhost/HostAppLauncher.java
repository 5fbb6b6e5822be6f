/*
 * Runs a host app under Robolectric against a local receiving server and prints what the SDK
 * returned and what the server got. startReceiver runs first: it fixes ANDROID_ID, gives the
 * server the app key and a delayed deep link for that device, and publishes the server URL in the
 * property HostApplication.onCreate reads. The test then switches to Wi-Fi, opens MainActivity
 * with a deep link, registers attribution for the SDK's distinct id, flushes events and prints.
 */
package com.example.sdkhost;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.db.SeDbManager;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ReceiverServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the receiving-server stand-in, runs HostApplication and MainActivity under Robolectric,
 * drives the SDK jobs and prints what each returned and what the server received.
 * mvn -B -q test-compile exec:java -Dexec.mainClass=com.example.sdkhost.HostAppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class HostAppLauncher {
    /**
     * sedp_link is percent-encoded so the nested URL's ':' and '/' stay inside one query
     * parameter.
     */
    private static final String DEEP_LINK = "sdkhost://open?turl_id=t-42&sedp_link=https%3A%2F%2Fexample.org%2Fpromo&se_from=launcher&level=3";
    /**
     * Written as ANDROID_ID and used as the key of the server's delayed deep link, so both places
     * hold the same value.
     */
    private static final String DEVICE_ID = "5d1e0a7c93b2f461";
    private static ReceiverServer server;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(HostAppLauncher.class);
        result.getFailures().forEach(failure -> System.out.println("FAILED: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startReceiver() throws Exception {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, DEVICE_ID);
        server = new ReceiverServer();
        server.addApp(HostApplication.APP_KEY, new JSONObject());
        server.setDelayDeepLink(HostApplication.APP_KEY, DEVICE_ID, new JSONObject().put("turl_id", "t-delayed")
                .put("sedp_link", "https://example.org/welcome").put("sedp_urlscheme", "sdkhost://welcome"));
        server.start();
        // Must be set before HostApplication.onCreate reads it; Robolectric creates the
        // application for each test after @BeforeClass has run.
        System.setProperty(HostApplication.RECEIVER_PROPERTY, server.url());
        System.out.println("receiver stand-in at " + server.url());
    }

    @Test
    public void run() throws Exception {
        SolarEngineManager manager = SolarEngineManager.getInstance();
        // the device is on Wi-Fi (Robolectric's default network is 2G, where events wait)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // Init finishes asynchronously; the wait keeps idling the main looper so posted callbacks
        // can reach CALLBACKS.
        await("the init callback", () -> HostApplication.CALLBACKS.toString().contains("initialized"));

        // ACTION_VIEW with a data URI makes getIntent().getData() non-null in MainActivity, so it
        // opens the deep link before tracking its event; setup() runs create, start and resume.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(DEEP_LINK))).setup();
        String distinctId = manager.getDistinctId();
        System.out.println("getDistinctId() returned " + distinctId);
        // The attribution is keyed by the distinct id, which is known only once the SDK returns
        // it, so it is registered here and not in startReceiver.
        server.setAttribution(HostApplication.APP_KEY, distinctId,
                new JSONObject().put("channel_name", "launcher").put("ad_campaign_id", "campaign-7"));

        // Asks the SDK to send its queued events now instead of waiting for its own schedule.
        manager.reportEventImmediately();
        await("host_screen_open at the server", () -> server.received(ReceiverServer.EVENTS).toString().contains("host_screen_open"));
        await("the attribution callback", () -> HostApplication.CALLBACKS.toString().contains("attribution"));
        // A count of zero shows the tracked rows have left the table; a wait that runs out only
        // prints, so the printout below still follows.
        await("an empty event table", () -> SeDbManager.getInstance().countAll("se_track_event") == 0);

        System.out.println("SDK callbacks:");
        HostApplication.CALLBACKS.forEach(callback -> System.out.println("  " + callback));
        System.out.println("getAttribution() returned " + manager.getAttribution());
        System.out.println("rows left in se_track_event: " + SeDbManager.getInstance().countAll("se_track_event"));
        for (String path : new String[]{ReceiverServer.SETTINGS, ReceiverServer.DELAY_DEEPLINK, ReceiverServer.ATTRIBUTION,
                ReceiverServer.EVENTS, ReceiverServer.DEBUG_EVENTS}) {
            System.out.println("server received on " + path + ":");
            for (JSONObject received : server.received(path)) {
                // optString gives "" when the key is missing, so bodies that are not events print
                // whole, while events print their name, properties and custom_properties.
                String name = received.optString("_event_name");
                System.out.println("  " + (name.isEmpty() ? received : name + " " + received.optJSONObject("properties")
                        + " custom_properties=" + received.optJSONObject("custom_properties")));
            }
        }
        server.stop();
    }

    /** Waits up to 30 s, running the main looper, and says so when the wait runs out. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 100 ms for at most 30 s; the looper is idled before each check so
        // main-thread work posted by the SDK runs and can make the condition true.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        System.out.println("(no " + what + " within 30 s)");
    }
}
