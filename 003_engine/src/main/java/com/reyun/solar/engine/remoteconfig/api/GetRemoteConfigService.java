/*
 * Fetches remote configuration from a server and hands a single parameter value, or the whole
 * configuration, back to a caller through a listener, in both a typed form with a default value
 * and an untyped form. Each public request call runs a fetch on a single-thread executor, which
 * stamps start times, builds the request body and adds a retrying request to a queue that is
 * created once and then reused. On success the response's data object is persisted, merged into
 * the local cache and turned into stored group-id lists, and the value is then looked up in the
 * response's entries or, failing that, read locally. On failure, or when the data is missing or
 * lacks a combination id, the value is read locally instead. Every delivered value is also
 * reported as a timing event built from the timestamp fields, which all calls share and overwrite.
 */
package com.reyun.solar.engine.remoteconfig.api;

import android.os.SystemClock;

import com.reyun.solar.engine.network.Request;
import com.reyun.solar.engine.network.RequestQueue;
import com.reyun.solar.engine.network.VolleyError;
import com.reyun.solar.engine.network.toolbox.Volley;
import com.reyun.solar.engine.remoteconfig.OnRemoteConfigReceivedData;
import com.reyun.solar.engine.remoteconfig.OnRemoteConfigReceivedGenericsData;
import com.reyun.solar.engine.remoteconfig.RCFast;
import com.reyun.solar.engine.remoteconfig.RCGlobal;
import com.reyun.solar.engine.remoteconfig.flow.LocalCacheHelper;
import com.reyun.solar.engine.remoteconfig.info.RemoteConfigInfo;
import com.reyun.solar.engine.remoteconfig.info.TimeCostInfo;
import com.reyun.solar.engine.remoteconfig.util.RCUtil;
import com.reyun.solar.engine.remoteconfig.util.RemoteConfigDataUtils;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.store.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both request paths share one instance's queue, executor and timing fields, so a later fetch
 * overwrites the timestamps and TimeCostInfo of an earlier one.
 */
public final class GetRemoteConfigService {

    public static final String TAG = "RemoteConfigService";
    public RequestQueue requestQueue;
    public TimeCostInfo timeCostInfo;
    /**
     * Only read here; the reported retry count is one less than this value, floored at zero.
     */
    public volatile int count = 0;
    /**
     * Elapsed-realtime stamp for when a fetch starts; the base for the build and total durations.
     */
    public long fetchTime = 0;
    public long requestTime = 0;
    public long responseTime = 0;
    /**
     * Set by sendRequestCost just before each report, so every duration in the report ends at the
     * moment of delivery.
     */
    public long lastTime = 0;
    /**
     * Holds the raw message of the last network error and is copied into every later timing
     * report, including reports from successful fetches.
     */
    public String errorMessage = "";

    /**
     * One worker thread runs fetch starts in submission order, so building the body and adding to
     * the queue never happen on the caller's thread.
     */
    public final ExecutorService executorService =
            Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "SE_REMOTE_CONFIG_REPORT"));

    /**
     * The typed fetch: a new TimeCostInfo is created before any timestamp is taken, so the
     * response and error handlers always write into this fetch's record.
     */
    private <V> void startFetchRemoteConfigWithReturnGenerics(String paramKey, V defaultValue, OnRemoteConfigReceivedGenericsData<V> onRemoteConfigReceivedGenericsData) {
        this.timeCostInfo = new TimeCostInfo();
        fetchTime = SystemClock.elapsedRealtime();
        JSONObject body = RemoteConfigDataUtils.composeBody();
        SolarEngineLogger.debug(TAG, "body:" + body);
        requestTime = SystemClock.elapsedRealtime();
        this.createRequestQueue();
        requestQueue.add(createGenericsRequest(new HashMap<>(), body, onRemoteConfigReceivedGenericsData, paramKey, defaultValue));
    }

    /**
     * Both outcome lambdas capture paramKey and defaultValue, so the handlers can fall back to the
     * caller's default without shared state; the header and params maps are empty.
     */
    private <V> RemoteConfigRequest createGenericsRequest(final Map<String, String> header, final JSONObject body, OnRemoteConfigReceivedGenericsData<V> onRemoteConfigReceivedData, String paramKey, V defaultValue) {
        RemoteConfigRequest configRequest = new RemoteConfigRequest(body,
                (volleyError, request) -> handlerErrorResponse(volleyError, paramKey, onRemoteConfigReceivedData, defaultValue, request),
                (response, request) -> handlerResponse(response, onRemoteConfigReceivedData, paramKey, defaultValue, request));

        // Server, connection and unknown-host failures are retried before the error handler runs.
        configRequest.setShouldRetryServerErrors(true);
        configRequest.setShouldRetryConnectionErrors(true);
        configRequest.setShouldRetryUnKnownHostErrors(true);
        configRequest.setHeader(header);
        configRequest.setParams(new HashMap<>());
        return configRequest;
    }

    /**
     * The order matters: responseTime is stamped first, then the response is persisted and merged,
     * and only then is a value looked up, so local reads already see the merged data.
     */
    private <V> void handlerResponse(JSONObject response, OnRemoteConfigReceivedGenericsData<V> onRemoteConfigReceivedData, String paramKey, V defaultValue, Request<?> request) {
        try {
            this.configTimeCostInfo(request);
            SolarEngineLogger.debug(TAG, "RemoteConfig response = " + response.toString());
            //获取response中的data对象
            JSONObject dataObject = response.optJSONObject("data");
            // A missing data object or an empty combination id leaves local storage untouched and
            // answers from local data with the caller's default.
            if (Objects.isNull(dataObject)) {//data为null时，直接回调本地读取的值
                setCallBack(onRemoteConfigReceivedData, paramKey, defaultValue);
                return;
            }
            String combinationId = dataObject.optString("_combination_id");//获取data中的_combination_id
            if (Objects.isEmpty(combinationId)) {//_combination_id为空时，直接回调本地读取的值
                setCallBack(onRemoteConfigReceivedData, paramKey, defaultValue);
                return;
            }
            //实验接收结果
            List<RemoteConfigInfo> infoList = RCUtil.getReceiverInfos(dataObject);
            //获取参数集合数据
            JSONArray paramsJsonArray = dataObject.optJSONArray("params");
            // The stored data object is replaced only when params holds at least one entry; with
            // an empty array, the earlier stored object is kept.
            if (Objects.isNotNull(paramsJsonArray) && paramsJsonArray.length() > 0) {//参数非空时存储整个data对象
                SharedPreferenceManager.getInstance().putString("reciever_result", dataObject.toString());
            }
            //存储组合id
            SharedPreferenceManager.getInstance().putString("combination_id", combinationId);
            if (!infoList.isEmpty()) {
                //将全部实验的配置合并至本地
                this.mergeNormally(infoList);
            }

            // Group-id lists come from whatever is stored under this key, which is either the
            // object just saved or an older one when this response had no params.
            String oldData = SharedPreferenceManager.getInstance().getString("reciever_result", "");
            if (Objects.isNotEmpty(oldData)) {
                JSONObject oldObj = new JSONObject(oldData);

                List<RemoteConfigInfo> oldinfoList = RCUtil.getReceiverInfos(oldObj);
                if (!oldinfoList.isEmpty()) {
                    //将分组ID列表存储在本地
                    this.setIdList(oldinfoList);
                }
            }

            // With an empty key or a null listener, nothing is delivered and no timing report is
            // sent, although storage and the merge have already been updated.
            if (Objects.isNotEmpty(paramKey) && Objects.isNotNull(onRemoteConfigReceivedData)) {

                // This reserved key asks for the whole configuration rather than one parameter;
                // the result is cast to V without a check.
                if (paramKey.equals("se_param_key_fetch_all")){
                    Object result = RCFast.getInstance().getRemoteConfigValueFast(defaultValue);
                    sendRequestCost("se_param_key_fetch_all", result);
                    onRemoteConfigReceivedData.onResult((V) result);
                    return;
                }
                this.getRemoteConfigValueFromKeyAsync(paramKey, defaultValue, onRemoteConfigReceivedData, infoList);

            }
        } catch (Exception e) {
            // Any exception, including a bad stored JSON string, is only logged, and the listener
            // then receives nothing.
            SolarEngineLogger.error(TAG, "RemoteConfig onResponse Exception: ", e);
        }
    }

    /**
     * Stamps responseTime on every outcome, then records the host and transport of the stack that
     * served the request: a type of 2 is reported as "https" and any other as "tcp". With no
     * request or stack, the domain is the empty string.
     */
    private String configTimeCostInfo(Request<?> request) {
        String domain = "";
        responseTime = SystemClock.elapsedRealtime();
        if (request == null || request.getStack() == null) {
            return domain;
        }
        domain = request.getStack().getHost();
        timeCostInfo.userDomain = domain;
        timeCostInfo.requestType = request.getStack().getType() == 2 ? "https" : "tcp";
        return domain;
    }

    /**
     * The failure is logged with the domain recorded on the cost info, and then the caller gets
     * the local value or the default through setCallBack.
     */
    private <V> void handlerErrorResponse(VolleyError error, String paramKey, OnRemoteConfigReceivedGenericsData<V> onRemoteConfigReceivedData, V defaultValue, Request<?> request) {
        try {
            this.configTimeCostInfo(request);
            String errorMessage = this.configErrorMessage(error);
            RCUtil.sendRequestFailLog(errorMessage, timeCostInfo.userDomain, paramKey);
            setCallBack(onRemoteConfigReceivedData, paramKey, defaultValue);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "RemoteConfig Exception", e);
        }
    }

    /**
     * Returns the whole configuration, combined with the default, through the listener and sends
     * one timing report under the fetch-all key.
     */
    private <V> void getAllRemoteConfigValueFromKeyAsync(V defaultValue, OnRemoteConfigReceivedGenericsData<V> onRemoteConfigReceivedData) {
        if (Objects.isNull(onRemoteConfigReceivedData)) {
            return;
        }
        Object value = RCFast.getInstance().getRemoteConfigValueFast(defaultValue);
        sendRequestCost("se_param_key_fetch_all", value);
        onRemoteConfigReceivedData.onResult((V) value);
    }

    /**
     * Searches this response's entries first and falls back to a local read. For example, with
     * entries named "a" and "b" and a key of "b", the value comes from entry "b"; with a key of
     * "c", it is read locally with the default.
     */
    private <V> void getRemoteConfigValueFromKeyAsync(String paramKey, V defaultValue, OnRemoteConfigReceivedGenericsData<V> onRemoteConfigReceivedData, List<RemoteConfigInfo> infoList) {
        try {
            // No entries parsed: the key is read locally with the default, and the report is sent
            // even when the listener is null.
            if (infoList.isEmpty()) {
                Object value = RCFast.getInstance().getRemoteConfigValueFromKeyFastWithOutTimeCostInfo(paramKey, defaultValue);
                sendRequestCost(paramKey, value);
                if (Objects.isNotNull(onRemoteConfigReceivedData)) {
                    onRemoteConfigReceivedData.onResult((V) value);
                    return;
                }
                return;
            }
            Object value = null;
            //实验接收分流结果
            for (RemoteConfigInfo infoEntity : infoList) {
                if (Objects.isNotNull(infoEntity)) {
                    // Only the first entry whose name matches is used, because of the break; an
                    // entry with a null name would throw here and end in the catch below.
                    if (infoEntity.name.equals(paramKey)) {
                        value = RCFast.getInstance().getValueFromRemoteConfigInfo(infoEntity, defaultValue);
                        // A null value from the matched entry is not delivered here; it leaves
                        // value null, so the local fallback below runs instead.
                        if (Objects.isNotNull(value)) {
                            sendRequestCost(paramKey, value);
                            if (Objects.isNotNull(onRemoteConfigReceivedData)) {
                                onRemoteConfigReceivedData.onResult((V) value);
                            }
                        }
                        break;
                    }
                }
            }
            // Reached with a null value both when no entry matched and when the matched entry gave
            // null, so the listener gets exactly one result either way.
            if (Objects.isNull(value)) {  //没有通过实验获取的数据，就本地读取
                value = RCFast.getInstance().getRemoteConfigValueFromKeyFastWithOutTimeCostInfo(paramKey, defaultValue);
                sendRequestCost(paramKey, value);
                if (Objects.isNotNull(onRemoteConfigReceivedData)) {
                    onRemoteConfigReceivedData.onResult((V) value);
                }
            }
        } catch (Exception e) {
            // On any exception the caller still gets its own default, but no timing report is sent
            // for it.
            SolarEngineLogger.error(TAG, e.toString());
            if (Objects.isNotNull(onRemoteConfigReceivedData)) {
                onRemoteConfigReceivedData.onResult(defaultValue);
            }
        }
    }

    /**
     * The fallback used when no usable response exists; a null listener or an empty key ends it
     * with no report.
     */
    private <V> void setCallBack(OnRemoteConfigReceivedGenericsData<V> onRemoteConfigReceivedData, String paramKey, V defaultValue) {
        if (Objects.isNull(onRemoteConfigReceivedData)) {
            return;
        }
        if (Objects.isEmpty(paramKey)) {
            return;
        }
        // For the fetch-all key, the whole configuration is read without the default, and a failed
        // read delivers null cast to V.
        if (paramKey.equals("se_param_key_fetch_all")) {
            JSONObject allData = null;
            try {
                allData = RCFast.getInstance().getRemoteConfigValueFast();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "setCallBack exception:", e);
            }
            sendRequestCost(paramKey, allData);
            onRemoteConfigReceivedData.onResult((V) allData);
        } else {
            Object value = RCFast.getInstance().getRemoteConfigValueFromKeyFastWithOutTimeCostInfo(paramKey, defaultValue);
            sendRequestCost(paramKey, value);
            onRemoteConfigReceivedData.onResult((V) value);
        }
    }


    /**
     * The untyped twin of the typed fetch: the steps are the same, with no default value carried
     * to the handlers.
     */
    private void startFetchRemoteConfig(String paramKey, OnRemoteConfigReceivedData onRemoteConfigReceivedData) {
        this.timeCostInfo = new TimeCostInfo();
        fetchTime = SystemClock.elapsedRealtime();
        JSONObject body = RemoteConfigDataUtils.composeBody();
        SolarEngineLogger.debug(TAG, "body:" + body);
        requestTime = SystemClock.elapsedRealtime();
        this.createRequestQueue();
        requestQueue.add(createRequest(new HashMap<>(), body, onRemoteConfigReceivedData, paramKey));
    }

    /**
     * The queue is created lazily on first use and reused by every later fetch on this instance.
     */
    private void createRequestQueue() {
        if (requestQueue != null) {
            return;
        }
        requestQueue = Volley.newCommonRequestQueue();

    }

    /**
     * Same retry policy and empty maps as the typed request; only the handler overloads differ.
     */
    private RemoteConfigRequest createRequest(final Map<String, String> header, final JSONObject body, OnRemoteConfigReceivedData onRemoteConfigReceivedData, String paramKey) {
        RemoteConfigRequest configRequest = new RemoteConfigRequest(body,
                (volleyError, request) -> handlerErrorResponse(volleyError, paramKey, onRemoteConfigReceivedData, request),
                (response, request) -> handlerResponse(response, onRemoteConfigReceivedData, paramKey, request));

        configRequest.setShouldRetryServerErrors(true);
        configRequest.setShouldRetryConnectionErrors(true);
        configRequest.setShouldRetryUnKnownHostErrors(true);
        configRequest.setHeader(header);
        configRequest.setParams(new HashMap<>());
        return configRequest;
    }

    /**
     * Follows the typed handler, with two differences: the value lookup always runs, even for an
     * empty key or a null listener, and a bad stored JSON string is caught locally.
     */
    private void handlerResponse(JSONObject response, OnRemoteConfigReceivedData onRemoteConfigReceivedData, String paramKey, Request<?> request) {

        List<RemoteConfigInfo> infoList;
        String oldData;
        try {
            this.configTimeCostInfo(request);
            SolarEngineLogger.debug(TAG, "RemoteConfig response = " + response);
            //获取response中的data对象
            JSONObject dataObject = response.optJSONObject("data");
            // The fallback runs before the error is logged, so the caller is answered even for a
            // malformed response.
            if (Objects.isNull(dataObject)) {//data为null时，直接回调本地读取的值
                setCallBack(onRemoteConfigReceivedData, paramKey);
                SolarEngineLogger.error(TAG, "data object is null");
                return;
            }
            String combinationId = dataObject.optString("_combination_id");//获取data中的_combination_id
            if (Objects.isEmpty(combinationId)) {//_combination_id为空时，直接回调本地读取的值
                setCallBack(onRemoteConfigReceivedData, paramKey);
                SolarEngineLogger.error(TAG, "combinationid is empty");
                return;
            }
            //实验接收结果
            infoList = RCUtil.getReceiverInfos(dataObject);
            //获取参数集合数据
            JSONArray paramsJsonArray = dataObject.optJSONArray("params");
            if (Objects.isNotNull(paramsJsonArray) && paramsJsonArray.length() > 0) {//参数非空时存储整个data对象
                SharedPreferenceManager.getInstance().putString("reciever_result", dataObject.toString());
            }
            //存储组合id
            SharedPreferenceManager.getInstance().putString("combination_id", combinationId);
            if (!infoList.isEmpty()) {
                //将全部实验的配置合并至本地
                this.mergeNormally(infoList);
            }


            // Re-reads the stored object so that the group-id lists match what is persisted, not
            // only this response.
            oldData = SharedPreferenceManager.getInstance().getString("reciever_result", "");
            if (Objects.isNotEmpty(oldData)) {
                try {
                    JSONObject paramsObj = new JSONObject(oldData);
                    List<RemoteConfigInfo> oldinfoList = RCUtil.getReceiverInfos(paramsObj);
                    if (!oldinfoList.isEmpty()) {
                        //将分组ID列表存储在本地
                        this.setIdList(oldinfoList);
                    }
                } catch (JSONException e) {
                    // A stored object that cannot be parsed clears the saved combination id, but
                    // the value lookup below still runs.
                    SharedPreferenceManager.getInstance().remove("combination_id");
                    SolarEngineLogger.error(TAG, "RemoteConfig receiverResult exception: ", e);
                }

            }
            // Runs after the merge, so any local fallback inside it reads the merged cache.
            this.getRemoteConfigValueFromKeyAsync(paramKey, onRemoteConfigReceivedData, infoList);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "RemoteConfig Exception: ", e);
        }
    }

    /**
     * The domain returned by configTimeCostInfo is used directly; it is the empty string when the
     * request has no stack.
     */
    private void handlerErrorResponse(VolleyError error, String paramKey, OnRemoteConfigReceivedData onRemoteConfigReceivedData, Request<?> request) {
        try {
            String domain = this.configTimeCostInfo(request);
            String errorMessage = this.configErrorMessage(error);
            RCUtil.sendRequestFailLog(errorMessage, domain, paramKey);
            setCallBack(onRemoteConfigReceivedData, paramKey);
            SolarEngineLogger.error(TAG, "data object is null");
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "RemoteConfig Exception = " + e);
        }
    }

    /**
     * Stores the plain message in the shared errorMessage field for later timing reports, but
     * returns a longer one. For example, a 503 with body "busy" yields the message followed by
     * ",statusCode:503,data:busy".
     */
    private String configErrorMessage(VolleyError error) {
        errorMessage = error.getMessage();
        String message = error.getMessage();
        SolarEngineLogger.error(TAG, "RemoteConfig error: type = " + error.getClass().getSimpleName() + " ,message = " + errorMessage + " ," +
                "responseCode = " + (error.networkResponse == null ? "null" : error.networkResponse.statusCode) + " ," +
                "response = " + (error.networkResponse == null ? "null" : Arrays.toString(error.networkResponse.data)));
        if (Objects.isNotNull(error.networkResponse)) {
            byte[] data = error.networkResponse.data;
            // A response with a null body is treated as empty, so the appended data part is blank
            // rather than causing an exception.
            if (data == null) {
                data = "".getBytes();
            }
            String result = new String(data);
            int statusCode = error.networkResponse.statusCode;
            message += ",statusCode:" + statusCode + ",data:" + result;
        }
        return message;
    }

    /**
     * Splits the stored entries by source into two id lists: source 1 goes to "group_id_list" and
     * source 2 to "experiments_group_id_list", while other sources and null entries are skipped.
     * For example, entries (1,"a"), (2,"b") and (1,"a") store "a" and "b".
     */
    private void setIdList(List<RemoteConfigInfo> oldinfoList) {
        List<String> groupList = new ArrayList<>();
        List<String> groupListExp = new ArrayList<>();
        for (RemoteConfigInfo oldinfo : oldinfoList) {
            if (!Objects.isNotNull(oldinfo)) {
                continue;
            }
            switch (oldinfo.source) {
                case 2:
                    // The contains check already keeps each id once, and removeDuplicate below is
                    // applied again before the list is joined.
                    if (!groupListExp.contains(oldinfo.entity_id)) {
                        groupListExp.add(oldinfo.entity_id);
                    }
                    break;
                case 1:
                    if (!groupList.contains(oldinfo.entity_id)) {
                        groupList.add(oldinfo.entity_id);
                    }
                    break;
            }
        }

        // The assignment inside the condition replaces the list with its de-duplicated form; a
        // null or empty result stores an empty string, so stale ids never survive.
        if (!groupList.isEmpty() && Objects.isNotNull(groupList = RCUtil.removeDuplicate(groupList)) && !groupList.isEmpty()) {
            String groupListString = Util.list2String(groupList, ',');
            SharedPreferenceManager.getInstance().putString(
                    "group_id_list", groupListString);
        } else {
            SharedPreferenceManager.getInstance().putString(
                    "group_id_list", "");
        }

        if (!groupListExp.isEmpty() && Objects.isNotNull(groupListExp = RCUtil.removeDuplicate(groupListExp)) && !groupListExp.isEmpty()) {
            String groupListExpString = Util.list2String(groupListExp, ',');
            SharedPreferenceManager.getInstance().putString(
                    "experiments_group_id_list", groupListExpString);

        } else {
            SharedPreferenceManager.getInstance().putString(
                    "experiments_group_id_list", "");
        }
    }

    /**
     * Durations are computed from the shared stamps. For example, fetch 1000, request 1005,
     * response 1300 and last 1320 give build 5, api 295, processing 20 and total 320. When
     * responseTime is 0, processing is measured from fetchTime. The code is always -1.
     */
    private void setTimeCostInfo(String paramKey, Object result) {
        if (Objects.isNotNull(timeCostInfo)) {
            timeCostInfo.code = -1;
            timeCostInfo.errorMessage = errorMessage;
            timeCostInfo.userAppkey = RCGlobal.getInstance().getAppKey();
            // A count of 0 reports 0 retries; a count of n reports n minus 1.
            timeCostInfo.retryCount = count == 0 ? 0 : count - 1;
            timeCostInfo.builldRequestBodyDuration = requestTime == 0 ? 0 : requestTime - fetchTime;
            timeCostInfo.apiRequestDuration = responseTime == 0 ? 0 : responseTime - requestTime;
            timeCostInfo.dataProcessDuration = responseTime == 0 ? lastTime - fetchTime : lastTime - responseTime;
            timeCostInfo.apiTotalDuration = lastTime - fetchTime;
            timeCostInfo.paramKey = paramKey;
            timeCostInfo.result = result;
        }

    }

    /**
     * The untyped fallback reads the key locally without any default; there is no special
     * fetch-all branch here.
     */
    private void setCallBack(OnRemoteConfigReceivedData onRemoteConfigReceivedData, String paramKey) {
        if (Objects.isNull(onRemoteConfigReceivedData)) {
            return;
        }
        if (Objects.isEmpty(paramKey)) {
            return;
        }
        Object value = RCFast.getInstance().getRemoteConfigValueFromKeyFastWithOutTimeCostInfo(paramKey);
        sendRequestCost(paramKey, value);
        onRemoteConfigReceivedData.onResult(value);
    }

    /**
     * Merges every parsed entry into the local cache, so later local reads return the values that
     * were just received.
     */
    private void mergeNormally(List<RemoteConfigInfo> infoList) {
        LocalCacheHelper.getInstance().mergeWithLocalCacheNormally(infoList);
    }

    /**
     * lastTime must be stamped before setTimeCostInfo runs, because the processing and total
     * durations are measured up to it.
     */
    private void sendRequestCost(String paramKey, Object result) {
        lastTime = SystemClock.elapsedRealtime();
        setTimeCostInfo(paramKey, result);
        RCUtil.sendRequestCostCustomEvent(timeCostInfo);
    }

    /**
     * Same lookup order as the typed version, but reads carry no default, and on an exception the
     * listener gets nothing.
     */
    private void getRemoteConfigValueFromKeyAsync(String paramKey, OnRemoteConfigReceivedData onRemoteConfigReceivedData, List<RemoteConfigInfo> infoList) {
        try {
            if (infoList.isEmpty()) {
                Object value = RCFast.getInstance().getRemoteConfigValueFromKeyFastWithOutTimeCostInfo(paramKey);
                sendRequestCost(paramKey, value);
                if (Objects.isNotNull(onRemoteConfigReceivedData)) {
                    onRemoteConfigReceivedData.onResult(value);
                    return;
                }
                return;
            }
            Object value = null;
            //实验接收分流结果
            for (RemoteConfigInfo infoEntity : infoList) {
                if (Objects.isNotNull(infoEntity)) {
                    if (infoEntity.name.equals(paramKey)) {
                        // A null result from the matched entry leads to the local read below
                        // rather than to a null delivery.
                        value = RCFast.getInstance().getValueFromRemoteConfigInfo(infoEntity);
                        if (Objects.isNotNull(value)) {
                            sendRequestCost(paramKey, value);
                            if (Objects.isNotNull(onRemoteConfigReceivedData)) {
                                onRemoteConfigReceivedData.onResult(value);
                            }
                        }
                        break;
                    }
                }
            }
            if (Objects.isNull(value)) {  //没有通过实验获取的数据，就本地读取
                value = RCFast.getInstance().getRemoteConfigValueFromKeyFastWithOutTimeCostInfo(paramKey);
                sendRequestCost(paramKey, value);
                if (Objects.isNotNull(onRemoteConfigReceivedData)) {
                    onRemoteConfigReceivedData.onResult(value);
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, e.toString());
        }
    }

    /**
     * Returns at once; the fetch and every later callback happen off the calling thread.
     */
    public <V> void requestRemoteConfig(String paramKey, V defaultValue, OnRemoteConfigReceivedGenericsData<V> onRemoteConfigReceivedData) {
        if (Objects.isNotNull(executorService)) {
            executorService.execute(() -> startFetchRemoteConfigWithReturnGenerics(paramKey, defaultValue, onRemoteConfigReceivedData));
        }
    }

    /**
     * The untyped entry point; it is queued on the same single worker thread as typed requests, so
     * the two kinds start in submission order.
     */
    public void requestRemoteConfig(String paramKey, OnRemoteConfigReceivedData onRemoteConfigReceivedData) {
        if (Objects.isNotNull(executorService)) {
            executorService.execute(() -> startFetchRemoteConfig(paramKey, onRemoteConfigReceivedData));
        }
    }

}
