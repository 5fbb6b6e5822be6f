/*
 * Lets an Activity supply its own screen URL and extra properties for its page-view event.
 */
package com.reyun.solar.engine.autotrack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity 实现该接口，页面浏览事件带上自定义的 screenUrl 和属性
 */
public interface SolarEngineScreenAutoTrack {
    String getScreenUrl();

    JSONObject getScreenAutoTrackProperties() throws JSONException;
}
