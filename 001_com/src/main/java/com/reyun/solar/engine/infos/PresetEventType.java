/*
 * Names three preset events plus All, declared in that order.
 */
package com.reyun.solar.engine.infos;

public enum PresetEventType {
    AppEnd, All, AppInstall, AppStart
}
