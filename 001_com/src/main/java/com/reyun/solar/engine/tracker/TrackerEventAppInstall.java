package com.reyun.solar.engine.tracker;

public class TrackerEventAppInstall extends BaseTracker {
}
