package com.reyun.solar.engine.tracker;

public class TrackerAppAdButtonClick extends BaseTracker {
}
