package com.belrevex.open.fastaccess.channel.util;

import android.util.Log;

/**
 * The SDK's tagged logger. BI traffic and analytics calls go to their own tags, so each can be
 * filtered apart from the rest.
 */
public class LogUtil {
    private static final String TAG = "fastaccess";
    private static final String TAG_BI = "fastaccess_bi";
    private static final String TAG_REYUN = "fastaccess_reyun";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void bi(String msg) {
        Log.d(TAG_BI, String.valueOf(msg));
    }

    public static void reyun(String msg) {
        Log.d(TAG_REYUN, String.valueOf(msg));
    }
}
