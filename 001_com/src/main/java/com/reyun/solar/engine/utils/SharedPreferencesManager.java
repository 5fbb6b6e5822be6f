/*
 * Keeps the SDK's persistent key-value settings: an in-process cache (dataMap) sits in front of
 * four FastKV stores, and the store for a key is picked by whether it is in allowBackupKeys and in
 * allowMultiProcessKeys. Every public put, get, remove and clear is synchronized on the singleton.
 * Writes made before init are queued in taskList and replayed by init, while reads before init see
 * only the cache or the caller's default. restore, once per process, copies legacy
 * SharedPreferences and FastKV data into the current stores through the typed puts and empties the
 * legacy stores.
 */
package com.reyun.solar.engine.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.cache.FastKV;
import com.reyun.solar.engine.utils.cache.MultiProcessFastKV;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The singleton holds a Context; init stores only context.getApplicationContext(), never the
 * caller's own Context.
 */
@SuppressLint("StaticFieldLeak")
public final class SharedPreferencesManager {

    public static final String TAG = "SharedPreference";
    /**
     * Set only by init and read through isSuccess; it decides whether a FastKV write runs at once
     * or waits in taskList, and whether a read may touch FastKV at all.
     */
    public boolean isInit = false;
    /**
     * Set at the end of restore whether or not the migration succeeded, so a failed migration is
     * not retried in this process.
     */
    public boolean isRestore = false;
    /**
     * Stored by init and handed to every FastKVFactory call.
     */
    public String appKey;
    /**
     * Null until init; each FastKV access goes through isSuccess first, so this is never read
     * while still null.
     */
    public Context context;
    /**
     * Holds only values written through the typed puts, including those copied by restore; values
     * read from FastKV are not added, so every cache miss reads FastKV again.
     */
    public final ConcurrentMap<String, Data<?>> dataMap;
    /**
     * Writes, removes and clears issued before init, kept in call order; each lambda has already
     * captured its key and value, so later puts to the same key do not change an earlier task.
     */
    public final CopyOnWriteArrayList<Runnable> taskList = new CopyOnWriteArrayList<>();

    /**
     * 这些key在卸载后有可能需要恢复
     */
    public static final List<String> allowBackupKeys = new ArrayList<>();

    /**
     * 这些key在多进程场景下可能会修改
     */
    public static final List<String> allowMultiProcessKeys = new ArrayList<>();

    static {
        // A key in this list is kept in a store under getFilesDir(); any other key goes under
        // getNoBackupFilesDir(), which Android Auto Backup leaves out.
        allowBackupKeys.add("distinct_id");
        allowBackupKeys.add("distinct_id_type");
        allowBackupKeys.add("adid");
        allowBackupKeys.add("gaid_limit_solarengine_state");
        allowBackupKeys.add("oaid");
        allowBackupKeys.add("oaid_limit_solarengine_state");
        allowBackupKeys.add("amazonId");

        // A key in this list goes to a MultiProcessFastKV store instead of a FastKV one. None of
        // the keys added here is in both lists; a key in both would go to the backup multi-process
        // store.
        allowMultiProcessKeys.add("install_state");
        allowMultiProcessKeys.add("install_send");
        allowMultiProcessKeys.add("install_track");
        allowMultiProcessKeys.add("is_frist_day");
        allowMultiProcessKeys.add("is_first_sdk_start");

        allowMultiProcessKeys.add("session_id");
        allowMultiProcessKeys.add("session_id_by_main_process");
    }

    /**
     * Copies every entry of the legacy "solar_engine_sp" SharedPreferences through the typed puts,
     * then empties that file. Each entry has its own try, so one entry that fails is logged and
     * the rest are still copied.
     */
    private void restoreSharedPreference() {
        SharedPreferences sp = context.getSharedPreferences("solar_engine_sp", Context.MODE_PRIVATE);
        Map<String, ?> all = sp.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            try {
                checkAndPutValue(entry);
            } catch (Exception e) {
                Global.getInstance().getLogger().logError("SharedPreferencesManager", "restore shared preference error", e);
            }
        }
        // Emptied only after the loop, so a put that throws leaves the source entry in the loop's
        // snapshot but still deletes it here.
        sp.edit().clear().apply();
        Global.getInstance().getLogger().logDebug("SharedPreferencesManager", "restore shared preference finish by size = " + all.size());
    }

    /**
     * Skips an empty key or a null value. Only Boolean, String, Integer, Long and Float are
     * copied; any other value type getAll can return, such as a string set, is dropped without a
     * log.
     */
    private void checkAndPutValue(Map.Entry<String, ?> entry) {
        String key = entry.getKey();
        Object value = entry.getValue();
        if (!TextUtils.isEmpty(key) && value != null) {
            if (value instanceof Boolean) {
                putBoolean(key, (boolean) value);
            } else if (value instanceof String) {
                putString(key, (String) value);
            } else if (value instanceof Integer) {
                putInt(key, (int) value);
            } else if (value instanceof Long) {
                putLong(key, (long) value);
            } else if (value instanceof Float) {
                putFloat(key, (float) value);
            }
        }
    }

    /**
     * Same copy-then-clear as restoreSharedPreference, for the legacy FastKV file "se_fk_sp" under
     * files/solar_engine_cache. restore runs this first, so when both legacy stores hold a key,
     * the SharedPreferences value is put last and wins: "oaid"="a" here and "oaid"="b" there
     * leaves "b".
     */
    private void restoreFastKV() {
        String path = context.getFilesDir().getAbsolutePath() + "/solar_engine_cache";
        FastKV restoreFastKV = new FastKV.Builder(path, "se_fk_sp").build();
        Map<String, ?> all = restoreFastKV.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            try {
                checkAndPutValue(entry);
            } catch (Exception e) {
                Global.getInstance().getLogger().logError("SharedPreferencesManager", "restore fast kv error", e);
            }
        }
        restoreFastKV.clear();
        Global.getInstance().getLogger().logDebug("SharedPreferencesManager", "restore fast kv finish by size = " + all.size());
    }

    public SharedPreferencesManager() {
        this.dataMap = new ConcurrentHashMap<>();
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile SharedPreferencesManager instance = null;

    public static SharedPreferencesManager getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesManager.class) {
                if (instance == null) {
                    instance = new SharedPreferencesManager();
                }
            }
        }
        return instance;
    }

    /******************************************* 以下为核心操作 *********************************************/

    public abstract static class Data<T> implements Serializable {

        public final String key;
        public final T data;

        public Data(String key, T data) {
            this.key = key;
            this.data = data;
        }

        public String getKey() {
            return key;
        }

        public T getData() {
            return data;
        }
    }

    public static final class StringData extends Data<String> {
        public StringData(String key, String data) {
            super(key, data);
        }
    }

    public static final class IntData extends Data<Integer> {
        public IntData(String key, int data) {
            super(key, data);
        }
    }

    public static final class LongData extends Data<Long> {
        public LongData(String key, long data) {
            super(key, data);
        }
    }

    public static final class BooleanData extends Data<Boolean> {
        public BooleanData(String key, boolean data) {
            super(key, data);
        }
    }

    public static final class FloatData extends Data<Float> {
        public FloatData(String key, float data) {
            super(key, data);
        }
    }

    /**
     * Picks the store from the two flags when the runnable runs, not when it is built. Before init
     * the write is queued instead of dropped, so a value set early in startup still reaches FastKV
     * once init runs.
     */
    private void putStringByFastKV(String key, String value, boolean allowBackup, boolean allowMultiProcess) {
        final Runnable runnable = () -> {
            if (allowMultiProcess) {
                FastKVFactory.getMultiProcessFastKV(context, allowBackup, appKey).putString(key, value);
            } else {
                FastKVFactory.getFastKV(context, allowBackup, appKey).putString(key, value);
            }
        };
        if (isSuccess()) {
            runnable.run();
        } else {
            Global.getInstance().getLogger().logDebug(TAG, "putString task added to waiting list for key: " + key);
            taskList.add(runnable);
        }
    }

    /**
     * Before init this returns defaultValue without reading anything and queues nothing, so
     * getString then sees only what dataMap holds.
     */
    private String getStringByFastKV(String key, String defaultValue, boolean allowBackup, boolean allowMultiProcess) {
        if (TextUtils.isEmpty(key) || !isSuccess()) {
            return defaultValue;
        } else if (allowMultiProcess) {
            return FastKVFactory.getMultiProcessFastKV(context, allowBackup, appKey).getString(key, defaultValue);
        } else {
            return FastKVFactory.getFastKV(context, allowBackup, appKey).getString(key, defaultValue);
        }
    }

    /**
     * Same routing and queuing as putStringByFastKV; the int is captured at call time.
     */
    private void putIntByFastKV(String key, int value, boolean allowBackup, boolean allowMultiProcess) {
        final Runnable runnable = () -> {
            if (allowMultiProcess) {
                FastKVFactory.getMultiProcessFastKV(context, allowBackup, appKey).putInt(key, value);
            } else {
                FastKVFactory.getFastKV(context, allowBackup, appKey).putInt(key, value);
            }
        };
        if (isSuccess()) {
            runnable.run();
        } else {
            Global.getInstance().getLogger().logDebug(TAG, "putInt task added to waiting list for key: " + key);
            taskList.add(runnable);
        }
    }

    /**
     * Same rule as getStringByFastKV: an empty key or a call before init gives defaultValue.
     */
    private int getIntByFastKV(String key, int defaultValue, boolean allowBackup, boolean allowMultiProcess) {
        if (TextUtils.isEmpty(key) || !isSuccess()) {
            return defaultValue;
        } else if (allowMultiProcess) {
            return FastKVFactory.getMultiProcessFastKV(context, allowBackup, appKey).getInt(key, defaultValue);
        } else {
            return FastKVFactory.getFastKV(context, allowBackup, appKey).getInt(key, defaultValue);
        }
    }

    private void putLongByFastKV(String key, long value, boolean allowBackup, boolean allowMultiProcess) {
        final Runnable runnable = () -> {
            if (allowMultiProcess) {
                FastKVFactory.getMultiProcessFastKV(context, allowBackup, appKey).putLong(key, value);
            } else {
                FastKVFactory.getFastKV(context, allowBackup, appKey).putLong(key, value);
            }
        };
        if (isSuccess()) {
            runnable.run();
        } else {
            Global.getInstance().getLogger().logDebug(TAG, "putLong task added to waiting list for key: " + key);
            taskList.add(runnable);
        }
    }

    private long getLongByFastKV(String key, long defaultValue, boolean allowBackup, boolean allowMultiProcess) {
        if (TextUtils.isEmpty(key) || !isSuccess()) {
            return defaultValue;
        } else if (allowMultiProcess) {
            return FastKVFactory.getMultiProcessFastKV(context, allowBackup, appKey).getLong(key, defaultValue);
        } else {
            return FastKVFactory.getFastKV(context, allowBackup, appKey).getLong(key, defaultValue);
        }
    }

    private void putBooleanByFastKV(String key, boolean value, boolean allowBackup, boolean allowMultiProcess) {
        final Runnable runnable = () -> {
            if (allowMultiProcess) {
                FastKVFactory.getMultiProcessFastKV(context, allowBackup, appKey).putBoolean(key, value);
            } else {
                FastKVFactory.getFastKV(context, allowBackup, appKey).putBoolean(key, value);
            }
        };
        if (isSuccess()) {
            runnable.run();
        } else {
            Global.getInstance().getLogger().logDebug(TAG, "putBoolean task added to waiting list for key: " + key);
            taskList.add(runnable);
        }
    }

    private boolean getBooleanByFastKV(String key, boolean defaultValue, boolean allowBackup, boolean allowMultiProcess) {
        if (TextUtils.isEmpty(key) || !isSuccess()) {
            return defaultValue;
        } else if (allowMultiProcess) {
            return FastKVFactory.getMultiProcessFastKV(context, allowBackup, appKey).getBoolean(key, defaultValue);
        } else {
            return FastKVFactory.getFastKV(context, allowBackup, appKey).getBoolean(key, defaultValue);
        }
    }

    private void putFloatByFastKV(String key, float value, boolean allowBackup, boolean allowMultiProcess) {
        final Runnable runnable = () -> {
            if (allowMultiProcess) {
                FastKVFactory.getMultiProcessFastKV(context, allowBackup, appKey).putFloat(key, value);
            } else {
                FastKVFactory.getFastKV(context, allowBackup, appKey).putFloat(key, value);
            }
        };
        if (isSuccess()) {
            runnable.run();
        } else {
            Global.getInstance().getLogger().logDebug(TAG, "putFloat task added to waiting list for key: " + key);
            taskList.add(runnable);
        }
    }

    private float getFloatByFastKV(String key, float defaultValue, boolean allowBackup, boolean allowMultiProcess) {
        if (TextUtils.isEmpty(key) || !isSuccess()) {
            return defaultValue;
        } else if (allowMultiProcess) {
            return FastKVFactory.getMultiProcessFastKV(context, allowBackup, appKey).getFloat(key, defaultValue);
        } else {
            return FastKVFactory.getFastKV(context, allowBackup, appKey).getFloat(key, defaultValue);
        }
    }

    /**
     * Queued like a put, so a remove issued before init replays after any earlier queued put of
     * the same key and wins.
     */
    private void removeByFastKV(String key, boolean allowBackup, boolean allowMultiProcess) {
        final Runnable runnable = () -> {
            if (allowMultiProcess) {
                FastKVFactory.getMultiProcessFastKV(context, allowBackup, appKey).remove(key);
            } else {
                FastKVFactory.getFastKV(context, allowBackup, appKey).remove(key);
            }
        };
        if (isSuccess()) {
            runnable.run();
        } else {
            Global.getInstance().getLogger().logDebug(TAG, "remove task added to waiting list for key: " + key);
            taskList.add(runnable);
        }
    }

    /******************************************* 以下为对外方法 *********************************************/

    public synchronized void init(Context context, String appKey) {
        // A second init is ignored, so the first appKey and Context stay in use.
        if (isInit) {
            return;
        }
        // With a null context isInit stays false and writes keep queuing until a later init gets a
        // real Context.
        if (context == null) {
            return;
        }
        this.appKey = appKey;
        this.context = context.getApplicationContext();
        isInit = true;
        Global.getInstance().getLogger().logDebug(TAG, "SharedPreferencesManager initialized with appKey: " + appKey + " waiting tasks: " + taskList.size());
        // Queued tasks run here, under the same lock as the puts, so a write made after init
        // always lands after them.
        for (Runnable runnable : taskList) {
            runnable.run();
        }
    }

    public boolean isSuccess() {
        return isInit;
    }

    /**
     * Expects init to have run: before init getBoolean falls back to its default true, so the
     * migration would run every time.
     */
    public synchronized void restore() {
        if (isRestore) {
            return;
        }
        try {
            // The flag is missing only on the first run after this storage took over; it is
            // written false before the copy, so a later process skips the migration.
            boolean newRefactor = SharedPreferencesManager.getInstance().getBoolean("isFirstStartByRefactor", true);
            if (newRefactor) {
                // 数据迁移
                SharedPreferencesManager.getInstance().putBoolean("isFirstStartByRefactor", false);
                restoreFastKV();
                restoreSharedPreference();
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError("SharedPreferencesManager", "restore error", e);
        }
        // Reached even after an exception, so restore is attempted only once per process.
        isRestore = true;
    }

    /**
     * An empty key is ignored and a null value means remove, so the stores never hold a null
     * string.
     */
    public synchronized void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            remove(key);
            return;
        }
        // The write is skipped when the cached value already has the same type and value: two
        // putString("oaid", "x") calls write FastKV once. Any other cached type for the key is
        // replaced, and FastKV is written.
        if (dataMap.containsKey(key)) {
            Data<?> original = dataMap.get(key);
            if (original instanceof StringData) {
                String data = ((StringData) original).getData();
                if (!TextUtils.equals(data, value)) {
                    dataMap.remove(key);
                    dataMap.put(key, new StringData(key, value));
                    putStringByFastKV(key, value, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
                }
            } else {
                dataMap.put(key, new StringData(key, value));
                putStringByFastKV(key, value, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
            }
        } else {
            dataMap.put(key, new StringData(key, value));
            putStringByFastKV(key, value, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
        }
    }

    /**
     * A cached StringData wins. Otherwise, even when the cache holds another type under this key,
     * the value comes from FastKV (or defaultValue before init) and is not cached.
     */
    public synchronized String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Data<?> original = dataMap.get(key);
        if (original instanceof StringData) {
            return ((StringData) original).getData();
        } else {
            return getStringByFastKV(key, defaultValue, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
        }
    }

    /**
     * Same skip-if-unchanged rule as putString; with a primitive value there is no null case to
     * turn into a remove.
     */
    public synchronized void putInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (dataMap.containsKey(key)) {
            Data<?> original = dataMap.get(key);
            if (original instanceof IntData) {
                int data = ((IntData) original).getData();
                if (data != value) {
                    dataMap.remove(key);
                    dataMap.put(key, new IntData(key, value));
                    putIntByFastKV(key, value, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
                }
            } else {
                dataMap.put(key, new IntData(key, value));
                putIntByFastKV(key, value, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
            }
        } else {
            dataMap.put(key, new IntData(key, value));
            putIntByFastKV(key, value, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
        }
    }

    /**
     * A cached IntData is returned; anything else falls through to FastKV.
     */
    public synchronized int getInt(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Data<?> original = dataMap.get(key);
        if (original instanceof IntData) {
            return ((IntData) original).getData();
        } else {
            return getIntByFastKV(key, defaultValue, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
        }
    }

    /**
     * Same skip-if-unchanged rule as putInt, for long values.
     */
    public synchronized void putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (dataMap.containsKey(key)) {
            Data<?> original = dataMap.get(key);
            if (original instanceof LongData) {
                long data = ((LongData) original).getData();
                if (data != value) {
                    dataMap.remove(key);
                    dataMap.put(key, new LongData(key, value));
                    putLongByFastKV(key, value, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
                }
            } else {
                dataMap.put(key, new LongData(key, value));
                putLongByFastKV(key, value, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
            }
        } else {
            dataMap.put(key, new LongData(key, value));
            putLongByFastKV(key, value, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
        }
    }

    public synchronized long getLong(String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Data<?> original = dataMap.get(key);
        if (original instanceof LongData) {
            return ((LongData) original).getData();
        } else {
            return getLongByFastKV(key, defaultValue, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
        }
    }

    /**
     * Same skip-if-unchanged rule, for booleans; composeProperties in BaseTracker writes its
     * first-time flags through here.
     */
    public synchronized void putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (dataMap.containsKey(key)) {
            Data<?> original = dataMap.get(key);
            if (original instanceof BooleanData) {
                boolean data = ((BooleanData) original).getData();
                if (data != value) {
                    dataMap.remove(key);
                    dataMap.put(key, new BooleanData(key, value));
                    putBooleanByFastKV(key, value, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
                }
            } else {
                dataMap.put(key, new BooleanData(key, value));
                putBooleanByFastKV(key, value, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
            }
        } else {
            dataMap.put(key, new BooleanData(key, value));
            putBooleanByFastKV(key, value, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
        }
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Data<?> original = dataMap.get(key);
        if (original instanceof BooleanData) {
            return ((BooleanData) original).getData();
        } else {
            return getBooleanByFastKV(key, defaultValue, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
        }
    }

    /**
     * The != below compares raw floats, so a NaN value never equals the cached NaN and is written
     * again on every call.
     */
    public synchronized void putFloat(String key, float value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (dataMap.containsKey(key)) {
            Data<?> original = dataMap.get(key);
            if (original instanceof FloatData) {
                float data = ((FloatData) original).getData();
                if (data != value) {
                    dataMap.remove(key);
                    dataMap.put(key, new FloatData(key, value));
                    putFloatByFastKV(key, value, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
                }
            } else {
                dataMap.put(key, new FloatData(key, value));
                putFloatByFastKV(key, value, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
            }
        } else {
            dataMap.put(key, new FloatData(key, value));
            putFloatByFastKV(key, value, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
        }
    }

    public synchronized float getFloat(String key, float defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Data<?> original = dataMap.get(key);
        if (original instanceof FloatData) {
            return ((FloatData) original).getData();
        } else {
            return getFloatByFastKV(key, defaultValue, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
        }
    }

    /**
     * The cached value is dropped at once; the FastKV remove runs now, or is queued before init.
     */
    public synchronized void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        dataMap.remove(key);
        removeByFastKV(key, allowBackupKeys.contains(key), allowMultiProcessKeys.contains(key));
    }

    /**
     * Empties all four stores whatever the key lists say, and builds any store not yet opened.
     * dataMap is cleared at once even before init, while the store clears wait in taskList.
     */
    public synchronized void clear() {
        dataMap.clear();
        final Runnable runnable = () -> {
            FastKVFactory.getMultiProcessFastKV(context, true, appKey).clear();
            FastKVFactory.getMultiProcessFastKV(context, false, appKey).clear();
            FastKVFactory.getFastKV(context, true, appKey).clear();
            FastKVFactory.getFastKV(context, false, appKey).clear();
        };
        if (isSuccess()) {
            runnable.run();
        } else {
            Global.getInstance().getLogger().logDebug(TAG, "clear task added to waiting list");
            taskList.add(runnable);
        }
    }

    /**
     * Four lazily built stores shared by the whole process, one for each pair of the backup and
     * multi-process flags. Each uses double-checked locking on the class, and the Context is read
     * only when a store is first built.
     */
    public static final class FastKVFactory {
        public static volatile FastKV fastKV;
        public static volatile FastKV fastKVBackup;
        public static volatile MultiProcessFastKV fastKVMultiProcess;
        public static volatile MultiProcessFastKV fastKVMultiProcessBackup;

        public static FastKV getFastKV(Context context, boolean allowBackup, String appKey) {
            if (allowBackup) {
                if (fastKVBackup == null) {
                    synchronized (FastKVFactory.class) {
                        if (fastKVBackup == null) {
                            // The backup stores live under getFilesDir()/solar_engine, which Auto
                            // Backup may include.
                            String path = context.getFilesDir().getAbsolutePath() + "/solar_engine";
                            fastKVBackup = new FastKV.Builder(path, "solar_engine_sp_backup").build();
                        }
                    }
                }
                return fastKVBackup;
            } else {
                if (fastKV == null) {
                    synchronized (FastKVFactory.class) {
                        if (fastKV == null) {
                            // The other stores live under getNoBackupFilesDir()/solar_engine, so
                            // their values are not carried over by a restore from backup.
                            String path = context.getNoBackupFilesDir().getAbsolutePath() + "/solar_engine";
                            fastKV = new FastKV.Builder(path, "solar_engine_sp").build();
                        }
                    }
                }
                return fastKV;
            }
        }

        public static MultiProcessFastKV getMultiProcessFastKV(Context context, boolean allowBackup, String appKey) {
            if (allowBackup) {
                if (fastKVMultiProcessBackup == null) {
                    synchronized (FastKVFactory.class) {
                        if (fastKVMultiProcessBackup == null) {
                            // Same directory as the single-process backup store, but with its own
                            // file name, so the two never share a file.
                            String path = context.getFilesDir().getAbsolutePath() + "/solar_engine";
                            fastKVMultiProcessBackup = new MultiProcessFastKV.Builder(path, "solar_engine_sp_backup_mp").build();
                        }
                    }
                }
                return fastKVMultiProcessBackup;
            } else {
                if (fastKVMultiProcess == null) {
                    synchronized (FastKVFactory.class) {
                        if (fastKVMultiProcess == null) {
                            String path = context.getNoBackupFilesDir().getAbsolutePath() + "/solar_engine";
                            fastKVMultiProcess = new MultiProcessFastKV.Builder(path, "solar_engine_sp_mp").build();
                        }
                    }
                }
                return fastKVMultiProcess;
            }
        }
    }
}
