/*
 * Sets up the SDK when the application is created: preInit with the app key, a config whose custom
 * domain gets the receiver base from the system property for both URLs, the attribution listener,
 * both deep-link callbacks, and initialize last, so every listener is in place before init starts.
 * Each callback adds a line to CALLBACKS, a copy-on-write list, so SDK threads can add while the
 * launcher reads it.
 */
package com.example.sdkhost;

import android.app.Application;

import com.reyun.solar.engine.DelayDeepLinkCallback;
import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.config.CustomDomain;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * A host app that integrates the SDK as an app would: pre-init, a config with its own receiving
 * server (the base URL in the system property "sdkhost.receiver"), the attribution listener and
 * both deep-link callbacks, then init. Every callback is written to CALLBACKS.
 */
public class HostApplication extends Application {
    /**
     * The same key the launcher registers on the server, so requests from this app match that
     * entry.
     */
    public static final String APP_KEY = "sdkhost-app-key";
    public static final String RECEIVER_PROPERTY = "sdkhost.receiver";
    public static final List<String> CALLBACKS = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Null when the property was never set; the value goes to the SDK as it is.
        String receiver = System.getProperty(RECEIVER_PROPERTY);
        SolarEngineManager manager = SolarEngineManager.getInstance();
        manager.preInit(this, APP_KEY);
        SolarEngineConfig config = new SolarEngineConfig.Builder()
                .withCustomDomain(new CustomDomain(true, receiver, receiver))
                .enableDelayDeeplink(true)
                .setFbAppID("100200300400500")
                .withDisableGAIDRetry(true)
                .build();
        config.setOnAttributionListener(new OnAttributionListener() {
            @Override
            public void onAttributionSuccess(JSONObject attribution) {
                CALLBACKS.add("attribution: " + attribution);
            }

            @Override
            public void onAttributionFail(int code) {
                CALLBACKS.add("attribution failed: " + code);
            }
        });
        // A null info prints "-" in place of its fields.
        manager.setDeepLinkCallback((code, info) -> CALLBACKS.add("deep link " + code + ": "
                + (info == null ? "-" : "turlId=" + info.turlId + " sedpLink=" + info.sedpLink
                + " from=" + info.from + " customParams=" + info.customParams)));
        manager.setDelayDeepLinkCallback(new DelayDeepLinkCallback() {
            @Override
            public void onReceivedSuccess(JSONObject data) {
                CALLBACKS.add("delayed deep link: " + data);
            }

            @Override
            public void onReceivedFailed(int code) {
                CALLBACKS.add("delayed deep link failed: " + code);
            }
        });
        manager.initialize(this, APP_KEY, config, code -> CALLBACKS.add("initialized: " + code));
    }
}
