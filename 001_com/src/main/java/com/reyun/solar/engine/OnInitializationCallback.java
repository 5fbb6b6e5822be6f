package com.reyun.solar.engine;

/**
 * The end of the SDK start: code 0 (Command.Common.SDK_INIT_SUCCESS) or a failure code 101-104,
 * 110.
 */
public interface OnInitializationCallback {
    void onInitializationCompleted(int code);
}
