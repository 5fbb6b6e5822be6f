package com.reyun.solar.engine.net;

public class SeExecutorService {
    public void execute(Runnable arg0) {
    }
    public static SeExecutorService getInstance() {
        return null;
    }
}
