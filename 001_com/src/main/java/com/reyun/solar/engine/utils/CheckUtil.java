package com.reyun.solar.engine.utils;

import android.content.Context;

public class CheckUtil {
    public static boolean checkContext(Context arg0) {
        return false;
    }
    public static boolean isCanSetChannel(String arg0) {
        return false;
    }
    public static boolean isCanTrackEvent(boolean arg0) {
        return false;
    }
    public static boolean isInitParamInvalid(boolean arg0) {
        return false;
    }
    public static boolean isLegalkey(String arg0) {
        return false;
    }
    public static boolean isValidEventModel(Object arg0) {
        return false;
    }
}
