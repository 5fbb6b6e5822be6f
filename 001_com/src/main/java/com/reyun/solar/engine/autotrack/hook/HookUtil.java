package com.reyun.solar.engine.autotrack.hook;

import android.app.Activity;
import android.view.ViewGroup;

public class HookUtil {
    public static void delegateViewsOnClickListener(Activity arg0, ViewGroup arg1) {
    }
    public static ViewGroup getRootViewFromActivity(Activity arg0, boolean arg1) {
        return null;
    }
}
