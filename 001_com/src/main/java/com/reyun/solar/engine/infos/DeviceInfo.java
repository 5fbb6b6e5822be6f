package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class DeviceInfo {
    public String getAdid() {
        return null;
    }
    public String getAmazonId() {
        return null;
    }
    public String getAndroidId() {
        return null;
    }
    public String getDeviceModel() {
        return null;
    }
    public String getDistinctId() {
        return null;
    }
    public String getGaidLimitSolarEngineState() {
        return null;
    }
    public String getManufacturer() {
        return null;
    }
    public String getOaid() {
        return null;
    }
    public String getOaidLimitSolarEngineState() {
        return null;
    }
    public String getOsVersion() {
        return null;
    }
    public String getUUID() {
        return null;
    }
    public String getUa() {
        return null;
    }
    public boolean isSaveAdid() {
        return false;
    }
    public boolean isSavedInstallReferrer() {
        return false;
    }
    public void setAdid(String arg0) {
    }
    public void setAdidAttempt(int arg0) {
    }
    public void setAmazonId(String arg0) {
    }
    public void setAndroidId(String arg0) {
    }
    public void setDeviceModel(String arg0) {
    }
    public void setGaidLimitSolarEngineState(String arg0) {
    }
    public void setGetAdidDuration(int arg0) {
    }
    public void setGetOaidDuration(long arg0) {
    }
    public void setManufacturer(String arg0) {
    }
    public void setMetaInstallReferrer(JSONObject arg0) {
    }
    public void setOaid(String arg0) {
    }
    public void setOaidAttempt(int arg0) {
    }
    public void setOaidLimitSolarEngineState(String arg0) {
    }
    public void setOsVersion(String arg0) {
    }
    public void setSaveAdid(boolean arg0) {
    }
    public void setSavedInstallReferrer(boolean arg0) {
    }
    public void setTurlId(String arg0) {
    }
    public void setUUID(String arg0) {
    }
    public void setUa(String arg0) {
    }
}
