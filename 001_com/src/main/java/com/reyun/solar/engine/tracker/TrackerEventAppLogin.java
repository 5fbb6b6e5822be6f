package com.reyun.solar.engine.tracker;

public class TrackerEventAppLogin extends BaseTracker {
}
