/*
 * Holds the SDK version string and derives an integer version code from its digits.
 */
package com.reyun.solar.engine;

public class SolarEngineVersion {
    public static final String VERSION_NAME = "1.2.9.8";

    public static final int VERSION_CODE = getVersionCode();

    public static int getVersionCode() {
        String versionName = SolarEngineVersion.VERSION_NAME.replaceAll("[^0-9]", "");
        return Integer.parseInt(versionName);
    }
}
