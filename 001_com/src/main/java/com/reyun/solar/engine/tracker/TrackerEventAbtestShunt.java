package com.reyun.solar.engine.tracker;

public class TrackerEventAbtestShunt extends BaseTracker {
}
