/*
 * Holds the SDK version name, a numeric code derived from it, and the package type constants.
 */
package com.reyun.solar.engine;

public class SolarEngineVersion {
    public static final String VERSION_NAME = "1.3.1.3";

    public static final int VERSION_CODE = getVersionCode();

    // 包的类型
    public static final int PACKAGE_TYPE_CODE = 1;

    public static final String PACKAGE_TYPE_NAME = "cn";

    // 去掉版本名中的非数字字符后转为整数
    public static int getVersionCode() {
        String codeString = VERSION_NAME.replaceAll("[^0-9]", "");
        return Integer.parseInt(codeString);
    }

}
