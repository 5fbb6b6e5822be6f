package com.reyun.solar.engine.tracker;

public class TrackerEventAppViewScreen extends BaseTracker {
}
