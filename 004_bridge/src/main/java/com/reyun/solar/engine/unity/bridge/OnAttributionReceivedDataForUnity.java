/*
 * Receives attribution results as a code and a JSON string.
 */
package com.reyun.solar.engine.unity.bridge;

public interface OnAttributionReceivedDataForUnity {

    void onResultForUnity(int code, String attributionData);

}
