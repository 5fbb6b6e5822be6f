/*
 * Handles event lifecycle callbacks, acting only on install and impression events. When an install
 * is tracked, it sets persistent install flags and marks the install-track dependency ready; when
 * an impression is tracked, it sends a log record. When an install upload starts, it stamps the
 * send duration, schedules attribution and marks the install-report dependency ready after a
 * delay. When the upload ends, it schedules attribution with caching and stores an install state
 * chosen from the result code. Exceptions are forwarded as log reports.
 */
package com.reyun.solar.engine.report;

import android.text.TextUtils;

import com.reyun.solar.engine.core.DependencyConfigManager;
import com.reyun.solar.engine.core.LogReporter;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.tracker.EventType;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.List;

import org.json.JSONObject;

public class SolarEngineEventListener implements EventLibraryEventListener {

    private static final String TAG = "SolarEngineEventListener";

    /**
     * 2000 ms wait before attribution is requested.
     */
    public static final int DELAY_ATTRIBUTION = 2 * 1000;

    /**
     * 500 ms delay passed with the install-report dependency notice.
     */
    public static final int DELAY_FOR_START_REPORT = 500;

    /**
     * Copies the event ID, currency type and ecpm while holding the event's property lock. The
     * call catches any exception and returns whatever fields were already put. optDouble gives NaN
     * for a missing ecpm, which org.json rejects, so such a record ends with only the ID and
     * currency.
     */
    public static JSONObject getRecordMessage(SolarEngineEvent event) {
        JSONObject recordMessage = new JSONObject();
        try {
            JSONObject jsonObject = event.getPropertyEvent();
            synchronized (event.getPropertyEventLock()) {
                recordMessage.put("_event_id", event.getEventID());
                //货币类型
                recordMessage.put("_currency_type", jsonObject.optString("_currency_type", ""));
                //ecpm
                recordMessage.put("_ad_ecpm", jsonObject.optDouble("_ad_ecpm"));
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getRecordMessage exception : ", e);
        }
        return recordMessage;
    }

    /**
     * Schedules an attribution request after DELAY_ATTRIBUTION; report start passes false for
     * isCache and report end passes true.
     */
    public static void handlerAttribution(boolean isCache) {
        SolarEngine.getInstance().getTimer()
                .registerTimer(DELAY_ATTRIBUTION, timerKey -> SolarEngine.getInstance().getAttributionManager().requestAttribution(isCache));
    }

    @Override
    public void onEventTrack(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.equals(event.getEventType().getEventName(), EventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName())) {
            try {
                // The flag and state are written only on the first install track, but the
                // dependency is signalled on every one.
                if (!SharedPreferenceManager.getInstance().getBoolean("install_track", false)) {
                    SharedPreferenceManager.getInstance().putBoolean("install_track", true);
                    SharedPreferenceManager.getInstance().putInt("install_state", 201);
                }
                SolarEngine.getInstance().getDependencyManager().noticeDependencyReady(DependencyConfigManager.DEPENDENCY_NAME_INSTALL_TRACK);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "onEventTrack error for " + EventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName(), e);
            }
            return;
        }
        if (TextUtils.equals(event.getEventType().getEventName(), EventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION.getEventName())) {
            try {
                JSONObject jsonObject = getRecordMessage(event);
                LogReporter.createLogReporter(20024)
                        .with("record_msg", jsonObject.toString())
                        .track();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "onEventTrack error for " + EventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION.getEventName(), e);
            }
        }
    }

    @Override
    public void onEventUpdate(SolarEngineEvent event) {

    }

    @Override
    public void onEventReportStart(List<SolarEngineEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        for (SolarEngineEvent event : events) {
            if (event == null) {
                continue;
            }
            if (TextUtils.equals(event.getEventType().getEventName(), EventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName())) {
                // Milliseconds from the event's own timestamp to the moment the upload begins,
                // stored as a custom property.
                long localTimestamp = System.currentTimeMillis();
                long duration = localTimestamp - event.getTimestamp();
                try {
                    event.putPropertyCustom("send_event_duration", duration);
                } catch (Exception e) {
                    SolarEngineLogger.error(TAG, "onEventReportStart error for " + EventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName(), e);
                }
                // Sets the install-send flag, then schedules an uncached attribution request and
                // marks the install-report dependency ready after DELAY_FOR_START_REPORT.
                SharedPreferenceManager.getInstance().putBoolean("install_send", true);
                handlerAttribution(false);
                SolarEngine.getInstance().getDependencyManager().noticeDependencyReady(DependencyConfigManager.DEPENDENCY_NAME_INSTALL_REPORT, DELAY_FOR_START_REPORT);
                // An install event never also gets the impression record.
                continue;
            }

            if (TextUtils.equals(event.getEventType().getEventName(), EventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION.getEventName())) {
                try {
                    JSONObject jsonObject = getRecordMessage(event);
                    LogReporter.createLogReporter(20025)
                            .with("record_msg", jsonObject.toString())
                            .track();
                } catch (Exception e) {
                    SolarEngineLogger.error(TAG, "onEventReportStart error for " + EventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION.getEventName(), e);
                }
            }
        }
    }

    @Override
    public void onEventReportEnd(List<SolarEngineEvent> events, int code, String msg) {
        if (events == null || events.isEmpty()) {
            return;
        }
        for (SolarEngineEvent event : events) {
            if (event == null) {
                continue;
            }
            // Only install events affect attribution and install state here.
            if (!TextUtils.equals(event.getEventType().getEventName(), EventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName())) {
                continue;
            }
            try {
                handlerAttribution(true);
                // DefaultReportListener passes code 0 on success and 1 on failure, which picks the
                // stored state.
                SharedPreferenceManager.getInstance().putInt("install_state",
                        code == 0
                                ? 202
                                : 102);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "onEventReportEnd error for " + EventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName(), e);
            }
        }
    }

    @Override
    public void onException(int code, String className, String functionName, String errorChain, Exception e) {
        // Builds one log report from the error chain and class and function names; the exception
        // text is appended only when one is given.
        LogReporter reporter = LogReporter.createLogReporter(code);
        StringBuilder builder = new StringBuilder("errorMsg:" + errorChain);
        if (Objects.isNotNull(e)) {
            builder.append(",exception:").append(e);
        }
        reporter.with("record_msg", builder.toString());
        reporter.with("class_name", className);
        reporter.with("function_name", functionName);
        reporter.track();
    }
}
