/*
 * Static helpers read and write the se_remote_config and se_shunt tables through a SeDbHelper.
 * Each read or write gets the database from getDatabase, runs between
 * SolarEngineUtils.beginTransaction and endTransaction, and filters or tags rows with the current
 * process name from SolarEngine, so each process works only on its own rows. The query methods
 * return an open Cursor. The caller checks it with checkCursorAvailable, which also moves it to
 * the first row, then parses it with parseRemoteConfigInfo or parseRemoteConfigInfos and closes
 * it. Writes build their ContentValues with createRemoteConfigContentValues before rcServerInsert
 * stores them.
 */
package com.reyun.solar.engine.remoteconfig.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.remoteconfig.info.RemoteConfigInfo;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import java.util.ArrayList;
import java.util.List;

public class SQLiteUtils {
    public static final String TAG = "SQLiteUtils";

    /**
     * Returns null when the helper is null or opening the database throws, after logging the
     * error. Every caller in this class then tests the result with
     * SolarEngineUtils.isDatabaseUnAvailable before using it.
     */
    public static SQLiteDatabase getDatabase(SeDbHelper dbHelper) {
        SQLiteDatabase db = null;
        if (dbHelper == null) {
            return null;
        }
        try {
            db = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getTableSize", e);
        }
        return db;
    }

    /**
     * Returns true only for a non-null cursor with at least one row. It also leaves the cursor on
     * its first row, which the parse methods rely on because they read the current row without
     * moving first. Any exception from the cursor yields false.
     */
    public static boolean checkCursorAvailable(Cursor cursor) {
        if (cursor != null) {
            try {
                if (cursor.getCount() <= 0) {
                    return false;
                }
                boolean result = cursor.moveToFirst();
                if (result) {
                    return true;
                }
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "checkCursorAvailable", e);
            }
        }
        return false;
    }

    /**
     * Precondition: the cursor already sits on a row, as it does after checkCursorAvailable. The
     * do-while reads the current row before advancing. With three rows it reads row one,
     * moveToNext returns true, reads row two, true again, reads row three, then false, and three
     * entries come back. A missing column or a null cursor throws inside the loop, and the rows
     * collected so far are returned, which is an empty list for a null cursor.
     */
    public static List<RemoteConfigInfo> parseRemoteConfigInfos(Cursor cursor) {
        List<RemoteConfigInfo> result = new ArrayList<>();
        boolean hasNext;
        do {
            try {
                RemoteConfigInfo remoteConfigInfo = new RemoteConfigInfo();
                remoteConfigInfo.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                remoteConfigInfo.data_status = cursor.getInt(cursor.getColumnIndexOrThrow("data_status"));
                remoteConfigInfo.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                remoteConfigInfo.value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                remoteConfigInfo.source = cursor.getInt(cursor.getColumnIndexOrThrow("source"));
                remoteConfigInfo.subject_name = cursor.getString(cursor.getColumnIndexOrThrow("subject_name"));
                remoteConfigInfo.subject_value = cursor.getString(cursor.getColumnIndexOrThrow("subject_value"));
                remoteConfigInfo.group_id = cursor.getString(cursor.getColumnIndexOrThrow("group_id"));
                remoteConfigInfo.entity_id = cursor.getString(cursor.getColumnIndexOrThrow("entity_id"));
                remoteConfigInfo.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                result.add(remoteConfigInfo);
                hasNext = cursor.moveToNext();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "parseRemoteConfigInfo", e);
                return result;
            }
        } while (hasNext);
        return result;
    }

    /**
     * Reads only the row the cursor is on. On a read failure it logs and still returns the object
     * with whatever fields were filled before the failure, never null.
     */
    public static RemoteConfigInfo parseRemoteConfigInfo(Cursor cursor) {
        RemoteConfigInfo remoteConfigInfo = new RemoteConfigInfo();
        try {
            remoteConfigInfo.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            remoteConfigInfo.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
            remoteConfigInfo.data_status = cursor.getInt(cursor.getColumnIndexOrThrow("data_status"));
            remoteConfigInfo.value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
            remoteConfigInfo.source = cursor.getInt(cursor.getColumnIndexOrThrow("source"));
            remoteConfigInfo.subject_name = cursor.getString(cursor.getColumnIndexOrThrow("subject_name"));
            remoteConfigInfo.subject_value = cursor.getString(cursor.getColumnIndexOrThrow("subject_value"));
            remoteConfigInfo.group_id = cursor.getString(cursor.getColumnIndexOrThrow("group_id"));
            remoteConfigInfo.entity_id = cursor.getString(cursor.getColumnIndexOrThrow("entity_id"));
            remoteConfigInfo.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "parseRemoteConfigInfo", e);
        }
        return remoteConfigInfo;
    }

    /**
     * Maps a RemoteConfigInfo onto the se_remote_config columns, and a null info yields an empty
     * ContentValues rather than null. The process column is not set here because rcServerInsert
     * adds it.
     */
    public static ContentValues createRemoteConfigContentValues(RemoteConfigInfo info) {
        ContentValues values = new ContentValues();
        if (info == null) {
            return values;
        }
        try {
            values.put("name", info.name);
            values.put("type", info.type);
            // String.valueOf turns a null value into the text "null", so this column never
            // receives SQL NULL from this field.
            values.put("value", String.valueOf(info.value));
            values.put("source", info.source);
            values.put("data_status", info.data_status);
            // Stamps the write time, which findRemoteConfigInfos orders by, so rows come back with
            // the oldest write first.
            values.put("tms", System.currentTimeMillis());
            values.put("subject_name", info.subject_name);
            values.put("subject_value", info.subject_value);
            values.put("group_id", info.group_id);
            values.put("entity_id", info.entity_id);
            values.put("status", info.status);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createRemoteConfigContentValues", e);
        }
        return values;
    }

    /**
     * Keeps one row per name and process: a matching row is deleted and the new one inserted
     * inside the same transaction.
     */
    public static void rcServerInsert(SeDbHelper dbHelper, ContentValues values) {
        if (values == null) {
            return;
        }
        SQLiteDatabase db = getDatabase(dbHelper);
        if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
            return;
        }
        Cursor cursor = null;
        SolarEngineUtils.beginTransaction(db);
        try {
            try {
                // The lookup matches the same name and process as the delete below, so getCount
                // tells whether an older row has to go.
                cursor = db.rawQuery("select * from se_remote_config where name = ? and process = ?", new String[]{values.getAsString("name"), SolarEngine.getInstance().getProcessName()});
                if (cursor != null) {
                    cursor.moveToNext();
                    // Replace an existing entry with the same name for this process
                    if (cursor.getCount() > 0) {
                        db.execSQL("delete from se_remote_config where name = ? and process = ?", new String[]{values.getAsString("name"), SolarEngine.getInstance().getProcessName()});
                    }
                    // Tags the row with the current process, which also changes the caller's
                    // ContentValues.
                    values.put("process", SolarEngine.getInstance().getProcessName());
                    db.insert("se_remote_config", null, values);
                }
                // Also reached when the cursor is null, in which case nothing was written but the
                // transaction is still marked successful.
                SolarEngineUtils.transactionSuccess(db);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "rcServerInsert", e);
            }
        } finally {
            SolarEngineUtils.endTransaction(db);
            SolarEngineUtils.closeCurse(cursor);
        }
    }

    public static void rcRemoveAll(SeDbHelper dbHelper) {
        SQLiteDatabase db = getDatabase(dbHelper);
        if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
            return;
        }
        SolarEngineUtils.beginTransaction(db);
        try {
            try {
                db.execSQL("delete from se_remote_config where process = ?", new String[]{SolarEngine.getInstance().getProcessName()});
                SolarEngineUtils.transactionSuccess(db);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "rcRemoveAll", e);
            }
        } finally {
            SolarEngineUtils.endTransaction(db);
        }
    }

    /**
     * Returns the raw cursor, or null when the database is unavailable or the query throws. The
     * caller owns it and must close it, as SeDbManager.findOne does in its finally block.
     */
    public static Cursor findOne(SeDbHelper dbHelper, String name) {
        SQLiteDatabase db = getDatabase(dbHelper);
        if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
            return null;
        }
        Cursor cursor = null;
        SolarEngineUtils.beginTransaction(db);
        try {
            try {
                cursor = db.rawQuery("SELECT * FROM se_remote_config WHERE name = ? and process = ?", new String[]{name, SolarEngine.getInstance().getProcessName()}, null);
                SolarEngineUtils.transactionSuccess(db);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "findOne", e);
            }
            // A return inside try still runs the finally block, so the transaction has ended
            // before the caller reads the cursor.
            return cursor;
        } finally {
            SolarEngineUtils.endTransaction(db);
        }
    }

    /**
     * Like findOne, this returns an open cursor the caller must close, here over every row of the
     * current process.
     */
    public static Cursor findRemoteConfigInfos(SeDbHelper dbHelper) {
        SQLiteDatabase db = getDatabase(dbHelper);
        if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
            return null;
        }
        Cursor cursor = null;
        SolarEngineUtils.beginTransaction(db);
        try {
            try {
                cursor = db.rawQuery("SELECT * FROM se_remote_config WHERE process = ? ORDER BY tms ASC", new String[]{SolarEngine.getInstance().getProcessName()}, null);
                SolarEngineUtils.transactionSuccess(db);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "findRemoteConfigInfos", e);
            }
            return cursor;
        } finally {
            SolarEngineUtils.endTransaction(db);
        }
    }

    /**
     * values must be non-null: a null map makes the put throw, which is caught and logged, and
     * nothing is written.
     */
    public static void insertShunt(SeDbHelper dbHelper, ContentValues values) {
        SQLiteDatabase db = getDatabase(dbHelper);
        if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
            return;
        }
        SolarEngineUtils.beginTransaction(db);
        try {
            try {
                values.put("process", SolarEngine.getInstance().getProcessName());
                db.insert("se_shunt", null, values);
                SolarEngineUtils.transactionSuccess(db);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "insertShunt", e);
            }
        } finally {
            SolarEngineUtils.endTransaction(db);
        }
    }

    /**
     * The query is count(*), so on success the cursor holds one row whose column 0 is the number
     * of matches. For example, it reads 0 before any insertShunt with these four ids and 1 after
     * one such insert. The caller reads and closes it.
     */
    public static Cursor isReportShuntEvent(SeDbHelper dbHelper, String subjectId, String groupId, String entityId, String appkey) {
        SQLiteDatabase db = getDatabase(dbHelper);
        if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
            return null;
        }
        Cursor cursor = null;
        SolarEngineUtils.beginTransaction(db);
        try {
            try {
                cursor = db.rawQuery("SELECT count(*) FROM se_shunt WHERE subjectId = ? AND groupId = ? AND entityId = ? AND appkey = ? AND process = ?", new String[]{subjectId, groupId, entityId, appkey, SolarEngine.getInstance().getProcessName()}, null);
                SolarEngineUtils.transactionSuccess(db);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "isReportShuntEvent", e);
            }
            return cursor;
        } finally {
            SolarEngineUtils.endTransaction(db);
        }
    }
}
