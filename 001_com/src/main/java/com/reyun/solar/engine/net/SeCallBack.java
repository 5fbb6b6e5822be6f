package com.reyun.solar.engine.net;

/**
 * Result of an enqueued request: onSuccess for a 2xx answer, onFailed otherwise (the response
 * may then be null or carry a negative Command.CODE).
 */
public interface SeCallBack {
    void onSuccess(SeRequest request, SeResponse response);

    void onFailed(SeRequest request, SeResponse response);
}
