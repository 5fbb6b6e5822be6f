/*
 * Concrete reporter with no behavior beyond what BaseReporter and Reporter declare.
 */
package com.reyun.solar.engine.reporter;

public class DefaultReporter extends BaseReporter {
    public DefaultReporter() {
    }
}
