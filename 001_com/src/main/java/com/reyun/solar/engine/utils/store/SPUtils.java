/*
 * Typed get and put calls over the SharedPreferences file, each routed through read or write,
 * which find the file with sp(). Without a context, reads give the default and writes are dropped;
 * a value stored under another type also reads as the default. Writes use apply, so they reach
 * memory at once and disk later.
 */
package com.reyun.solar.engine.utils.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.Objects;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The SDK's main key-value store: the SharedPreferences file "solar_engine_sp". It is usable once
 * PreInitManager or Global.initialize has given it a context; before that, reads return their
 * defaults and writes are dropped.
 */
public class SPUtils {

    /**
     * Volatile so that a context set by init on one thread is seen by reads and writes on other
     * threads.
     */
    public static volatile Context context;

    public static void init(Context context) {
        if (Objects.isNotNull(context)) {
            // The application context is kept when there is one, so an Activity passed in is not
            // held; otherwise the given context is stored. A null argument leaves the old value in
            // place.
            Context app = context.getApplicationContext();
            SPUtils.context = Objects.isNull(app) ? context : app;
        }
    }

    private static SharedPreferences sp() {
        // Falls back to Global's context until init has run; the result is null only when both are
        // missing.
        Context ctx = Objects.isNull(context) ? Global.getInstance().getContext() : context;
        return Objects.isNull(ctx) ? null : ctx.getSharedPreferences("solar_engine_sp", Context.MODE_PRIVATE);
    }

    /**
     * The default also stands for a value stored under the key with another type.
     */
    private static <T> T read(T defValue, Function<SharedPreferences, T> reader) {
        SharedPreferences sp = sp();
        try {
            // For example, a key holding a String read through getInt throws ClassCastException
            // inside reader, and defValue is returned.
            return Objects.isNull(sp) ? defValue : reader.apply(sp);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    private static void write(Consumer<SharedPreferences.Editor> writer) {
        SharedPreferences sp = sp();
        if (Objects.isNotNull(sp)) {
            SharedPreferences.Editor editor = sp.edit();
            writer.accept(editor);
            editor.apply();
        }
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return read(defValue, sp -> sp.getBoolean(key, defValue));
    }

    public static int getInt(String key, int defValue) {
        return read(defValue, sp -> sp.getInt(key, defValue));
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        return read(defValue, sp -> sp.getLong(key, defValue));
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return read(defValue, sp -> sp.getString(key, defValue));
    }

    public static void putBoolean(String key, boolean value) {
        write(editor -> editor.putBoolean(key, value));
    }

    public static void putInt(String key, int value) {
        write(editor -> editor.putInt(key, value));
    }

    public static void putLong(String key, long value) {
        write(editor -> editor.putLong(key, value));
    }

    public static void putString(String key, String value) {
        write(editor -> editor.putString(key, value));
    }

    public static void remove(String key) {
        write(editor -> editor.remove(key));
    }
}
