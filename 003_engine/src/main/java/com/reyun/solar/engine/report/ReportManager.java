/*
 * Batches tracked events for upload, decides when to send them and keeps track of which event IDs
 * are in flight. notice, update and flush all lead into checkAndReport, which calls report only
 * when the event passes its gates and at least one trigger holds. report marks the chosen rows as
 * status 2 and records their IDs in reportingEventIDList. It then persists that state and hands
 * the send to an executor, and DefaultReportListener later clears those IDs and writes success or
 * failure back. currentCount is shared across threads, and a dedicated HandlerThread carries the
 * delayed report and clean-up messages that start, pause and resume schedule.
 */
package com.reyun.solar.engine.report;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.reyun.solar.engine.core.Dependency;
import com.reyun.solar.engine.core.DependencyProxy;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.core.SolarEngineEventTrackerForSDKStart;
import com.reyun.solar.engine.utils.NetworkManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.TrackerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

public class ReportManager {

    public static final String TAG = "ReportManager";
    /**
     * Maximum number of rows pulled from the database for one batch; a non-stored event is always
     * sent alone and does not use this limit.
     */
    public static final int LIMIT = 100;
    public final ReportManagerHandler handler;
    public final DatabaseManager databaseManager;
    /**
     * Count of stored events waiting to go out. init, notice, update and the retry path of onFail
     * raise it, and report lowers it by the batch size for stored batches; checkCurrentSize
     * compares it with maxReportEventSize.
     */
    public final AtomicInteger currentCount = new AtomicInteger(0);
    /**
     * 2 * 60 * 1000 = 120000 ms between database clean-ups.
     */
    public final int CLEAN_DATABASE_DELAY = 2 * 60 * 1000;
    public final int maxReportEventSize;
    public final int maxReportTimeout;
    public final int maxRetryCount;
    public final Global global;
    /**
     * IDs of events first noticed with status 0. They stay out of currentCount until update sees
     * the event reach status 1, and removing the ID there ensures each one is counted once.
     */
    public final CopyOnWriteArrayList<String> eventIDListStateUnKnown = new CopyOnWriteArrayList<>();
    /**
     * IDs handed to the network and not yet answered. DefaultReportListener removes them on
     * success or failure, and checkEventReporting uses them to avoid sending an event twice.
     */
    public final CopyOnWriteArrayList<String> reportingEventIDList = new CopyOnWriteArrayList<>();
    /**
     * While true, report, clean and pauseTimerReport leave the delayed report and clean-up
     * messages cancelled, so timers stop firing in the background.
     */
    public volatile boolean isAppInBackground = false;

    public ReportManager(Global global) {
        this.databaseManager = global.getDatabaseManager();
        this.maxReportEventSize = global.getMaxReportEventSize();
        this.maxReportTimeout = global.getMaxReportTimeout();
        this.maxRetryCount = global.getConfig().retryCount;
        this.global = global;

        // The dedicated looper thread lets the delayed messages run off the caller's thread.
        HandlerThread handlerThread = new HandlerThread("ReportManager");
        handlerThread.start();
        handler = new ReportManagerHandler(handlerThread.getLooper(),this);
    }

    /**
     * The send condition needs one trigger (flush, non-stored, size limit or priority 3) plus all
     * three gates: waiting, ready and not yet tracked. Worked example: a stored, ready, waiting
     * event with priority 1, currentCount 40 and maxReportEventSize 50 sends nothing; at
     * currentCount 50 the size trigger fires. currentSize is only logged; the size check reads
     * currentCount itself.
     */
    private synchronized void checkAndReport(SolarEngineEvent event, int currentSize, boolean isFlush) {
        //注意检查事件的status与状态
        boolean isOverCurrentSize = checkCurrentSize();
        boolean isHighPriority = checkHighPriority(event);
        //注意事件是否可以上报
        boolean isReady = checkReady(event);
        boolean isNotStorage = checkNotStorage(event);
        boolean isTracked = checkTracked(event);
        boolean isWaiting = checkWaiting(event);
        String eventName = event == null ? "null" : event.getEventName();
        String eventStatus = event == null ? "null" : String.valueOf(event.getStatus());
        String eventID = event == null ? "null" : event.getEventID();
        StringBuilder builder = getStringBuilder(event);
        SolarEngineLogger.debug(TAG, "checkAndReport " +
                "event name = " + eventName +
                " current = " + currentSize +
                " checkCurrentSize = (" + currentSize + "/" + maxReportEventSize + ")" +
                " isHighPriority = " + isHighPriority +
                " isReady = " + isReady +
                " status = " + eventStatus +
                " eventID = " + eventID +
                " isTracked = " + isTracked +
                " isWaiting = " + isWaiting +
                " isNotStorage = " + isNotStorage +
                " isFlush = " + isFlush +
                " isReadyMessage = " + "\n" +
                builder);

        //如果满足上报状态并且都准备好了
        if ((isFlush || isNotStorage || isOverCurrentSize || isHighPriority) && isWaiting && isReady && !isTracked) {
            // When the size limit is the only trigger, null is passed and report sends a plain
            // database batch without marking this event tracked. Every other trigger pins the
            // event so it is marked tracked and considered first.
            SolarEngineEvent trackEvent = (isFlush || isNotStorage || isHighPriority) ? event : null;
            report(trackEvent);
        }
    }

    /**
     * Builds the multi-line dependency listing for the debug log, one tab-indented line per
     * dependency with its readiness. A missing event, proxy or map yields a short note instead.
     */
    public static StringBuilder getStringBuilder(SolarEngineEvent event) {
        if (event == null) {
            return new StringBuilder("event is null");
        }
        DependencyProxy dependencyProxy = event.getDependency();
        if (dependencyProxy == null) {
            return new StringBuilder("dependencyProxy is null");
        }
        StringBuilder builder = new StringBuilder();
        Map<String, Dependency> dependencyMap = dependencyProxy.getDependencies();
        if (dependencyMap == null || dependencyMap.isEmpty()) {
            builder.append("dependencies is null or empty");
        } else {
            for (Map.Entry<String, Dependency> e : dependencyMap.entrySet()) {
                builder.append("\t")
                        .append("dependency name = ").append(e.getKey())
                        .append(" isReady = ").append(e.getValue().isReady())
                        .append("\n");
            }
        }
        return builder;
    }

    /**
     * In these helpers a null event counts as waiting, ready, not stored and not tracked. So
     * flush(null) passes every gate and triggers a database-only report.
     */
    public static boolean checkWaiting(SolarEngineEvent event) {
        return event == null || event.getStatus() == 1;
    }

    public static boolean checkTracked(SolarEngineEvent event) {
        return event != null && event.isTracked();
    }

    public static boolean checkNotStorage(SolarEngineEvent event) {
        return event == null || !event.isStorage();
    }

    public static boolean checkReady(SolarEngineEvent event) {
        return event == null || event.isReady();
    }

    /**
     * An event is in flight if its status is 2 (set by report) or its ID is in
     * reportingEventIDList. A null event or an empty ID always returns false, so such events are
     * never skipped as duplicates.
     */
    private synchronized boolean checkEventReporting(SolarEngineEvent event) {
        if (event == null) {
            return false;
        }
        String eventID = event.getEventID();
        if (TextUtils.isEmpty(eventID)) {
            return false;
        }
        return event.getStatus() == 2 || reportingEventIDList.contains(eventID);
    }

    /**
     * The stored count the database returns at startup is added, not assigned, on the executor.
     * Increments made by notice or update before this runs are therefore kept.
     */
    public void init() {
        Runnable runnable = () -> {
            int value = databaseManager.initReportManager();
            currentCount.addAndGet(value);
            SolarEngineLogger.debug(TAG, "init report manager and current count is " + currentCount.get());
        };
        global.getExecutorManager().execute(runnable);
    }

    /**
     * Two messages are sent at once, the timed report message after maxReportTimeout and the
     * clean-up message after CLEAN_DATABASE_DELAY.
     */
    public void start() {
        SolarEngineLogger.debug(TAG, "start with timeout = " + maxReportTimeout + " ms, maxReportEventSize = " + maxReportEventSize + ", maxRetryCount = " + maxRetryCount);
        handler.sendEmptyMessage(1000);
        handler.sendEmptyMessage(1003);
        handler.sendEmptyMessageDelayed(1001, maxReportTimeout);
        handler.sendEmptyMessageDelayed(1002, CLEAN_DATABASE_DELAY);
    }

    //1.flush(event)
    //2.达成数量限制
    //3.达成超时设置
    //4. isStorage 为 false
    public synchronized void flush(SolarEngineEvent event) {
        // isFlush is forced to true, so only the waiting, ready and not-tracked gates can still
        // stop the report.
        SolarEngineLogger.debug(TAG, "flush report by event " + (event == null ? "null" : event.getEventName()));
        checkAndReport(event, currentCount.get(), true);
    }

    /**
     * Priority value 3 alone is enough to send the event immediately.
     */
    private boolean checkHighPriority(SolarEngineEvent event) {
        return event != null && event.getPriority() == 3;
    }

    private boolean checkCurrentSize() {
        return currentCount.get() >= maxReportEventSize;
    }

    /**
     * Requests a batch from the database without pinning any particular event.
     */
    public void report() {
        report(null);
    }

    /**
     * Order matters. The event is marked tracked before the in-flight and network checks, so
     * checkAndReport will not trigger it again even if this call returns early. The timer is
     * restarted before those checks, so every attempt pushes back the next timed report.
     */
    private synchronized void report(SolarEngineEvent event) {
        if (event != null) {
            SolarEngineLogger.debug(TAG, "start report by event name = " + event.getEventName() + " id = " + event.getEventID() + " limit = " + LIMIT);
        }
        if (event != null) {
            event.setTracked(true);
        }
        // Removing before re-sending keeps at most one pending report message, timed from this
        // attempt. In the background it stays cancelled until resumeTimerReport.
        handler.removeMessages(1001);
        if (isAppInBackground) {
            SolarEngineLogger.debug(TAG, "is App In Background , report task !");
        } else {
            handler.sendEmptyMessageDelayed(1001, maxReportTimeout);
        }
        if (checkEventReporting(event)) {
            SolarEngineLogger.debug(TAG, "report event break by already reporting, eventID = " + event.getEventID() + " eventName = " + event.getEventName());
            return;
        }
        if (!NetworkManager.isCanReportingEvent(SolarEngine.getInstance().getContext())) {
            SolarEngineLogger.debug(TAG, "report event is not allowed by 2G network or no connectivity network");
            return;
        }
        List<SolarEngineEventTable> list;
        // A non-stored event skips the database query and goes out as a one-element list. A stored
        // or null event pulls up to LIMIT available rows, and the event itself is passed only when
        // it is not already in flight.
        if (event != null && !event.isStorage()) {
            list = new ArrayList<>();
            SolarEngineEventTable table = checkEventReporting(event) ? null : new SolarEngineEventTable(event, SolarEngine.getInstance().getProcessName(), 0);
            if (table != null) {
                list.add(table);
            }
        } else {
            //1.本条可上报
            //2.历史事件中含有其他可上报事件均可上报
            list = databaseManager.getAvailable(checkEventReporting(event) ? null : event, LIMIT);
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        // For each row, in order: an _appInstall event is updated through TrackerUtils, then its
        // report count goes up by one, its status becomes 2 and its ID is registered as in flight.
        // The database is updated only after all rows are marked.
        for (SolarEngineEventTable table : list) {
            SolarEngineEvent tableEvent = table.getEvent();
            if (tableEvent != null && TextUtils.equals(tableEvent.getEventName(), "_appInstall")) {
                TrackerUtils.update(tableEvent);
            }
            SolarEngineLogger.debug(TAG, "report event name = " + table.getEvent().getEventName() + " id = " + table.getEvent().getEventID() + " report count = " + table.getReportCount());
            table.setReportCount(table.getReportCount() + 1);
            table.getEvent().setStatus(2);
            reportingEventIDList.add(table.getEvent().getEventID());
        }
        databaseManager.updateReportStateReporting(list);
        // Only stored batches lower the counter, since notice never counts non-stored events.
        // Example: currentCount 130 with a 100-row batch leaves 30.
        if (event == null || event.isStorage()) {
            currentCount.addAndGet(-list.size());
        }

        // The request is built and sent on the executor's report path. The listener holds this
        // manager so its callbacks can clear in-flight IDs, and an empty decorated body returns
        // before any send.
        Runnable runnable = () -> {
            global.getEventListener().onEventReportStart(Utils.convertToEventList(list));
            Network network = new Network();
            network.setListener(new DefaultReportListener(this));
            Decorate decorate = global.getDecorate();
            JSONArray body = decorate.decorateRequestBody(list);
            if (body == null || body.length() == 0) {
                SolarEngineLogger.debug(TAG, "report event body is empty");
                return;
            }
            ReportMessage reportMessage = new ReportMessage(list);
            Map<String, Object> params = decorate.decorateRequestParams(list);
            Map<String, String> headers = decorate.decorateRequestHeaders(list);
            network.send(global.getRequestQueue(), reportMessage, params, headers, body);
        };

        global.getExecutorManager().report(runnable);
    }

    /**
     * Records an ID as awaiting a known status; an ID already in the list is ignored, so it is
     * stored only once.
     */
    public synchronized void notice(String eventID) {
        if (TextUtils.isEmpty(eventID)) {
            return;
        }
        SolarEngineLogger.debug(TAG, "notice eventID = " + eventID);
        if (eventIDListStateUnKnown.contains(eventID)) {
            SolarEngineLogger.debug(TAG, "notice eventID = " + eventID + " and eventID is in list");
            return;
        }
        eventIDListStateUnKnown.add(eventID);
    }

    /**
     * An event with status 0 is remembered as unknown and left uncounted. Any other status counts
     * the event only if it is stored, and then the send conditions are checked.
     */
    public synchronized void notice(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        int size = currentCount.get();
        if (event.getStatus() == 0) {
            eventIDListStateUnKnown.add(event.getEventID());
        } else {
            if (event.isStorage()) {
                size = currentCount.incrementAndGet();
            }
        }
        SolarEngineLogger.debug(TAG, "notice event start check report");
        checkAndReport(event, size, false);
    }

    /**
     * Tracked events are ignored, so an event already sent is not rewritten here. The event is
     * persisted on every call, but a send check happens only at status 1. Example: an event
     * noticed at status 0 and now at status 1 is removed from the unknown list and raises
     * currentCount once; a second update finds no ID and does not count it again.
     */
    public synchronized void update(SolarEngineEvent event) {
        if (event == null || event.isTracked()) {
            return;
        }
        databaseManager.updateEvent(event);
        String eventID = event.getEventID();
        if (event.getStatus() == 1) {
            //最新SolarEngineEvent的状态更新为可以上报
            int current = currentCount.get();
            if (eventIDListStateUnKnown.remove(eventID)) {
                SolarEngineLogger.debug(TAG, "update event " + event.getEventName() + " remove eventID = " + eventID);
                current = currentCount.incrementAndGet();
            }
            SolarEngineLogger.debug(TAG, "update event start check report");
            checkAndReport(event, current, false);
        }
    }

    /**
     * Deletion runs on the executor, and the clean-up message is re-armed every two minutes unless
     * the app is in the background.
     */
    public void clean() {
        Runnable runnable = databaseManager::deleteInvalidEvents;
        global.getExecutorManager().execute(runnable);
        if (isAppInBackground) {
            return;
        }
        handler.sendEmptyMessageDelayed(1002, CLEAN_DATABASE_DELAY);
    }

    /**
     * Loads rows that are not yet ready on the executor and tracks each event again through a
     * start-up tracker that wraps its existing one.
     */
    public void restore() {
        Runnable runnable = () -> {
            List<SolarEngineEventTable> list = databaseManager.getNotReady();
            if (list == null || list.isEmpty()) {
                SolarEngineLogger.debug(TAG, "restore event table is empty");
                return;
            }
            for (SolarEngineEventTable table : list) {
                SolarEngineLogger.debug(TAG, "restore event name = " + table.getEvent().getEventName() + " id = " + table.getEvent().getEventID() + " status = " + table.getEvent().getStatus() + " isReady = " + table.getEvent().isReady());
                SolarEngineEvent event = table.getEvent();
                event.setTracker(new SolarEngineEventTrackerForSDKStart(event.getTracker()));
                event.getTracker().track(event);
            }
        };
        global.getExecutorManager().execute(runnable);
    }

    /**
     * Only sets the flag and cancels the two timers; events already in flight are not affected.
     */
    public void pauseTimerReport() {
        isAppInBackground = true;
        handler.removeMessages(1001);//暂停后删除上报
        handler.removeMessages(1002);//暂停后删除清理
    }

    /**
     * Each message is removed before being re-sent, so repeated resumes never leave duplicate
     * timers.
     */
    public void resumeTimerReport() {
        isAppInBackground = false;
        handler.removeMessages(1001);
        handler.sendEmptyMessageDelayed(1001, maxReportTimeout);
        handler.removeMessages(1002);
        handler.sendEmptyMessageDelayed(1002, CLEAN_DATABASE_DELAY);
    }

    /**
     * Receives the network result for one batch and brings the manager's in-flight list, listener
     * and database back in line with it.
     */
    public static class DefaultReportListener implements ReportListener {

        public final ReportManager reportManager;

        public DefaultReportListener(ReportManager reportManager) {
            this.reportManager = reportManager;
        }

        @Override
        public void onSuccess(ReportMessage reportMessage) {
            SolarEngineLogger.debug(TAG, "report onSuccess, events size = " + reportMessage.getEventTables().size());

            for (SolarEngineEventTable table : reportMessage.getEventTables()) {
                if (table != null && table.getEvent() != null) {
                    SolarEngineLogger.debug(TAG, "report successfully with eventName = " + table.getEvent().getEventName() + " , eventId = " + table.getEvent().getEventID() + " report count = " + table.getReportCount());
                }
            }

            // In-flight IDs are cleared before the database write is queued, and null tables or
            // events are skipped.
            for (SolarEngineEventTable table : reportMessage.getEventTables()) {
                if (table != null && table.getEvent() != null) {
                    reportManager.reportingEventIDList.remove(table.getEvent().getEventID());
                }
            }

            reportManager.global.getEventListener().onEventReportEnd(Utils.convertToEventList(reportMessage.getEventTables()), 0, "success");
            // Success state is written on the executor, off the callback thread.
            Runnable runnable = () -> reportManager.databaseManager.updateReportStateSuccess(reportMessage.getEventTables());

            reportManager.global.getExecutorManager().execute(runnable);
        }

        @Override
        public void onFail(ReportMessage reportMessage, int code, String errorMsg) {
            SolarEngineLogger.debug(TAG, "report onFail size = " + reportMessage.getEventTables().size() + " ,errorCode = " + code + " ,errorMsg = " + errorMsg);
            for (SolarEngineEventTable table : reportMessage.getEventTables()) {
                SolarEngineLogger.debug(TAG, "report Failed with eventName = " + table.getEvent().getEventName() + " , eventId = " + table.getEvent().getEventID() + " report count = " + table.getReportCount());
            }
            reportManager.global.getEventListener().onEventReportEnd(Utils.convertToEventList(reportMessage.getEventTables()), 1, errorMsg);
            // Every ID leaves the in-flight list. Non-stored events are then dropped without a
            // status change, because they never entered the counter. Example with maxRetryCount 3:
            // report count 4 gets status -1, while report count 3 gets status 4 and adds one back
            // to currentCount so it can be batched again.
            Runnable runnable = () -> {
                for (SolarEngineEventTable table : reportMessage.getEventTables()) {
                    reportManager.reportingEventIDList.remove(table.getEvent().getEventID());
                    //手动发送 这里处理异常
                    if (!table.getEvent().isStorage()) {
                        continue;
                    }
                    if (table.getReportCount() > reportManager.maxRetryCount) {
                        table.setStatus(-1);
                    } else {
                        //闲时发送
                        table.setStatus(4);
                        reportManager.currentCount.incrementAndGet();
                    }
                }
                reportManager.databaseManager.updateReportStateFailed(reportMessage.getEventTables());
            };
            reportManager.global.getExecutorManager().execute(runnable);
        }
    }
}
