/*
 * Reads remote config values synchronously from local storage only: server-delivered rows from
 * SeDbManager and user-default entries from UserDefaultHelper, with the database winning whenever
 * both hold the same name. Database values in the merged reads, and every value returned by the
 * key lookups, pass through trackShunt. trackShunt can report an A/B-test shunt through
 * SolarEngineManager and record it in the same database so later reads skip it. Some variants also
 * send a timing event through RCUtil, built by setApiTotalDurationAndSendEvent; the
 * WithOutTimeCostInfo variants and the defaulted whole-map read do not.
 */
package com.reyun.solar.engine.remoteconfig;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.remoteconfig.db.SeDbManager;
import com.reyun.solar.engine.remoteconfig.flow.UserDefaultHelper;
import com.reyun.solar.engine.remoteconfig.info.RemoteConfigInfo;
import com.reyun.solar.engine.remoteconfig.info.TimeCostInfo;
import com.reyun.solar.engine.remoteconfig.util.RCUtil;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RCFast {
    public static final class ClassHolder{
        public static final RCFast INSTANCE = new RCFast();
    }
    public static RCFast getInstance(){
        return ClassHolder.INSTANCE;
    }

    private RCFast(){}
    public static final String TAG = "RCFast";
    /**
     * Example: database rows {color: "red"} and cache entries {color: "blue", size: 3} merge to
     * {color: "red", size: 3}. Entries with an empty name or a null value are skipped in both
     * passes, and the timing event is sent with a null key and the merged object as its result.
     */
    public JSONObject getRemoteConfigValueFast() {
        long beginTime = System.currentTimeMillis();
        JSONObject result = new JSONObject();
        List<RemoteConfigInfo> serverResultInfos = SeDbManager.getInstance().findRemoteConfigInfos();
        if (Objects.isNotNull(serverResultInfos) && !serverResultInfos.isEmpty()) {
            for (RemoteConfigInfo remoteConfigInfo : serverResultInfos) {
                try {
                    if (Objects.isNotNull(remoteConfigInfo)) {
                        if (Objects.isNotEmpty(remoteConfigInfo.name) && Objects.isNotNull(remoteConfigInfo.value)) {
                            // If put throws, the entry is logged and skipped and trackShunt is not
                            // called for it; the loop goes on with the next row.
                            result.put(remoteConfigInfo.name, remoteConfigInfo.value);
                            trackShunt(remoteConfigInfo);
                        }
                    }
                } catch (JSONException e) {
                    SolarEngineLogger.error(TAG, "getRemoteConfigValueFast remoteConfigInfo Exception:", e);
                }
            }
        }
        List<RemoteConfigInfo> cacheResultInfos = UserDefaultHelper.getInstance().getUserDefaultCache();
        if (!cacheResultInfos.isEmpty()) {
            for (RemoteConfigInfo remoteConfigInfo : cacheResultInfos) {
                try {
                    if (Objects.isNotNull(remoteConfigInfo)) {
                        // The has check keeps any database value already put, and cache entries
                        // never call trackShunt.
                        if (Objects.isNotEmpty(remoteConfigInfo.name) && (!result.has(remoteConfigInfo.name) && Objects.isNotNull(remoteConfigInfo.value))) {
                            result.put(remoteConfigInfo.name, remoteConfigInfo.value);
                        }
                    }
                } catch (JSONException e) {
                    SolarEngineLogger.error(TAG, "getRemoteConfigValueFast cacheResultInfos Exception:", e);
                }
            }
        }
        setApiTotalDurationAndSendEvent(beginTime, null, result);
        return result;
    }

    /**
     * The fixed fields mark a local read: code and retryCount are -1, and there is no request body
     * or network time. Both durations come from separate clock reads after the work, so they can
     * differ by a millisecond.
     */
    private void setApiTotalDurationAndSendEvent(long beginTime, String paramKey, Object result) {
        //快速读取耗时
        TimeCostInfo timeCostInfo = new TimeCostInfo();
        timeCostInfo.code = -1;
        timeCostInfo.errorMessage = "";
        timeCostInfo.userAppkey = RCGlobal.getInstance().getAppKey();
        timeCostInfo.retryCount = -1;
        timeCostInfo.builldRequestBodyDuration = 0;
        timeCostInfo.apiRequestDuration = 0;

        timeCostInfo.dataProcessDuration = System.currentTimeMillis()-beginTime;
        timeCostInfo.apiTotalDuration = System.currentTimeMillis()-beginTime;

        timeCostInfo.paramKey =paramKey;
        timeCostInfo.result=result;

        RCUtil.sendRequestCostCustomEvent(timeCostInfo);
    }

    /**
     * Same merge rules as the no-argument version, but no timing event is sent. With nothing
     * stored the default value is returned.
     */
    public <V> V getRemoteConfigValueFast(V defaultValue) {
        JSONObject result = new JSONObject();
        List<RemoteConfigInfo> serverResultInfos = SeDbManager.getInstance().findRemoteConfigInfos();

        if (Objects.isNotNull(serverResultInfos) && !serverResultInfos.isEmpty()) {
            for (RemoteConfigInfo remoteConfigInfo : serverResultInfos) {
                try {
                    if (Objects.isNotNull(remoteConfigInfo)) {
                        if (Objects.isNotEmpty(remoteConfigInfo.name) && Objects.isNotNull(remoteConfigInfo.value)) {
                            result.put(remoteConfigInfo.name, remoteConfigInfo.value);
                            trackShunt(remoteConfigInfo);
                        }
                    }
                } catch (JSONException e) {
                    SolarEngineLogger.error(TAG, "V.getRemoteConfigValueFast remoteConfigInfo Exception:", e);
                }
            }
        }
        List<RemoteConfigInfo> cacheResultInfos = UserDefaultHelper.getInstance().getUserDefaultCache();
        if (!cacheResultInfos.isEmpty()) {
            for (RemoteConfigInfo remoteConfigInfo : cacheResultInfos) {
                try {
                    if (Objects.isNotNull(remoteConfigInfo)) {
                        if ( Objects.isNotEmpty(remoteConfigInfo.name) && (!result.has(remoteConfigInfo.name) && Objects.isNotNull(remoteConfigInfo.value))) {
                            result.put(remoteConfigInfo.name, remoteConfigInfo.value);
                        }
                    }
                } catch (JSONException e) {
                    SolarEngineLogger.error(TAG, "V.getRemoteConfigValueFast cacheResultInfos Exception:", e);
                }
            }
        }
        // A merge that kept no entry, because every row had an empty name or a null value, also
        // yields the default.
        return result.length() == 0 ? defaultValue : (V) result;
    }

    /**
     * 通过key获取value
     *
     * @param key 参数key
     */
    public Object getRemoteConfigValueFromKeyFast(String key) {
        long beginTime = System.currentTimeMillis();
        // An empty key returns before any lookup and sends no timing event.
        if (Objects.isEmpty(key)) {
            return null;
        }

        // The database row wins; the user-default cache is asked only when no row exists for the
        // key.
        RemoteConfigInfo remoteConfigInfo = SeDbManager.getInstance().findOne(key);

        if (Objects.isNull(remoteConfigInfo)) {
            remoteConfigInfo = UserDefaultHelper.getInstance().getValueFromUserDefaultCache(key);
        }

        if (Objects.isNull(remoteConfigInfo)) {
            // A miss still sends the timing event, with a null result, before returning null.
            setApiTotalDurationAndSendEvent(beginTime, key, null);
            return null;
        }
        Object result = getValueFromRemoteConfigInfo(remoteConfigInfo);
        setApiTotalDurationAndSendEvent(beginTime, key, result);
        return Objects.isNull(result)?null:result;
    }

    /**
     * Same lookup order as the untyped version, but the value must be an instance of the default's
     * class. Example: a default of 0 (Integer) and a stored "5" (String) give 0, and the timing
     * event then records 0 as the result, not the stored string.
     */
    public <V> V getRemoteConfigValueFromKeyFast(String key, V defaultValue) {
        long beginTime = System.currentTimeMillis();
        if (Objects.isEmpty(key)) {
            return defaultValue;
        }
        RemoteConfigInfo remoteConfigInfo = SeDbManager.getInstance().findOne(key);

        if (Objects.isNull(remoteConfigInfo)) {
            remoteConfigInfo = UserDefaultHelper.getInstance().getValueFromUserDefaultCache(key);
        }

        if (Objects.isNull(remoteConfigInfo)) {
            setApiTotalDurationAndSendEvent(beginTime, key, null);
            // On a miss the default is returned, but the timing event records null.
            return defaultValue;
        }
        Object result = getValueFromRemoteConfigInfo(remoteConfigInfo,defaultValue);
        setApiTotalDurationAndSendEvent(beginTime, key, result);
        return Objects.isNull(result)? defaultValue:(V)result;
    }

    /**
     * Same lookup order and type rule as the typed version above, without the timing event.
     */
    public <V> V getRemoteConfigValueFromKeyFastWithOutTimeCostInfo(String key, V defaultValue) {
        if (Objects.isEmpty(key)) {
            return defaultValue;
        }
        RemoteConfigInfo remoteConfigInfo = SeDbManager.getInstance().findOne(key);

        if (Objects.isNull(remoteConfigInfo)) {
            remoteConfigInfo = UserDefaultHelper.getInstance().getValueFromUserDefaultCache(key);
        }

        if (Objects.isNull(remoteConfigInfo)) {
            return defaultValue;
        }
        Object result = getValueFromRemoteConfigInfo(remoteConfigInfo,defaultValue);
        return Objects.isNull(result)? defaultValue:(V)result;
    }

    /**
     * Untyped lookup without the timing event; an empty key or a miss gives null.
     */
    public Object getRemoteConfigValueFromKeyFastWithOutTimeCostInfo(String key) {
        if (Objects.isEmpty(key)) {
            return null;
        }
        RemoteConfigInfo remoteConfigInfo = SeDbManager.getInstance().findOne(key);

        if (Objects.isNull(remoteConfigInfo)) {
            remoteConfigInfo = UserDefaultHelper.getInstance().getValueFromUserDefaultCache(key);
        }

        if (Objects.isNull(remoteConfigInfo)) {
            return null;
        }
        Object result = getValueFromRemoteConfigInfo(remoteConfigInfo);
        return Objects.isNull(result) ? null : result;
    }

    /**
     * Any non-null value triggers trackShunt, whether the info came from the database or the
     * cache; trackShunt itself reports only source-2 rows.
     */
    public Object getValueFromRemoteConfigInfo(RemoteConfigInfo remoteConfigInfo) {
        if (Objects.isNull(remoteConfigInfo)) {
            return null;
        }
        Object result = remoteConfigInfo.value;

        if (Objects.isNotNull(remoteConfigInfo.value)) {
            trackShunt(remoteConfigInfo);
        }
        return result;
    }

    public  <V> V  getValueFromRemoteConfigInfo(RemoteConfigInfo remoteConfigInfo,V defaultValue) {
        if (Objects.isNull(remoteConfigInfo)) {
            return defaultValue;
        }
        Object result = remoteConfigInfo.value;

        if (Objects.isNotNull(remoteConfigInfo.value)) {
            trackShunt(remoteConfigInfo);
        }
        // A null default skips the type check, so any non-null stored value is returned as it is.
        try {
            // the cast is unchecked, so a value of another type than the default gives the default
            return (Objects.isNull(result) || (Objects.isNotNull(defaultValue) && !defaultValue.getClass().isInstance(result))) ? defaultValue : (V) result;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getValueFromRemoteConfigInfo Exception:", e);
            return defaultValue;
        }
    }


    /**
     * Reports an A/B-test shunt only when data_status is not 1, source is 2 and the database has
     * no record for this subject, group, entity and app key; after reporting, it writes that
     * record so later reads stay silent. If any of the four is empty, no record is looked up or
     * written, so a qualifying entry is reported again on every read.
     */
    private void trackShunt(RemoteConfigInfo remoteConfigInfo) {
        if (Objects.isNull(remoteConfigInfo)){
            return;
        }

        int dataStatus = remoteConfigInfo.data_status;
        int source = remoteConfigInfo.source;
        String subjectValue = remoteConfigInfo.subject_value;
        String groupId = remoteConfigInfo.group_id;
        String entityId = remoteConfigInfo.entity_id;
        int status = remoteConfigInfo.status;
        String appKey = RCGlobal.getInstance().getAppKey();

        boolean isShunt = false;
        if (Objects.isNotEmpty(subjectValue) && Objects.isNotEmpty(groupId) && Objects.isNotEmpty(entityId) && Objects.isNotEmpty(appKey)) {
            isShunt = SeDbManager.getInstance().isReportShuntEvent(remoteConfigInfo.subject_value, remoteConfigInfo.group_id, remoteConfigInfo.entity_id, RCGlobal.getInstance().getAppKey());
        }

        if (dataStatus != 1 && !isShunt && source == 2) {
            SolarEngineManager.getInstance().trackABtestShunt(groupId, entityId, status);

            if (Objects.isNotEmpty(subjectValue) && Objects.isNotEmpty(groupId) && Objects.isNotEmpty(entityId) && Objects.isNotEmpty(appKey)) {
                SeDbManager.getInstance().insertShunt(subjectValue, groupId, entityId, appKey);
            }
        }
    }
}
