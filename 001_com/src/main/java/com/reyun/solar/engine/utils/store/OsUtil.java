package com.reyun.solar.engine.utils.store;

import android.content.Context;
import java.util.Map;

public class OsUtil {
    public static void createDistinctId() {
    }
    public static String getAppChannel(Context arg0, String arg1) {
        return null;
    }
    public static String getAppName(Context arg0) {
        return null;
    }
    public static int getAppVersionCode(Context arg0) {
        return 0;
    }
    public static String getAppVersionString(Context arg0) {
        return null;
    }
    public static int getDensity(Context arg0) {
        return 0;
    }
    public static String getDeviceModel() {
        return null;
    }
    public static Map getDistinctIdAndType() {
        return null;
    }
    public static int getHeight(Context arg0) {
        return 0;
    }
    public static String getLocalLanguage() {
        return null;
    }
    public static String getLocale() {
        return null;
    }
    public static String getManufacturer() {
        return null;
    }
    public static String getOSVersion() {
        return null;
    }
    public static String getPackageName(Context arg0) {
        return null;
    }
    public static String getSessionId() {
        return null;
    }
    public static long getSystemStartupTime() {
        return 0;
    }
    public static String getTimeZone() {
        return null;
    }
    public static String getUserAgent() {
        return null;
    }
    public static int getWidth(Context arg0) {
        return 0;
    }
    public static boolean isTablet(Context arg0) {
        return false;
    }
    public static void setDistinctIdAndTypeInMemory(String arg0, int arg1) {
    }
}
