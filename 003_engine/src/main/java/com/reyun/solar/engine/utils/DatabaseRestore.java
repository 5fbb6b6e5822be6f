/*
 * Replays rows from an existing se_track_event SQLite database once: each row is rebuilt as a
 * restore event and passed to SolarEngine's track. restore is guarded by the persisted
 * isRestoredDatabase preference and by the in-memory isInitSuccess flag, and it sets both before
 * starting, so only the first call does any work. The database work runs on
 * ExecutorManager.executorCommon, so restore returns before any row is read. The helper does
 * nothing on create or upgrade and only opens what is already on disk.
 */
package com.reyun.solar.engine.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.core.SolarEngineEventFactory;

import java.io.File;

import org.json.JSONObject;

public class DatabaseRestore {
    public final Context context;
    /**
     * Set at the start of the first restore call, not when it succeeds; any later call on the same
     * object returns at once.
     */
    public boolean isInitSuccess = false;

    public static class DatabaseOpenHelper extends SQLiteOpenHelper {

        public DatabaseOpenHelper(Context context) {
            // Opens the file by name at version 4; a lower stored version goes to onUpgrade, which
            // does nothing, and a higher one reaches SQLiteOpenHelper's default onDowngrade, which
            // throws and is caught in the task.
            super(context, "se_track_event", null, 4);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // 数据库已经存在，不需要创建
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 保持原有版本，不需要升级
        }
    }

    public DatabaseRestore(Context context) {
        this.context = context;
    }

    // 简单的数据库恢复方法
    public void restore() {
        // Without a context nothing is opened and neither flag is set, so the preference stays
        // false.
        if (context == null) return;
        if (SharedPreferenceManager.getInstance().getBoolean("isRestoredDatabase", false)) {
            // 已经恢复过，不再执行
            return;
        }
        if(isInitSuccess){
            return;
        }
        // Both flags are set before the background task runs, so a restore that later fails or
        // finds no file is not attempted again, even after a restart.
        isInitSuccess = true;
        SharedPreferenceManager.getInstance().putBoolean("isRestoredDatabase", true);
        // 执行恢复操作

        // 简单的日志记录
        SolarEngineLogger.debug("DatabaseRestore", "Restoring database");

        // Runs off the calling thread; the cursor is closed in finally, and the helper is closed
        // by try-with-resources, which also closes the database it opened.
        ExecutorManager.executorCommon(() -> {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                File file = context.getDatabasePath("se_track_event");
                // Checked before opening because getWritableDatabase would otherwise create a new,
                // empty database file.
                if (file == null || !file.exists()) {
                    return;
                }
                try (DatabaseOpenHelper openHelper = new DatabaseOpenHelper(context)) {
                    db = openHelper.getWritableDatabase();
                    // A closed or read-only handle ends the task without replaying anything.
                    if (db == null || !db.isOpen() || db.isReadOnly()) {
                        SolarEngineLogger.debug("DatabaseRestore", "Database is not writable or not open");
                        return;
                    }
                    // Only rows whose state is one of the two bound values are replayed; both
                    // values are bound as strings.
                    cursor = db.rawQuery("SELECT * FROM se_track_event WHERE state in (?,?)", new String[]{"0", "3"});

                    if (cursor == null || cursor.getCount() <= 0 || cursor.isClosed() || !cursor.moveToFirst()) {
                        SolarEngineLogger.debug("DatabaseRestore", "No data to restore");
                        return;
                    }
                    do {
                        // Columns are looked up by name; a missing column throws to the outer
                        // catch and stops the whole restore, not just this row.
                        String eventData = cursor.getString(cursor.getColumnIndexOrThrow("eventData"));
                        String eventId = cursor.getString(cursor.getColumnIndexOrThrow("eventId"));
                        int state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                        long tms = cursor.getLong(cursor.getColumnIndexOrThrow("tms"));
                        long ts = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
                        String trackEventName = cursor.getString(cursor.getColumnIndexOrThrow("trackEventName"));
                        int importanceLevel = cursor.getInt(cursor.getColumnIndexOrThrow("importanceLevel"));
                        // Process the data
                        if (!TextUtils.isEmpty(eventData)) {
                            try {

                                // Rows with null or empty eventData are skipped; a row whose JSON
                                // or tracking fails is logged by the inner catch and the loop
                                // moves on to the next row.
                                JSONObject jsonObject = new JSONObject(eventData);
                                // The row's trackEventName and eventId are passed with the parsed
                                // JSON to build the event.
                                SolarEngineEvent event = SolarEngineEventFactory.createSolarEngineDatabaseRestoreEvent(trackEventName, eventId, jsonObject);
                                SolarEngine.getInstance().track(event);
                            } catch (Exception e) {
                                // Handle any exceptions during processing
                                SolarEngineLogger.error("DatabaseRestore", "Restore failed", e);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                SolarEngineLogger.error("DatabaseRestore", "Restore failed", e);
            }finally {
                // 确保总是关闭资源
                if (cursor != null) {
                    try {
                        // A failure while closing is logged here, so it cannot escape the executor
                        // task.
                        cursor.close();
                    } catch (Exception e) {
                        SolarEngineLogger.error("DatabaseRestore", "Restore failed", e);
                    }
                }
            }
        });
    }
}
