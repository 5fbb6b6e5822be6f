/*
 * Tracker for the app end event: it passes the SDK preset type with the AppEnd preset properties,
 * and it returns an importance level of 100 in place of the base value.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.utils.Command;

/**
 * 退出事件 _appEnd，带 AppEnd 预置事件属性；与 AppEndUtil 缓存补报的退出事件同样排在最后上报
 */
public class TrackerEventAppEnd extends BaseTracker {

    public TrackerEventAppEnd() {
        super(Command.EventType.SDK_PRESET_EVENT, PresetEventType.AppEnd);
    }

    @Override
    protected int getImportanceLevel() {
        return 100;
    }
}
