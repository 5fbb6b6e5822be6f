/*
 * Records the start of a video ad show as _ad_type, _ad_position_type and _ad_position predefined
 * properties plus custom properties.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 视频广告展示开始（切记不传玩家信息）
 */
public class SEAppAdShowStartModel extends SEBasePredefinedEventModel {

    public SEAppAdShowStartModel(int adType, int adPositionType, String adPosition, JSONObject customProperties) {
        super(customProperties, "_ad_type", adType, "_ad_position_type", adPositionType, "_ad_position", adPosition);
    }
}
