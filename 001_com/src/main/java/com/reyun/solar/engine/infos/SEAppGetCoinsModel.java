/*
 * Records gaining virtual currency with _coin_type, _coin_num, _coin_left and _method predefined
 * properties, plus custom properties.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 获得虚拟货币
 */
public class SEAppGetCoinsModel extends SEBasePredefinedEventModel {

    public SEAppGetCoinsModel(String coinType, long coinNum, long coinLeft, String method, JSONObject customProperties) {
        super(customProperties, "_coin_type", coinType, "_coin_num", coinNum, "_coin_left", coinLeft, "_method", method);
    }
}
