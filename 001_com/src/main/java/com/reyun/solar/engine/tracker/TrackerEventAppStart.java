/*
 * Tracker for the app start event; it passes the SDK preset type together with the AppStart preset
 * properties.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.utils.Command;

/**
 * 启动事件 _appStart，带 AppStart 预置事件属性
 */
public class TrackerEventAppStart extends BaseTracker {

    public TrackerEventAppStart() {
        super(Command.EventType.SDK_PRESET_EVENT, PresetEventType.AppStart);
    }
}
