package com.reyun.solar.engine.utils.store;

public class SPUtils {
    public static boolean getBoolean(String arg0) {
        return false;
    }
    public static boolean getBoolean(String arg0, boolean arg1) {
        return false;
    }
    public static int getInt(String arg0, int arg1) {
        return 0;
    }
    public static long getLong(String arg0) {
        return 0;
    }
    public static long getLong(String arg0, long arg1) {
        return 0;
    }
    public static String getString(String arg0) {
        return null;
    }
    public static String getString(String arg0, String arg1) {
        return null;
    }
    public static void putBoolean(String arg0, boolean arg1) {
    }
    public static void putInt(String arg0, int arg1) {
    }
    public static void putLong(String arg0, long arg1) {
    }
    public static void putString(String arg0, String arg1) {
    }
    public static void remove(String arg0) {
    }
}
