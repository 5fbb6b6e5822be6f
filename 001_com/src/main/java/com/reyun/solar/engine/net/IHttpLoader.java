package com.reyun.solar.engine.net;

import java.io.IOException;

public interface IHttpLoader {
    SeResponse syncLoad() throws IOException;
    void asyncLoad(SeCallBack arg0);
}
