package com.reyun.solar.engine;

import android.util.Log;

/**
 * SDK log output through android.util.Log. Off until Global.initialize switches it on from
 * SolarEngineConfig.isDebug(); both levels are switched, since many logError calls carry ordinary
 * information (responses, socket headers).
 */
public class SeLogger {

    public static final String TAG = "SolarEngineSDK";

    public volatile boolean enabled = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public void logError(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }

    public void logError(Throwable t) {
        if (enabled) {
            Log.e(TAG, String.valueOf(t), t);
        }
    }
}
