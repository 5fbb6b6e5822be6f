package com.reyun.solar.engine;

import com.reyun.solar.engine.infos.SEBaseFirstEventModel;

public class FirstEventManager {
    public FirstEventManager() {
    }
    public void track(SEBaseFirstEventModel arg0) {
    }
}
