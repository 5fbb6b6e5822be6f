package com.reyun.solar.engine.tracker;

public class TrackerEventDelete extends BaseTracker {
}
