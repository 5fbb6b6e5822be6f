/*
 * Records the game's initial state as _level, _coin_type and _coin_left predefined properties,
 * plus the caller's custom properties.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 游戏资源加载完成、角色属性获得时的初始化信息
 */
public class SEAppGameInitInfoModel extends SEBasePredefinedEventModel {

    public SEAppGameInitInfoModel(int level, String coinType, long coinLeft, JSONObject customProperties) {
        super(customProperties, "_level", level, "_coin_type", coinType, "_coin_left", coinLeft);
    }
}
