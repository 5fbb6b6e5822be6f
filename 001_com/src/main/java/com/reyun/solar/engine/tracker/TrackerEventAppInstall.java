package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.utils.Command;

/**
 * 安装事件 _appInstall，带 AppInstall 预置事件属性
 */
public class TrackerEventAppInstall extends BaseTracker {

    public TrackerEventAppInstall() {
        super(Command.EventType.SDK_PRESET_EVENT, PresetEventType.AppInstall);
    }
}
