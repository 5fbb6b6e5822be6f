package com.reyun.solar.engine.tracker;

public class TrackerEventAppGetCoins extends BaseTracker {
}
