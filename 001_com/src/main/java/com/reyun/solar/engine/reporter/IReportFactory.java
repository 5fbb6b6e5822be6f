/*
 * Factory contract returning a Reporter; implementations decide which one they supply.
 */
package com.reyun.solar.engine.reporter;

public interface IReportFactory {
    Reporter getReporter();
}
