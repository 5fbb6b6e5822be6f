package com.reyun.solar.engine;

import com.reyun.solar.engine.infos.DeeplinkInfo;

public interface DeepLinkCallBack {
    void onReceived(int arg0, DeeplinkInfo arg1);
}
