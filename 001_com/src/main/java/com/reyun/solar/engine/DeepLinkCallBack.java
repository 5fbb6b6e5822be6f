package com.reyun.solar.engine;

import com.reyun.solar.engine.infos.DeeplinkInfo;

/**
 * Deep link parse result: code 0 success, 1 URL empty, 2 URL invalid (Command.CODE).
 */
public interface DeepLinkCallBack {
    void onReceived(int code, DeeplinkInfo deeplinkInfo);
}
