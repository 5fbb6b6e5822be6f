/*
 * Stand-in for the key-value file store that the SDK embeds under this package (not served by any
 * registry). A small working replacement written from SharedPreferencesManager's calls: typed
 * values kept in memory and written through to one file per store, <path>/<name>.kv.
 */
package com.reyun.solar.engine.utils.cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps typed values in an in-memory map that the constructor loads from <name>.kv, and that load
 * leaves empty if the file cannot be read. Each put, remove or clear writes the whole map to a
 * .tmp file, which is then renamed over the original. Getters read only the map and give the
 * default when the key is absent or holds a value of another type.
 */
public class FastKV {
    private static final byte STRING = 0, INT = 1, LONG = 2, BOOLEAN = 3, FLOAT = 4;

    protected final File file;
    protected final Map<String, Object> values = new LinkedHashMap<>();

    protected FastKV(String path, String name) {
        new File(path).mkdirs();
        this.file = new File(path, name + ".kv");
        load();
    }

    public static class Builder {
        private final String path;
        private final String name;

        public Builder(String path, String name) {
            this.path = path;
            this.name = name;
        }

        public FastKV build() {
            return new FastKV(path, name);
        }
    }

    protected synchronized void load() {
        values.clear();
        if (!file.exists()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                byte type = in.readByte();
                Object value = type == STRING ? in.readUTF() : type == INT ? (Object) in.readInt()
                        : type == LONG ? (Object) in.readLong() : type == BOOLEAN ? (Object) in.readBoolean() : (Object) in.readFloat();
                values.put(key, value);
            }
        } catch (IOException e) {
            values.clear();
        }
    }

    private void save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                out.writeUTF(entry.getKey());
                Object value = entry.getValue();
                if (value instanceof String) {
                    out.writeByte(STRING);
                    out.writeUTF((String) value);
                } else if (value instanceof Integer) {
                    out.writeByte(INT);
                    out.writeInt((Integer) value);
                } else if (value instanceof Long) {
                    out.writeByte(LONG);
                    out.writeLong((Long) value);
                } else if (value instanceof Boolean) {
                    out.writeByte(BOOLEAN);
                    out.writeBoolean((Boolean) value);
                } else {
                    out.writeByte(FLOAT);
                    out.writeFloat((Float) value);
                }
            }
        } catch (IOException e) {
            return;
        }
        tmp.renameTo(file);
    }

    protected synchronized Object get(String key) {
        return values.get(key);
    }

    protected synchronized void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        save();
    }

    public String getString(String key, String defaultValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        Object value = get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public float getFloat(String key, float defaultValue) {
        Object value = get(key);
        return value instanceof Float ? (Float) value : defaultValue;
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putFloat(String key, float value) {
        put(key, value);
    }

    public void remove(String key) {
        put(key, null);
    }

    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(values);
    }

    public synchronized void clear() {
        values.clear();
        save();
    }
}
