/*
 * Mutable holder for an SDK type and sub-library version, defaulting to "android" and the version
 * string SEJsAppInterface sends as _lib_version, with a toString that prints both fields.
 */
package com.reyun.solar.engine;

public class SeSdkSource {
    public String sdkType = "android";
    public String subLibVersion = "1.2.9.8";

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public String getSubLibVersion() {
        return subLibVersion;
    }

    public void setSubLibVersion(String subLibVersion) {
        this.subLibVersion = subLibVersion;
    }

    @Override
    public String toString() {
        return "SeSdkSource{" +
                "sdkType='" + sdkType + '\'' +
                ", subLibVersion='" + subLibVersion + '\'' +
                '}';
    }
}
