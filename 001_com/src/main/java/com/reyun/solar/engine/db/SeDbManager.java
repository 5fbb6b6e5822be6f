/*
 * Wraps one SeDbHelper behind a lazily created singleton and sends every read, write and delete
 * for five tables (tracked events, debug events, remote config, record logs and shunt rows)
 * through SQLiteUtils. Each call runs under its table's static lock, so threads working on the
 * same table run one after another. initDatabase must run first: until a context and helper are
 * stored, each public method returns an empty list, false, 0 or null and touches nothing. Database
 * failures inside each call are caught and logged, and many are also written to the record log.
 * The event-table inserts can bypass the database through Global flags, and trims that delete rows
 * emit a TRACK_EVENT_TYPE_DELETE event through SolarEngineManager.
 */
package com.reyun.solar.engine.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.reyun.solar.engine.EventPollingTimerTask;
import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SettingInfo;
import com.reyun.solar.engine.net.api.DebugModelReportService;
import com.reyun.solar.engine.net.api.ReportService;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SharedPreferencesManager;
import com.reyun.solar.engine.utils.store.RecordEventUtil;
import com.reyun.solar.engine.utils.store.ReportUtil;
import com.reyun.solar.engine.utils.store.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：DataBaseManager数据库管理类
 */
public final class SeDbManager {

    public static final String TAG = "SolarEngineSDK.SeDbManager";

    /**
     * Set by initDatabase even when null. Every public method checks it together with seDbHelper
     * before doing any work.
     */
    public Context context;
    /**
     * Stays null until initDatabase gets a non-null context. While it is null, every table
     * operation returns at its guard.
     */
    public SeDbHelper seDbHelper;

    //每张表一把锁，多线程操作同一张表时串行执行
    public static final Object lockTrackTable = new Object();
    public static final Object lockDebugTrackTable = new Object();
    public static final Object lockRemoteConfigTable = new Object();
    public static final Object lockRecordLogTable = new Object();
    public static final Object lockShuntTable = new Object();

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds the single SeDbManager,
     * only when getInstance first reads the field. Class initialisation is thread-safe, so no
     * extra locking is needed.
     */
    public static final class ClassHolder {
        @SuppressLint("StaticFieldLeak")
        public static final SeDbManager SOLAR_ENGINE_DATABASE_MANAGER = new SeDbManager();
    }

    private SeDbManager() {
    }

    public static SeDbManager getInstance() {
        return ClassHolder.SOLAR_ENGINE_DATABASE_MANAGER;
    }

    /**
     * Synchronized so two initialisations can't interleave the field writes. The context is stored
     * before the null check, so a null context makes later calls return through their context
     * guard. A repeated call with a valid context builds a new SeDbHelper and drops the reference
     * to the old one.
     */
    public synchronized void initDatabase(final Context context) {
        this.context = context;

        if (Objects.isNull(context)) {
            Global.getInstance().getLogger().logError(TAG, "database init falied,context is null");
            return;
        }
        seDbHelper = new SeDbHelper(context);
    }

    /**
     * @des 获取数据库大小
     */
    public long getTableSize(final String tableName) {
        // Returns 0 when the manager isn't ready, when the name is empty, and when SQLiteUtils
        // throws. A 0 therefore doesn't separate a failure from a real result of 0.
        long tableSize = 0;
        if (context == null || TextUtils.isEmpty(tableName) || seDbHelper == null) {
            return tableSize;
        }
        try {
            tableSize = SQLiteUtils.getTableSize(this.seDbHelper, tableName);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "getTableSize", e);
        }
        return tableSize;
    }

    /**
     * @des 插入 se_debug_track_event 数据到数据库
     */
    public void insertDebugModelEvent(final EventInfo eventInfo) {

        if (Objects.isNull(eventInfo) || Objects.isNull(context) || Objects.isNull(seDbHelper)) {
            return;
        }

        //数据库暂不可插入时，直接上报并清理旧数据
        if (!Global.getInstance().isDbCanInsertDebugModelData()) {
            // Order matters here. The event is sent first so it still goes out, the table is then
            // trimmed to Command.DB.SHOULD_DELETE_DB_SIZE rows, and only then is the flag reset so
            // the next event tries the database again. This path returns before the try, so the
            // install flag in the finally below is left alone.
            DebugModelReportService.getInstance().sendReportWithOutDb(eventInfo);
            deleteOldDebugEventData(Command.DB.SHOULD_DELETE_DB_SIZE);
            Global.getInstance().setDbCanInsertDebugModelData(true);
            return;
        }

        try {
            // The ContentValues are built and written inside the debug-table lock, which the
            // reads, updates and deletes of this table also take.
            synchronized (lockDebugTrackTable) {
                ContentValues values = SQLiteUtils.createInsertContentValues(eventInfo);
                SQLiteUtils.insertDebugModelEvent(seDbHelper, values);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "insertDebugModelEvent", e);
        } finally {
            // Runs whether the insert succeeded or threw. The first _appInstall seen here marks
            // the debug install event as sent, and later calls leave the flag true. trackEventName
            // is expected to be non-null, since equals is called on it.
            boolean isSendDebugModelInstallEvent = SharedPreferencesManager.getInstance().getBoolean("is_send_debug_model_install_event", false);
            if (eventInfo.trackEventName.equals("_appInstall") && !isSendDebugModelInstallEvent) {
                SharedPreferencesManager.getInstance().putBoolean("is_send_debug_model_install_event", true);
            }
        }
    }

    /**
     * @des 删除 se_debug_track_event 表超出maxRowNum的数据
     */
    public void deleteOldDebugEventData(final int maxRowNum) {
        // The row limit goes to SQLiteUtils as text, and zero or negative limits are rejected
        // before any lock is taken.
        if (context == null || maxRowNum <= 0 || seDbHelper == null) {
            return;
        }
        try {
            synchronized (lockDebugTrackTable) {
                SQLiteUtils.deleteOldDebugEventData(this.seDbHelper, String.valueOf(maxRowNum));
            }
            //删除后触发TRACK_EVENT_TYPE_DELETE事件
            TrackEvent trackEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_DELETE, "", null, null, null);
            // The track call runs after the lock is released and doesn't depend on how many rows
            // were removed. Only an exception from the delete skips it.
            SolarEngineManager.getInstance().track(trackEvent);

        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "deleteOldDebugEventData", e);
        }
    }

    /**
     * @param limitNum : 查询结果限制条数
     * @des 查询 `se_debug_track_event` 表数据
     */
    public List<EventInfo> findAllDebugEventByTms(final int limitNum) {

        // The list is created before the guard, so an early exit hands back an empty list rather
        // than null.
        List<EventInfo> eventInfos = new ArrayList<>();
        if (context == null || limitNum <= 0 || seDbHelper == null) {
            return eventInfos;
        }

        Cursor cursor = null;
        try {
            synchronized (lockDebugTrackTable) {
                cursor = SQLiteUtils.findAllDebugEventByTms(this.seDbHelper, String.valueOf(limitNum));
                // Returning from inside the synchronized block still runs the finally, so the
                // cursor is closed on this path as well.
                if (!SQLiteUtils.checkCursorAvailable(cursor)) {
                    return eventInfos;
                }
                eventInfos = SQLiteUtils.parseEventInfos(cursor, true);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "findAllDebugEventByTms", e);
        } finally {
            SQLiteUtils.closeCursor(cursor);
        }
        return eventInfos;
    }

    /**
     * @des 修改 se_debug_track_event 的上报状态
     */
    public void updateAllDebugModelEvent(List<EventInfo> eventInfos, final int state) {
        if (eventInfos == null || eventInfos.isEmpty() || context == null || seDbHelper == null) {
            return;
        }
        try {
            synchronized (lockDebugTrackTable) {
                // getEventIDs folds the whole batch into one id string so a single update covers
                // it. The state is passed as its decimal text, e.g. 2 becomes "2".
                String eventIds = SQLiteUtils.getEventIDs(eventInfos);
                SQLiteUtils.updateAllDebugModelEvent(seDbHelper, eventIds, String.valueOf(state));
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "updateAllDebugModelEvent", e);
        } finally {
            //不管是否修改成功，都修改内存中的数据状态
            for (EventInfo eventInfo : eventInfos) {
                // Null entries are skipped only here, and getEventIDs above receives the list
                // exactly as given.
                if (eventInfo == null) { continue; }
                eventInfo.state = state;
            }
        }

    }

    /**
     * @param needReportEvents : 需要删除的数据集合
     * @des 删除 se_debug_track_event 表数据
     */
    public void removeAllDebugModelEvent(final List<EventInfo> needReportEvents) {
        if (needReportEvents == null || needReportEvents.isEmpty() || context == null || seDbHelper == null) {
            return;
        }
        // Deletes by the ids of exactly the events passed in. Unlike the trims, it emits no
        // TRACK_EVENT_TYPE_DELETE event.
        try {
            synchronized (lockDebugTrackTable) {
                String eventIds = SQLiteUtils.getEventIDs(needReportEvents);
                SQLiteUtils.removeAllDebugModelEvent(seDbHelper, eventIds);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "removeAllDebugModelEvent", e);
        }
    }

    /**
     * @des 查询se_debug_track_event 表数据，且删除之前查询的数据，直到数据量小于limitNum
     */
    public void findAllAndDeleteDebugModelEvent(final int limitNum) {
        if (context == null || limitNum <= 0 || seDbHelper == null) {
            return;
        }
        try {
            // Unlike deleteOldDebugEventData, the delete event is emitted only when SQLiteUtils
            // reports that rows were removed. It is emitted while the debug lock is still held.
            synchronized (lockDebugTrackTable) {
                if (SQLiteUtils.findAllAndDeleteDebugModelEvent(this.seDbHelper, String.valueOf(limitNum))) {//说明有数据被删除
                    //如果数据被删除了，触发TRACK_EVENT_TYPE_DELETE事件
                    TrackEvent trackEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_DELETE, "", null, null, null);
                    SolarEngineManager.getInstance().track(trackEvent);
                }
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "findAllAndDeleteDebugModelEvent", e);
        }
    }

    /**
     * @param eventInfo : EventInfo实体
     * @des 根据 eventInfo 拼装数据插入数据库。可能不成功
     */
    public void insert(final EventInfo eventInfo) {
        // Logs the event name, or null, before any guard runs, so calls that return early are
        // logged too.
        Log.d("test_xyz", "insert: " + (eventInfo == null ? null : eventInfo.trackEventName));
        if (Objects.isNull(eventInfo) || Objects.isNull(context) || Objects.isNull(seDbHelper)) {
            return;
        }

        //数据库暂不可插入时，直接上报并清理旧数据
        if (!Global.getInstance().isDbCanInsertData()) {
            // Same fallback as the debug path, but for the tracked-event table and its own Global
            // flag. The early return skips both the install bookkeeping and the reporting step in
            // the finally block.
            ReportService.getInstance().sendReportWithOutDb(eventInfo);
            deleteOldData(Command.DB.SHOULD_DELETE_DB_SIZE);
            Global.getInstance().setDbCanInsertData(true);
            return;
        }

        try {
            synchronized (lockTrackTable) {
                ContentValues values = SQLiteUtils.createInsertContentValues(eventInfo);
                SQLiteUtils.insert(seDbHelper, values);
            }
            // Reached only when the insert didn't throw. For _appInstall it stores install_insert
            // as true with the success status code, then writes a record-log event with code
            // 20004.
            if (eventInfo.trackEventName.equals("_appInstall")) {
                SPUtils.putBoolean("install_insert", true);
                SPUtils.putInt("install_state", Command.InstallEventStatusCode.APPINSTALL_INSERT_DB_SUCCESS);
                RecordEventUtil.composeInsertRecordLogEvent(20004, "_appInstall event insert success", eventInfo, TAG, "insert()");
            }

        } catch (Exception e) {
            // On failure, _appInstall is marked as not inserted with the failed status code. Every
            // event name, install or not, gets an INSERT_FAILED record-log entry carrying the
            // exception text.
            if (eventInfo.trackEventName.equals("_appInstall")) {
                SPUtils.putBoolean("install_insert", false);
                SPUtils.putInt("install_state", Command.InstallEventStatusCode.APPINSTALL_INSERT_DB_FAILED);
            }
            RecordEventUtil.composeInsertRecordLogEvent(Command.RecordType.INSERT_FAILED, e.toString(), eventInfo, TAG, "insert()");
            Global.getInstance().getLogger().logError(TAG, "insert", e);
        } finally {

            // Runs after both success and failure. Any of these seven names forces an immediate
            // report, so a failed _appStart insert still calls reportEventImmediately. Every other
            // name goes through the batch-size check instead.
            if (eventInfo.trackEventName.equals("_appEnd") ||
                    eventInfo.trackEventName.equals("_appStart") ||
                    eventInfo.trackEventName.equals("_appInstall") ||
                    eventInfo.trackEventName.equals("_appImp") ||
                    eventInfo.trackEventName.equals("_appLogin") ||
                    eventInfo.trackEventName.equals("_appPur") ||
                    eventInfo.trackEventName.equals("_appReg")) {
                SolarEngineManager.getInstance().reportEventImmediately();

            } else {
                //其他事件，检测是否需要上报缓存事件
                checkAndReportCacheEvents();
            }
        }
    }

    /**
     * @param needReportEvents : 需要删除的数据集合
     * @des 删除 `se_track_event` 表数据
     */
    public void removeAll(final List<EventInfo> needReportEvents) {
        if (needReportEvents == null || needReportEvents.isEmpty() || context == null || seDbHelper == null) {
            return;
        }
        // Same id-batch delete as removeAllDebugModelEvent, but under the tracked-event lock.
        // Failures are also written to the record log as DB_ERROR.
        try {
            synchronized (lockTrackTable) {
                String eventIds = SQLiteUtils.getEventIDs(needReportEvents);
                SQLiteUtils.removeAll(seDbHelper, eventIds);
            }
        } catch (Exception e) {
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.DB_ERROR, e.toString(), null, TAG, "removeAll()", 0);
            Global.getInstance().getLogger().logError(TAG, "checkAndReportCacheEvents", e);
        }
    }

    /**
     * @param needReportEvents : 需要修改的数据集合
     * @param state            : 上报状态
     * @des 修改 `se_track_event` 表数据的上报状态
     */
    public void updateAll(List<EventInfo> needReportEvents, final int state) {
        if (needReportEvents == null || needReportEvents.isEmpty() || context == null || seDbHelper == null) {
            return;
        }
        try {
            synchronized (lockTrackTable) {
                String eventIds = SQLiteUtils.getEventIDs(needReportEvents);
                SQLiteUtils.updateAll(seDbHelper, eventIds, String.valueOf(state));
                // Unlike the debug and record-log variants, the in-memory state is set inside the
                // lock and only after the update returns. If the update throws, the events keep
                // their old state. Entries must be non-null here.
                for (EventInfo eventInfo : needReportEvents) {
                    eventInfo.state = state;
                }
            }
        } catch (Exception e) {
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.DB_ERROR, e.toString(), null, TAG, "updateAll(List<EventInfo> needReportEvents, int state)", 0);
            Global.getInstance().getLogger().logError(TAG, "updateAll", e);
        }
    }

    /**
     * @param state : 上报状态
     * @des 更改所有 `se_track_event` 表数据的上报状态
     */
    public void updateAll(final int state) {
        if (context == null || seDbHelper == null) {
            return;
        }
        try {
            synchronized (lockTrackTable) {
                // Updates every row of the tracked-event table whatever its id, with the state
                // passed as text.
                SQLiteUtils.updateAll(seDbHelper, String.valueOf(state));
            }
        } catch (Exception e) {
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.DB_ERROR, e.toString(), null, TAG, "updateAll(int state)", 0);
            Global.getInstance().getLogger().logError(TAG, "updateAll", e);
        }
    }

    /**
     * @return 数据库中 `se_track_event` 表中是否存在 _appInstall 数据
     */
    public boolean findAppInstallEvent() {
        if (Objects.isNull(context) || Objects.isNull(seDbHelper)) {
            return false;
        }
        Cursor cursor = null;
        try {
            synchronized (lockTrackTable) {
                cursor = SQLiteUtils.findAppInstallEvent(seDbHelper);
                if (!SQLiteUtils.checkCursorAvailable(cursor)) {
                    return false;
                }
                // Returns true once the row parses into a non-null EventInfo. An unusable cursor,
                // a null parse or an exception all give false.
                EventInfo eventInfo = SQLiteUtils.parseEventInfo(cursor, true);
                if (Objects.isNotNull(eventInfo)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "findAppInstallEvent", e);
        } finally {
            SQLiteUtils.closeCursor(cursor);
        }
        return false;
    }

    /**
     * @des 获取指定表所有数据的条数
     * @tableName : 表名
     */
    public int countAll(final String tableName) {
        if (context == null || seDbHelper == null || TextUtils.isEmpty(tableName)) {
            return 0;
        }

        try {
            // getLock maps the name to that table's shared lock, so a count is serialised with
            // other work on the same table. Returning inside the block releases the lock. An
            // exception gives 0, the same value as an empty table.
            synchronized (getLock(tableName)) {
                return SQLiteUtils.countAll(seDbHelper, tableName);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "countAll", e);
        }

        return 0;
    }

    /**
     * @param limitNum : 限制上传数量
     * @des 查询 `se_track_event` 表数据
     */
    public List<EventInfo> findEvent(final int limitNum) {
        List<EventInfo> eventInfos = new ArrayList<>();
        if (context == null || seDbHelper == null || limitNum <= 0) {
            return eventInfos;
        }
        Cursor cursor = null;
        try {
            synchronized (lockTrackTable) {
                // Reads at most limitNum rows, and the rows are parsed with the same
                // parseEventInfos(cursor, true) call used for debug events.
                cursor = SQLiteUtils.findEvent(this.seDbHelper, String.valueOf(limitNum));
                if (!SQLiteUtils.checkCursorAvailable(cursor)) {
                    return eventInfos;
                }
                eventInfos = SQLiteUtils.parseEventInfos(cursor, true);
            }
        } catch (Exception e) {
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.DB_ERROR, e.toString(), null, TAG, "findAllOrderByTms(int limitNum)", 0);
            Global.getInstance().getLogger().logError(TAG, "findEvent", e);
        } finally {
            SQLiteUtils.closeCursor(cursor);
        }
        return eventInfos;
    }

    /**
     * @return 有_appInstall事件，返回 List<EventInfo> 对象，只有一条_appInstall数据；没有，返回空集合
     */
    public List<EventInfo> findAppInstallOnly() {
        List<EventInfo> eventInfos = new ArrayList<>();
        if (context == null || seDbHelper == null) {
            return eventInfos;
        }
        Cursor cursor = null;
        try {
            synchronized (lockTrackTable) {
                // Per the method's contract, the list holds at most the single _appInstall row. A
                // missing install event, an unusable cursor or an exception all give an empty
                // list.
                cursor = SQLiteUtils.findAppInstallOnly(this.seDbHelper);
                if (!SQLiteUtils.checkCursorAvailable(cursor)) {
                    return eventInfos;
                }
                eventInfos = SQLiteUtils.parseEventInfos(cursor, true);
            }
        } catch (Exception e) {
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.DB_ERROR, e.toString(), null, TAG, "findAppInstallOnly()", 0);
            Global.getInstance().getLogger().logError(TAG, "findAppInstallOnly", e);
        } finally {
            SQLiteUtils.closeCursor(cursor);
        }
        return eventInfos;
    }

    /**
     * @param maxRowNum : 最大数据条数
     * @des 删除 `se_track_event` 表超出maxRowNum条的数据
     */
    public void deleteOldData(final int maxRowNum) {
        if (context == null || seDbHelper == null || maxRowNum <= 0) {
            return;
        }
        try {
            synchronized (lockTrackTable) {
                // Same trim as deleteOldDebugEventData, applied to the tracked-event table. insert
                // calls it with Command.DB.SHOULD_DELETE_DB_SIZE when Global blocks inserts, and
                // the delete event is tracked after the lock is released.
                SQLiteUtils.deleteOldData(this.seDbHelper, String.valueOf(maxRowNum));
            }
            //删除后触发TRACK_EVENT_TYPE_DELETE事件
            TrackEvent trackEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_DELETE, "", null, null, null);
            SolarEngineManager.getInstance().track(trackEvent);
        } catch (Exception e) {
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.DB_ERROR, e.toString(), null, TAG, "findAllAndDelete(int limitNum)", 0);
            Global.getInstance().getLogger().logError(TAG, "deleteOldData", e);
        }
    }

    /**
     * @param limitNum :限制删除的数据条数
     * @des 查询数据库，并且删除查询的数据，直到数据量小于limitNum
     */
    public void findAllAndDelete(final int limitNum) {
        if (context == null || seDbHelper == null || limitNum <= 0) {
            return;
        }
        try {
            // Mirrors findAllAndDeleteDebugModelEvent: the delete event is tracked only when
            // SQLiteUtils reports removed rows, and the tracked-event lock is still held when it
            // is.
            synchronized (lockTrackTable) {
                if (SQLiteUtils.findAllAndDelete(this.seDbHelper, String.valueOf(limitNum))) {//说明有数据被删除
                    //如果数据被删除了，触发TRACK_EVENT_TYPE_DELETE事件
                    TrackEvent trackEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_DELETE, "", null, null, null);
                    SolarEngineManager.getInstance().track(trackEvent);
                }
            }
        } catch (Exception e) {
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.DB_ERROR, e.toString(), null, TAG, "findAllAndDelete(int limitNum)", 0);
            Global.getInstance().getLogger().logError(TAG, "findAllAndDelete", e);
        }
    }


    /**
     * @des 查询 `se_remote_config` 表所有数据
     */
    public List<RemoteConfigInfo> findRemoteConfigInfos() {
        List<RemoteConfigInfo> remoteConfigInfos = new ArrayList<>();
        if (context == null || seDbHelper == null) {
            return remoteConfigInfos;
        }
        Cursor cursor = null;
        try {
            synchronized (lockRemoteConfigTable) {
                cursor = SQLiteUtils.findRemoteConfigInfos(this.seDbHelper);
                if (!SQLiteUtils.checkCursorAvailable(cursor)) {
                    return remoteConfigInfos;
                }
                // parseRemoteConfigInfos converts the whole cursor. The list stays empty when the
                // manager isn't initialised, the cursor is unusable or the query throws.
                remoteConfigInfos = SQLiteUtils.parseRemoteConfigInfos(cursor);
            }
        } catch (Exception e) {
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.DB_ERROR, e.toString(), null, TAG, "findRemoteConfigInfos()", 0);
            Global.getInstance().getLogger().logError(TAG, "findRemoteConfigInfos", e);
        } finally {
            SQLiteUtils.closeCursor(cursor);
        }
        return remoteConfigInfos;
    }

    /**
     * @param remoteConfigInfo : 远程配置信息实体
     * @des 插入远程配置表数据
     */
    public void rcServerInsert(final RemoteConfigInfo remoteConfigInfo) {
        if (remoteConfigInfo == null || context == null || seDbHelper == null) {
            return;
        }
        try {
            synchronized (lockRemoteConfigTable) {
                // The row is built from the entity and inserted under the config lock, so this
                // insert can't overlap a clear or lookup done through this class.
                ContentValues values = SQLiteUtils.createRemoteConfigContentValues(remoteConfigInfo);
                SQLiteUtils.rcServerInsert(seDbHelper, values);
            }
        } catch (Exception e) {
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.DB_ERROR, e.toString(), null, TAG, "rcServerInsert", 0);
            Global.getInstance().getLogger().logError(TAG, "rcServerInsert", e);
        }
    }

    /**
     * @des 清除远程配置表数据
     */
    public void rcRemoveAll() {
        if (context == null || seDbHelper == null) {
            return;
        }
        try {
            synchronized (lockRemoteConfigTable) {
                // Removes every remote config row under the same lock the config reads and inserts
                // use.
                SQLiteUtils.rcRemoveAll(seDbHelper);
            }
        } catch (Exception e) {
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.DB_ERROR, e.toString(), null, TAG, "rcRemoveAll()", 0);
            Global.getInstance().getLogger().logError(TAG, "rcRemoveAll", e);
        }
    }

    /**
     * @param key : 要查询的key
     * @return RemoteConfigInfo
     * @des 根据key查询远程配置表数据
     */
    public RemoteConfigInfo findOne(final String key) {
        if (context == null || seDbHelper == null || TextUtils.isEmpty(key)) {
            return null;
        }
        RemoteConfigInfo remoteConfigInfo = null;
        Cursor cursor = null;
        try {
            synchronized (lockRemoteConfigTable) {
                cursor = SQLiteUtils.findOne(this.seDbHelper, key);
                if (!SQLiteUtils.checkCursorAvailable(cursor)) {
                    return null;
                }
                // Only the row the cursor is positioned on is parsed. The result stays null for an
                // empty key, an unusable cursor or an exception.
                if (cursor != null) {
                    remoteConfigInfo = SQLiteUtils.parseRemoteConfigInfo(cursor);
                }
            }
        } catch (Exception e) {
            // The key is included in the record-log text, so failed lookups for different keys can
            // be told apart.
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.DB_ERROR, e.toString(), null, TAG, "findOne(" + key + ")", 0);
            Global.getInstance().getLogger().logError(TAG, "findOne", e);
        } finally {
            SQLiteUtils.closeCursor(cursor);
        }
        return remoteConfigInfo;
    }

    /**
     * @des 插入 `se_record_log` 表数据
     */
    public void insertRecordLog(final EventInfo eventInfo) {
        if (context == null || seDbHelper == null || eventInfo == null) {
            return;
        }
        try {
            synchronized (lockRecordLogTable) {
                // Record-log rows reuse createInsertContentValues, the same row builder as the
                // event tables, but go to the record-log table under its own lock. Failures here
                // are only logged, not written back into the record log.
                ContentValues values = SQLiteUtils.createInsertContentValues(eventInfo);
                SQLiteUtils.insertRecordLog(seDbHelper, values);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "insertRecordLog", e);
        }
    }

    /**
     * @param limitNum : 条数限制
     * @des 查询 `se_record_log` 表数据，且删除查询的数据，直到数据量小于limitNum
     */
    public void findAllAndDeleteRecordLog(final int limitNum) {
        if (context == null || seDbHelper == null || limitNum <= 0) {
            return;
        }
        try {
            synchronized (lockRecordLogTable) {
                // Unlike the event-table versions, this trim ignores the result of
                // findAllAndDeleteRecordLog and emits no delete tracking event.
                SQLiteUtils.findAllAndDeleteRecordLog(seDbHelper, String.valueOf(limitNum));
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "findAllAndDeleteRecordLog", e);
        }

    }

    /**
     * @param limitNum    : 条数限制
     * @param eventIdsStr : 事件id字符串
     * @des 查询 `se_record_log` 表数据
     */
    public List<EventInfo> findAllRecordLogOrderByTms(final int limitNum, final String eventIdsStr) {

        List<EventInfo> eventInfos = new ArrayList<>();
        if (context == null || seDbHelper == null || limitNum <= 0 || TextUtils.isEmpty(eventIdsStr)) {
            return eventInfos;
        }
        Cursor cursor = null;
        try {
            synchronized (lockRecordLogTable) {
                // A positive limit and a non-empty id string are both required, and the ids go to
                // SQLiteUtils exactly as given.
                cursor = SQLiteUtils.findAllRecordLogOrderByTms(this.seDbHelper, String.valueOf(limitNum), eventIdsStr);

                if (!SQLiteUtils.checkCursorAvailable(cursor)) {
                    return eventInfos;
                }
                // checkCursorAvailable left the cursor on the first row; the loop starts before it
                cursor.moveToPosition(-1);
                // Rows are parsed one at a time so every row, the first included, is appended. A
                // null parse result is still added to the list.
                while (cursor != null && cursor.moveToNext()) {
                    EventInfo eventInfo = SQLiteUtils.parseEventInfo(cursor, true);
                    eventInfos.add(eventInfo);
                }
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "findAllRecordLogOrderByTms", e);
        } finally {
            SQLiteUtils.closeCursor(cursor);
        }
        return eventInfos;
    }

    /**
     * @param limitNum : 条数限制
     * @des 查询 `se_record_log` 表数据
     */
    public List<EventInfo> findAllRecordLogOrderByTms(final int limitNum) {
        List<EventInfo> eventInfos = new ArrayList<>();
        if (context == null || seDbHelper == null || limitNum <= 0) {
            return eventInfos;
        }
        Cursor cursor = null;
        try {
            synchronized (lockRecordLogTable) {
                cursor = SQLiteUtils.findAllRecordLogOrderByTms(this.seDbHelper, String.valueOf(limitNum));
                if (!SQLiteUtils.checkCursorAvailable(cursor)) {
                    return eventInfos;
                }
                // This overload uses the one-argument parseEventInfos, while the event-table reads
                // pass true.
                eventInfos = SQLiteUtils.parseEventInfos(cursor);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "findAllRecordLogOrderByTms", e);
        } finally {
            SQLiteUtils.closeCursor(cursor);
        }
        return eventInfos;
    }

    /**
     * @param needReportEvents : 需要删除的数据集合
     * @des 删除 `se_record_log` 表数据
     */
    public void removeAllRecordLog(final List<EventInfo> needReportEvents) {
        if (needReportEvents == null || needReportEvents.isEmpty() || context == null || seDbHelper == null) {
            return;
        }
        try {
            synchronized (lockRecordLogTable) {
                // Deletes record-log rows by the ids of the given events. Failures are only
                // logged.
                String eventIds = SQLiteUtils.getEventIDs(needReportEvents);
                SQLiteUtils.removeAllRecordLog(seDbHelper, eventIds);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "removeAllRecordLog", e);
        }
    }

    /**
     * @param needReportEvents : 需要修改的数据集合
     * @param state            : 上报状态
     * @des 修改 `se_record_log` 表数据的上报状态
     */
    public void updateAllRecordLog(final List<EventInfo> needReportEvents, final int state) {
        if (needReportEvents == null || needReportEvents.isEmpty() || context == null || seDbHelper == null) {
            return;
        }
        try {
            synchronized (lockRecordLogTable) {
                String eventIds = SQLiteUtils.getEventIDs(needReportEvents);
                SQLiteUtils.updateAllRecordLog(seDbHelper, eventIds, String.valueOf(state));
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "updateAllRecordLog", e);
        } finally {
            // As in updateAllDebugModelEvent, the state is set in finally, so the events carry the
            // new state even when the database update failed. Null entries are skipped.
            for (EventInfo eventInfo : needReportEvents) {
                if (eventInfo == null) { continue; }
                eventInfo.state = state;
            }
        }
    }

    /**
     * @des 插入 se_shunt 表数据
     */
    public void insertShunt(String subjectId, String groupId, String entityId, String appkey) {
        if (context == null || seDbHelper == null) {
            return;
        }
        try {
            synchronized (lockShuntTable) {
                // Each argument goes into its own column, and a null argument is stored as a null
                // value. isReportShuntEvent queries by the same four values.
                ContentValues contentValues = new ContentValues();
                contentValues.put("subjectId", subjectId);
                contentValues.put("groupId", groupId);
                contentValues.put("entityId", entityId);
                contentValues.put("appkey", appkey);
                SQLiteUtils.insertShunt(seDbHelper, contentValues);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "insertShunt", e);
        }
    }

    /**
     * @des 判断 se_shunt 表数据是否存在, true代表存在
     */
    synchronized public boolean isReportShuntEvent(String subjectId, String groupId, String entityId, String appkey) {
        if (context == null || seDbHelper == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // The method is synchronized on the manager and also takes the shunt lock, so these
            // checks are serialised with one another and with insertShunt.
            synchronized (lockShuntTable) {
                cursor = SQLiteUtils.isReportShuntEvent(seDbHelper, subjectId, groupId, entityId, appkey);
                if (!SQLiteUtils.checkCursorAvailable(cursor)) {
                    return false;
                }
                int count = 0;
                if (cursor != null) {
                    // The first column is read as a count from the row the cursor is positioned
                    // on. A count of 1 or more returns true, while 0 or any failure returns false.
                    count = cursor.getInt(0);
                }
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "isReportShuntEvent", e);
        } finally {
            SQLiteUtils.closeCursor(cursor);
        }
        return false;
    }

    /**
     * @param needReportEvents : 需要修改的数据集合
     * @param state            : 上报状态
     * @des 修改 `se_debug_track_event` 表数据的上报状态
     */
    public void updateAllDebugEvent(List<EventInfo> needReportEvents, final int state) {
        if (needReportEvents == null || needReportEvents.isEmpty() || context == null || seDbHelper == null) {
            return;
        }
        try {
            // The debug-table twin of updateAll(list, state). Here the in-memory state is set in
            // finally even when the update throws, and entries must be non-null.
            synchronized (lockDebugTrackTable) {
                String eventIds = SQLiteUtils.getEventIDs(needReportEvents);
                SQLiteUtils.updateAllDebugEvent(seDbHelper, eventIds, String.valueOf(state));
            }
        } catch (Exception e) {
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.DB_ERROR, e.toString(), null, TAG, "updateAll(List<EventInfo> needReportEvents, int state)", 0);
            Global.getInstance().getLogger().logError(TAG, "updateAllDebugEvent", e);
        } finally {
            for (EventInfo eventInfo : needReportEvents) {
                eventInfo.state = state;
            }
        }

    }

    /**
     * @param tableName : 要上锁的表名
     * @return Object :上的锁
     */
    private Object getLock(final String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            // An empty name gets a brand-new object that no other thread holds, so synchronizing
            // on it excludes nobody.
            return new Object();
        }
        Object lockResult;
        // Each known table name maps to its shared lock, e.g. countAll("se_shunt") then shares
        // lockShuntTable with the shunt methods. Any other name falls to the default and gets a
        // fresh object.
        switch (tableName) {
            case "se_track_event":
                lockResult = lockTrackTable;
                break;
            case "se_debug_track_event":
                lockResult = lockDebugTrackTable;
                break;
            case "se_remote_config":
                lockResult = lockRemoteConfigTable;
                break;
            case "se_record_log":
                lockResult = lockRecordLogTable;
                break;
            case "se_shunt":
                lockResult = lockShuntTable;
                break;
            default:
                lockResult = new Object();
                break;
        }
        return lockResult;
    }

    /**
     * @des 检查事件缓存是否达到上报标准，若达到，上报缓存事件；若已有定时上传任务，则重置定时上传任务
     */
    private void checkAndReportCacheEvents() {
        // The default batch size is 30. A positive flushBulkSize from the settings replaces it, so
        // a flushBulkSize of 0 or a missing SettingInfo keeps 30.
        int limitNum = 30;// 缓存事件最大上传限值默认30条
        SettingInfo settingInfo = Global.getInstance().getSettingInfo();
        if (Objects.isNotNull(settingInfo)) {
            if (settingInfo.flushBulkSize > 0) {
                limitNum = settingInfo.flushBulkSize;
            }
        }
        // Counts every row in se_track_event. With the default limit, 29 rows wait and 30 rows
        // trigger a report, provided ReportUtil also says reporting is ready.
        int rowCount = countAll("se_track_event");
        boolean reportCacheEventsReady = ReportUtil.isEventReportReady();
        if (reportCacheEventsReady && rowCount >= limitNum) {
            ReportService.getInstance().reportEvent(false);
            // 如果定时任务存在，先取消后重置个新的定时上传任务
            TimerTask eventPollingTimerTask = Global.getInstance().getEventPollingTimerTask();
            // The polling pair is rebuilt only when a task already exists. The old task is
            // cancelled and the old timer is cancelled and purged, then a new Timer is passed to a
            // new EventPollingTimerTask and both replace the old pair in Global.
            if (Objects.isNotNull(eventPollingTimerTask)) {
                eventPollingTimerTask.cancel();
                Timer eventPollingTimer = Global.getInstance().getEventPollingTimer();
                if (Objects.isNotNull(eventPollingTimer)) {
                    eventPollingTimer.cancel();
                    eventPollingTimer.purge();
                }
                final Timer newEventPollingTimer = new Timer();
                final TimerTask eventPollingTask = new EventPollingTimerTask(newEventPollingTimer);
                Global.getInstance().setEventPollingTimerTask(eventPollingTask);
                Global.getInstance().setEventPollingTimer(newEventPollingTimer);
            }
        }
    }
}
