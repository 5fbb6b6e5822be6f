package com.reyun.solar.engine.tracker;

public class TrackerEventSDKRecord extends BaseTracker {
}
