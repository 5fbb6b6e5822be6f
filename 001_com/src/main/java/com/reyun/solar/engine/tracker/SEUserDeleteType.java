package com.reyun.solar.engine.tracker;

/**
 * Which identifier selects the user whose data userDelete removes.
 */
public enum SEUserDeleteType {
    DELETE_BY_ACCOUNTID, DELETE_BY_VISITORID
}
