package com.reyun.solar.engine.tracker;

public class TrackerEventAppGameInitInfo extends BaseTracker {
}
