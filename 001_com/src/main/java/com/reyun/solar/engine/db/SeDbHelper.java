/*
 * Opens the SDK's SQLite file through SQLiteOpenHelper, which calls onCreate for a new file and
 * onUpgrade when the stored version is lower than DB_VERSION.
 */
package com.reyun.solar.engine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建 SDK 数据库：事件表、调试事件表、记录日志表、远程配置表、分流表。
 * 每张表都有 process 列，SQLiteUtils 的每条语句都按进程名过滤。
 */
public class SeDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "se_track_event";
    /**
     * Raising this makes existing installs run onUpgrade; because that only re-runs CREATE TABLE
     * IF NOT EXISTS, a column added to an existing table would not appear there.
     */
    public static final int DB_VERSION = 4;

    /**
     * Shared by the three event-style tables, so a row from any of them maps onto the same
     * EventInfo fields.
     */
    public static final String EVENT_COLUMNS = " (eventId TEXT, eventData TEXT, state INTEGER, tms INTEGER, ts INTEGER,"
            + " trackEventName TEXT, importanceLevel INTEGER, process TEXT)";

    public SeDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this method again without failing on tables that
        // already exist.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SQLiteUtils.TABLE_TRACK_EVENT + EVENT_COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SQLiteUtils.TABLE_DEBUG_TRACK_EVENT + EVENT_COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SQLiteUtils.TABLE_RECORD_LOG + EVENT_COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS se_remote_config (name TEXT, type INTEGER, value TEXT, source INTEGER,"
                + " data_status INTEGER, tms INTEGER, subject_name TEXT, subject_value TEXT, group_id TEXT, entity_id TEXT,"
                + " status INTEGER, process TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS se_shunt (subjectId TEXT, groupId TEXT, entityId TEXT, appkey TEXT, process TEXT)");
    }

    /**
     * 旧版本数据库只补建缺少的表，已有事件保留
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
