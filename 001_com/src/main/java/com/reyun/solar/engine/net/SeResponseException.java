package com.reyun.solar.engine.net;

import java.io.IOException;

/**
 * Thrown by UrlConnectionLoader for an answer with status 300 or above.
 */
public class SeResponseException extends IOException {
    public final int code;
    // true: 服务端返回了错误状态码（而不是网络异常）
    public final boolean isHttpError;

    public SeResponseException(String message, int code, boolean isHttpError) {
        super(message);
        this.code = code;
        this.isHttpError = isHttpError;
    }

    public String getErrorMsg() {
        return "http status " + code + ":" + getMessage();
    }
}
