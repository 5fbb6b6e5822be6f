/*
 * Uploads locally stored analytics events to a collection server and updates their stored state
 * according to the reply. reportEvent queues report on a thread pool. report takes up to 100
 * events, or only install events, from SeDbManager and marks them state 1. sendReport then signs
 * each event with an HMAC-MD5 "_si" value and sends the batch either as a TCP frame through
 * SocketManager or as an HTTP POST through SeHttpClient. A reply whose "status" is 0 moves the
 * rows to state 2 and deletes them; the other failure paths mostly write state 3 and record
 * install-event failures. A shared TCP failure counter switches later sends to HTTP, and
 * sendReportWithOutDb posts a single event over HTTP without touching the database.
 */
package com.reyun.solar.engine.net.api;

import com.reyun.solar.engine.DataCollationManager;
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
import com.reyun.solar.engine.region.lib.SolarEngineRegionPluginManager;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.DataUtil;
import com.reyun.solar.engine.utils.store.NetworkUtils;
import com.reyun.solar.engine.utils.store.RecordEventUtil;
import com.reyun.solar.engine.utils.store.SPUtils;
import com.reyun.solar.engine.utils.store.SeSecurityUtils;
import com.reyun.solar.engine.utils.store.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton created through ClassHolder; the two executors and the TCP switch fields are
 * per-instance state shared by every caller of getInstance.
 */
public final class ReportService extends BaseApi {

    /**
     * Holder idiom: INSTANCE is built when ClassHolder is first loaded, i.e. on the first call
     * here, and JVM class initialisation makes that construction happen once.
     */
    public static ReportService getInstance() {
        return ReportService.ClassHolder.INSTANCE;
    }

    private ReportService() {
        // Up to 100 threads named SE_REPORT, but report is synchronized on this instance, so
        // queued reports still run one after another.
        executorService = Executors.newFixedThreadPool(MAX_THREAD_NUM, r -> new Thread(r, "SE_REPORT"));
        // Used only by reportEventImmediately, whose tasks merely resubmit work onto
        // executorService.
        executorCheck = Executors.newFixedThreadPool(MAX_THREAD_NUM, r -> new Thread(r, "SE_REPORT_CHECK"));
    }

    /**
     * Upper bound for both executors' thread counts.
     */
    public static final int MAX_THREAD_NUM = 100;
    /**
     * Serves both as the purge limit and as the maximum batch size fetched per report.
     */
    public static final int MAX_DELETE_NUM = 100;

    public final ExecutorService executorService;

    public final ExecutorService executorCheck;

    /**
     * Counts TCP send errors across all batches; it is only incremented (in retryTcp), and success
     * does not reset it here.
     */
    public volatile int count = 0;
    /**
     * Read by sendReport together with the server flag enableTcp; retryTcp and disableTcp set it
     * to false.
     */
    public volatile boolean isEventCanUseTcp = true;// tcp上报和http上报切换标识

    /**
     * Synchronized so two pool threads never fetch and mark the same rows at once;
     * sendReportWithOutDb locks the same monitor.
     */
    private synchronized void report(boolean isCheckInstallEvent) {

        List<EventInfo> needReportEvents = new ArrayList<>();

        List<EventInfo> foundEvents;
        // For a normal report, the purge runs before the fetch, so purged rows cannot be picked up
        // in this batch.
        if (!isCheckInstallEvent) { // 不需要专门上报appInstall
            // 先删除掉需要清理掉的上报失败数据
            SeDbManager.getInstance().findAllAndDelete(MAX_DELETE_NUM);
            // 每次最多上报 100条 数据
            foundEvents = SeDbManager.getInstance().findEvent(MAX_DELETE_NUM);
        } else {
            // The install-only path skips the purge and has no 100-row cap in this call.
            foundEvents = SeDbManager.getInstance().findAppInstallOnly();
        }

        if (!foundEvents.isEmpty()) {
            needReportEvents.addAll(foundEvents);
        }
        // An empty fetch ends the run with no state change and no network call.
        if (!needReportEvents.isEmpty()) {
            // 数据在更改为待上报的状态时需要调用一次update
            SeDbManager.getInstance().updateAll(needReportEvents, 1);
            // Rows stay in state 1 until a send callback marks them 2 (and deletes them) or 3.
            sendReport(needReportEvents);
        }
    }

    private void sendReport(List<EventInfo> needReportEvents) {

        // setSignText rewrites eventData on the same EventInfo objects and keeps every event, even
        // ones whose JSON failed, so needSendData has the same members and order as
        // needReportEvents.
        List<EventInfo> needSendData = setSignText(needReportEvents);
        JSONArray jsonData = new JSONArray();
        for (EventInfo eventInfo : needSendData) {
            Global.getInstance().getLogger().logDebug("SolarEngineSDK.Api",
                    "report : name = " + eventInfo.trackEventName + " id = "+ eventInfo.eventId +" session = "+ Global.getInstance().getSessionId());
            JSONObject data = null;
            try {
                if (Objects.isNotNull(eventInfo)) {
                    // An event whose data does not parse is left out of the body but stays in
                    // needReportEvents, so the callbacks later update its state along with the
                    // rest.
                    data = new JSONObject(eventInfo.eventData);
                    jsonData.put(data);
                }
            } catch (JSONException e) {
                Global.getInstance().getLogger().logError(e);
            }
        }
        // When nothing parsed, the method returns without a request and without a state change,
        // leaving the rows in state 1.
        if (jsonData.length() <= 0) {
            Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "request body length must be > 0");
            return;
        }
        // TCP needs both the server setting enableTcp == 1 and the local switch; once
        // isEventCanUseTcp is false, every later batch uses HTTP.
        if (Global.getInstance().getSettingInfo().enableTcp == 1 && isEventCanUseTcp) {
            String tcpEventHost = Global.getInstance().getSettingInfo().tcpGatewayDomain;
            // A missing or empty tcpGatewayDomain falls back to the default report host.
            if (!Objects.isNotEmpty(tcpEventHost)) {
                tcpEventHost = DomainNameConfig.getReportServiceHost();
            }
            int tcpEventTimeOut = Global.getInstance().getSettingInfo().tcpTimeout;
            int timeOut = Command.Request.SE_TCP_REQUEST_TIMEOUT_MILLISECONDS;
            // tcpTimeout is in seconds: a setting of 5 gives 5000 ms, and 0 or less keeps the
            // SE_TCP_REQUEST_TIMEOUT_MILLISECONDS default.
            if (tcpEventTimeOut > 0)
                timeOut = tcpEventTimeOut * 1000;
            sendEventTcpRequest(tcpEventHost, timeOut, jsonData, needReportEvents);
            Global.getInstance().getLogger().logDebug("SolarEngineSDK.Api", "report type: tcp by host:" + tcpEventHost + " timeout:" + timeOut);
        } else {
            String eventHost = Global.getInstance().getSettingInfo().receiverDomain;
            String eventUrl;
            // With receiverDomain D the URL is D/datareceiver/receive/v1/api; an empty domain uses
            // the default report URL.
            if (Objects.isNotEmpty(eventHost)) {
                eventUrl = eventHost + "/" + "datareceiver/receive/v1/api";
            } else {
                eventUrl = DomainNameConfig.getReportServiceUrl();
            }
            int eventTimeOut = Global.getInstance().getSettingInfo().receiverTimeout;
            // Default HTTP timeout is 60000 ms; a receiverTimeout of 10 gives 10000 ms.
            int timeOut = 60 * 1000;
            if (eventTimeOut > 0)
                timeOut = eventTimeOut * 1000;
            sendEventRequest(eventUrl, timeOut, jsonData, needReportEvents);

            Global.getInstance().getLogger().logDebug("SolarEngineSDK.Api", "report type: http by host:" + eventUrl + " timeout:" + timeOut);
        }
    }

    /**
     * Sends the batch as one TCP frame. Any empty or null argument returns without a callback, so
     * the rows keep state 1.
     */
    private void sendEventTcpRequest(String host, int timeOut, JSONArray jsonArray, final List<EventInfo> needReportEvents) {
        if (Objects.isEmpty(host) || Objects.isNull(needReportEvents) || Objects.isNull(jsonArray)) {
            return;
        }
        //获取上报请求参数
        String params = getEventRequestParams(jsonArray);
        Global.getInstance().getLogger().logDebug("SolarEngineSDK.Api", "report data: " + params);
        // Always port 80. The listener owns needReportEvents and resolves the batch in onSuccess
        // or onError.
        SocketManager.getInstance().send(host, 80, timeOut, params, false, new IListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onProgressChange(long current, long max) {
            }

            @Override
            public void onRetry() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Response response) {
                // A null response or null result is treated as a network failure and handled in
                // the else branch below.
                if (response != null && response.result != null) {
                    String info = response.result.toString();
                    if (Objects.isNotEmpty(info)) {
                        try {
                            // A result that is not JSON throws here and goes to
                            // dealResponseParseError.
                            JSONObject json = new JSONObject(info);
                            // Only status 0 counts as success.
                            if (json.optInt("status", -1) != 0) {
                                //返回数据与服务端定义的规范不一致
                                dealResultNotContainStatus(needReportEvents);
                            } else {
                                //事件上报成功
                                dealEventSendSuccess(needReportEvents);
                            }
                        } catch (JSONException e) {
                            //tcp服务返回的response在解析成json格式时失败
                            Global.getInstance().getLogger().logError("SolarEngineSDK.Api", e.getMessage());
                            //上报失败数据更新操作
                            dealResponseParseError(needReportEvents);
                        }
                    } else {
                        //该tcp接口无返回值时按上报失败处理
                        dealResultNull(needReportEvents);
                    }
                } else {
                    //该tcp接口无返回值时按上报失败处理
                    sendInstallFailedRecord(needReportEvents, Command.RecordType.NETWORK_ERROR, "tcp response is null!");
                    // Writes state 3 and logs a NETWORK_ERROR record. The install-failure record
                    // was already written on the line above.
                    updateEventStateFailed(needReportEvents, "tcp response is null!");
                    Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "tcp response is null!" + " size: " + needReportEvents.size() + " data: " + DataUtil.getRawQueryArgs(needReportEvents));
                }
            }

            @Override
            public void onError(CommonError error) {
                Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "tcp report error:" + error.errorCode + "," + error.networkResponse + " size: " + needReportEvents.size() + " data: " + DataUtil.getRawQueryArgs(needReportEvents));
                // A TCP error marks nothing failed; the same batch is sent again through retryTcp
                // while its rows stay in state 1.
                retryTcp();
            }

            // 失败超过两次后改用http上报
            private void retryTcp() {
                // `this` here is the anonymous listener, so each listener locks only itself; count
                // is still the ReportService field.
                synchronized (this) {
                    count++;
                    // Trace: the 1st error makes count 1 and the batch is retried over TCP, the
                    // 2nd makes it 2 and TCP is tried again, the 3rd makes it 3 and the resend
                    // below goes out over HTTP.
                    if (count > 2) {
                        isEventCanUseTcp = false;
                    }
                    // The resend passes through setSignText again, which recomputes _si and, for
                    // install events, send_event_duration on the already-rewritten data.
                    sendReport(needReportEvents);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onNetworking() {
            }
        });
    }

    /**
     * Handles a reply with an empty body: install-failure record, state 3, then an error log.
     */
    private void dealResultNull(List<EventInfo> needReportEvents) {
        if (Objects.isNull(needReportEvents)) {
            return;
        }
        sendInstallFailedRecord(needReportEvents, Command.RecordType.SEND_INSTALL_FAILED, "body result is empty");
        updateEventStateFailed(needReportEvents, "body result is empty");
        Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "body result is empty" + " size: " + needReportEvents.size() + " data: " + DataUtil.getRawQueryArgs(needReportEvents));
    }

    /**
     * 组装tcp请求body
     */
    private String getEventRequestParams(JSONArray eventData) {
        // Builds the TCP envelope: "URI" holds the HTTP report URL, "Method" is "post", "Data" is
        // the event array as one JSON string (not a nested array), and "Header" holds the TCP
        // request headers.
        String postData = null;
        JSONObject tcpBody;
        try {
            tcpBody = new JSONObject();
        } catch (Throwable e) {
            Global.getInstance().getLogger().logError("SolarEngineSDK.Api", e.getMessage());
            return null;
        }
        // An exception in this block is only logged, so the envelope is still returned with
        // whatever keys were added before the failure.
        try {
            String reportUrl = DomainNameConfig.getReportServiceUrl();
            if (Objects.isNotEmpty(reportUrl)) {
                tcpBody.put("URI", reportUrl);
            }
            tcpBody.put("Method", "post");
            // With an empty array "Data" is omitted; sendReport never gets here with an empty
            // array.
            if (Objects.isNotNull(eventData) && eventData.length() > 0) {
                postData = eventData.toString();
            }
            if (Objects.isNotEmpty(postData)) {
                tcpBody.put("Data", postData);
            }
            JSONObject header = Util.createTcpEventRequestHeader();
            if (Objects.isNotNull(header)) {
                tcpBody.put("Header", header);
            }
        } catch (Throwable e) {
            Global.getInstance().getLogger().logError("SolarEngineSDK.Api", e.getMessage());
        }
        // Null is returned only when creating or serialising the JSONObject throws.
        try {
            // 打包
            return tcpBody.toString();
        } catch (Throwable e) {
            Global.getInstance().getLogger().logError("SolarEngineSDK.Api", e.getMessage());
        }
        return null;
    }

    /**
     * HTTP path for a batch. It attaches the event request headers and posts the array without
     * newlines, and a guard failure leaves the rows in state 1.
     */
    private void sendEventRequest(String eventUrl, int eventTimeOut, JSONArray jsonArray, final List<EventInfo> needReportEvents) {

        if (Objects.isEmpty(eventUrl) || Objects.isNull(needReportEvents) || Objects.isNull(jsonArray)) {
            return;
        }

        SeRequest request = SeRequest.create()
                .addEventHeaderInfo(Util.createEventRequestHeader())
                .url(eventUrl)
                .timeout(eventTimeOut)
                .post(jsonArray.toString().replaceAll("\n", ""));
        Global.getInstance().getLogger().logDebug("SolarEngineSDK.Api", "report data: " + request.getBody());
        SeHttpClient.getInstance().enqueue(request, new SeCallBack() {

            @Override
            public void onSuccess(SeRequest request, SeResponse response) {
                // Each early exit below writes the install-failure record and state 3 before
                // returning, so no later step runs on a failed batch.
                if (Objects.isNull(response)) {
                    sendInstallFailedRecord(needReportEvents, Command.RecordType.NETWORK_ERROR, "http response is null");
                    updateEventStateFailed(needReportEvents, "http response is null");
                    Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "http response is null size: " + needReportEvents.size() + " data: " + DataUtil.getRawQueryArgs(needReportEvents));
                    return;
                }

                String result;
                try {
                    SeResponseBody body = response.body();
                    if (Objects.isNull(body)) {
                        sendInstallFailedRecord(needReportEvents, Command.RecordType.SEND_INSTALL_FAILED, "response body is null");
                        updateEventStateFailed(needReportEvents, "response body is null");
                        Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "response body is null size: " + needReportEvents.size() + " data: " + DataUtil.getRawQueryArgs(needReportEvents));
                        return;
                    }

                    // The body string is read once; the same text is logged and then parsed.
                    result = body.string();
                    Global.getInstance().getLogger().logDebug("SolarEngineSDK.Api", "event report response : " + result + " size: " + needReportEvents.size() + " data: " + DataUtil.getRawQueryArgs(needReportEvents));

                    if (Objects.isEmpty(result)) {
                        dealResultNull(needReportEvents);
                        return;
                    }

                    // A non-JSON body throws JSONException, which the catch below handles.
                    JSONObject json = new JSONObject(result);
                    // Only status 0 counts as success; a missing status or an error code fails.
                    if (json.optInt("status", -1) != 0) {
                        //返回数据与服务端定义的规范不一致
                        dealResultNotContainStatus(needReportEvents);
                        return;
                    }
                } catch (Exception e) {
                    sendInstallFailedRecord(needReportEvents, Command.RecordType.SEND_INSTALL_FAILED, e.toString());
                    RecordEventUtil.composeRecordLogEvent
                            (Command.RecordType.NETWORK_ERROR, e.toString(), null, "SolarEngineSDK.Api", "response body deal()", 0);
                    SeDbManager.getInstance().updateAll(needReportEvents, 3);
                    return;
                }
                // Kept in its own try so an exception while handling success is only recorded and
                // logged; the rows then stay in whatever state dealEventSendSuccess had reached,
                // never 3.
                try {
                    //事件上报成功
                    dealEventSendSuccess(needReportEvents);

                } catch (Exception e) {
                    sendInstallFailedRecord(needReportEvents, Command.RecordType.SEND_INSTALL_FAILED, e.toString());
                    RecordEventUtil.composeRecordLogEvent
                            (Command.RecordType.TRY_CATCH_EXCEPTION_ERROR, e.toString(), null, "SolarEngineSDK.Api", "response deal cause exception", 0);
                    //统一的异常日志捕捉日志
                    Global.getInstance().getLogger().logError(e);
                }
            }

            @Override
            public void onFailed(SeRequest request, SeResponse response) {
                // Transport failure or non-success HTTP reply: the message from
                // SeResponse.getMessage becomes both the install-failure record and the state-3
                // log message.
                sendInstallFailedRecord(needReportEvents, Command.RecordType.SEND_INSTALL_FAILED, SeResponse.getMessage(response));
                updateEventStateFailed(needReportEvents, SeResponse.getMessage(response));
                Global.getInstance().getLogger().logError("SolarEngineSDK.Api", SeResponse.getMessage(response) + " size: " + needReportEvents.size() + " data: " + DataUtil.getRawQueryArgs(needReportEvents));
            }
        });
    }

    /**
     * Used by both transports when the reply's status is missing or not 0.
     */
    private void dealResultNotContainStatus(List<EventInfo> needReportEvents) {
        if (Objects.isNull(needReportEvents)) {
            return;
        }
        sendInstallFailedRecord(needReportEvents, Command.RecordType.SEND_INSTALL_FAILED, "data object no status");
        updateEventStateFailed(needReportEvents, "data object no status");
        Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "data object no status" + " size: " + needReportEvents.size() + " data: " + DataUtil.getRawQueryArgs(needReportEvents));
    }

    /**
     * Only the TCP path calls this, for a reply that fails JSON parsing.
     */
    private void dealResponseParseError(List<EventInfo> needReportEvents) {

        if (Objects.isNull(needReportEvents)) {
            return;
        }
        sendInstallFailedRecord(needReportEvents, Command.RecordType.SEND_INSTALL_FAILED, "response parse error");
        updateEventStateFailed(needReportEvents, "response parse error");
        Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "response parse error" + " size: " + needReportEvents.size() + " data: " + DataUtil.getRawQueryArgs(needReportEvents));
    }

    /**
     * Finishes a successful batch. Install bookkeeping runs first, then the rows move to state 2,
     * then they are deleted, so a failure partway through leaves them in state 1 or 2, not gone.
     */
    private void dealEventSendSuccess(List<EventInfo> needReportEvents) {

        if (Objects.isNull(needReportEvents)) {
            return;
        }
        for (EventInfo eventInfo : needReportEvents) {
            if (Objects.isNull(eventInfo)) {
                continue;
            }
            // The flag is read again on each pass, so only the first "_appInstall" sent while the
            // flag is false sets install_send, install_state and the attribution start.
            boolean isInstallSend = SPUtils.getBoolean("install_send", false);
            if ((eventInfo.trackEventName.equals("_appInstall")) && !isInstallSend) {
                SPUtils.putBoolean("install_send", true);
                SPUtils.putInt("install_state", Command.InstallEventStatusCode.APPINSTALL_SEND_SUCCESS);
                // 请求归因
                String localAttribution = SPUtils.getString("attribution_cache", "");
                // Attribution is requested, and its first-request time stored, only when no cached
                // attribution string exists.
                if (Objects.isEmpty(localAttribution)) {
                    // 保存第一次enqueue归因的时间
                    // 归因首次请求
                    SPUtils.putLong("first_request_attr_time", System.currentTimeMillis());
                    // Runs right after install_send is set to true.
                    DataCollationManager.getInstance().checkAndGetAttribution();
                }

                // install 上报成功记录
                RecordEventUtil.composeInsertRecordLogEvent(Command.RecordType.SEND_INSTALL_SUCCESS,
                        "appinstall_send_success", eventInfo, "SolarEngineSDK.Api", "sendReport()");
            }
        }
        Global.getInstance().getLogger().logDebug("SolarEngineSDK.Api", "event report success!" + " size: " + needReportEvents.size() + " data: " + DataUtil.getRawQueryArgs(needReportEvents));
        //上报成功数据更新操作
        updateEventStateSuccess(needReportEvents);
        deleteSuccessData(needReportEvents);
    }

    /**
     * 发送安装记录失败
     */
    private void sendInstallFailedRecord(List<EventInfo> events, int errorCode, String message) {
        // Nothing is recorded once any earlier batch has set install_send; until then each
        // "_appInstall" event in the list gets its own failure record and state
        // APPINSTALL_SEND_FAILED.
        if (Objects.isNotNull(events) && !events.isEmpty()) {
            boolean isInstallSend = SPUtils.getBoolean("install_send", false);
            if (!isInstallSend) {
                for (EventInfo eventInfo : events) {
                    if (eventInfo.trackEventName.equals("_appInstall")) {
                        SPUtils.putBoolean("install_send", false);
                        SPUtils.putInt("install_state", Command.InstallEventStatusCode.APPINSTALL_SEND_FAILED);
                        // install 上报失败记录
                        RecordEventUtil.composeInsertRecordLogEvent(errorCode, message, eventInfo, "SolarEngineSDK.Api", "sendInstallFailedRecord()");
                    }
                }
            }
        }
    }

    /**
     * Signs a batch in place: each event gets _si in "properties" when a sign exists, an empty
     * custom_properties is created if absent, and install events get send_event_duration.
     */
    private List<EventInfo> setSignText(List<EventInfo> eventInfos) {
        //build data
        List<EventInfo> signedEventInfos = new ArrayList<>();
        for (EventInfo eventInfo : eventInfos) {
            try {
                //token签名规则
                JSONObject json = new JSONObject(eventInfo.eventData);
                String sign = getSignText(json);
                String eventName = json.optString("_event_name");
                long ts = json.optLong("_ts");
                JSONObject propertiesObject = json.optJSONObject("properties");
                // An empty sign (getSignText failed) or a missing "properties" object leaves the
                // event unsigned but still sent.
                if (Objects.isNotEmpty(sign) && Objects.isNotNull(propertiesObject)) {
                    propertiesObject.put("_si", sign);

                    // For "_appImp" events a record with the event id, currency type and eCPM is
                    // logged before sending.
                    if(Objects.isNotEmpty(eventName) && eventName.equals("_appImp")){
                        JSONObject recordLogcatMsg = getRcMsg(json, propertiesObject);
                        if(Objects.isNotNull(recordLogcatMsg)){
                            RecordEventUtil.composeRecordLogEvent(
                                    Command.RecordType.APPIMP_SEND, recordLogcatMsg.toString(), null, "SolarEngineSDK.Api", "setSignText()", 0
                            );
                        }
                    }
                }
                JSONObject custom = json.optJSONObject("custom_properties");
                if (custom == null) {
                    custom = new JSONObject();
                }
                if (eventInfo.trackEventName.equals("_appInstall")) {
                    // Milliseconds from the event's _ts to now: _ts 1000 and now 4000 give 3000. A
                    // missing _ts reads as 0, so the value becomes the current epoch time.
                    custom.put("send_event_duration", System.currentTimeMillis() - ts);
                }
                json.put("custom_properties", custom);
                eventInfo.eventData = json.toString();
                signedEventInfos.add(eventInfo);

            } catch (JSONException e) {
                RecordEventUtil.composeRecordLogEvent(
                        Command.RecordType.JSON_ERROR, e.toString(), null, "SolarEngineSDK.Api", "setSignText()", 0
                );
                signedEventInfos.add(eventInfo);
            }
        }
        //返回
        return signedEventInfos;

    }

    /**
     * Returns null when json is null or put throws. A missing _ad_ecpm reads as NaN, which
     * org.json rejects in put, so no record is logged for that event.
     */
    private JSONObject getRcMsg(JSONObject json, JSONObject propertiesObject) {

        if (Objects.isNotNull(json)){
            try {
                String eventId = json.optString("_event_id");
                String currencyType = propertiesObject.optString("_currency_type");
                double adEcpm = propertiesObject.optDouble("_ad_ecpm");
                JSONObject recordLogcatMsg = new JSONObject();
                recordLogcatMsg.put("_event_id", eventId);
                recordLogcatMsg.put("_currency_type", currencyType);
                recordLogcatMsg.put("_ad_ecpm", adEcpm);
                return recordLogcatMsg;
            } catch (Exception ignored) {

            }
        }

        return null;
    }


    /**
     * Single-event version of the batch signer used by sendReportWithOutDb: the same _si and
     * send_event_duration rules without the "_appImp" record. It returns the same, mutated object,
     * or the unchanged object if its JSON fails.
     */
    public static EventInfo setSignText(EventInfo eventInfo) {

        if (Objects.isNull(eventInfo)) {
            return null;
        }

        //token签名规则
        JSONObject json;
        try {
            json = new JSONObject(eventInfo.eventData);
            String sign = getSignText(json);
            long ts = json.optLong("_ts");
            JSONObject propertiesObject = json.optJSONObject("properties");
            if (Objects.isNotEmpty(sign)) {
                if (Objects.isNotNull(propertiesObject)) propertiesObject.put("_si", sign);
            }
            JSONObject custom = json.optJSONObject("custom_properties");
            if (custom == null) {
                custom = new JSONObject();
            }
            //上报时把时间差加上
            if (eventInfo.trackEventName.equals("_appInstall")) {
                long duration = System.currentTimeMillis() - ts;
                custom.put("send_event_duration", duration);
            }
            json.put("custom_properties", custom);
            eventInfo.eventData = json.toString();
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
        }
        //返回
        return eventInfo;
    }

    /**
     * Builds the string to sign from fixed keys in alphabetical order as key=value&, skipping
     * empty values except _ts, then HMAC-MD5s it with getHmacKey. Example: appkey k, distinct d,
     * event id e, name n, ts 5 and nothing else gives
     * "_appkey=k&_distinct_id=d&_event_id=e&_event_name=n&_ts=5&".
     */
    public static String getSignText(JSONObject json) {
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            int eventType = json.optInt("_event_type");
            String eventName = json.optString("_event_name");
            String eventId = json.optString("_event_id");
            String distinctId = json.optString("_distinct_id");
            String sessionId = json.optString("_session_id");
            String visitorId = json.optString("_visitor_id");
            String accountId = json.optString("_account_id");
            long ts = json.optLong("_ts");
            if (Objects.isNotEmpty(accountId)) {
                sb.append("_account_id=").append(accountId).append("&");
            }
            // SDK内部耗时事件使用SDK自身的key
            String key;
            // Only an SDK_RECORD_EVENT named "sdkRCRequestCost" signs with a fixed key chosen by
            // package type; every other event signs with its own "_appkey" field.
            if (eventType == Command.EventType.SDK_RECORD_EVENT && eventName.equals("sdkRCRequestCost")) {
                if (SolarEngineRegionPluginManager.getPackageType() == 1) {
                    key = "YOUR_SDK_APP_KEY_A";
                } else {
                    key = "YOUR_SDK_APP_KEY_B";
                }
            } else {
                key = json.optString("_appkey");
            }
            if (Objects.isNotEmpty(key)) {
                sb.append("_appkey=").append(key).append("&");
            }
            if (Objects.isNotEmpty(distinctId)) {
                sb.append("_distinct_id=").append(distinctId).append("&");
            }
            if (Objects.isNotEmpty(eventId)) {
                sb.append("_event_id=").append(eventId).append("&");
            }
            if (Objects.isNotEmpty(eventName)) {
                sb.append("_event_name=").append(eventName).append("&");
            }
            if (Objects.isNotEmpty(sessionId)) {
                sb.append("_session_id=").append(sessionId).append("&");
            }
            sb.append("_ts=").append(ts).append("&");
            // _visitor_id is last and takes no trailing "&", so the string ends in "&" exactly
            // when the visitor id is empty.
            if (Objects.isNotEmpty(visitorId)) {
                sb.append("_visitor_id=").append(visitorId);
            }
        } catch (Exception e) {
            // Any exception yields "", which callers treat as "add no _si".
            sb = null;
            RecordEventUtil.composeRecordLogEvent(
                    Command.RecordType.TRY_CATCH_EXCEPTION_ERROR, e.toString(), null, "SolarEngineSDK.Api", "setSignText()", 0
            );

            Global.getInstance().getLogger().logError("SolarEngineSDK.Api", e.toString());
        }

        //计算sign
        return Objects.isNull(sb) ? "" :
                SeSecurityUtils.getHmacMd5Str(sb.toString(), SeSecurityUtils.getHmacKey());
    }

    /**
     * 上报成功数据更新操作
     */

    private void updateEventStateSuccess(List<EventInfo> needReportEvents) {
        // State 2 is written even though deleteSuccessData removes the same rows right afterwards.
        if (Objects.isNotNull(needReportEvents) && !needReportEvents.isEmpty()) {
            // 数据在更改为send success的状态时需要update
            SeDbManager.getInstance().updateAll(needReportEvents, 2);
        }
    }


    /**
     * Deletes exactly the rows of this batch; an empty or null list is a no-op.
     */
    private void deleteSuccessData(List<EventInfo> needReportEvents) {
        if (Objects.isNotNull(needReportEvents) && !needReportEvents.isEmpty()) {
            // 数据在上报成功后直接删除
            SeDbManager.getInstance().removeAll(needReportEvents);
        }
    }

    /**
     * 数据更新状态为失败的情况处理
     */
    private void updateEventStateFailed(List<EventInfo> needReportEvents, String message) {

        // Every failure reason is logged under NETWORK_ERROR, whatever the message says.
        try {
            // 记录错误日志
            RecordEventUtil.composeRecordLogEvent(
                    Command.RecordType.NETWORK_ERROR, message, null, "SolarEngineSDK.Api", "onFailed()", 0
            );
            // State 3 is written after the failure record (callers record the install failure
            // themselves). Any exception is only logged, leaving the rows in state 1.
            SeDbManager.getInstance().updateAll(needReportEvents, 3);
        } catch (Exception e) {
            //统一的异常日志捕捉日志
            Global.getInstance().getLogger().logError(e);
        }


    }

    @Override
    public boolean isCanUseNetWork() {
        // Reports whether the Android context currently has a usable network connection.
        return NetworkUtils.isCanConnectionNetWork(Global.getInstance().getContext());
    }

    /**
     * @param isCheckInstallEvent 是否需要专门只检查install类型的事件。
     *                            true ： 只上报install数据。
     *                            false： 上报队列中的普通事件数据
     */
    @Override
    public void reportEvent(boolean isCheckInstallEvent) {
        // Returns at once; report runs later on a SE_REPORT thread, serialised by its lock.
        executorService.submit(()-> report(isCheckInstallEvent));
    }

    /**
     * 禁止tcp上报
     */
    public void disableTcp() {
        // Sends through sendReport use HTTP from now on, since TCP needs this flag true.
        isEventCanUseTcp = false;
    }
    /**
     * 立即触发一次上报
     */
    public void reportEventImmediately() {
        // Two hops: an SE_REPORT_CHECK thread only queues a normal, non-install report onto
        // executorService.
        executorCheck.submit(()-> reportEvent(false));
    }

    /**
     * Sends one event over HTTP to the default report URL without event headers. It ignores
     * receiverDomain and TCP, and never reads or writes database state, so failures are only
     * logged.
     */
    public void sendReportWithOutDb(EventInfo eventInfo) {
        if (Objects.isNull(eventInfo)) {
            return;
        }

        final JSONArray array;

        // Locks the ReportService instance, so signing waits for any report that is running.
        synchronized (this) {
            EventInfo signedEventInfo = setSignText(eventInfo);
            if (Objects.isNull(signedEventInfo)) {
                return;
            }
            array = new JSONArray();
            try {
                array.put(new JSONObject(signedEventInfo.eventData));
            } catch (JSONException e) {
                Global.getInstance().getLogger().logError(e);
            }
        }


        Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "report data:" + array);
        // Reached only when the event data did not parse as JSON.
        if (array.length() <= 0) {
            Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "request body length must be > 0");
            return;
        }


        String eventUrl = DomainNameConfig.getReportServiceUrl();
        int eventTimeOut = Global.getInstance().getSettingInfo().receiverTimeout;
        SeRequest request = SeRequest.create()
                .url(eventUrl)
                .timeout(eventTimeOut > 0 ? eventTimeOut * 1000 : 60 * 1000)
                .post(array.toString().replaceAll("\n", ""));
        SeHttpClient.getInstance().enqueue(request, new SeCallBack() {
            @Override
            public void onSuccess(SeRequest request, SeResponse response) {
                if (Objects.isNull(response)) {
                    Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "http response is null size: " + 1 + "  data: " + eventInfo.eventId);
                    return;
                }

                String result;
                try {
                    SeResponseBody body = response.body();
                    if (Objects.isNull(body)) {
                        Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "response body is null size: " + 1 + "  data: " + eventInfo.eventId);
                        return;
                    }

                    result = body.string();
                    Global.getInstance().getLogger().logDebug("SolarEngineSDK.Api", "event report response : " + result);

                    if (Objects.isEmpty(result)) {
                        Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "body result is empty size: " + 1 + "  data: " + eventInfo.eventId);
                        return;
                    }

                    JSONObject json = new JSONObject(result);
                    // As in the batch path, only status 0 counts as success; anything else is
                    // logged and nothing else happens.
                    if (json.optInt("status", -1) != 0) {
                        Global.getInstance().getLogger().logError("SolarEngineSDK.Api", "data object no status" + " size: " + 1 + "  data: " + eventInfo.eventId);
                        return;
                    }

                } catch (Exception e) {
                    Global.getInstance().getLogger().logError(e);
                    return;
                }

                try {
                    // install 成功记录
                    boolean isInstallSend = SPUtils.getBoolean("install_send", false);
                    // Same first-install handling as dealEventSendSuccess, including the one-time
                    // attribution request when no attribution is cached.
                    if ((eventInfo.trackEventName.equals("_appInstall")) && !isInstallSend) {
                        SPUtils.putBoolean("install_send", true);
                        SPUtils.putInt("install_state", Command.InstallEventStatusCode.APPINSTALL_SEND_SUCCESS);
                        // 请求归因
                        String localAttribution = SPUtils.getString("attribution_cache", "");
                        if (Objects.isEmpty(localAttribution)) {
                            // 保存第一次enqueue归因的时间
                            // 归因首次请求
                            SPUtils.putLong("first_request_attr_time", System.currentTimeMillis());
                            DataCollationManager.getInstance().checkAndGetAttribution();
                        }
                        // 上报成功记录
                        RecordEventUtil.composeInsertRecordLogEvent(Command.RecordType.SEND_INSTALL_SUCCESS,
                                "appinstall_send_success", eventInfo, "SolarEngineSDK.Api", "sendReport()");
                    }

                    Global.getInstance().getLogger().logDebug("SolarEngineSDK.Api", "event report success!" + " size: " + 1 + "  data: " + eventInfo.eventId);
                } catch (Exception e) {
                    Global.getInstance().getLogger().logError(e);
                }
            }

            @Override
            public void onFailed(SeRequest request, SeResponse response) {
                Global.getInstance().getLogger().logError("SolarEngineSDK.Api", SeResponse.getMessage(response) + " size: " + 1 + "  data: " + eventInfo.eventId);
            }
        });

    }

    /**
     * 单例持有类
     */
    public static final class ClassHolder{
        /**
         * Built on first access to ClassHolder, which creates both thread pools in the
         * constructor.
         */
        public static final ReportService INSTANCE = new ReportService();
    }
}
