package com.reyun.solar.engine.unity.bridge;

/**
 * Description : SE-Untiy 版本信息
 */
public class SeUntiyBridgeVersion {

    /**
     * SE-Untiy版本号
     */
    public static final String VERSION_NAME = "1.2.0.0";

    public static final int VERSION_CODE = getVersionCode();

    /**
     * parseInt throws during class initialization if no digits remain or the number overflows int.
     */
    private static int getVersionCode() {
        //do regex to remove all the non-digits
        String regex = "[^0-9]";
        String version = VERSION_NAME.replaceAll(regex, "");
        return Integer.parseInt(version);
    }

}
