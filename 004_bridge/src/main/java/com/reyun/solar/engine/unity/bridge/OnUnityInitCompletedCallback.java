package com.reyun.solar.engine.unity.bridge;

/**
 * Called only when initializing without a userId. The SDK result code is passed through as is.
 */
public interface OnUnityInitCompletedCallback {
    void onInitializationCompleted(int result);
}
