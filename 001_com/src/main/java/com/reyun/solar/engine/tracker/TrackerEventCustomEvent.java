package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;

/**
 * 自定义事件：事件名为调用方给出的名称，玩家数据进入 properties
 */
public class TrackerEventCustomEvent extends BaseTracker {

    public static final String TAG = "SolarEngineSDK.TrackerEventCustomEvent";

    public TrackerEventCustomEvent() {
        super(Command.EventType.APP_CUSTOM_EVENT);
    }

    /**
     * Without its own name the event would be reported under the type's generic name.
     */
    @Override
    protected boolean isValid(TrackEvent event) {
        if (Objects.isEmpty(event.customEventName)) {
            Global.getInstance().getLogger().logError(TAG, "custom event name can not be empty");
            return false;
        }
        return true;
    }
}
