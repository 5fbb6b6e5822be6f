package com.reyun.solar.engine;

import java.util.Timer;
import java.util.TimerTask;

public class RefreshInstallTimerTask extends TimerTask {
    public RefreshInstallTimerTask(Timer arg0) {
    }
    @Override
    public void run() {
    }
}
