/*
 * Abstract base that adds no members to the Reporter marker interface.
 */
package com.reyun.solar.engine.reporter;

public abstract class BaseReporter implements Reporter {
}
