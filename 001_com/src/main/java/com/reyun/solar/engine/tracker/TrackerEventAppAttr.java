package com.reyun.solar.engine.tracker;

public class TrackerEventAppAttr extends BaseTracker {
}
