package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.belrevex.open.fastaccess.channel.permission.Permission;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.lang.reflect.Constructor;

/**
 * The channel's part of the host Application's lifecycle. A channel module that needs more
 * provides ApplicationRealImpl, a subclass, which is loaded by reflection; otherwise this base
 * behaviour runs.
 */
public abstract class AbstractApplicationImpl {

    private static AbstractApplicationImpl instance;

    /**
     * The first lookup is cached for the rest of the process.
     */
    public static synchronized AbstractApplicationImpl getInstance(Application application) {
        if (instance == null) {
            instance = getEffectInstance();
        }
        return instance;
    }

    private static AbstractApplicationImpl getEffectInstance() {
        try {
            Class<?> cls = Class.forName("com.belrevex.open.fastaccess.channel.application.ApplicationRealImpl");
            Constructor<?> constructor = cls.getConstructor();
            return (AbstractApplicationImpl) constructor.newInstance();
        } catch (Throwable e) {
            LogUtil.d("no channel application module: " + e);
            return new AbstractApplicationImpl() {
            };
        }
    }

    /**
     * Records which of the dangerous permissions the app's manifest requests.
     */
    public void onApplicationCreate(Application application) {
        Permission.maniFestPermission(application);
    }

    public void onApplicationTerminate(Application application) {
        LogUtil.d("application terminate: " + application.getPackageName());
    }

    public void attachBaseContext(Application application, Context base) {
        LogUtil.d("application attach: " + application.getClass().getName());
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        LogUtil.d("configuration changed: " + newConfig);
    }
}
