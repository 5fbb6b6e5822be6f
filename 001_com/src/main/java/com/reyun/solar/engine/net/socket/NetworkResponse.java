package com.reyun.solar.engine.net.socket;

import java.util.Map;

public class NetworkResponse {
    public NetworkResponse(int arg0, byte[] arg1, Map arg2) {
    }
}
