/*
 * Checks a request and the network, then hands the request to UrlConnectionLoader to load in the
 * background. A refused request is logged and reported through HttpUtils.processResponseFailed as
 * an IO failure response, so the callback hears of it in either case. The lazy holder class
 * creates the one shared instance.
 */
package com.reyun.solar.engine.net;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.NetworkUtils;

/**
 * Entry point of the API services: checks the request and the network, then loads the request
 * in the background through UrlConnectionLoader.
 */
public class SeHttpClient {
    public static final String TAG = "SolarEngineSDK.SeHttpClient";

    /**
     * Private, so getInstance is the only way to obtain the client.
     */
    private SeHttpClient() {
    }

    public static SeHttpClient getInstance() {
        return ClassHolder.INSTANCE;
    }

    public void enqueue(SeRequest request, SeCallBack callBack) {
        String error = null;
        // The checks run in order and the first one that fails sets the message: a null request or
        // empty URL, then a timeout of 0 or less, then no connectable network.
        if (Objects.isNull(request) || Objects.isEmpty(request.getUrl())) {
            error = Command.ErrorMessage.HTTP_REQUEST_NULL;
        } else if (request.getTimeOutMillseconds() <= 0) {
            error = Command.ErrorMessage.TIMEOUT_ERROR;
        } else if (!NetworkUtils.isCanConnectionNetWork(Global.getInstance().getContext())) {
            error = Command.ErrorMessage.NO_NETWORK;
        }
        if (Objects.isNotNull(error)) {
            Global.getInstance().getLogger().logError(TAG, error);
            HttpUtils.processResponseFailed(request, SeResponse.createIOFailedWithMsg(error), callBack);
            // Returning here means no loader is created for a refused request.
            return;
        }
        new UrlConnectionLoader(request).asyncLoad(callBack);
    }

    public static final class ClassHolder {
        public static final SeHttpClient INSTANCE = new SeHttpClient();
    }
}
