/*
 * Tracker for the database cleanup event; it only passes the SDK record event type to BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 数据库清理事件 _delete（SDK 自己的 appkey）
 */
public class TrackerEventDelete extends BaseTracker {

    public TrackerEventDelete() {
        super(Command.EventType.SDK_RECORD_EVENT);
    }
}
