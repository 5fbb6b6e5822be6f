package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's application module as AbstractApplicationImpl finds it by name; it notes each hook
 * and then runs the base behaviour.
 */
public class ApplicationRealImpl extends AbstractApplicationImpl {
    public static final List<String> calls = new ArrayList<>();

    @Override
    public void onApplicationCreate(Application application) {
        calls.add("create");
        super.onApplicationCreate(application);
    }

    @Override
    public void onApplicationTerminate(Application application) {
        calls.add("terminate");
        super.onApplicationTerminate(application);
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        calls.add("attach");
        super.attachBaseContext(application, base);
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        calls.add("configuration");
        super.onConfigurationChanged(application, newConfig);
    }
}
