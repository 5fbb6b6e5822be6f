package com.reyun.solar.engine.utils.store;

import com.reyun.solar.engine.utils.Objects;

import org.json.JSONObject;

public class TrackEventUtil {

    /**
     * 把预置事件属性加入事件的 custom_properties，相同 key 覆盖
     *
     * @param presetData       预置事件属性，可为空
     * @param customProperties 事件的 custom_properties
     */
    public static void composePresetData(JSONObject presetData, JSONObject customProperties) {
        if (Objects.isNull(customProperties)) {
            return;
        }
        Objects.setCustomProperties(customProperties, presetData);
    }
}
