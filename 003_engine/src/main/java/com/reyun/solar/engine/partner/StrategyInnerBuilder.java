/*
 * Converts a PartnerSDK-to-Strategy map to and from a flat JSON object whose keys and values are
 * enum constant names.
 */
package com.reyun.solar.engine.partner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>数据转换类</p>
 */
public class StrategyInnerBuilder {
    /**
     * <p>将StrategyBuilder转换为JSON字符串</p>
     *
     * @param builder StrategyBuilder 实例
     * @return JSON字符串
     */
    public static String toJson(StrategyBuilder builder) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<PartnerSDK, Strategy> entry : builder.getStrategyMap().entrySet()) {
                // Both directions use name(), so this output is exactly what fromJson reads back
                // with valueOf.
                json.put(entry.getKey().name(), entry.getValue().name());
            }
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /**
     * <p>将JSON字符串转换为PartnerSDK集合</p>
     *
     * @param json JSON字符串
     * @return PartnerSDK集合
     */
    public static Map<PartnerSDK, Strategy> fromJson(String json) {
        Map<PartnerSDK, Strategy> strategyMap = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            // Loops over the known PartnerSDK constants rather than the JSON keys, so unknown keys
            // are skipped and malformed JSON gives an empty map. An unrecognised strategy name
            // makes valueOf throw IllegalArgumentException, which this catch does not handle.
            for (PartnerSDK partnerSDK : PartnerSDK.values()) {
                if (object.has(partnerSDK.name())) {
                    strategyMap.put(partnerSDK, Strategy.valueOf(object.getString(partnerSDK.name())));
                }
            }
        } catch (JSONException ignore) {
        }
        return strategyMap;
    }
}
