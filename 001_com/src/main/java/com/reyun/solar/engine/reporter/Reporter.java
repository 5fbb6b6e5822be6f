/*
 * Marker interface with no methods, giving reporters a common type.
 */
package com.reyun.solar.engine.reporter;

public interface Reporter {
}
