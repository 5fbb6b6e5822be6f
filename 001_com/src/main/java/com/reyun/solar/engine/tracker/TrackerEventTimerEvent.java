/*
 * Custom-event tracker that fills in the event duration before the inherited properties are
 * composed.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.TimerEventUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时长事件：eventStart 记录了开始时间时，时长从开始算起；否则从 createTimerEvent 创建事件时算起
 */
public class TrackerEventTimerEvent extends TrackerEventCustomEvent {

    @Override
    protected JSONObject composeProperties(TrackEvent event) throws JSONException {
        long duration = TimerEventUtil.getDuration(event.getCustomEventName());
        // A negative value from TimerEventUtil falls back to the creation time; for example, a
        // track time of 1000 with the clock now at 4500 gives 3500 ms.
        event.setDuration(duration >= 0 ? duration : System.currentTimeMillis() - event.getTrackTime());
        return super.composeProperties(event);
    }
}
