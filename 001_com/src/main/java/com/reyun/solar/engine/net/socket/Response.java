package com.reyun.solar.engine.net.socket;

public class Response {
    public Object result;
    public static Response success(Object arg0, NetworkResponse arg1) {
        return null;
    }
}
