/*
 * Forwards an initialization result code to a wrapped callback after logging it at debug level; a
 * null wrapped callback turns each call into a silent no-op.
 */
package com.reyun.solar.engine.unity.bridge;

import android.annotation.SuppressLint;
import android.util.Log;

public class OnUnityInitCompletedCallbackWrapper implements OnUnityInitCompletedCallback {

    private final OnUnityInitCompletedCallback callback;

    public OnUnityInitCompletedCallbackWrapper(OnUnityInitCompletedCallback callback) {
        this.callback = callback;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onInitializationCompleted(int code) {
        if (callback == null) {
            return;
        }
        // This tag is longer than Android lint's 23-character tag check allows, which the
        // LongLogTag suppression covers.
        Log.d("SolarEngine.UnityAndroidSeSDKManager", "onInitializationCompleted: " + code);
        callback.onInitializationCompleted(code);
    }
}
