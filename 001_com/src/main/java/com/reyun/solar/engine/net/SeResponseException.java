package com.reyun.solar.engine.net;

import java.io.IOException;

public class SeResponseException extends IOException {
    public SeResponseException(String arg0, int arg1, boolean arg2) {
        super(arg0);
    }

    public String getErrorMsg() {
        return null;
    }
}
