package com.reyun.solar.engine;

public class SeLogger {
    public void logDebug(String arg0, String arg1) {
    }
    public void logError(String arg0, String arg1) {
    }
    public void logError(String arg0, String arg1, Throwable arg2) {
    }
    public void logError(Throwable arg0) {
    }
}
