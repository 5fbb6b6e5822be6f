/*
 * A single shared instance sits in front of the SQLiteUtils helpers and adds an initialization
 * check and locking. initDatabase must run first with a non-null Context; until then queries
 * return an empty list, null or false, and writes do nothing. Work on se_remote_config is
 * serialized on lockRemoteConfigTable and work on se_shunt on lockShuntTable. Each read closes its
 * cursor before returning, so callers get RemoteConfigInfo objects or a boolean instead of
 * cursors.
 */
package com.reyun.solar.engine.remoteconfig.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.reyun.solar.engine.remoteconfig.info.RemoteConfigInfo;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import java.util.ArrayList;
import java.util.List;

public final class SeDbManager {
    public static final String TAG = "SeDbManager";
    /**
     * The locks are static and there is one per table, so the two tables can be used at the same
     * time while calls on the same table wait for each other.
     */
    public static final Object lockRemoteConfigTable = new Object();
    public static final Object lockShuntTable = new Object();
    public Context context;
    public SeDbHelper seDbHelper;

    /**
     * Holder-class idiom: the JVM creates the instance when getInstance first touches this class,
     * and class initialization runs once even under concurrent calls.
     */
    public static final class ClassHolder {

        @SuppressLint({"StaticFieldLeak"})
        public static final SeDbManager SOLAR_ENGINE_DATABASE_MANAGER = new SeDbManager();
    }

    public static SeDbManager getInstance() {
        return ClassHolder.SOLAR_ENGINE_DATABASE_MANAGER;
    }

    private SeDbManager() {
    }

    /**
     * Calling this again replaces the helper. A null context is still stored and logged, which
     * makes every other method return early even if an earlier helper exists.
     */
    public synchronized void initDatabase(Context context) {
        this.context = context;
        if (Objects.isNull(context)) {
            SolarEngineLogger.error(TAG, "database init failed,context is null");
        } else {
            this.seDbHelper = new SeDbHelper(context);
        }
    }

    /**
     * Returns the current process's rows with the oldest write first. The list is empty when the
     * manager is not initialized or no rows exist, and a failure part-way through keeps the rows
     * parsed so far.
     */
    public List<RemoteConfigInfo> findRemoteConfigInfos() {
        List<RemoteConfigInfo> infos = new ArrayList<>();
        if (this.context == null || this.seDbHelper == null) {
            return new ArrayList();
        }
        Cursor cursor = null;
        try {
            synchronized (lockRemoteConfigTable) {
                cursor = SQLiteUtils.findRemoteConfigInfos(this.seDbHelper);
                // checkCursorAvailable moves the cursor to its first row, which
                // parseRemoteConfigInfos needs before its first read.
                if (SQLiteUtils.checkCursorAvailable(cursor)) {
                    infos = SQLiteUtils.parseRemoteConfigInfos(cursor);
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "findRemoteConfigInfos", e);
        } finally {
            SolarEngineUtils.closeCurse(cursor);
        }
        return infos;
    }

    /**
     * A null info is ignored; otherwise any stored row with the same name for this process is
     * replaced.
     */
    public void rcServerInsert(RemoteConfigInfo info) {
        if (info == null || this.context == null || this.seDbHelper == null) {
            return;
        }
        try {
            synchronized (lockRemoteConfigTable) {
                SQLiteUtils.rcServerInsert(this.seDbHelper, SQLiteUtils.createRemoteConfigContentValues(info));
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "rcServerInsert", e);
        }
    }

    public void rcRemoveAll() {
        if (this.context == null || this.seDbHelper == null) {
            return;
        }
        try {
            synchronized (lockRemoteConfigTable) {
                SQLiteUtils.rcRemoveAll(this.seDbHelper);
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "rcRemoveAll", e);
        }
    }

    /**
     * Returns null for an empty name, an uninitialized manager or no matching row. If several rows
     * match, only the first is read.
     */
    public RemoteConfigInfo findOne(String name) {
        RemoteConfigInfo info = null;
        if (this.context == null || this.seDbHelper == null || TextUtils.isEmpty(name)) {
            return null;
        }
        Cursor cursor = null;
        try {
            synchronized (lockRemoteConfigTable) {
                cursor = SQLiteUtils.findOne(this.seDbHelper, name);
                if (SQLiteUtils.checkCursorAvailable(cursor) && cursor != null) {
                    info = SQLiteUtils.parseRemoteConfigInfo(cursor);
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "findOne", e);
        } finally {
            SolarEngineUtils.closeCurse(cursor);
        }
        return info;
    }

    /**
     * Only the shunt lock is held here. Null ids are passed on to ContentValues unchanged.
     */
    public void insertShunt(String subjectId, String groupId, String entityId, String appkey) {
        if (this.context == null || this.seDbHelper == null) {
            return;
        }
        try {
            synchronized (lockShuntTable) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("subjectId", subjectId);
                contentValues.put("groupId", groupId);
                contentValues.put("entityId", entityId);
                contentValues.put("appkey", appkey);
                SQLiteUtils.insertShunt(this.seDbHelper, contentValues);
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "insertShunt", e);
        }
    }

    /**
     * Returns true only when at least one se_shunt row matches all four ids for this process. The
     * method is synchronized on the instance and also takes lockShuntTable, and that shared lock
     * is what keeps it apart from insertShunt.
     */
    public synchronized boolean isReportShuntEvent(String subjectId, String groupId, String entityId, String appkey) {
        Cursor cursor = null;
        if (this.context != null) {
            if (this.seDbHelper != null) {
                try {
                    synchronized (lockShuntTable) {
                        cursor = SQLiteUtils.isReportShuntEvent(this.seDbHelper, subjectId, groupId, entityId, appkey);
                        if (SQLiteUtils.checkCursorAvailable(cursor)) {
                            int count = 0;
                            if (cursor != null) {
                                // The count(*) result is column 0 of the single row that
                                // checkCursorAvailable moved to. For example, two earlier matching
                                // inserts give 2 and a true result.
                                count = cursor.getInt(0);
                            }
                            if (count > 0) {
                                SolarEngineUtils.closeCurse(cursor);
                                return true;
                            }
                            SolarEngineUtils.closeCurse(cursor);
                            return false;
                        }
                    }
                } catch (Exception e) {
                    SolarEngineLogger.error(TAG, "isReportShuntEvent", e);
                }
                // Reached when the cursor has no row or an exception was caught. Both early
                // returns above close the cursor themselves.
                SolarEngineUtils.closeCurse(cursor);
                return false;
            }
        }
        return false;
    }
}
