/*
 * Every field is volatile, so a value written on one thread is visible to later reads on others.
 * Related values, such as an id and its duration or attempt count, are set by separate calls and
 * do not change as one unit. Each getter and setter only reads or writes its field, with no check
 * or conversion.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * In-memory device identifiers and their lookup state for this process. The stored copies live in
 * SPUtils / SharedPreferencesManager; this holder is what events read.
 */
public class DeviceInfo {

    /**
     * Identifier strings start null and stay null until a setter runs, so a lookup that has not
     * finished reads as null.
     */
    public volatile String adid;
    public volatile String oaid;
    public volatile String ua;
    public volatile String androidId;
    public volatile String amazonId;
    public volatile String manufacturer;
    public volatile String osVersion;
    public volatile String deviceModel;
    public volatile String uuid;
    public volatile String distinctId;
    /**
     * -1 until a distinct id type is set, which tells it apart from any type value a setter
     * stores.
     */
    public volatile int distinctIdType = -1;
    public volatile String gaidLimitSolarEngineState;
    public volatile String oaidLimitSolarEngineState;
    /**
     * Held by reference; the JSONObject passed to the setter is the one later reads return.
     */
    public volatile JSONObject metaInstallReferrer;
    public volatile String turlId;
    /**
     * Both flags start false and only change through their setters.
     */
    public volatile boolean savedInstallReferrer;
    public volatile boolean saveAdid;
    /**
     * The OAID duration is a long, while getAdidDuration is an int, so the two setters take
     * different types.
     */
    public volatile long getOaidDuration;
    /**
     * Attempt counts start at 0 and change only when set; nothing here increments them.
     */
    public volatile int oaidAttempt;
    public volatile int getAdidDuration;
    public volatile int adidAttempt;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAmazonId() {
        return amazonId;
    }

    public void setAmazonId(String amazonId) {
        this.amazonId = amazonId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }

    public int getDistinctIdType() {
        return distinctIdType;
    }

    /**
     * Stores the type as given; the getter returns -1 again only if -1 is set back.
     */
    public void setDistinctIdType(int distinctIdType) {
        this.distinctIdType = distinctIdType;
    }

    public String getGaidLimitSolarEngineState() {
        return gaidLimitSolarEngineState;
    }

    public void setGaidLimitSolarEngineState(String gaidLimitSolarEngineState) {
        this.gaidLimitSolarEngineState = gaidLimitSolarEngineState;
    }

    public String getOaidLimitSolarEngineState() {
        return oaidLimitSolarEngineState;
    }

    public void setOaidLimitSolarEngineState(String oaidLimitSolarEngineState) {
        this.oaidLimitSolarEngineState = oaidLimitSolarEngineState;
    }

    public JSONObject getMetaInstallReferrer() {
        return metaInstallReferrer;
    }

    public void setMetaInstallReferrer(JSONObject metaInstallReferrer) {
        this.metaInstallReferrer = metaInstallReferrer;
    }

    public String getTurlId() {
        return turlId;
    }

    public void setTurlId(String turlId) {
        this.turlId = turlId;
    }

    public boolean isSavedInstallReferrer() {
        return savedInstallReferrer;
    }

    public void setSavedInstallReferrer(boolean savedInstallReferrer) {
        this.savedInstallReferrer = savedInstallReferrer;
    }

    public boolean isSaveAdid() {
        return saveAdid;
    }

    public void setSaveAdid(boolean saveAdid) {
        this.saveAdid = saveAdid;
    }

    /**
     * The accessor prefix doubles the word get because the field name already starts with it.
     */
    public long getGetOaidDuration() {
        return getOaidDuration;
    }

    public void setGetOaidDuration(long getOaidDuration) {
        this.getOaidDuration = getOaidDuration;
    }

    public int getOaidAttempt() {
        return oaidAttempt;
    }

    public void setOaidAttempt(int oaidAttempt) {
        this.oaidAttempt = oaidAttempt;
    }

    public int getGetAdidDuration() {
        return getAdidDuration;
    }

    /**
     * Takes an int, so a long duration must be narrowed by the caller before it is stored.
     */
    public void setGetAdidDuration(int getAdidDuration) {
        this.getAdidDuration = getAdidDuration;
    }

    public int getAdidAttempt() {
        return adidAttempt;
    }

    public void setAdidAttempt(int adidAttempt) {
        this.adidAttempt = adidAttempt;
    }
}
