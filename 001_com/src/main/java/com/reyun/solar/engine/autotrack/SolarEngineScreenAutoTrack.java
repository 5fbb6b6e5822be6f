package com.reyun.solar.engine.autotrack;

import org.json.JSONObject;

public interface SolarEngineScreenAutoTrack {
    JSONObject getScreenAutoTrackProperties();
    String getScreenUrl();
}
