/*
 * Tracker for the single start event; it uses the SDK preset type with no PresetEventType.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 单次启动事件
 */
public class TrackerEventApplicationStartSingle extends BaseTracker {

    public TrackerEventApplicationStartSingle() {
        super(Command.EventType.SDK_PRESET_EVENT);
    }
}
