/*
 * Pairs a clicked Android View with the caller's custom properties for a control-click event. Both
 * are public final fields that can also be read through getters, and toString prints both for
 * logging.
 */
package com.reyun.solar.engine.infos;

import android.view.View;

import org.json.JSONObject;

/**
 * 控件点击事件 model
 */
public class SEAppClickModel {
    public final View view;
    public final JSONObject customProperties;

    public SEAppClickModel(View view, JSONObject customProperties) {
        this.view = view;
        this.customProperties = customProperties;
    }

    public View getView() {
        return view;
    }

    public JSONObject getCustomProperties() {
        return customProperties;
    }

    @Override
    public String toString() {
        return "SEAppClickModel{view=" + view + ", customProperties=" + customProperties + "}";
    }
}
