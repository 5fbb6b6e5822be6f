package com.reyun.solar.engine.net;

import java.io.IOException;

/**
 * Loads one SeRequest, either on the caller's thread or in the background.
 */
public interface IHttpLoader {
    SeResponse syncLoad() throws IOException;

    void asyncLoad(SeCallBack callBack);
}
