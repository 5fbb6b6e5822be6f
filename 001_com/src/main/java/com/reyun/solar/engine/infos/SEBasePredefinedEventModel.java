/*
 * Base for predefined events. Subclasses pass alternating keys and values, which the constructor
 * copies into a fresh properties object, while the custom properties are kept apart as given.
 * getProperties returns that live object, so a caller's changes show up in later reads.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.Global;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预定义事件（广告展示、按钮点击、关卡、虚拟货币、等级...）的 Model：
 * 事件自己的预定义属性和自定义属性
 */
public abstract class SEBasePredefinedEventModel {

    private final JSONObject properties = new JSONObject();
    private final JSONObject customProperties;

    /**
     * @param keysAndValues the event's predefined keys, each followed by its value
     */
    protected SEBasePredefinedEventModel(JSONObject customProperties, Object... keysAndValues) {
        this.customProperties = customProperties;
        try {
            // Walks the arguments in pairs, and i + 1 < length drops a trailing key that has no
            // value. For example, five arguments give the pairs 0-1 and 2-3, and the fifth is
            // ignored.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                // A null value, such as a null adPosition, leaves that key absent. A JSONException
                // stops the loop and is logged, and pairs already put stay in place.
                properties.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
        }
    }

    /**
     * 事件的预定义属性
     */
    public JSONObject getProperties() {
        return properties;
    }

    public JSONObject getCustomProperties() {
        return customProperties;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{properties=" + properties + ", customProperties=" + customProperties + "}";
    }
}
