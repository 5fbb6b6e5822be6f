/*
 * Uploads debug-mode events in batches. reportDebugModelEvent queues reportDebugModel on a fixed
 * pool; that method reads up to 100 debug events through SeDbManager, gives them state 1 and hands
 * them to sendReport. sendReport signs each event's JSON and joins the bodies into one JSON array.
 * It sends the array over TCP to port 80 when settings enable TCP and isDebugEventCanUseTcp is
 * still true, and otherwise as an HTTP POST. Callbacks set the batch to state 2 and delete it when
 * the reply's status is 0, and set state 3 on a bad reply; the isCycle flag picks hosts and URLs
 * and, after a success, makes the service read the table again while rows remain.
 */
package com.reyun.solar.engine.net.api;

import android.text.TextUtils;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.db.EventInfo;
import com.reyun.solar.engine.db.SeDbManager;
import com.reyun.solar.engine.net.SeCallBack;
import com.reyun.solar.engine.net.SeHttpClient;
import com.reyun.solar.engine.net.SeRequest;
import com.reyun.solar.engine.net.SeResponse;
import com.reyun.solar.engine.net.SeResponseBody;
import com.reyun.solar.engine.net.socket.CommonError;
import com.reyun.solar.engine.net.socket.IListener;
import com.reyun.solar.engine.net.socket.Response;
import com.reyun.solar.engine.net.socket.SocketManager;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.NetworkUtils;
import com.reyun.solar.engine.utils.store.SPUtils;
import com.reyun.solar.engine.utils.store.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose fields count, isDebugEventCanUseTcp and isCycle are read and written by every
 * upload path, including the network callbacks.
 */
public final class DebugModelReportService extends BaseApi{

    /**
     * 上传的最大线程数
     */
    public static final int MAX_THREAD_NUM = 100;
    /**
     * debugModel数据一次删除的数据大小
     */
    public static final int MAX_DELETE_NUM = 100;
    /**
     * 上传活动的线程池
     */
    public final ExecutorService executorService;
    /**
     * 上报失败的次数
     */
    public int count = 0;
    /**
     * debugModel事件是否可以走TCP上传
     */
    public boolean isDebugEventCanUseTcp = true;

    /**
     * 加载类持有者
     */
    public static final class ClassHolder{
        /**
         * Created on first access to ClassHolder, which the JVM does once and thread-safely when
         * getInstance is first called.
         */
        public static final DebugModelReportService INSTANCE = new DebugModelReportService();
    }

    public static DebugModelReportService getInstance(){
        return ClassHolder.INSTANCE;
    }

    /**
     * Private, so ClassHolder.INSTANCE is the only instance and all callers share the pool and the
     * counters.
     */
    private DebugModelReportService(){
        // 创建一个线程数固定的线程池
        executorService = Executors.newFixedThreadPool(MAX_THREAD_NUM, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Every pool thread gets this same name.
                return new Thread(runnable, "SE_DEBUG_MODEL_REPORT");
            }
        });
    }

    /**
     * debugModel是否循环上传
     */
    public boolean isCycle = false;

    @Override
    public boolean isCanUseNetWork() {
        return NetworkUtils.isCanConnectionNetWork(Global.getInstance().getContext());
    }

    @Override
    public void reportDebugModelEvent() {
        // Each call queues a separate task. reportDebugModel() is synchronized, so they run one at
        // a time and a run never reads rows that another is about to send.
        executorService.submit(this::reportDebugModel);
    }

    /**
     * Runs on a pool thread, and in cycle mode it also runs from a success callback. Any exception
     * is logged, and the batch is skipped for this run.
     */
    private synchronized void reportDebugModel(){
        try {

            // 删除所有debugModel事件
            if (!isCycle){
                // Outside cycle mode, each run first calls findAllAndDeleteDebugModelEvent with
                // the limit of 100 and only then reads the batch.
                SeDbManager.getInstance().findAllAndDeleteDebugModelEvent(MAX_DELETE_NUM);
            }

            // 每次找出的事件 都设置为待上传
            ArrayList<EventInfo> needReportEvents = new ArrayList<EventInfo>();

            // Reads at most 100 events per run. In cycle mode the success path calls this method
            // again while the table still has rows, so a larger backlog goes out in several
            // batches.
            List<EventInfo> eventInfoList = SeDbManager.getInstance().findAllDebugEventByTms(100);

            if(eventInfoList != null && !eventInfoList.isEmpty())
                needReportEvents.addAll(eventInfoList);

            // 待上传事件
            if (!needReportEvents.isEmpty()){
                // State 1 is written before sending, so the rows are marked before any callback
                // sets them to 2 or 3.
                SeDbManager.getInstance().updateAllDebugEvent(needReportEvents, 1);
                sendReport(needReportEvents);
            }

        }catch (Exception e){
            Global.getInstance().getLogger().logError(e);
        }
    }

    /**
     * 上传数据
     */
    private void sendReport(List<EventInfo> eventInfoList) {
        // 给每一条数据加签名
        List<EventInfo> reportEvents = setSignText(eventInfoList);
        if (Objects.isNull(reportEvents)){
            return;
        }
        // Rows whose eventData doesn't parse are left out of this array. They stay in
        // eventInfoList, so the state updates after the reply still cover them.
        JSONArray jsonArray = new JSONArray();
        for (EventInfo eventInfo : reportEvents) {
            try {
                if (Objects.isNotNull(eventInfo)){
                    JSONObject jsonObject = new JSONObject(eventInfo.eventData);
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                Global.getInstance().getLogger().logError(e);
            }
        }
        Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "report debugModel data:"+jsonArray);
        // If no row parsed, the empty array is only logged and the rows keep state 1.
        if (jsonArray.length() > 0){
            // TCP is used only when the setting enableTcp equals 1 and fewer than three TCP errors
            // have been counted.
            if (Global.getInstance().getSettingInfo().enableTcp == 1 && isDebugEventCanUseTcp){
                String host;
                if (isCycle){
                    // In cycle mode the host is tcpGatewayDomain, falling back to the report
                    // service host. Otherwise it is tcpReceiverDomain, falling back to the debug
                    // event host.
                    host = Objects.isNotEmpty(Global.getInstance().getSettingInfo().tcpGatewayDomain) ? Global.getInstance().getSettingInfo().tcpGatewayDomain : DomainNameConfig.getReportServiceHost();
                }else {
                    host = Objects.isNotEmpty(Global.getInstance().getSettingInfo().tcpReceiverDomain) ? Global.getInstance().getSettingInfo().tcpReceiverDomain : DomainNameConfig.getDebugEventHost();
                }
                int tcpTimeout = Global.getInstance().getSettingInfo().tcpTimeout;
                // The setting is in seconds, so tcpTimeout 5 becomes 5000 ms. A value of 0 or
                // below falls back to SE_TCP_REQUEST_TIMEOUT_MILLISECONDS, which is used as is.
                tcpTimeout = tcpTimeout > 0 ? tcpTimeout * 1000 : Command.Request.SE_TCP_REQUEST_TIMEOUT_MILLISECONDS;

                sendDebugEventTcpRequest(host, tcpTimeout, jsonArray, eventInfoList);
            }else {
                String url;
                int receiverTimeOut;
                String receiverDomain = Global.getInstance().getSettingInfo().receiverDomain;
                if (isCycle){
                    // With receiverDomain R, cycle mode posts to R/datareceiver/receive/v1/api.
                    // Without R, the path is appended to getBaseDomainName() with no slash
                    // inserted.
                    url = Objects.isNotEmpty(receiverDomain) ? receiverDomain + "/" + "datareceiver/receive/v1/api" : Global.getInstance().getDomainNameManagement().getBaseDomainName() + "datareceiver/receive/v1/api";
                }
                else {
                    // Outside cycle mode, R gives R/datareceiver/receive/v1/debugApi. Without R,
                    // getReportServiceUrl() is used unchanged.
                    url = Objects.isNotEmpty(receiverDomain) ? receiverDomain + "/" + "datareceiver/receive/v1/debugApi" : DomainNameConfig.getReportServiceUrl();
                }
                receiverTimeOut = Global.getInstance().getSettingInfo().receiverTimeout;
                // receiverTimeout 10 becomes 10000 ms; 0 or less gives 60000 ms.
                receiverTimeOut = receiverTimeOut > 0 ? receiverTimeOut *1000 : 60 * 1000;
                sendDebugEventRequest(url, receiverTimeOut, jsonArray, eventInfoList);
            }
        }else {
            Global.getInstance().getLogger().logError("SolarEngineSDK.Api","request body length must be > 0");
        }
    }

    /**
     * 上传前为事件加签名
     *
     * @param eventInfoList 事件
     * @return 添加签名的事件
     */
    private List<EventInfo> setSignText(List<EventInfo> eventInfoList) {
        // Returns a new list holding the same EventInfo objects, each with eventData rewritten. A
        // JSON error keeps that event as it was, so the output always has the input's size and
        // order.
        ArrayList<EventInfo> signedEvents = new ArrayList<EventInfo>();
        for (EventInfo eventInfo : eventInfoList) {
            try {
                JSONObject jsonObject = new JSONObject(eventInfo.eventData);
                // 签名
                String signTextStr = ReportService.getSignText(jsonObject);
                // 事件名
                String event = jsonObject.optString("_event_name");
                // 操作时间
                long time = jsonObject.optLong("_ts");
                // The signature is computed before _si is added. optJSONObject returns the object
                // held inside jsonObject, so putting _si into it changes the JSON serialized
                // below. Without a properties object or a non-empty signature, no _si is written.
                JSONObject propertyObj = jsonObject.optJSONObject("properties");
                if (Objects.isNotEmpty(signTextStr) && Objects.isNotNull(propertyObj)) {
                    propertyObj.put("_si", signTextStr);
                }

                JSONObject customObj = jsonObject.optJSONObject("custom_properties");
                if (customObj == null)
                    customObj = new JSONObject();

                // Only events whose _event_name is _appInstall get send_event_duration, the
                // current time minus _ts. For example, 1500 and 1000 give 500.
                if (Objects.isNotEmpty(event) && event.equals("_appInstall")) {
                    customObj.put("send_event_duration", System.currentTimeMillis() - time);
                }

                // Written back every time, so each event that parses carries a custom_properties
                // object, even an empty one.
                jsonObject.put("custom_properties", customObj);

                // The EventInfo is changed in place. sendReport hands the original list to the
                // callbacks, and that list holds these same objects.
                eventInfo.eventData = jsonObject.toString();
                signedEvents.add(eventInfo);
            } catch (JSONException e) {
                // 如果在给签名的过程中出现问题，仍然将其上传
                signedEvents.add(eventInfo);
            }
        }
        return signedEvents;
    }

    /**
     * An empty URL or a null body returns without sending, so the rows keep state 1.
     */
    private void sendDebugEventRequest(String url, int timeout, JSONArray requestBody, List<EventInfo> needReportEvents) {
        if (Objects.isEmpty(url) || Objects.isNull(requestBody))
            return;

        // The body is the array text with newline characters removed, and the event headers come
        // from Util.createEventRequestHeader.
        SeRequest seRequest =  SeRequest.create().addEventHeaderInfo(Util.createEventRequestHeader())
                .url(url)
                .timeout(timeout)
                .post(requestBody.toString().replaceAll("\n", ""));
        // Each failure branch in both callbacks sets the batch to state 3. Only a reply with
        // status 0 reaches dealDebugEventReportSuccess.
        SeHttpClient.getInstance().enqueue(seRequest, new SeCallBack() {
            @Override
            public void onSuccess(SeRequest request, SeResponse response) {

                if (Objects.isNull(response)) {
                    Global.getInstance().getLogger().logError("SolarEngineSDK.Api","http response is null");
                    updateEventStateFailed(needReportEvents);
                    return;
                }

                try {
                    SeResponseBody responseBody = response.body();
                    String responseJson;

                    if (Objects.isNull(responseBody)){
                        updateEventStateFailed(needReportEvents);
                        Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "response body is null");
                        return;
                    }

                    responseJson = responseBody.string();

                    Global.getInstance().getLogger().logDebug("SolarEngineSDK.Api", "debug event report response : " + responseJson);

                    if (Objects.isEmpty(responseJson)) {
                        updateEventStateFailed(needReportEvents);
                        Global.getInstance().getLogger().logError("SolarEngineSDK.Api","body result is empty");
                        return;
                    }

                    // Only status 0 counts as success; a missing status or an error code fails.
                    if (new JSONObject(responseJson).optInt("status", -1) != 0) {
                        updateEventStateFailed(needReportEvents);
                        Global.getInstance().getLogger().logError("SolarEngineSDK.Api","data object no status");
                        return;
                    }

                    Global.getInstance().getLogger().logDebug("SolarEngineSDK.Api", "event report success!");
                    dealDebugEventReportSuccess(needReportEvents);

                } catch (Exception e) {
                    updateEventStateFailed(needReportEvents);
                    Global.getInstance().getLogger().logError(e);
                }

            }

            @Override
            public void onFailed(SeRequest call, SeResponse response) {
                // A transport failure on HTTP gets no retry, unlike the TCP path; the rows just
                // take state 3.
                updateEventStateFailed(needReportEvents);
                Global.getInstance().getLogger().logError("SolarEngineSDK.Api",SeResponse.getMessage(response));
            }
        });
    }

    /**
     * Shared by the HTTP and TCP success paths. It records the install flag, sets the rows to
     * state 2, then deletes them, in that order.
     */
    private void dealDebugEventReportSuccess(List<EventInfo> eventInfoList) {
        if (Objects.isNotNull(eventInfoList)){
            // 安装事件是否已上报
            boolean isInstallSend = SPUtils.getBoolean("install_send", false);
            // 遍历一次检查是否有安装事件，如果已经上报过安装事件了，不处理
            for (EventInfo eventInfo : eventInfoList) {
                // The flag is only ever set to true, so an install event in a later batch changes
                // nothing.
                if (TextUtils.equals(eventInfo.trackEventName, "_appInstall") && !isInstallSend) {
                    SPUtils.putBoolean("install_send", true);
                }
            }
            // 上传成功后，将事件状态更新为已上传
            updateEventStateSuccess(eventInfoList);
            // 删除已上传成功的数据
            deleteSuccessData(eventInfoList);
        }

        // In cycle mode, reportDebugModel is called directly on the callback thread and takes the
        // service lock. This repeats while countAll reports rows in se_debug_track_event.
        if (isCycle) {
            // 如果数据库中仍然还有数据，继续上传
            if (SeDbManager.getInstance().countAll("se_debug_track_event") > 0){
                reportDebugModel();
            }
        }
    }

    /**
     * An empty host or a null body returns without sending, so the rows keep state 1.
     */
    private void sendDebugEventTcpRequest(String host, int timeout, JSONArray requestBody, List<EventInfo> needReportEvents) {
        if (Objects.isEmpty(host) || Objects.isNull(requestBody)){
            return;
        }
        String params = getDebugEventRequestParams(requestBody);

        // Port 80 is fixed, whichever host was chosen.
        SocketManager.getInstance().send(host, 80, timeout, params, false,
                new IListener() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onSuccess(Response response) {

                        // A null response, a null or empty result, a result that is not JSON, or a
                        // status other than 0 each set the batch to state 3.
                        if (response != null && response.result != null) {
                            if (Objects.isNotEmpty(response.result.toString())) {
                                // TCP上传请求，如果有数据返回，也只需要提取出status判断是否成功
                                try {
                                    // Same rule as HTTP: only status 0 counts as success.
                                    if (new JSONObject(response.result.toString()).optInt("status", -1) != 0) {
                                        Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "data object no status");
                                        updateEventStateFailed(needReportEvents);
                                        return;
                                    }
                                    Global.getInstance().getLogger().logDebug("SolarEngineSDK.Api", "event report success!");
                                    dealDebugEventReportSuccess(needReportEvents);
                                } catch (JSONException e) {
                                    Global.getInstance().getLogger().logError("SolarEngineSDK.Api", e.getMessage());
                                    updateEventStateFailed(needReportEvents);
                                }
                            } else {
                                Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "body result is empty");
                                updateEventStateFailed(needReportEvents);
                            }
                        } else {
                            Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "tcp response is null!");
                            updateEventStateFailed(needReportEvents);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    // Unlike a bad reply, an error does not mark the batch failed; retryTcp sends
                    // the same batch again.
                    @Override
                    public void onError(CommonError commonError) {
                        Global.getInstance().getLogger().logError("SolarEngineSDK.Api",
                                "tcp debug report error:" + commonError.errorCode + "," + commonError.networkResponse);
                        // 上传失败后重试，失败超过2次后不再走TCP
                        retryTcp();
                    }

                    /**
                     * 尝试重新上传
                     */
                    private void retryTcp() {
                        // Trace: after the first and second errors the batch goes back out over
                        // TCP. The third error makes count 3, clears isDebugEventCanUseTcp, and
                        // the resend goes over HTTP.
                        synchronized (this){
                            count++;
                            if (count > 2){
                                isDebugEventCanUseTcp = false;
                            }
                            sendReport(needReportEvents);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onProgressChange(long current, long max) {

                    }

                    @Override
                    public void onRetry() {

                    }

                    @Override
                    public void onNetworking() {

                    }
                });
    }

    /**
     * Called only after updateEventStateSuccess, so a row is set to state 2 before it is removed.
     */
    private void deleteSuccessData(List<EventInfo> eventInfoList) {
        if (Objects.isNotNull(eventInfoList) && !eventInfoList.isEmpty()){
            SeDbManager.getInstance().removeAllDebugModelEvent(eventInfoList);
        }
    }

    private void updateEventStateSuccess(List<EventInfo> needReportEvents) {
        if (Objects.isNotNull(needReportEvents) && !needReportEvents.isEmpty()){
            // State 2 is written only for a non-null, non-empty list.
            SeDbManager.getInstance().updateAllDebugModelEvent(needReportEvents, 2);
        }
    }

    /**
     * Passes the list straight to the database layer. Any exception there is logged, so a callback
     * never throws from here.
     */
    private void updateEventStateFailed(List<EventInfo> needReportEvents) {
        try {
            SeDbManager.getInstance().updateAllDebugModelEvent(needReportEvents, 3);

        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
    }

    /**
     * 组织TCP上传所需要的参数
     */
    private String getDebugEventRequestParams(JSONArray jsonArray) {
        // Builds an object with URI, Method, Data and Header. Data holds the array as a JSON
        // string, not as a nested array. An error in the inner block still returns the fields
        // added so far, and null comes back only if serializing fails.
        String params = null;
        try {
            JSONObject object = new JSONObject();
            try {
                // URI is always the debug report service URL, whichever TCP host was chosen in
                // sendReport.
                String uri = DomainNameConfig.getReportServiceUrl();
                if (Objects.isNotEmpty(uri))
                    object.put("URI", uri);

                object.put("Method", "post");

                String data = null;

                if (Objects.isNotNull(jsonArray) && jsonArray.length() > 0)
                    data = jsonArray.toString();

                if (Objects.isNotEmpty(data))
                    object.put("Data", data);

                JSONObject header = Util.createTcpEventRequestHeader();

                if (Objects.isNotNull(header))
                    object.put("Header", header);

            } catch (Throwable e) {
                Global.getInstance().getLogger().logError("SolarEngineSDK.Api", e.getMessage());
            }

            params = object.toString();
        } catch (Throwable e) {
            Global.getInstance().getLogger().logError("SolarEngineSDK.Api", e.getMessage());
        }

        return params;
    }

    /**
     * debugMode模式直接上传单条数据
     */
    public void sendReportWithOutDb(EventInfo eventInfo) {
        // Sends one event over HTTP and writes no database rows or states. Failures are only
        // logged, and the event is not kept for a retry.
        if (Objects.isNull(eventInfo))
            return;

        JSONArray jsonArray;
        // Only signing and building the body hold the service lock, the same lock reportDebugModel
        // uses.
        synchronized (this) {
            final EventInfo reportEvent = setSignText(eventInfo);
            if (Objects.isNull(reportEvent))
                return;
            jsonArray = new JSONArray();

            try {
                JSONObject jsonObject = new JSONObject(reportEvent.eventData);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                Global.getInstance().getLogger().logError(e);
            }
        }

        Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "report data:"+jsonArray);

        if (jsonArray.length() > 0) {

            // Always the debug report service URL. Unlike sendDebugEventRequest, this path ignores
            // receiverDomain and isCycle and adds no event header.
            String url = DomainNameConfig.getReportServiceUrl();
            int receiverTimeOut = Global.getInstance().getSettingInfo().receiverTimeout;
            receiverTimeOut = receiverTimeOut > 0 ? receiverTimeOut * 1000 : 60 * 1000;

            SeRequest seRequest = SeRequest.create()
                    .url(url)
                    .timeout(receiverTimeOut)
                    .post(jsonArray.toString().replaceAll("\n", ""));
            SeHttpClient.getInstance().enqueue(seRequest, new SeCallBack() {
                @Override
                public void onSuccess(SeRequest request, SeResponse response) {

                    if (Objects.isNull(response)) {
                        Global.getInstance().getLogger().logError("SolarEngineSDK.Api","http response is null");
                        return;
                    }


                    try {
                        SeResponseBody responseBody = response.body();
                        String responseJson;

                        if (Objects.isNull(responseBody)){
                            Global.getInstance().getLogger().logError("SolarEngineSDK.Api","response body is null");
                            return;
                        }

                        responseJson = responseBody.string();

                        Global.getInstance().getLogger().logDebug("SolarEngineSDK.Api", "event report response : " + responseJson);

                        if (Objects.isEmpty(responseJson)) {
                            Global.getInstance().getLogger().logError("SolarEngineSDK.Api","body result is empty");
                            return;
                        }

                        // Any status value is accepted here as long as the key is present, whereas
                        // the batch paths need status 0.
                        if (!new JSONObject(responseJson).has("status")) {
                            Global.getInstance().getLogger().logError("SolarEngineSDK.Api","data object no status");
                            return;
                        }

                        // 安装事件是否已上报
                        boolean isInstallSend = SPUtils.getBoolean("install_send", false);
                        // Sets the same shared install_send flag as dealDebugEventReportSuccess,
                        // and only for an _appInstall event when the flag is still false.
                        if (Objects.isNotNull(eventInfo) &&
                                (TextUtils.equals(eventInfo.trackEventName, "_appInstall") && !isInstallSend)) {
                            SPUtils.putBoolean("install_send", true);
                        }
                        Global.getInstance().getLogger().logDebug("SolarEngineSDK.Api", "event report success!");

                    } catch (Exception e) {
                        Global.getInstance().getLogger().logError(e);
                    }

                }

                @Override
                public void onFailed(SeRequest call, SeResponse response) {
                    Global.getInstance().getLogger().logError("SolarEngineSDK.Api",SeResponse.getMessage(response));
                }
            });
        } else {
            Global.getInstance().getLogger().logError("SolarEngineSDK.Api","request body length must be > 0");
        }
    }

    /**
     * 上传前为事件加签名
     *
     * @param eventInfo 事件
     * @return 添加签名的事件
     */
    private EventInfo setSignText(EventInfo eventInfo) {
        // Same signing as the list version, but it takes the event name from trackEventName
        // instead of the JSON. On a JSON error it logs and returns the event unchanged.
        if (Objects.isNull(eventInfo))
            return null;

        try {
            JSONObject jsonObject = new JSONObject(eventInfo.eventData);

            // 签名
            String signTextStr = ReportService.getSignText(jsonObject);
            // 操作时间
            long time = jsonObject.optLong("_ts");
            JSONObject propertyObj = jsonObject.optJSONObject("properties");
            if (Objects.isNotEmpty(signTextStr) && Objects.isNotNull(propertyObj)) {
                propertyObj.put("_si", signTextStr);
            }

            JSONObject customObj = jsonObject.optJSONObject("custom_properties");
            if (customObj == null)
                customObj = new JSONObject();

            if (eventInfo.trackEventName.equals("_appInstall")) {
                customObj.put("send_event_duration", System.currentTimeMillis() - time);
            }

            jsonObject.put("custom_properties", customObj);

            eventInfo.eventData = jsonObject.toString();
            return eventInfo;
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
            return eventInfo;
        }
    }


    public boolean isCycle() {
        return isCycle;
    }

    /**
     * The new value applies at the next read of the flag: the delete step in reportDebugModel, the
     * host and URL choice in sendReport, and the repeat check after a success.
     */
    public void setCycle(boolean cycle) {
        isCycle = cycle;
    }
}
