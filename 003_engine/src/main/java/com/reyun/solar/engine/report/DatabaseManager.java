/*
 * Stores analytics events as rows in one SQLite table and moves them through numeric status values
 * as they are queued, fetched for sending, marked reported or failed, and finally purged. Every
 * public method takes the instance lock and opens the writable database from the helper. It
 * returns an early default when the database is null or unavailable, and wraps its work in a
 * transaction that is always ended in a finally block. Every query, update and delete is filtered
 * on the current process name and app key taken from the SolarEngine singleton. initReportManager
 * is the maintenance pass that clears finished rows, requeues rows stuck in status 2, and caps the
 * backlog of status 1 and 4 rows at 10000.
 */
package com.reyun.solar.engine.report;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.core.SolarEngineEventFactory;
import com.reyun.solar.engine.utils.DebugAssert;
import com.reyun.solar.engine.utils.JSONUtils;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Status values as this class uses them: 1 and 4 are counted and fetched as available, 2 is
 * written when a batch is handed out, 3 is written on success, and both 3 and -1 are deleted. The
 * value 2 is never fetched for sending; initReportManager turns it into 4.
 */
public class DatabaseManager {
    public static final String TAG = "DatabaseManager";

    /**
     * Every public method synchronizes on this, so transactions on one instance never interleave.
     * The private helpers take no lock themselves and are only called from initReportManager while
     * it holds the lock.
     */
    public final Object lock = new Object();
    public final String tableName;
    /**
     * Cast to SQLiteOpenHelper before every use. A failed cast or open is caught and logged, which
     * leaves db null, and the method then takes its unavailable-database early return.
     */
    public final Database database;
    /**
     * Receives onException with code 20004 when insert fails and code 20002 when any other public
     * method fails.
     */
    public final EventLibraryEventListener eventListener;

    /**
     * Tracks a database-delete event through the engine. initReportManager calls it only when the
     * overflow trim removed at least one row, so it runs while that method still holds the lock
     * and has its transaction open.
     */
    public static void reportDeleteEvent() {
        SolarEngine.getInstance().track(SolarEngineEventFactory.createSolarEngineDatabaseDeleteEvent());
    }

    /**
     * Removes the oldest surplus of available rows so that 10000 remain. Example:
     * availableEventCount 10250 binds LIMIT 250, so the 250 rows with status 1 or 4 and the lowest
     * time_stamp are deleted and 250 is returned. Returns -1 if the delete throws, and the caller
     * treats any value of 0 or less as nothing deleted.
     */
    private int getDeleteResult(int availableEventCount, SQLiteDatabase db) {
        try {
            String deleteSql = deleteOverMaxSQL();
            // The order must match the placeholders in deleteOverMaxSQL: two statuses, process
            // name, app key, then the LIMIT value.
            String[] deleteArgs = {
                    String.valueOf(1),
                    String.valueOf(4),
                    SolarEngine.getInstance().getProcessName(),
                    SolarEngine.getInstance().getAppKey(),
                    String.valueOf(availableEventCount - 10000)
            };
            // The returned row count is what initReportManager subtracts from its running total.
            return db.delete(tableName, deleteSql, deleteArgs);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getDeleteResult", e);
        }
        return -1;
    }

    /**
     * Returns an open cursor whose single row has a count column holding the number of status 1 or
     * 4 rows for this process and app key. The caller owns the cursor and must close it. Returns
     * null if building or running the query throws.
     */
    private Cursor getAvailableEventCount(SQLiteDatabase db) {
        try {
            long startTime = SystemClock.elapsedRealtime();

            String countSql = "SELECT COUNT(*) AS count" +
                                " FROM " + tableName +
                                " WHERE (" + "status" + "=? OR " + "status" + "=?)" +
                                " AND " + "process_name" + "=?" +
                                " AND " + "app_key" + "=?";
            String[] countArgs = {
                    String.valueOf(1),
                    String.valueOf(4),
                    SolarEngine.getInstance().getProcessName(),
                    SolarEngine.getInstance().getAppKey()
            };

            // The logged duration is taken before rawQuery runs, so it covers only building the
            // SQL and its arguments.
            SolarEngineLogger.debug(TAG, "getAvailableEventCount duration = "
                    + (SystemClock.elapsedRealtime() - startTime) + "ms");

            return db.rawQuery(countSql, countArgs);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getAvailableEventCount", e);
        }
        return null;
    }

    /**
     * Changes every row in status 2 for this process and app key to status 4, one of the two
     * statuses getAvailable fetches. Exceptions are only logged, so initReportManager goes on to
     * count and commit even if this step fails.
     */
    private void updateReportingEventsToFailed(SQLiteDatabase db) {
        try{
            long startTime = SystemClock.elapsedRealtime();

            ContentValues val = new ContentValues();
            val.put("status", 4);

            int result = db.update(tableName,
                    val,
                    "status" + "=? AND " +
                            "process_name" + "=? AND " +
                            "app_key" + "=?",
                    new String[]{String.valueOf(2),
                            SolarEngine.getInstance().getProcessName(),
                            SolarEngine.getInstance().getAppKey()});

            SolarEngineLogger.debug(TAG, "updateReportingEventsToFailed result = " + result +
                    " duration = " + (SystemClock.elapsedRealtime() - startTime) + "ms");
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "updateReportingEventsToFailed", e);
        }
    }

    /**
     * Deletes rows with status 3 or -1. It uses the same filter as deleteInvalidEvents but takes
     * no lock, opens no transaction and makes no listener call, because initReportManager supplies
     * all three. Exceptions are logged and swallowed.
     */
    private void deleteUnAvailableEvents(SQLiteDatabase db) {
        try {
            long startTime = SystemClock.elapsedRealtime();

            int result = db.delete(tableName,
                    "(" + "status" + "=? OR " + "status" + "=?) AND " +
                            "process_name" + "=? AND " +
                            "app_key" + "=?",
                    new String[]{String.valueOf(3),
                            String.valueOf(-1),
                            SolarEngine.getInstance().getProcessName(),
                            SolarEngine.getInstance().getAppKey()});

            SolarEngineLogger.debug(TAG, "deleteUnAvailableEvents result = " + result +
                    " duration = " + (SystemClock.elapsedRealtime() - startTime) + "ms");
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "deleteUnAvailableEvents", e);
        }
    }

    /**
     * Builds a WHERE clause with five placeholders in this order: two statuses, process name, app
     * key, and the LIMIT. The subquery selects the event_id values of the oldest matching rows.
     * The delete call accepts only a WHERE clause, so the IN subquery is what lets ORDER BY and
     * LIMIT decide which rows are removed.
     */
    private String deleteOverMaxSQL() {
        String availableEventIDSQL = "SELECT " +
                "event_id" +
                " FROM " + tableName +
                " WHERE " + "status" + " IN (?,?)" +
                " AND " + "process_name" + "=?" +
                " AND " + "app_key" + "=?" +
                " ORDER BY " + "time_stamp" + " ASC LIMIT ?";
        return "event_id" + " IN (" + availableEventIDSQL + ")";
    }

    /**
     * Nothing is validated here. A null database is accepted, and every public method then returns
     * its early default instead of failing.
     */
    public DatabaseManager(Database database, String tableName, EventLibraryEventListener listener) {
        this.database = database;
        this.tableName = tableName;
        this.eventListener = listener;
    }

    /**
     * Writes one new row built from eventTable. report_count always starts at 0, and app_key comes
     * from the engine instead of the table object. A null or empty process name is stored as an
     * empty string. Nothing is written when the database is null or unavailable.
     */
    public void insert(SolarEngineEventTable eventTable) {
        synchronized (lock) {
            if (Utils.isNull(database)) {
                SolarEngineLogger.error(TAG, "database is null, cannot insert event");
                return;
            }
            SQLiteDatabase db = null;
            try {
                db = ((SQLiteOpenHelper) database).getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "insert", e);
            }
            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "database is unavailable, cannot insert event");
                return;
            }
            try {
                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);
                ContentValues val = new ContentValues();
                SolarEngineEvent event = eventTable.getEvent();

                DebugAssert.check(SolarEngine.getInstance().getAppKey() != null, "getAppKey is null");
                DebugAssert.check(eventTable.getSessionID() != null, "sessionID is null");
                DebugAssert.check(eventTable.getEventID() != null, "eventID is null");
                DebugAssert.check(event.getEventName() != null, "eventName is null");

                val.put("event_id", eventTable.getEventID());
                val.put("name", event.getEventName());
                val.put("session_id", eventTable.getSessionID());
                val.put("log_count", eventTable.getLogCount());
                val.put("app_key", SolarEngine.getInstance().getAppKey());
                val.put("time_stamp", event.getTimestamp());

                String property;
                String propertyEvent;
                String propertyCustom;
                // Each property map is serialized to a string while holding that map's own lock,
                // so a concurrent writer cannot change the map during the copy.
                synchronized (event.getPropertyLock()) {
                    property =  JSONUtils.deepCopyToString(event.getProperty());
                }

                synchronized (event.getPropertyEventLock()) {
                    propertyEvent = JSONUtils.deepCopyToString(event.getPropertyEvent());
                }

                synchronized (event.getPropertyCustomLock()) {
                    propertyCustom = JSONUtils.deepCopyToString(event.getPropertyCustom());
                }

                val.put("property", property);
                val.put("event_property", propertyEvent);
                val.put("custom_property", propertyCustom);
                val.put("priority", eventTable.getPriority());
                // Reads, updates and deletes filter on the engine's process name, so a row stored
                // here with an empty name is matched only when that name is empty too.
                val.put("process_name", TextUtils.isEmpty(eventTable.getProcessName()) ? "" : eventTable.getProcessName());
                // is_ready is stored as 1 or 0; getNotReady selects rows with 0 and getAvailable
                // selects rows with 1.
                val.put("is_ready", eventTable.isReady() ? 1 : 0);
                val.put("report_count", 0);
                val.put("status", eventTable.getStatus());
                val.put("tracker", event.getTracker().getTrackerType());
                val.put("report_type", event.getEventReportType());

                // db.insert returns the new row id, or -1 if the insert failed. The value is only
                // logged, and the transaction is still marked successful afterwards.
                final long result = db.insert(tableName, null, val);
                SolarEngineLogger.debug(TAG, "insert event to " + tableName +
                        " name = " + eventTable.getEvent().getEventName() +
                        " eventID = " + eventTable.getEvent().getEventID() +
                        " result = " + result +
                        " duration = " + (SystemClock.elapsedRealtime() - startTime) + "ms");

                SolarEngineUtils.transactionSuccess(db);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "insert error ", e);
                // Any exception while building or inserting the row lands here and is passed to
                // the listener as 20004.
                eventListener.onException(20004, TAG, "insert", "insert error", e);
            } finally {
                // Runs in finally so the transaction opened above is always ended, whether the
                // work succeeded or threw.
                SolarEngineUtils.endTransaction(db);
            }
        }
    }


    /**
     * Returns the events of one name whose status is in the given list. Example: statuses
     * {"1","4"} produce "IN (?,?)" and args [eventName, "1", "4", processName, appKey]. Returns
     * null when the database is null or unavailable, and an empty list when the query throws
     * before parsing finishes.
     */
    public List<SolarEngineEvent> getEventByEventName(String eventName, String[] statuses) {
        synchronized (lock) {
            if (Utils.isNull(database)) {
                SolarEngineLogger.error(TAG, "database is null, cannot get event by event name");
                return null;
            }
            SQLiteDatabase db = null;
            try {
                db = ((SQLiteOpenHelper) database).getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "getEventByEventName", e);
            }
            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "database is unavailable, cannot get event by event name");
                return null;
            }
            List<SolarEngineEvent> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);
                // Status values are bound as arguments instead of being written into the SQL
                String[] placeholders = new String[statuses.length];
                Arrays.fill(placeholders, "?");
                String sql = "SELECT * FROM " + tableName +
                        " WHERE " + "name" + "=?" +
                        " AND " + "status" + " IN (" + TextUtils.join(",", placeholders) + ")" +
                        " AND " + "process_name" + "=?" +
                        " AND " + "app_key" + " =?";
                // The three extra slots hold the name before the statuses and the process name and
                // app key after them, in the same order as the placeholders in sql.
                String[] args = new String[statuses.length + 3];
                args[0] = eventName;
                System.arraycopy(statuses, 0, args, 1, statuses.length);
                args[statuses.length + 1] = SolarEngine.getInstance().getProcessName();
                args[statuses.length + 2] = SolarEngine.getInstance().getAppKey();

                cursor = db.rawQuery(sql, args);
                // parseEngineEvents produces event objects, unlike getNotReady and getAvailable,
                // which return table rows through parseCursor.
                list = Utils.parseEngineEvents(cursor);

                SolarEngineUtils.transactionSuccess(db);

                SolarEngineLogger.debug(TAG, "getEventByEventName eventName = " + eventName +
                        " status = " + TextUtils.join(",", statuses) + " size = " + list.size() +
                        " duration = " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "getEventByEventName", e);
                eventListener.onException(20002, TAG, "getEventByEventName", "getEventByEventName error", e);
            } finally {
                SolarEngineUtils.endTransaction(db);
                // The cursor is closed in finally so it is released even when parsing throws.
                SolarEngineUtils.closeCurse(cursor);
            }
            return list;
        }
    }

    /**
     * Overwrites the stored row that has this event's id for the current process and app key.
     * app_key, process_name and report_count are not among the written values, so they keep what
     * is stored. If no row matches, the update changes nothing and no row is created.
     */
    public void updateEvent(SolarEngineEvent event) {
        synchronized (lock) {
            if (Utils.isNull(database)) {
                SolarEngineLogger.error(TAG, "database is null, cannot update event");
                return;
            }
            SQLiteDatabase db = null;
            try {
                db = ((SQLiteOpenHelper) database).getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "updateEvent", e);
            }
            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "database is unavailable, cannot update event");
                return;
            }
            try {
                // The event's own identifiers are checked here, before the transaction opens.
                DebugAssert.check(event.getSessionID() != null, "sessionID is null");
                DebugAssert.check(event.getEventID() != null, "eventID is null");
                DebugAssert.check(event.getEventName() != null, "eventName is null");

                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);
                ContentValues val = new ContentValues();
                val.put("event_id", event.getEventID());
                val.put("name", event.getEventName());
                val.put("session_id", event.getSessionID());
                val.put("log_count", event.getLogCount());
                val.put("time_stamp", event.getTimestamp());

                String property;
                String propertyEvent;
                String propertyCustom;
                synchronized (event.getPropertyLock()) {
                    property =  JSONUtils.deepCopyToString(event.getProperty());
                }

                synchronized (event.getPropertyEventLock()) {
                    propertyEvent = JSONUtils.deepCopyToString(event.getPropertyEvent());
                }

                synchronized (event.getPropertyCustomLock()) {
                    propertyCustom = JSONUtils.deepCopyToString(event.getPropertyCustom());
                }

                val.put("property", property);
                val.put("event_property", propertyEvent);
                val.put("custom_property", propertyCustom);
                val.put("priority", event.getPriority());
                val.put("is_ready", event.isReady() ? 1 : 0);
                val.put("status", event.getStatus());
                val.put("tracker", event.getTracker().getTrackerType());
                val.put("report_type", event.getEventReportType());

                // The number of rows changed is ignored, so a missing row gives no error or
                // listener call.
                db.update(tableName,
                        val,
                        "event_id" + "=? AND "
                                + "process_name" + "=? AND "
                                + "app_key" + "=?",
                        new String[]{event.getEventID(),
                                SolarEngine.getInstance().getProcessName(),
                                SolarEngine.getInstance().getAppKey()});

                SolarEngineUtils.transactionSuccess(db);

                if (!TextUtils.equals(event.getEventName(), "_appEnd"))
                    SolarEngineLogger.debug(TAG, "updateEvent eventID = " + event.getEventID() +
                            " name = " + event.getEventName() +
                            " duration = " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            } catch (Exception e) {
                SolarEngineLogger.error("TrackManager", "updateEvent", e);
                eventListener.onException(20002, TAG, "updateEvent", "updateEvent error", e);
            } finally {
                SolarEngineUtils.endTransaction(db);
            }
        }
    }

    /**
     * Returns rows with status 1 and is_ready 0 for this process and app key. The list starts as
     * null, so the method returns null both when the database is unavailable and when the query or
     * parsing throws.
     */
    public List<SolarEngineEventTable> getNotReady() {
        synchronized (lock) {
            if (Utils.isNull(database)) {
                SolarEngineLogger.error(TAG, "getNotReady database is null");
                return null;
            }
            SQLiteDatabase db = null;
            try {
                db = ((SQLiteOpenHelper) database).getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "getNotReady", e);
            }
            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "getNotReady database is unavailable");
                return null;
            }
            List<SolarEngineEventTable> list = null;
            Cursor cursor = null;
            try {
                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);
                // Status 1 is written into the SQL as a quoted literal while the other three
                // filters are bound. Because of that, args must stay in the order process name,
                // app key, is_ready.
                String sql = "SELECT * FROM " + tableName +
                        " WHERE " + "status" + " = '" + 1 + "'" +
                        " AND " + "process_name" + "=?" +
                        " AND " + "app_key" + "=?" +
                        " AND " + "is_ready" + "=?";
                // The last argument binds is_ready to 0, the value insert stores for tables that
                // are not ready.
                String[] args = new String[]{SolarEngine.getInstance().getProcessName(), SolarEngine.getInstance().getAppKey(), String.valueOf(0)};
                cursor = db.rawQuery(sql, args);
                list = Utils.parseCursor(cursor);

                SolarEngineUtils.transactionSuccess(db);

                SolarEngineLogger.debug(TAG, "getNotReady size = " + list.size() +
                        " duration = " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "getNotReady", e);
                eventListener.onException(20002, TAG, "getNotReady", "getNotReady error", e);
            } finally {
                SolarEngineUtils.endTransaction(db);
                SolarEngineUtils.closeCurse(cursor);
            }
            return list;
        }
    }

    /**
     * Fetches up to availableMaxLogCount ready rows with status 1 or 4, highest priority first.
     * When syncEvent is given, the CASE expression sorts that event's row ahead of all others, as
     * long as the row passes the filters. Example: with a limit of 50 and a matching sync row,
     * that row comes first, followed by the 49 highest-priority others. Returns null when the
     * database is unavailable or the query throws.
     */
    public List<SolarEngineEventTable> getAvailable(SolarEngineEvent syncEvent, int availableMaxLogCount) {
        synchronized (lock) {
            if (Utils.isNull(database)) {
                SolarEngineLogger.error(TAG, "getAvailable database is null");
                return null;
            }
            SQLiteDatabase db = null;
            try {
                db = ((SQLiteOpenHelper) database).getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "getAvailable", e);
            }
            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "getAvailable database is unavailable");
                return null;
            }
            List<SolarEngineEventTable> list = null;
            Cursor cursor = null;
            try {
                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);

                String sql;
                String[] args;
                if (syncEvent == null) {
                    sql = "SELECT * FROM " + tableName +
                            " WHERE (" + "status" + " = '" + 4 + "'" +
                            " OR " + "status" + " = '" + 1 + "')" +
                            " AND " + "process_name" + "=?" +
                            " AND " + "app_key" + "=?" +
                            " AND " + "is_ready" + "=?" +
                            " ORDER BY " + "priority" + " DESC" +
                            " LIMIT ?";
                    // Arguments in placeholder order: process name, app key, is_ready 1, then the
                    // row limit.
                    args = new String[]{SolarEngine.getInstance().getProcessName(),
                            SolarEngine.getInstance().getAppKey(),
                            String.valueOf(1),
                            String.valueOf(availableMaxLogCount)};
                } else {
                    sql = "SELECT * FROM " + tableName +
                            " WHERE (" + "status" + " IN (?, ?)" +
                            " ) AND " + "process_name" + "=?" +
                            " AND " + "app_key" + "=?" +
                            " AND " + "is_ready" + "=?" +
                            " ORDER BY CASE WHEN " + "event_id" + "=? THEN 0 ELSE 1 END, " + "priority" + " DESC" +
                            " LIMIT ?";
                    // Seven arguments in placeholder order: statuses 4 and 1, process name, app
                    // key, is_ready 1, the sync event id used by the CASE, and the limit.
                    args = new String[]{
                            String.valueOf(4),
                            String.valueOf(1),
                            SolarEngine.getInstance().getProcessName(),
                            SolarEngine.getInstance().getAppKey(),
                            String.valueOf(1),
                            syncEvent.getEventID(),
                            String.valueOf(availableMaxLogCount)};
                }

                cursor = db.rawQuery(sql, args);
                list = Utils.parseCursor(cursor);
                int size = list.size();

                // The debug line is written only for non-empty results, because this method is
                // called for every send attempt even when nothing is queued.
                if (size > 0)
                    SolarEngineLogger.debug(TAG, "getAvailable size = " + size +
                            " duration = " + (SystemClock.elapsedRealtime() - startTime) + "ms");

                SolarEngineUtils.transactionSuccess(db);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "getAvailable", e);
                eventListener.onException(20002, TAG, "getAvailable", "getAvailable error", e);
            } finally {
                SolarEngineUtils.endTransaction(db);
                SolarEngineUtils.closeCurse(cursor);
            }
            return list;
        }
    }

    /**
     * Sets each listed row to status 2 and copies the table object's report_count into the stored
     * row, all within one transaction. A null database or a list that Utils.isListEmpty reports as
     * empty returns before anything is opened.
     */
    public void updateReportStateReporting(List<SolarEngineEventTable> eventTables) {
        synchronized (lock) {
            if (Utils.isNull(database) || Utils.isListEmpty(eventTables)) {
                SolarEngineLogger.error(TAG, "updateReportStateReporting database is null or eventTables is empty");
                return;
            }
            SQLiteDatabase db = null;
            try {
                db = ((SQLiteOpenHelper) database).getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "updateReportStateReporting", e);
            }
            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "updateReportStateReporting database is unavailable");
                return;
            }
            try {
                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);
                // Each row is matched by event_id together with the current process name and app
                // key. A table whose row no longer exists simply updates nothing.
                for (SolarEngineEventTable table : eventTables) {
                    ContentValues val = new ContentValues();
                    val.put("status", 2);
                    val.put("report_count", table.getReportCount());
                    db.update(tableName, val,
                            "event_id" + "=? AND "
                                    + "process_name" + "=? AND "
                                    + "app_key" + "=?",
                            new String[]{String.valueOf(table.getEventID()),
                                         SolarEngine.getInstance().getProcessName(),
                                         SolarEngine.getInstance().getAppKey()});
                }
                SolarEngineUtils.transactionSuccess(db);
                SolarEngineLogger.debug(TAG, "updateReportStateReporting size = " + eventTables.size() +
                        " duration = " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "updateReportStateReporting", e);
                eventListener.onException(20002, TAG, "updateReportStateReporting", "updateReportStateReporting error", e);
            } finally {
                SolarEngineUtils.endTransaction(db);
            }
        }
    }

    /**
     * Sets status 3 only for rows whose event reports isStorage(). Other rows in the list are left
     * as they were, for example still in status 2 from updateReportStateReporting. Rows in status
     * 3 are later removed by deleteInvalidEvents or initReportManager.
     */
    public void updateReportStateSuccess(List<SolarEngineEventTable> eventTables) {
        synchronized (lock) {
            if (Utils.isNull(database) || Utils.isListEmpty(eventTables)) {
                SolarEngineLogger.error(TAG, "updateReportStateSuccess database is null or eventTables is empty");
                return;
            }
            SQLiteDatabase db = null;
            try {
                db = ((SQLiteOpenHelper) database).getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "updateReportStateSuccess", e);
            }
            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "updateReportStateSuccess database is unavailable");
                return;
            }
            try {
                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);

                for (SolarEngineEventTable table : eventTables) {
                    // Events whose isStorage() is false get no update at all here.
                    if (table.getEvent().isStorage()) {
                        ContentValues val = new ContentValues();
                        val.put("status", 3);
                        db.update(tableName, val,
                                "event_id" + "=? AND "
                                        + "process_name" + "=? AND "
                                        + "app_key" + "=?",
                                new String[]{String.valueOf(table.getEventID()),
                                             SolarEngine.getInstance().getProcessName(),
                                             SolarEngine.getInstance().getAppKey()});
                    }
                }
                SolarEngineUtils.transactionSuccess(db);
                SolarEngineLogger.debug(TAG, "updateReportStateSuccess size = " + eventTables.size() +
                        " duration = " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "updateReportStateSuccess", e);
                eventListener.onException(20002, TAG, "updateReportStateSuccess", "updateReportStateSuccess error", e);
            } finally {
                SolarEngineUtils.endTransaction(db);
            }
        }
    }

    /**
     * Writes each table object's own status and report_count, so the caller decides the new
     * status. This method does not force status 4 itself.
     */
    public void updateReportStateFailed(List<SolarEngineEventTable> eventTables) {
        synchronized (lock) {
            if (Utils.isNull(database) || Utils.isListEmpty(eventTables)) {
                SolarEngineLogger.error(TAG, "updateReportStateFailed database is null or eventTables is empty");
                return;
            }
            SQLiteDatabase db = null;
            try {
                db = ((SQLiteOpenHelper) database).getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "updateReportStateFailed", e);
            }
            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "updateReportStateFailed database is unavailable");
                return;
            }
            try {
                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);

                for (SolarEngineEventTable table : eventTables) {
                    ContentValues val = new ContentValues();
                    val.put("status", table.getStatus());
                    val.put("report_count", table.getReportCount());
                    db.update(tableName, val,
                            "event_id" + "=? AND "
                                    + "process_name" + "=? AND "
                                    + "app_key" + "=?",
                            new String[]{String.valueOf(table.getEventID()),
                                         SolarEngine.getInstance().getProcessName(),
                                         SolarEngine.getInstance().getAppKey()});
                }
                SolarEngineUtils.transactionSuccess(db);
                SolarEngineLogger.debug(TAG, "updateReportStateFailed size = " + eventTables.size() +
                        " duration = " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "updateReportStateFailed", e);
                eventListener.onException(20002, TAG, "updateReportStateFailed", "updateReportStateFailed error", e);
            } finally {
                SolarEngineUtils.endTransaction(db);
            }
        }
    }

    /**
     * Deletes every row with status 3 or -1 for this process and app key inside its own locked
     * transaction, and reports failures with code 20002. The filter is the same one
     * deleteUnAvailableEvents applies during initReportManager.
     */
    public void deleteInvalidEvents() {
        synchronized (lock) {
            if (Utils.isNull(database)) {
                SolarEngineLogger.error(TAG, "deleteInvalidEvents database is null");
                return;
            }
            SQLiteDatabase db = null;
            try {
                db = ((SQLiteOpenHelper) database).getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "deleteInvalidEvents", e);
            }
            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "deleteInvalidEvents database is unavailable");
                return;
            }
            try {
                SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);
                db.delete(tableName,
                        "(" + "status" + "=? OR " + "status" + "=?) AND " +
                                "process_name" + "=? AND " +
                                "app_key" + "=?",
                        new String[]{String.valueOf(3),
                                     String.valueOf(-1),
                                     SolarEngine.getInstance().getProcessName(),
                                     SolarEngine.getInstance().getAppKey()});

                SolarEngineUtils.transactionSuccess(db);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "deleteInvalidEvents", e);
                eventListener.onException(20002, TAG, "deleteInvalidEvents", "deleteInvalidEvents error", e);
            } finally {
                SolarEngineUtils.endTransaction(db);
            }
        }
    }

    /**
     * Runs its maintenance as one transaction: it removes status 3 and -1 rows, moves status 2 to
     * 4, counts the status 1 and 4 rows, and trims the oldest rows above 10000. Returns the
     * remaining available count. Returns 0 when the database is null or unavailable, and after an
     * exception returns whatever count had been reached.
     */
    public int initReportManager() {
        synchronized (lock) {
            if (Utils.isNull(database)) {
                SolarEngineLogger.error(TAG, "initReportManager database is null");
                return 0;
            }
            SQLiteDatabase db = null;
            try {
                db = ((SQLiteOpenHelper) database).getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "initReportManager ", e);
            }
            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "initReportManager database is unavailable");
                return 0;
            }
            // Stays 0 if the count cursor is null or has no first row.
            int currentCount = 0;
            Cursor cursor = null;
            try {
                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);

                // Remove reported and invalid events before counting the available ones
                deleteUnAvailableEvents(db);

                // Mark events left in the reporting state as failed so they are picked up again
                updateReportingEventsToFailed(db);

                // Each helper catches and logs its own exceptions, so a failing step does not stop
                // the later steps or the commit.
                cursor = getAvailableEventCount(db);
                if (cursor != null && cursor.moveToFirst())
                    currentCount = cursor.getInt(cursor.getColumnIndexOrThrow("count"));

                // Example: a count of 10250 gives an offset of 250 and triggers the trim. A count
                // of 9800 gives -200, which is clamped to 0, so nothing is deleted.
                int offsetCount = currentCount - 10000;
                int offset = Math.max(offsetCount, 0);

                if (offset > 0) {
                    SolarEngineLogger.debug(TAG, "initReportManager current count = " + currentCount + " offset = " + offset);
                    // getDeleteResult receives the full count and binds count minus 10000 as its
                    // limit, which equals offset on this branch.
                    int deleteCount = getDeleteResult(currentCount, db);
                    // A result of -1 (error) or 0 leaves currentCount unchanged and tracks no
                    // delete event.
                    if (deleteCount > 0) {
                        reportDeleteEvent();
                        currentCount = currentCount - deleteCount;    // 更新当前num值
                    }
                    SolarEngineLogger.debug(TAG, "initReportManager current count = " + currentCount + " offset = " + offset + " delete count = " + deleteCount);
                }

                SolarEngineUtils.transactionSuccess(db);
                SolarEngineLogger.debug(TAG, "initReportManager duration = " +
                        (SystemClock.elapsedRealtime() - startTime) + "ms");
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "initReportManager ", e);
                eventListener.onException(20002, TAG, "initReportManager", "initReportManager error", e);
            } finally {
                // The count cursor is closed before the transaction ends, and both steps run even
                // when an earlier step threw.
                SolarEngineUtils.closeCurse(cursor);
                SolarEngineUtils.endTransaction(db);
            }
            return currentCount;
        }
    }
}
