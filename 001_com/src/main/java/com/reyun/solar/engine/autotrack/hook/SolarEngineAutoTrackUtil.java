package com.reyun.solar.engine.autotrack.hook;

import android.view.View;

public class SolarEngineAutoTrackUtil {
    public static void trackAppClick(View arg0) {
    }
}
