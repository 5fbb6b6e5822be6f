package com.reyun.solar.engine.tracker;

public class TrackEventAppCrash extends BaseTracker {
}
