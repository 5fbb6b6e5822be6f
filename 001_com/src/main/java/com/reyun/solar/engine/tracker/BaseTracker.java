package com.reyun.solar.engine.tracker;

public abstract class BaseTracker {
}
