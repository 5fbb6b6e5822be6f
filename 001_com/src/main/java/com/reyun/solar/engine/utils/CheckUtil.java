package com.reyun.solar.engine.utils;

import android.content.Context;

import com.reyun.solar.engine.Global;

/**
 * Argument and state checks of the public API. Each returns true when the call may go on and logs
 * why not otherwise.
 */
public class CheckUtil {

    public static final String TAG = "SolarEngineSDK.CheckUtil";

    public static boolean checkContext(Context context) {
        if (Objects.isNull(context)) {
            Global.getInstance().getLogger().logError(TAG, "context can not be null");
            return false;
        }
        return true;
    }

    public static boolean isCanSetChannel(String channel) {
        return Objects.isNotEmpty(channel);
    }

    /**
     * The flag is SolarEngineManager.isInitParamValid: true once initialize accepted its
     * parameters.
     */
    public static boolean isInitParamValid(boolean isInitParamValid) {
        if (!isInitParamValid) {
            Global.getInstance().getLogger().logError(TAG, "please initialize the SDK first");
        }
        return isInitParamValid;
    }

    /**
     * Events also stop while the server settings disable reporting.
     */
    public static boolean isCanTrackEvent(boolean isInitParamValid) {
        return isInitParamValid(isInitParamValid) && !Global.getInstance().getSettingInfo().disableReportEvent;
    }

    public static boolean isLegalkey(String key) {
        if (Objects.isEmpty(key)) {
            Global.getInstance().getLogger().logError(TAG, "superproperties key cannot be null");
            return false;
        }
        if (key.startsWith("_")) {
            Global.getInstance().getLogger().logError(TAG, "properties cannot start with an underscore");
            return false;
        }
        return true;
    }

    public static boolean isValidEventModel(Object eventModel) {
        if (Objects.isNull(eventModel)) {
            Global.getInstance().getLogger().logError(TAG, "event model can not null");
            return false;
        }
        return true;
    }
}
