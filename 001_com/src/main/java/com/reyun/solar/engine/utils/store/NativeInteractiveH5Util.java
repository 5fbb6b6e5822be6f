package com.reyun.solar.engine.utils.store;

import android.webkit.WebView;

public class NativeInteractiveH5Util {
    public static void notifyJsDataChange(String arg0, String arg1) {
    }
    public static void setNativeJsBridge(WebView arg0) {
    }
    public static void setX5JsBridge(Object arg0) {
    }
    public static void webviewEvaluateJs(Object arg0, String arg1) {
    }
}
