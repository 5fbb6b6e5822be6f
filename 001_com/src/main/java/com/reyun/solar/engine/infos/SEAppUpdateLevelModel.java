/*
 * Records a character level change as _before_upgrade and _after_upgrade predefined properties,
 * plus custom properties.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 角色等级更新
 */
public class SEAppUpdateLevelModel extends SEBasePredefinedEventModel {

    public SEAppUpdateLevelModel(int beforeUpgrade, int afterUpgrade, JSONObject customProperties) {
        super(customProperties, "_before_upgrade", beforeUpgrade, "_after_upgrade", afterUpgrade);
    }
}
