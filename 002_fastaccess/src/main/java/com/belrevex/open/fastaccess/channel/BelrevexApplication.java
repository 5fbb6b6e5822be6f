/*
 * Static entry points for an app's Application lifecycle callbacks. Each one logs and then passes
 * the call to the AbstractApplicationImpl instance obtained for that Application, so the host
 * Application must call them from its own matching overrides.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

public class BelrevexApplication {

    public static void onApplicationCreate(Application application) {
        LogUtil.e("onApplicationCreate");
        AbstractApplicationImpl.getInstance(application).onApplicationCreate(application);
    }

    public static void onApplicationTerminate(Application application) {
        LogUtil.d("onApplicationTerminate");
        AbstractApplicationImpl.getInstance(application).onApplicationTerminate(application);
    }

    /**
     * @deprecated requires {@link #attachBaseContext(Application, Context base)}
     */
    @Deprecated
    public static void attachBaseContext(Context base) {
        // Only logs: with no Application there is no instance to look up, so nothing is forwarded.
        LogUtil.d("attachBaseContext");
    }

    public static void attachBaseContext(Application application, Context base) {
        LogUtil.d("attachBaseContext");
        // The Application is required here, unlike in the deprecated overload, because getInstance
        // takes it.
        AbstractApplicationImpl.getInstance(application).attachBaseContext(application, base);
    }

    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        LogUtil.d("onConfigurationChanged");
        AbstractApplicationImpl.getInstance(application).onConfigurationChanged(application, newConfig);
    }
}
