/*
 * A process-wide map from preset event type to the JSON properties added to that event. The setter
 * stores the caller's JSONObject itself, not a copy, and the getter returns that same object, so
 * later edits to it by the caller change what this map holds.
 */
package com.reyun.solar.engine;

import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 预置事件（安装、启动、退出）的公共属性，加入相应预置事件的 custom_properties。
 * All 为三种预置事件同时设置。
 */
public class PresetEventManager {

    public static final String TAG = "SolarEngineSDK.PresetEventManager";

    /**
     * ConcurrentHashMap throws on a null key or value, which is why the setter rejects nulls and
     * the getter guards a null type.
     */
    public final Map<PresetEventType, JSONObject> presetEventProperties = new ConcurrentHashMap<>();

    private PresetEventManager() {
    }

    public static PresetEventManager getInstance() {
        return ClassHolder.INSTANCE;
    }

    /**
     * Replaces what was set for the type before.
     */
    public void setPresetEventProperties(PresetEventType presetEventType, JSONObject properties) {
        if (Objects.isNull(presetEventType) || Objects.isNull(properties)) {
            Global.getInstance().getLogger().logError(TAG, Command.DebugMessage.PRESETEVENTPROPERTIES_CANNOT_BE_NULL);
            return;
        }
        // All stores one shared JSONObject under three keys; setting one type later replaces only
        // that entry and leaves the other two on the shared object.
        if (presetEventType == PresetEventType.All) {
            presetEventProperties.put(PresetEventType.AppInstall, properties);
            presetEventProperties.put(PresetEventType.AppStart, properties);
            presetEventProperties.put(PresetEventType.AppEnd, properties);
        } else {
            presetEventProperties.put(presetEventType, properties);
        }
    }

    /**
     * @return the properties set for the type, or null
     */
    public JSONObject getPresetEventPropertiesByType(PresetEventType presetEventType) {
        return Objects.isNull(presetEventType) ? null : presetEventProperties.get(presetEventType);
    }

    /**
     * Lazy holder: the instance is made on the first getInstance call, and class initialization
     * makes that happen once across threads.
     */
    public static final class ClassHolder {
        public static final PresetEventManager INSTANCE = new PresetEventManager();
    }
}
