package com.reyun.solar.engine.infos;

import android.app.Activity;
import org.json.JSONObject;

public class SEViewScreenModel {
    public Activity getActivity() {
        return null;
    }
    public JSONObject getCustomProperties() {
        return null;
    }
}
