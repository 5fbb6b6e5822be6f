/*
 * Records a finished stage as _stage_number, _ectype_name, _result and _duration predefined
 * properties, with the caller's custom properties.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 关卡结束
 */
public class SEAppEndPlayModel extends SEBasePredefinedEventModel {

    public SEAppEndPlayModel(String stageNumber, String ectypeName, String result, long duration, JSONObject customProperties) {
        super(customProperties, "_stage_number", stageNumber, "_ectype_name", ectypeName, "_result", result, "_duration", duration);
    }
}
