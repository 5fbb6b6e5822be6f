/*
 * Carries the outcome of one HTTP call, built only through static factories. create wraps a real
 * answer, and the two failure factories set a transport code and a null body. isSuccessful accepts
 * only 2xx codes, and getMessage formats a response for logs, or returns a fixed message for null.
 */
package com.reyun.solar.engine.net;

import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;

/**
 * Result of one HTTP request: the status code (or a negative Command.CODE for a transport
 * failure), the status message and the body text.
 */
public class SeResponse {
    public final int code;
    public final String message;
    private final SeResponseBody body;

    private SeResponse(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = new SeResponseBody(body);
    }

    public static SeResponse create(int code, String message, String body) {
        return new SeResponse(code, message, body);
    }

    /**
     * An empty or null message falls back to the generic IO error text, so this factory never
     * yields an empty message.
     */
    public static SeResponse createIOFailedWithMsg(String message) {
        return new SeResponse(Command.CODE.RESPONSE_IO_ERROR_CODE,
                Objects.isEmpty(message) ? Command.ErrorMessage.RESPONSE_IO : message, null);
    }

    /**
     * Unlike the IO factory, this keeps the message as given, even when it is empty.
     * GetAttributionService tells timeouts apart by this code.
     */
    public static SeResponse createIOFailedWithRequestTimeout(String message) {
        return new SeResponse(Command.CODE.RESPONSE_TIME_OUT_CODE, message, null);
    }

    public static String getMessage(SeResponse response) {
        if (Objects.isNull(response)) {
            return Command.ErrorMessage.RESPONSE_NULL;
        }
        return "code:" + response.code + ",message:" + response.message;
    }

    public boolean isSuccessful() {
        // Example: 204 counts as success, while 199 and 300 do not.
        return code >= 200 && code < 300;
    }

    public SeResponseBody body() {
        return body;
    }
}
