package com.reyun.solar.engine.utils.store;

public class ReflectUtil {
    public static Class getClassFromBinaryName(String arg0) {
        return null;
    }
    public static boolean isInstance(Object arg0, String... arg1) {
        return false;
    }
    public static Object findField(String[] arg0, Object arg1, String... arg2) {
        return null;
    }
    public static Object findField(Class arg0, Object arg1, String... arg2) {
        return null;
    }
    public static Class getCurrentClass(String[] arg0) {
        return null;
    }
    public static Class getClassByName(String arg0) {
        return null;
    }
    public static Object callMethod(Object arg0, String arg1, Object... arg2) {
        return null;
    }
}
