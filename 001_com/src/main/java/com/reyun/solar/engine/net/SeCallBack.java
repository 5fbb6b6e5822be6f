package com.reyun.solar.engine.net;

public interface SeCallBack {
    void onSuccess(SeRequest arg0, SeResponse arg1);
    void onFailed(SeRequest arg0, SeResponse arg1);
}
