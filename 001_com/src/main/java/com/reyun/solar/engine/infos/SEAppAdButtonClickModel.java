/*
 * Records an ad-button click as three predefined properties (_ad_type, _ad_position_type,
 * _ad_position) plus the caller's custom properties.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 广告按钮点击（切记不传玩家信息）
 */
public class SEAppAdButtonClickModel extends SEBasePredefinedEventModel {

    public SEAppAdButtonClickModel(int adType, int adPositionType, String adPosition, JSONObject customProperties) {
        super(customProperties, "_ad_type", adType, "_ad_position_type", adPositionType, "_ad_position", adPosition);
    }
}
