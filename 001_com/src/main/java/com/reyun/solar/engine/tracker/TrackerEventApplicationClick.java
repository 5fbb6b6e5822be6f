package com.reyun.solar.engine.tracker;

public class TrackerEventApplicationClick extends BaseTracker {
}
