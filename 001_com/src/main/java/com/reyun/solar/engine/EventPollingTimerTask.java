package com.reyun.solar.engine;

import java.util.Timer;
import java.util.TimerTask;

public class EventPollingTimerTask extends TimerTask {
    public EventPollingTimerTask(Timer arg0) {
    }
    @Override
    public void run() {
    }
}
