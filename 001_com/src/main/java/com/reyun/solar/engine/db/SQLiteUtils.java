/*
 * Static helpers that store, query, update and prune rows in the event, record-log, debug-event,
 * remote-config and shunt tables of the database reached through a SeDbHelper. Each data-access
 * method first gets the database and returns early unless it is open and writable. It then runs
 * its statements inside a transaction that is marked successful only when they finish without an
 * exception, and the transaction is ended in a finally block. Row-level statements add a process =
 * ? filter or process column from Global, so rows are kept apart per process. Exceptions are
 * caught and logged, and callers get null, 0, false or an unchanged table instead. Query methods
 * hand back an open Cursor that the caller closes and decodes with the parse helpers, while writes
 * take ContentValues from the create helpers and IN lists from getEventIDs.
 */
package com.reyun.solar.engine.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.store.AddIdForEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作工具类
 */
public class SQLiteUtils {

    /**
     * Passed to the logger together with the failing method's name for each error this class
     * reports.
     */
    public static final String TAG = "SQLiteUtils";

    /**
     * Main event table, used by insert, removeAll, both updateAll overloads, findEvent,
     * findAppInstallEvent, findAppInstallOnly, deleteOldData and findAllAndDelete.
     */
    public static final String TABLE_TRACK_EVENT = "se_track_event";
    /**
     * Record-log table, written by insertRecordLog, read by both findAllRecordLogOrderByTms
     * overloads and pruned by findAllAndDeleteRecordLog.
     */
    public static final String TABLE_RECORD_LOG = "se_record_log";
    /**
     * Debug-mode event table, queried and pruned with the same state filters, ordering and size
     * limit as TABLE_TRACK_EVENT.
     */
    public static final String TABLE_DEBUG_TRACK_EVENT = "se_debug_track_event";

    /**
     * 存储事件
     */
    public static void insert(SeDbHelper helper, ContentValues values) {
        // A null map returns before the database is even opened, so nothing is logged for it.
        if (values == null) return;
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        try {
            // The process name is put into the caller's own ContentValues, so that map holds a
            // process key after the call, and the stored row is tagged with the current process.
            values.put("process", Global.getInstance().getProcessName());
            db.insert(TABLE_TRACK_EVENT, null, values);
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "insert", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * 存储记录日志事件
     */
    public static void insertRecordLog(SeDbHelper helper, ContentValues values) {
        // There is no null check here; a null values fails at values.put, and the exception is
        // caught and logged with the table left unchanged.
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return;
        }

        beginTransaction(db);
        try {
            values.put("process", Global.getInstance().getProcessName());
            db.insert(TABLE_RECORD_LOG, null, values);
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "insertRecordLog", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * 通过eventID集合删除TrackEvent表中的事件
     */
    public static void removeAll(SeDbHelper helper, String eventIDs) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        try {
            // eventIDs is pasted into the SQL as text, so it must already be a quoted,
            // comma-separated list such as getEventIDs builds. For example "'a','b'" gives IN
            // ('a','b'). Only the process name is a bound argument.
            db.execSQL("DELETE FROM " + TABLE_TRACK_EVENT + " WHERE eventId IN (" + eventIDs + ") and process = ?", new String[]{Global.getInstance().getProcessName()});
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "removeAll", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * 通过eventID集合删除RecordLog表中的事件
     */
    public static void removeAllRecordLog(SeDbHelper helper, String eventIDs) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        try {
            // Same contract as removeAll: the IN list is literal text and the process name is
            // bound.
            db.execSQL("DELETE FROM " + TABLE_RECORD_LOG + " WHERE eventId IN (" + eventIDs + ") AND process = ?", new String[]{Global.getInstance().getProcessName()});
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "removeAllRecordLog", e);
        } finally {
            endTransaction(db);
        }
    }


    /**
     * 通过 eventID 集合更新数据库状态
     */
    public static void updateAll(SeDbHelper helper, String eventIDs, String status) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        try {
            // Bind order matters: status fills the first ? (SET state) and the process name the
            // second, while the IN list is literal text.
            db.execSQL("UPDATE " + TABLE_TRACK_EVENT + " SET state = ? WHERE eventId IN (" + eventIDs + ") and process = ?", new String[]{status, Global.getInstance().getProcessName()});
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "updateAll", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * 通过 eventID 集合更新数据库状态
     */
    public static void updateAllRecordLog(SeDbHelper helper, String eventIDs, String status) {
        final SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        try {
            // Same shape as updateAll, but against the record-log table.
            db.execSQL("UPDATE " + TABLE_RECORD_LOG + " SET state = ? WHERE eventId IN (" + eventIDs + ") AND process = ?", new String[]{status, Global.getInstance().getProcessName()});
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "updateAllRecordLog", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * 将状态为 1 的事件更新为指定状态
     */
    public static void updateAll(SeDbHelper helper, String state) {
        final SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        try {
            ContentValues values = new ContentValues();
            values.put("state", state);
            // Only rows whose state is exactly 1 in this process change. For example, with rows in
            // states 0, 1 and 1, passing "3" leaves states 0, 3 and 3.
            db.update(TABLE_TRACK_EVENT, values, "state = ? and process = ?", new String[]{String.valueOf(1), Global.getInstance().getProcessName()});
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "updateAll", e);
        } finally {
            endTransaction(db);
        }
    }

    /** 查找TrackEvent表appInstall事件
     * @param helper SQLiteOpenHelper
     * @return appinstall Cursor
     */
    public static Cursor findAppInstallEvent(SeDbHelper helper) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return null;
        }
        Cursor cursor = null;
        // Matches the event name "_appInstall" in any state, unlike findAppInstallOnly, which also
        // filters on state.
        String sql = "SELECT * FROM " + TABLE_TRACK_EVENT + " WHERE trackEventName = ? " + "AND process = ?";
        beginTransaction(db);
        try {
            cursor = db.rawQuery(sql, new String[]{"_appInstall", Global.getInstance().getProcessName()}, null);
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "findAppInstallEvent", e);
        } finally {
            endTransaction(db);
        }
        // The cursor comes back unread and unclosed, and the caller owns closing it. Null means
        // the database was unavailable or the query threw.
        return cursor;
    }

    /** 查询TrackEvent表的最新几条数据
     * @param helper SQLiteOpenHelper
     * @param limitCount 查询数据的条数
     * @return 最近几条的Cursor
     */
    public static Cursor findEvent(SeDbHelper helper, String limitCount) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return null;
        }
        Cursor cursor = null;
        // Takes rows in state 3 or 0 only, lowest importanceLevel first and, within a level, the
        // newest ts first.
        String sql = "SELECT * FROM " + TABLE_TRACK_EVENT + " WHERE state in (?,?) " + "AND process = ? ORDER BY importanceLevel ASC ,ts DESC LIMIT ?";
        beginTransaction(db);
        try {
            // limitCount is bound as the LIMIT value, so it should be a plain decimal count such
            // as "50".
            cursor = db.rawQuery(sql, new String[]{String.valueOf(3), String.valueOf(0), Global.getInstance().getProcessName(), limitCount}, null);
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "findEvent", e);
        } finally {
            endTransaction(db);
        }
        return cursor;
    }

    /** 按重要级别和时间戳升序查询RecordLog表中状态为3的数据
     * @param helper SQLiteOpenHelper
     * @param limitCount 查询数据的条数
     * @return 查询结果的Cursor
     */
    public static Cursor findAllRecordLogOrderByTms(SeDbHelper helper, String limitCount) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return null;
        }
        Cursor cursor = null;
        // Only state 3 is read, and within an importanceLevel the oldest ts comes first, the
        // reverse of findEvent.
        String sql = "SELECT * FROM " + TABLE_RECORD_LOG + " WHERE state = ? "  + "AND process = ? ORDER BY importanceLevel ASC, ts ASC LIMIT ?";
        beginTransaction(db);
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(3), Global.getInstance().getProcessName(), limitCount}, null);
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "findAllRecordLogOrderByTms", e);
        } finally {
            endTransaction(db);
        }
        return cursor;
    }

    /** 按重要级别和时间戳升序查询 RecordLog 表中排除指定 eventId 的数据
     * @param helper SQLiteOpenHelper
     * @param limitCount 查询数据的条数
     * @param id 需要排除的 eventId
     * @return 查询结果的 Cursor
     */
    public static Cursor findAllRecordLogOrderByTms(SeDbHelper helper, String limitCount, String id) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return null;
        }
        Cursor cursor = null;
        // Also accepts state 0 and skips one eventId. For example, id "x" with limit "10" returns
        // up to 10 state-0 or state-3 rows whose eventId is not "x".
        String sql = "SELECT * FROM " + TABLE_RECORD_LOG + " WHERE state in (?,?) and eventId != ? and process = ? ORDER BY importanceLevel ASC, ts ASC LIMIT ?";
        beginTransaction(db);
        try {
            // Bind order follows the placeholders: 0, 3, the excluded id, the process name, then
            // the limit.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(0), String.valueOf(3), id, Global.getInstance().getProcessName(), limitCount}, null);
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "findAllRecordLogOrderByTms", e);
        } finally {
            endTransaction(db);
        }
        return cursor;
    }

    /**
     * 按名称查询远程配置
     */
    public static Cursor findOne(SeDbHelper helper, String name) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return null;
        }
        Cursor cursor = null;
        // The remote-config table name is written inline here and in the other remote-config
        // methods, because no constant exists for it.
        String sql = "SELECT * FROM se_remote_config WHERE name = ? and process = ?";
        beginTransaction(db);
        try {
            cursor = db.rawQuery(sql, new String[]{name, Global.getInstance().getProcessName()}, null);
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "findOne", e);
        } finally {
            endTransaction(db);
        }
        return cursor;
    }

    /**
     * 查询TrackEvent表中状态为3或0的appInstall事件
     */
    public static Cursor findAppInstallOnly(SeDbHelper helper) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return null;
        }

        Cursor cursor = null;
        // Combines the "_appInstall" name filter with the same state-3-or-0 filter that findEvent
        // uses.
        String sql = "SELECT * FROM " + TABLE_TRACK_EVENT + " WHERE trackEventName = ? AND state in (?,?) AND process = ?";
        beginTransaction(db);
        try {
            cursor = db.rawQuery(sql, new String[]{"_appInstall",
                    String.valueOf(3),
                    String.valueOf(0),
                    Global.getInstance().getProcessName()
            }, null);
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "findAppInstallOnly", e);
        } finally {
            endTransaction(db);
        }
        return cursor;
    }

    /**
     * 按时间戳删除最早的若干条数据
     */
    public static void deleteOldData(SeDbHelper helper, String limitNum) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        try {
            // limitNum is concatenated, not bound, so it must be a numeric string. The process
            // name is bound twice: once to pick the oldest rows by ts inside the subquery, and
            // once to restrict the outer delete.
            db.execSQL("DELETE FROM " + TABLE_TRACK_EVENT + " WHERE eventId IN (SELECT eventId FROM " + TABLE_TRACK_EVENT + " WHERE process = ? ORDER BY ts ASC LIMIT " + limitNum + ") AND process = ?", new String[]{Global.getInstance().getProcessName(), Global.getInstance().getProcessName()});
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "deleteOldData", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * 删除数据库中已经加载过的数据，如果数据库中存留的数据大于10000条历史数据，则执行删除操作
     */
    public static boolean findAllAndDelete(SeDbHelper helper, String limitNum) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return false;
        }
        beginTransaction(db);
        Cursor cursor = null;
        try {
            // Step one removes every state-2 row of this process. This stays in the same
            // transaction as the trim below, so both parts are committed together.
            String sqlDelete = "delete from " + TABLE_TRACK_EVENT + " where state = ? and process = ?";
            db.execSQL(sqlDelete, new Object[]{2, Global.getInstance().getProcessName()});
            String sqlQuery = "select count(*) from " + TABLE_TRACK_EVENT + " where process = ?";
            cursor = db.rawQuery(sqlQuery, new String[] {Global.getInstance().getProcessName()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                // At or under the cap, only the state-2 delete is committed and the method reports
                // false, meaning no trim took place.
                if (count <= Command.DB.DB_MAX_SIZE) {
                    setTransactionSuccessful(db);
                    return false;
                }
                // Over the cap, the limitNum oldest rows by ts are removed. For example, if the
                // count is above Command.DB.DB_MAX_SIZE and limitNum is "100", the 100 rows with
                // the smallest ts go.
                String sqlDelete2 = "delete from " + TABLE_TRACK_EVENT + " where " +
                        "eventId in (select eventId from " + TABLE_TRACK_EVENT + " where process = ? order by ts asc limit ?) and " +
                        "process = ?";
                db.execSQL(sqlDelete2, new String[]{Global.getInstance().getProcessName(), limitNum, Global.getInstance().getProcessName()});
            }
            // Also reached when the count cursor is null or empty. The state-2 delete is then
            // committed and true is returned even though no trim happened.
            setTransactionSuccessful(db);
            return true;
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "findAllAndDelete", e);
            return false;
        } finally {
            // Runs after either return above, so the transaction always ends and the count cursor
            // is closed.
            endTransaction(db);
            closeCursor(cursor);
        }
    }

    /**
     * 删除数据库中已经加载过的数据，如果数据库中存留的数据大于1000条历史数据，则执行删除操作
     */
    public static void findAllAndDeleteRecordLog(SeDbHelper helper, String limitNum) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        Cursor cursor = null;
        try {
            String sqlDelete = "delete from " + TABLE_RECORD_LOG + " where state = ? and process = ?";
            db.execSQL(sqlDelete, new Object[]{2, Global.getInstance().getProcessName()});
            String sqlQuery = "select count(*) from " + TABLE_RECORD_LOG + " where process = ?";
            cursor = db.rawQuery(sqlQuery, new String[] {Global.getInstance().getProcessName()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count <= Command.DB.RECORDLOG_DB_MAX_SIZE) {
                    setTransactionSuccessful(db);
                    return;
                }
                // Rows are picked by ts rather than eventId, so each row sharing a ts value with
                // one of the limitNum oldest rows is deleted too. This can remove more than
                // limitNum rows.
                String sqlDelete2 = "delete from " + TABLE_RECORD_LOG + " where " + "ts in (select ts from " + TABLE_RECORD_LOG + " where process = ? order by ts asc limit ?) and " + "process = ?";
                db.execSQL(sqlDelete2, new String[]{Global.getInstance().getProcessName(), limitNum, Global.getInstance().getProcessName()});
            }
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "findAllAndDeleteRecordLog", e);
        } finally {
            endTransaction(db);
            closeCursor(cursor);
        }
    }

    /**
     * 统计数据库当前存留多少数据
     */
    public static int countAll(SeDbHelper helper, String tableName) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return 0;
        }

        beginTransaction(db);
        Cursor cursor = null;
        int count = 0;
        try {
            // tableName is concatenated, so it must name a table that has a process column; for
            // any other table the query throws and 0 is returned.
            String sql = "SELECT COUNT(*) FROM " + tableName + " WHERE process = ?";
            cursor = db.rawQuery(sql, new String[]{Global.getInstance().getProcessName()});
            // checkCursorAvailable also moves the cursor to its first row, which getInt(0) depends
            // on. An empty result leaves count at 0.
            if (checkCursorAvailable(cursor)) {
                count = cursor.getInt(0);
            }
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "countAll", e);
        } finally {
            endTransaction(db);
            closeCursor(cursor);
        }
        return count;
    }

    /** 查询RemoteConfig所有数据
     * @param helper SQLiteOpenHelper
     * @return RemoteConfig数据表中的所有数据
     */
    public static Cursor findRemoteConfigInfos(SeDbHelper helper) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return null;
        }
        Cursor cursor = null;
        // Rows come out oldest first by tms, which createRemoteConfigContentValues sets to the
        // insert time.
        String sql = "SELECT * FROM se_remote_config WHERE process = ? ORDER BY tms ASC";
        beginTransaction(db);
        try {
            cursor = db.rawQuery(sql, new String[] {Global.getInstance().getProcessName()}, null);
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "findRemoteConfigInfos", e);
        } finally {
            endTransaction(db);
        }
        return cursor;
    }

    /**
     * 存入新数据
     */
    public static void rcServerInsert(SeDbHelper helper, ContentValues contentValues) {
        if (contentValues == null) return;
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        Cursor cursor = null;
        try {
            String sqlQuery = "select * from se_remote_config where name = ? and process = ?";
            // The name in the incoming map is the lookup key, scoped to this process.
            cursor = db.rawQuery(sqlQuery, new String[]{contentValues.getAsString("name"), Global.getInstance().getProcessName()});
            if (cursor != null) {
                cursor.moveToNext();
                // An existing row with the same name is deleted before the insert, so inside one
                // transaction this works as a replace and leaves at most one row per name from
                // this method.
                if (cursor.getCount() > 0) {
                    String sqlDelete = "delete from se_remote_config where name = ? and process = ?";
                    db.execSQL(sqlDelete, new String[]{contentValues.getAsString("name"), Global.getInstance().getProcessName()});
                }
                // The insert happens only when the lookup cursor is non-null. The process column
                // is added to the caller's map just like in insert.
                contentValues.put("process", Global.getInstance().getProcessName());
                db.insert("se_remote_config", null, contentValues);
            }
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "rcServerInsert", e);
        } finally {
            endTransaction(db);
            closeCursor(cursor);
        }
    }


    /**
     * 删除所有数据
     */
    public static void rcRemoveAll(SeDbHelper helper) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        try {
            // Clears only this process's remote-config rows; other processes' rows stay.
            db.execSQL("delete from se_remote_config where process = ?", new String[]{Global.getInstance().getProcessName()});
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "rcRemoveAll", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * 查询分流表中匹配的记录数
     * @return 包含 count(*) 结果的 cursor
     */
    public static Cursor isReportShuntEvent(SeDbHelper helper, String subjectIdValue, String groupIdValue, String entityIdValue, String appkey) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return null;
        }
        Cursor cursor = null;
        // The cursor holds a single count(*) row for the five-way match, which the caller reads
        // from column 0.
        String sql = "SELECT count(*) FROM se_shunt WHERE subjectId = ? AND groupId = ? AND entityId = ? AND appkey = ? AND process = ?";
        beginTransaction(db);
        try {
            cursor = db.rawQuery(sql, new String[]{subjectIdValue, groupIdValue, entityIdValue, appkey, Global.getInstance().getProcessName()}, null);
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "isReportShuntEvent", e);
        } finally {
            endTransaction(db);
        }
        return cursor;
    }


    /** 获取表占用的大小
     * @param helper SQLiteOpenHelper
     * @param tableName 表名
     * @return 表大小（页数乘以页大小）
     */
    public static long getTableSize(SeDbHelper helper, String tableName) {
        SQLiteDatabase database = getDatabase(helper);
        if (!checkDatabaseAvailable(database)) {
            return 0L;
        }
        Cursor pageCountCursor = null;
        Cursor pageSizeCursor = null;
        beginTransaction(database);
        try {
            pageCountCursor = database.rawQuery("PRAGMA page_count('" + tableName + "')", null, null);
            pageSizeCursor = database.rawQuery("PRAGMA page_size", null, null);
            if (pageCountCursor != null && pageSizeCursor != null && pageSizeCursor.moveToFirst() && pageCountCursor.moveToFirst()) {
                long totalPages = pageCountCursor.getLong(0);
                long pageSize = pageSizeCursor.getLong(0);
                // Returning here skips setTransactionSuccessful, but finally still ends the
                // transaction and closes both cursors; only reads have run.
                return totalPages * pageSize;
            }
            setTransactionSuccessful(database);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "getTableSize", e);
        } finally {
            endTransaction(database);
            closeCursor(pageCountCursor);
            closeCursor(pageSizeCursor);
        }
        return 0;
    }

    /**
     * 添加到分流表
     */
    public static void insertShunt(SeDbHelper helper, ContentValues contentValues) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        try {
            // No null check on contentValues; a null map fails here and is logged, and the put
            // adds the process key to the caller's map.
            contentValues.put("process", Global.getInstance().getProcessName());
            db.insert("se_shunt", null, contentValues);
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "insertShunt", e);
        } finally {
            endTransaction(db);
        }
    }

   /**
     * 存储 debug 界面的调试数据
     */
    public static void insertDebugModelEvent(SeDbHelper helper, ContentValues contentValues){
        if (contentValues == null) return;
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        try {
            // Like insert, the process name is written into the caller's map before the row is
            // stored.
            contentValues.put("process", Global.getInstance().getProcessName());
            db.insert(TABLE_DEBUG_TRACK_EVENT, null, contentValues);
            setTransactionSuccessful(db);
        }catch (Exception e){
            Global.getInstance().getLogger().logError(TAG, "insertDebugModelEvent", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * 查询 debug 调试界面的数据
     */
    public static Cursor findAllDebugEventByTms(SeDbHelper helper, String limitCount){
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return null;
        }
        Cursor cursor = null;
        // Mirrors findEvent: states 3 or 0, lowest importanceLevel first, newest ts first, limited
        // by limitCount.
        String sql = "SELECT * FROM " + TABLE_DEBUG_TRACK_EVENT + " WHERE state IN (?,?) " + "AND process = ? ORDER BY importanceLevel ASC, ts DESC LIMIT ?";
        beginTransaction(db);
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(3), String.valueOf(0),Global.getInstance().getProcessName(), limitCount});
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "queryAllDebugEventByTms", e);
        } finally {
            endTransaction(db);
        }
        return cursor;
    }

    /**
     * debug 模式下事件过多时 删除调试数据
     */
    public static void deleteOldDebugEventData(SeDbHelper helper, String limit){
        SQLiteDatabase db = getDatabase(helper);

        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        try {
            // limit is concatenated into the subquery and so must be a numeric string; the oldest
            // rows of this process by ts are removed.
            db.execSQL("DELETE FROM " + TABLE_DEBUG_TRACK_EVENT + " WHERE eventId IN (SELECT eventId FROM " + TABLE_DEBUG_TRACK_EVENT + " WHERE process = ? ORDER BY ts ASC LIMIT " + limit + ") AND process = ?", new String[]{Global.getInstance().getProcessName(), Global.getInstance().getProcessName()});
            setTransactionSuccessful(db);
        }catch (Exception e){
            Global.getInstance().getLogger().logError(TAG, "deleteOldDebugEventData", e);
        }finally {
            endTransaction(db);
        }
    }

    /**
     * 通过eventID集合删除Debug模式的TrackEvent表中的事件
     */
    public static void removeAllDebugModelEvent(SeDbHelper helper, String eventIDs) {
        SQLiteDatabase db = getDatabase(helper);

        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        try{
            // The IN list is literal text from the caller, as in removeAll.
            db.execSQL("DELETE FROM " + TABLE_DEBUG_TRACK_EVENT + " WHERE eventId IN (" +eventIDs + ") AND process = ?", new String[]{Global.getInstance().getProcessName()});
            setTransactionSuccessful(db);
        }catch (Exception e){
            Global.getInstance().getLogger().logError(TAG, "removeAllDebugModelEvent", e);
        }finally {
            endTransaction(db);
        }
    }

    /**
     * 通过eventID集合更新TrackDebugEvent表中的事件状态
     */
    public static void updateAllDebugEvent(SeDbHelper helper, String eventIDs, String status) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        try {
            // status binds to SET state and the process name to the filter; the IN list is literal
            // text.
            db.execSQL("UPDATE " + TABLE_DEBUG_TRACK_EVENT + " SET state = ? WHERE eventId IN (" + eventIDs + ") AND process = ?", new String[]{status,Global.getInstance().getProcessName()});
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "updateAllDebugEvent", e);
        } finally {
            endTransaction(db);
        }
    }


    /**
     * 通过eventID集合更新Debug模式的TrackEvent表中的事件状态
     */
    public static void updateAllDebugModelEvent(SeDbHelper helper, String eventIDs, String status) {
        final SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return;
        }
        beginTransaction(db);
        try {
            // Runs the same UPDATE statement as updateAllDebugEvent.
            db.execSQL("UPDATE " + TABLE_DEBUG_TRACK_EVENT + " SET state = ? WHERE eventId IN (" + eventIDs + ") AND process = ?", new String[]{status, Global.getInstance().getProcessName()});
            setTransactionSuccessful(db);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "updateAllDebugModelEvent", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * 删除 debug 表中已经加载过的数据，如果存留的数据大于10000条，则删除最早的若干条
     */
    public static boolean findAllAndDeleteDebugModelEvent(SeDbHelper helper, String limitNum) {
        SQLiteDatabase db = getDatabase(helper);
        if (!checkDatabaseAvailable(db)) {
            return false;
        }
        beginTransaction(db);
        Cursor cursor = null;
        try {
            String sqlDelete = "delete from " + TABLE_DEBUG_TRACK_EVENT + " where state = ? and process = ?";
            // Mirrors findAllAndDelete: state-2 rows go first, then the table is trimmed only when
            // it exceeds Command.DB.DB_MAX_SIZE.
            db.execSQL(sqlDelete, new String[]{String.valueOf(2), Global.getInstance().getProcessName()});
            String sqlQuery = "select count(*) from " + TABLE_DEBUG_TRACK_EVENT + " where process = ?";
            cursor = db.rawQuery(sqlQuery, new String[] {Global.getInstance().getProcessName()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count <= Command.DB.DB_MAX_SIZE) {
                    setTransactionSuccessful(db);
                    return false;
                }
                String sqlDelete2 = "delete from " + TABLE_DEBUG_TRACK_EVENT + " where " +
                        "eventId in (select eventId from " + TABLE_DEBUG_TRACK_EVENT + " where process = ? order by ts asc limit ?) and " +
                        "process = ?";
                // limitNum is bound, so the oldest limitNum rows by ts are removed; the method
                // returns true here, false at or under the cap.
                db.execSQL(sqlDelete2, new String[]{Global.getInstance().getProcessName(), limitNum, Global.getInstance().getProcessName()});
            }
            setTransactionSuccessful(db);
            return true;
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "queryAllAndDeleteDebugModelEvent", e);
            return false;
        } finally {
            endTransaction(db);
            closeCursor(cursor);
        }
    }


    /*
         * *********************************************************************************************** *
         * 内部方法
         * ************************************************************************************************
         */

    /**
     * 拼接用于 IN 子句的 eventId 列表，单引号会被转义
     */
    public static String getEventIDs(List<EventInfo> events) {
        // A null or empty list yields an empty string. Callers then splice "IN ()" into their SQL.
        if (events == null || events.isEmpty()) return "";
        StringBuilder builder = new StringBuilder();
        int end = events.size();
        for (int i = 0; i < end; i++) {
            EventInfo event = events.get(i);
            // Null events and empty IDs are skipped, so the separator is added only between values
            // that are kept.
            if (event == null || TextUtils.isEmpty(event.eventId)) continue;
            if (builder.length() > 0) builder.append(",");
            // Each ID is wrapped in single quotes and inner quotes are doubled. For example, IDs
            // "a" and "b'c" become 'a','b''c'.
            builder.append("'").append(event.eventId.replace("'", "''")).append("'");
        }
        return builder.toString();
    }

    /**
     * Ends the transaction that beginTransaction opened. Without an earlier
     * setTransactionSuccessful the work is rolled back, and a failure here is only logged.
     */
    public static void endTransaction(SQLiteDatabase db) {
        if (db == null) return;
        try {
            db.endTransaction();
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "endTransaction", e);
        }
    }

    /**
     * Marks the current transaction for commit; the commit itself happens in endTransaction.
     */
    public static void setTransactionSuccessful(SQLiteDatabase db) {
        if (db == null) return;
        try {
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "setTransactionSuccessful", e);
        }
    }

    /**
     * Null helper gives null. An open error is logged under the "getTableSize" name whichever
     * caller asked.
     */
    public static SQLiteDatabase getDatabase(SeDbHelper helper) {
        SQLiteDatabase db = null;
        if (helper == null) return db;
        try {
            // An open error is logged and yields null, which checkDatabaseAvailable then rejects.
            db = helper.getReadableDatabase();
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "getTableSize", e);
        }
        return db;
    }


    /**
     * Null is ignored and close errors are logged, so this can run in finally blocks without
     * throwing.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "closeCursor", e);
        }
    }

    /**
     * There is no null check here. Each caller in this class calls it only after
     * checkDatabaseAvailable has accepted db, and a failure to begin is logged while the caller
     * carries on.
     */
    public static void beginTransaction(SQLiteDatabase db) {
        try {
            db.beginTransaction();
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "beginTransaction", e);
        }
    }

    /**
     * Needs a handle that is both open and writable. getReadableDatabase can return a read-only
     * handle, and this check rejects it, so the methods above then return early.
     */
    public static boolean checkDatabaseAvailable(SQLiteDatabase db) {
        if (db == null) return false;
        try {
            return db.isOpen() && !db.isReadOnly();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Besides testing for rows, this positions the cursor on its first row as a side effect.
     */
    public static boolean checkCursorAvailable(Cursor cursor) {
        if (cursor == null) return false;
        try {
            return cursor.getCount() > 0 && cursor.moveToFirst();
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "checkCursorAvailable", e);
            return false;
        }
    }

    public static List<EventInfo> parseEventInfos(Cursor result) {
        // Same as the two-argument form with needId false, so AddIdForEventUtil.setId is not
        // applied.
        return parseEventInfos(result, false);
    }

    /**
     * The cursor must already be on a row, because the do-while parses the current row before
     * moving. Rows that fail to parse return null and are left out. An exception from the cursor
     * itself stops the loop and returns what has been collected so far.
     */
    public static List<EventInfo> parseEventInfos(Cursor result, boolean needId) {
        List<EventInfo> results = new ArrayList<>();
        try {
            do {
                EventInfo event = parseEventInfo(result, needId);
                if (event != null) results.add(event);
            } while (result.moveToNext());
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "parseEventInfos", e);
        }
        return results;
    }

    public static EventInfo parseEventInfo(Cursor result, boolean needId) {
        try {
            EventInfo event = new EventInfo();
            // Columns are looked up by name, so a missing column throws, and the whole row becomes
            // null instead of a partial event.
            event.eventData = result.getString(result.getColumnIndexOrThrow("eventData"));
            event.eventId = result.getString(result.getColumnIndexOrThrow("eventId"));
            event.state = result.getInt(result.getColumnIndexOrThrow("state"));
            event.tms = result.getLong(result.getColumnIndexOrThrow("tms"));
            event.ts = result.getLong(result.getColumnIndexOrThrow("ts"));
            event.trackEventName = result.getString(result.getColumnIndexOrThrow("trackEventName"));
            event.importanceLevel = result.getInt(result.getColumnIndexOrThrow("importanceLevel"));
            // Only when needId is set is the event passed to AddIdForEventUtil.setId, after all
            // columns have been read.
            if (needId) AddIdForEventUtil.setId(event);
            return event;
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "parseEventInfo", e);
            return null;
        }
    }

    /**
     * Like parseEventInfos, this starts at the cursor's current row. A column error ends the loop
     * and drops only the row being built, because add runs after all fields are read.
     */
    public static List<RemoteConfigInfo> parseRemoteConfigInfos(Cursor result) {
        List<RemoteConfigInfo> remoteConfigInfos = new ArrayList<>();
        try {
            RemoteConfigInfo remoteConfigInfo;
            do {
                remoteConfigInfo = new RemoteConfigInfo();
                remoteConfigInfo.name = result.getString(result.getColumnIndexOrThrow("name"));
                remoteConfigInfo.data_status = result.getInt(result.getColumnIndexOrThrow("data_status"));
                remoteConfigInfo.type = result.getInt(result.getColumnIndexOrThrow("type"));
                remoteConfigInfo.value = result.getString(result.getColumnIndexOrThrow("value"));
                remoteConfigInfo.source = result.getInt(result.getColumnIndexOrThrow("source"));
                remoteConfigInfo.subject_name = result.getString(result.getColumnIndexOrThrow("subject_name"));
                remoteConfigInfo.subject_value = result.getString(result.getColumnIndexOrThrow("subject_value"));
                remoteConfigInfo.group_id = result.getString(result.getColumnIndexOrThrow("group_id"));
                remoteConfigInfo.entity_id = result.getString(result.getColumnIndexOrThrow("entity_id"));
                remoteConfigInfo.status = result.getInt(result.getColumnIndexOrThrow("status"));
                remoteConfigInfos.add(remoteConfigInfo);
            } while (result.moveToNext());
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "parseRemoteConfigInfo", e);
        }

        return remoteConfigInfos;
    }

    /**
     * Reads only the current row. Unlike parseEventInfo, a failure still returns the object, with
     * the fields read before the error set and the rest at their defaults.
     */
    public static RemoteConfigInfo parseRemoteConfigInfo(Cursor result) {
        RemoteConfigInfo remoteConfigInfo = new RemoteConfigInfo();
        try {
            remoteConfigInfo.name = result.getString(result.getColumnIndexOrThrow("name"));
            remoteConfigInfo.type = result.getInt(result.getColumnIndexOrThrow("type"));
            remoteConfigInfo.data_status = result.getInt(result.getColumnIndexOrThrow("data_status"));
            remoteConfigInfo.value = result.getString(result.getColumnIndexOrThrow("value"));
            remoteConfigInfo.source = result.getInt(result.getColumnIndexOrThrow("source"));
            remoteConfigInfo.subject_name = result.getString(result.getColumnIndexOrThrow("subject_name"));
            remoteConfigInfo.subject_value = result.getString(result.getColumnIndexOrThrow("subject_value"));
            remoteConfigInfo.group_id = result.getString(result.getColumnIndexOrThrow("group_id"));
            remoteConfigInfo.entity_id = result.getString(result.getColumnIndexOrThrow("entity_id"));
            remoteConfigInfo.status = result.getInt(result.getColumnIndexOrThrow("status"));
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "parseRemoteConfigInfo", e);
        }

        return remoteConfigInfo;
    }

    /**
     * A null info gives an empty map. process is not set here, because insert and
     * insertDebugModelEvent add it.
     */
    public static ContentValues createInsertContentValues(EventInfo info) {
        ContentValues values = new ContentValues();
        if (info == null) return values;
        try {
            // The keys match the columns that parseEventInfo reads back, except that process is
            // added on insert.
            values.put("eventData", info.eventData);
            values.put("eventId", info.eventId);
            values.put("ts", info.ts);
            values.put("state", info.state);
            values.put("tms", info.tms);
            values.put("trackEventName", info.trackEventName);
            values.put("importanceLevel", info.importanceLevel);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "createInsertContentValues", e);
        }
        return values;
    }

    public static ContentValues createRemoteConfigContentValues(RemoteConfigInfo info) {
        ContentValues values = new ContentValues();
        if (info == null) return values;
        try {
            values.put("name", info.name);
            values.put("type", info.type);
            // value is stored through String.valueOf, so a non-string value is saved in its string
            // form.
            values.put("value", String.valueOf(info.value));
            values.put("source", info.source);
            values.put("data_status", info.data_status);
            // tms is set to the current time on each call, and findRemoteConfigInfos orders rows
            // by it.
            values.put("tms", System.currentTimeMillis());
            values.put("subject_name", info.subject_name);
            values.put("subject_value", info.subject_value);
            values.put("group_id", info.group_id);
            values.put("entity_id", info.entity_id);
            values.put("status", info.status);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "createRemoteConfigContentValues", e);
        }
        return values;
    }
}
