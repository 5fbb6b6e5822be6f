/*
 * Tracker for SDK record-log events. RecordEventUtil builds the ids and the custom properties in
 * place of BaseTracker's steps. The finished event is stored through insertRecordLog instead of
 * the base save.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.db.EventInfo;
import com.reyun.solar.engine.db.SeDbManager;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.store.RecordEventUtil;

import org.json.JSONObject;

/**
 * SDK 记录日志 sesdk_recordLog：SDK 自己的 appkey，只带记录内容，存入 se_record_log
 */
public class TrackerEventSDKRecord extends BaseTracker {

    public TrackerEventSDKRecord() {
        super(Command.EventType.SDK_RECORD_EVENT);
    }

    @Override
    protected void composeIds(JSONObject eventJson, TrackEvent event) {
        // This replaces the base id step entirely, since super is not called.
        RecordEventUtil.composeRecordEventData(eventJson);
    }

    @Override
    protected void composeCustomProperties(JSONObject eventJson, TrackEvent event) {
        RecordEventUtil.setCustomProperties(eventJson, event);
    }

    @Override
    protected void save(EventInfo eventInfo) {
        SeDbManager.getInstance().insertRecordLog(eventInfo);
    }
}
