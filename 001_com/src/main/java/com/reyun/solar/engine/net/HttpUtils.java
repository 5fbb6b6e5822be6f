package com.reyun.solar.engine.net;

public class HttpUtils {
    public static void processResponseAsync(SeRequest arg0, SeResponse arg1, SeCallBack arg2) {
    }
    public static void processResponseFailed(SeRequest arg0, SeResponse arg1, SeCallBack arg2) {
    }
}
