package com.reyun.solar.engine;

import android.content.Context;

public class PreInitManager {
    public PreInitManager(Context arg0, String arg1) {
    }
    public void doPreInit() {
    }
}
