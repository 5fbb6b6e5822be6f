package com.reyun.solar.engine.net;

import com.reyun.solar.engine.utils.Objects;

/**
 * Hands a finished request to its callback: a 2xx answer to onSuccess, anything else to onFailed.
 */
public class HttpUtils {
    public static void processResponseAsync(SeRequest request, SeResponse response, SeCallBack callBack) {
        if (Objects.isNull(callBack)) {
            return;
        }
        if (Objects.isNotNull(response) && response.isSuccessful()) {
            callBack.onSuccess(request, response);
        } else {
            callBack.onFailed(request, response);
        }
    }

    public static void processResponseFailed(SeRequest request, SeResponse response, SeCallBack callBack) {
        if (Objects.isNotNull(callBack)) {
            callBack.onFailed(request, response);
        }
    }
}
