package com.reyun.solar.engine.net.socket;

/**
 * Callbacks of one SocketManager.send: onSuccess or onError ends the exchange; the other
 * stages exist for listeners that want them.
 */
public interface IListener {
    void onPreExecute();

    void onFinish();

    void onSuccess(Response response);

    void onError(CommonError error);

    void onCancel();

    void onNetworking();

    void onRetry();

    void onProgressChange(long current, long max);
}
