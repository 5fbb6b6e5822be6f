package com.reyun.solar.engine.net.socket;

public interface IListener {
    void onError(CommonError arg0);
    void onSuccess(Response arg0);
    void onPreExecute();
    void onFinish();
    void onCancel();
    void onNetworking();
    void onRetry();
    void onProgressChange(long arg0, long arg1);
}
