/*
 * Records a stage start as _stage_number and _ectype_name predefined properties, with the caller's
 * custom properties.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 关卡开始
 */
public class SEAppStartPlayModel extends SEBasePredefinedEventModel {

    public SEAppStartPlayModel(String stageNumber, String ectypeName, JSONObject customProperties) {
        super(customProperties, "_stage_number", stageNumber, "_ectype_name", ectypeName);
    }
}
