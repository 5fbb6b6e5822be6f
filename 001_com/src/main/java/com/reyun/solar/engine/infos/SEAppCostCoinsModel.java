/*
 * Records spending virtual currency as _coin_type, _coin_num, _coin_left and _method predefined
 * properties, plus custom properties.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 消耗虚拟货币
 */
public class SEAppCostCoinsModel extends SEBasePredefinedEventModel {

    public SEAppCostCoinsModel(String coinType, long coinNum, long coinLeft, String method, JSONObject customProperties) {
        super(customProperties, "_coin_type", coinType, "_coin_num", coinNum, "_coin_left", coinLeft, "_method", method);
    }
}
