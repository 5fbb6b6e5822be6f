package com.reyun.solar.engine.unity.bridge;

/**
 * Called when initializing ends, with or without a userId. The SDK result code is passed through as is.
 */
public interface OnUnityInitCompletedCallback {
    void onInitializationCompleted(int result);
}
