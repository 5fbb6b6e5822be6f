/*
 * Pairs the Android Activity being viewed with the caller's custom properties for a page-view
 * event. toString prints both.
 */
package com.reyun.solar.engine.infos;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 页面浏览事件 model
 */
public class SEViewScreenModel {
    /**
     * Public and final, so it can be read directly as well as through getActivity. The model keeps
     * a strong reference to the Activity for as long as the model lives.
     */
    public final Activity activity;
    public final JSONObject customProperties;

    public SEViewScreenModel(Activity activity, JSONObject customProperties) {
        this.activity = activity;
        this.customProperties = customProperties;
    }

    public Activity getActivity() {
        return activity;
    }

    public JSONObject getCustomProperties() {
        return customProperties;
    }

    @Override
    public String toString() {
        return "SEViewScreenModel{activity=" + activity + ", customProperties=" + customProperties + "}";
    }
}
