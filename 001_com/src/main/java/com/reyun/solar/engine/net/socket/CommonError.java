package com.reyun.solar.engine.net.socket;

public class CommonError {
    public CommonError(int arg0, NetworkResponse arg1) {
    }
    public int errorCode;
    public NetworkResponse networkResponse;
}
