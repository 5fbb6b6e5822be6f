package com.reyun.solar.engine.tracker;

public class TrackerEventAppImpression extends BaseTracker {
}
