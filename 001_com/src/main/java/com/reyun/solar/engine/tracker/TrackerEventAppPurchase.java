package com.reyun.solar.engine.tracker;

public class TrackerEventAppPurchase extends BaseTracker {
}
