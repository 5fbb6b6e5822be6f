package com.reyun.solar.engine.infos;

import android.view.View;
import org.json.JSONObject;

public class SEAppClickModel {
    public JSONObject getCustomProperties() {
        return null;
    }
    public View getView() {
        return null;
    }
}
