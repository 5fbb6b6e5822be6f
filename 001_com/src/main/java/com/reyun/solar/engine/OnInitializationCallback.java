package com.reyun.solar.engine;

public interface OnInitializationCallback {
    void onInitializationCompleted(int arg0);
}
