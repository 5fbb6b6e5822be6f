/*
 * Names the two auto-tracked event kinds: page views and control clicks.
 */
package com.reyun.solar.engine.autotrack;

public enum AutoTrackEventType {
    AutoTrackAppViewScreen, AutotrackAppClick
}
