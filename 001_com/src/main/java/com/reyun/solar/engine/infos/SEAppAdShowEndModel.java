/*
 * Records the end of a video ad show as five predefined properties, including _result and
 * _ad_show_time, alongside the caller's custom properties.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 视频广告展示结束（切记不传玩家信息）
 */
public class SEAppAdShowEndModel extends SEBasePredefinedEventModel {

    public SEAppAdShowEndModel(int adType, int adPositionType, String adPosition, String result, long adShowTime, JSONObject customProperties) {
        super(customProperties, "_ad_type", adType, "_ad_position_type", adPositionType, "_ad_position", adPosition, "_result", result, "_ad_show_time", adShowTime);
    }
}
