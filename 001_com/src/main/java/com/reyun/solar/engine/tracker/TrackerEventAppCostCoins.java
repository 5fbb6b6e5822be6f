package com.reyun.solar.engine.tracker;

public class TrackerEventAppCostCoins extends BaseTracker {
}
