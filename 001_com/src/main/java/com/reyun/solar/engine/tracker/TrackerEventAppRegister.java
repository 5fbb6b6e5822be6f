package com.reyun.solar.engine.tracker;

public class TrackerEventAppRegister extends BaseTracker {
}
