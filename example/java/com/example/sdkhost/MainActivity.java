package com.example.sdkhost;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.reyun.solar.engine.SolarEngineManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host app's screen: opens the deep link it was started with, if any, and tracks a custom
 * event.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        if (link != null) {
            SolarEngineManager.getInstance().appDeeplinkOpenURI(link);
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("screen", "main");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        SolarEngineManager.getInstance().track("host_screen_open", properties);
    }
}
