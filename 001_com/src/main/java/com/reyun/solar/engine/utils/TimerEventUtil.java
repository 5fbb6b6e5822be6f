package com.reyun.solar.engine.utils;

public class TimerEventUtil {
    public static void addEventStart(String arg0) {
    }
}
