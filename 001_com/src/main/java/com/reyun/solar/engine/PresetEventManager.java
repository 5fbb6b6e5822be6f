package com.reyun.solar.engine;

import com.reyun.solar.engine.infos.PresetEventType;
import org.json.JSONObject;

public class PresetEventManager {
    public static PresetEventManager getInstance() {
        return null;
    }
    public JSONObject getPresetEventPropertiesByType(PresetEventType arg0) {
        return null;
    }
    public void setPresetEventProperties(PresetEventType arg0, JSONObject arg1) {
    }
}
