package com.reyun.solar.engine;

import android.content.Context;
import android.util.Log;

import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.SPUtils;

/**
 * Consent-free early setup, meant for Application.attachBaseContext: gives the main store its
 * context, registers the lifecycle callbacks so the first activity is not missed, and marks
 * "is_pre_init". No network. Safe to repeat.
 */
public class PreInitManager {

    public static final String TAG = "SolarEngineSDK.PreInitManager";

    public final Context application;
    public final String appKey;

    public PreInitManager(Context application, String appKey) {
        this.application = application;
        this.appKey = appKey;
    }

    public void doPreInit() {
        if (Objects.isNull(application) || Objects.isEmpty(appKey)) {
            Log.e(TAG, Command.Tips.PREINIT_FAILED);
            return;
        }
        try {
            SPUtils.init(application);
            Global.getInstance().registerLifecycleCallbacks(application);
            SPUtils.putBoolean("is_pre_init", true);
            Log.d(TAG, Command.Tips.PREINIT_SUCCESS);
        } catch (Exception e) {
            Log.e(TAG, Command.Tips.PREINIT_FAILED, e);
        }
    }
}
