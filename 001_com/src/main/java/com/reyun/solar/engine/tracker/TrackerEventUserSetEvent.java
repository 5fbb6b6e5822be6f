package com.reyun.solar.engine.tracker;

public class TrackerEventUserSetEvent extends BaseTracker {
}
