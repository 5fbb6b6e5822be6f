/*
 * Sends the setting and attribution requests over a raw socket to port 80, wrapping each
 * HTTP-style request (URI, method, body, optional signature header) in a JSON envelope that
 * SocketManager delivers. Setting data is stored through SPUtils and applied; attribution results
 * are parsed, cached and handed to the configured OnAttributionListener. Socket errors, and
 * setting responses without data, bump a per-kind counter: the first two resend over TCP and the
 * third hands the request to HttpRequestManager. Attribution responses that arrive without a
 * usable result go through startPolling, which reschedules sendAttrRequest on a shared Timer until
 * pollingMax is reached, then reports failure.
 */
package com.reyun.solar.engine;

import android.os.SystemClock;
import android.util.Pair;

import com.reyun.solar.engine.infos.SettingInfo;
import com.reyun.solar.engine.net.api.DomainNameConfig;
import com.reyun.solar.engine.net.api.SettingDomainName;
import com.reyun.solar.engine.net.socket.CommonError;
import com.reyun.solar.engine.net.socket.IListener;
import com.reyun.solar.engine.net.socket.Response;
import com.reyun.solar.engine.net.socket.SocketManager;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.AttributionUtil;
import com.reyun.solar.engine.utils.store.GetAttributionUtil;
import com.reyun.solar.engine.utils.store.RecordEventUtil;
import com.reyun.solar.engine.utils.store.SPUtils;
import com.reyun.solar.engine.utils.store.SettingUtil;
import com.reyun.solar.engine.utils.store.Util;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TcpRequestManager {

    public static final String TAG = "SolarEngineSDK.TcpRequestManager";

    /**
     * Retry counts per request kind; the retryTcp helpers switch that kind to HTTP once its
     * counter exceeds 2.
     */
    public int settingTcpCount = 0;
    public int attrTcpCount = 0;

    /**
     * A single java.util.Timer, created with the singleton, runs every scheduled attribution poll
     * on its own background thread, one task at a time.
     */
    public final Timer pollingTimer;
    /**
     * Handed to each AttrPollingTimerTask, which dereferences it when the task is constructed.
     */
    public final WeakReference<TcpRequestManager> tcpRequestManagerWeakReference;

    /**
     * Number of polls requested so far; startPolling compares it with pollingMax.
     */
    public int pollingCount = 0;

    public int pollingMax;

    /**
     * Each flag is set to false when the matching retry counter passes 2 and that request moves to
     * HTTP.
     */
    public boolean isSettingCanUseTcp = true;

    public boolean isAttrCanUseTcp = true;

    /**
     * Reads attRetryLimit once, on the first getInstance call: a limit of 5 gives pollingMax 5,
     * while 0 or a negative value falls back to 15. This constructor does not read the setting
     * again.
     */
    private TcpRequestManager() {
        int attRetryLimit = Global.getInstance().getSettingInfo().attRetryLimit;
        pollingMax = (attRetryLimit > 0) ? attRetryLimit : 15;
        pollingTimer = new Timer();
        tcpRequestManagerWeakReference = new WeakReference<>(this);
    }

    /**
     * Holder idiom: the JVM builds INSTANCE exactly once, on the first getInstance call, under
     * class-initialization locking.
     */
    public static final class ClassHolder {
        public static final TcpRequestManager INSTANCE = new TcpRequestManager();
    }

    public static TcpRequestManager getInstance() {
        return ClassHolder.INSTANCE;
    }

    /**
     * Builds the socket envelope for the setting request: URI only when the setting URL is
     * non-empty, Method always post, and Data as the serialized composeBody output when non-empty.
     * A failure while filling the object is logged and the partly filled object is still
     * serialized; null is returned only when creation, the logging itself, or serialization
     * throws.
     */
    private String getSettingRequestParams() {
        String url;
        JSONObject request;
        try {
            request = new JSONObject();
        } catch (Throwable e) {
            Global.getInstance().getLogger().logError(TAG, e.getMessage());
            return null;
        }
        try {
            url = DomainNameConfig.getSettingUrl();
            if (Objects.isNotEmpty(url)) {
                request.put("URI", url);
            }
            request.put("Method", "post");
            String data = composeBody().toString();
            if (Objects.isNotEmpty(data)) {
                request.put("Data", data);
            }
        } catch (Throwable e) {
            try {
                Global.getInstance().getLogger().logError(TAG, e.getMessage());
            } catch (Throwable throwable) {
                Global.getInstance().getLogger().logError(TAG, throwable.getMessage());
                return null;
            }
        }
        try {
            return request.toString();
        } catch (Throwable e) {
            Global.getInstance().getLogger().logError(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * _appkey is always put, _distinct_id only when non-empty; on a JSONException the error is
     * logged and whatever keys were already added are returned.
     */
    private JSONObject composeBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("_appkey", Global.getInstance().getAppKey());
            String distinctId = Global.getInstance().getDeviceInfo().getDistinctId();
            if (Objects.isNotEmpty(distinctId)) {
                body.put("_distinct_id", distinctId);
            }
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
        }
        return body;
    }

    public void sendEventRequest() {
    }

    /**
     * Host is the setting's tcpRuleDomain when non-empty, else the default setting host. The
     * timeout is tcpTimeout in seconds converted to ms (5 becomes 5000), with the Command default
     * used when tcpTimeout is 0 or negative.
     */
    public void sendSettingRequest() {
        SettingInfo settingInfo = Global.getInstance().getSettingInfo();
        String host = settingInfo.tcpRuleDomain;
        if (!Objects.isNotEmpty(host)) {
            host = SettingDomainName.getSettingHost();
        }

        String params = getSettingRequestParams();
        int timeout;
        if (settingInfo.tcpTimeout > 0) {
            timeout = settingInfo.tcpTimeout * 1000;
        } else {
            timeout = Command.Request.SE_TCP_REQUEST_TIMEOUT_MILLISECONDS;
        }

        SocketManager.getInstance().send(host, 80, timeout, params, false, new IListener() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response response) {
                // Stays true unless a non-empty data object is found, so a null response, a
                // non-JSONObject result, or a missing or empty data key all lead to retryTcp.
                boolean needRetry = true;

                if (response != null) {
                    Object result = response.result;
                    if (result != null) {
                        JSONObject dataObject = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("data") : null;
                        String data = Objects.isNull(dataObject) ? "" : dataObject.toString();
                        Global.getInstance().getLogger().logError(TAG,
                                "tcp setting response:" + data);
                        if (Objects.isNotEmpty(data)) {
                            needRetry = false;

                            // The raw data is stored before SettingUtil.setSettingInfo runs, and
                            // settingInterval is read only after that call. The next request time
                            // is now plus settingInterval seconds, e.g. 3600 gives now + 3,600,000
                            // ms.
                            SPUtils.putString("setting_data", data);
                            SettingUtil.setSettingInfo();
                            SPUtils.putLong("setting_request_time",
                                    System.currentTimeMillis() +
                                            Global.getInstance().getSettingInfo().settingInterval * 1000L);
                        }
                    }
                }
                if (needRetry) {
                    retryTcp();
                }
            }

            @Override
            public void onError(CommonError error) {
                Global.getInstance().getLogger().logError(TAG, "tcp setting error:"
                        + error.errorCode + "," + error.networkResponse);
                retryTcp();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onNetworking() {

            }

            @Override
            public void onRetry() {

            }

            @Override
            public void onProgressChange(long current, long max) {

            }

            // Increments the shared settingTcpCount: failures 1 and 2 resend over TCP, and failure
            // 3 or any later one clears isSettingCanUseTcp and hands off to HttpRequestManager.
            // synchronized(this) locks this anonymous listener, and each sendSettingRequest call
            // creates a new listener.
            private void retryTcp() {
                synchronized (this) {
                    settingTcpCount++;
                    if (settingTcpCount > 2) {
                        isSettingCanUseTcp = false;
                        HttpRequestManager.getInstance().sendSettingRequest();
                    } else {
                        sendSettingRequest();
                    }
                }

            }
        });
    }

    public void sendRemoteConfigRequest() {
    }

    /**
     * Builds the same envelope as the setting request. Data comes from
     * GetAttributionUtil.composeBody's JSON when it has at least one key, and a Header object
     * carrying Sig is added when the pair's signature is non-empty.
     */
    private String getAttrRequestParams() {
        JSONObject request;
        try {
            request = new JSONObject();
        } catch (Throwable e) {
            Global.getInstance().getLogger().logError(TAG, e.getMessage());
            return null;
        }
        try {
            String url = DomainNameConfig.getAttributionUrl();
            if (Objects.isNotEmpty(url)) {
                request.put("URI", url);
            }
            request.put("Method", "post");
            Pair<JSONObject, String> attrPair = GetAttributionUtil.composeBody();
            String data = null;
            if (Objects.isNotNull(attrPair.first) && attrPair.first.length() > 0) {
                data = attrPair.first.toString();
            }
            if (Objects.isNotEmpty(data)) {
                request.put("Data", data);
            }
            String sig = attrPair.second;
            if (Objects.isNotEmpty(sig)) {
                JSONObject header = new JSONObject();
                header.put("Sig", sig);
                request.put("Header", header);
            }
        } catch (Throwable e) {
            try {
                Global.getInstance().getLogger().logError(TAG, e.getMessage());
            } catch (Throwable throwable) {
                Global.getInstance().getLogger().logError(TAG, throwable.getMessage());
                return null;
            }
        }
        try {
            return request.toString();
        } catch (Throwable e) {
            Global.getInstance().getLogger().logError(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Host is tcpReceiverDomain when set, else the default attribution host; finalHost is captured
     * by the listener for the record events. startDownloadTime uses elapsedRealtime, so the
     * recorded latency is unaffected by wall-clock changes.
     */
    public void sendAttrRequest() {
        SettingInfo settingInfo = Global.getInstance().getSettingInfo();
        String host = settingInfo.tcpReceiverDomain;
        if (!Objects.isNotEmpty(host)) {
            host = DomainNameConfig.getAttributionHost();
        }
        final String finalHost = host;

        int timeout;
        if (Global.getInstance().getSettingInfo().tcpTimeout > 0) {
            timeout = Global.getInstance().getSettingInfo().tcpTimeout * 1000;
        } else {
            timeout = Command.Request.SE_TCP_REQUEST_TIMEOUT_MILLISECONDS;
        }

        String params = getAttrRequestParams();
        final long startDownloadTime = SystemClock.elapsedRealtime();

        SocketManager.getInstance().send(finalHost, 80, timeout, params, false, new IListener() {
            // Last error code seen by this listener; onError uses it to pick the recorded value.
            public int errorCode;

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response response) {
                boolean needRetry = true;

                // The listener is read when the response arrives, so one attached after the
                // request was sent is still notified.
                OnAttributionListener listener = Global.getInstance().getConfig().getAttributionListener();

                if (response != null) {
                    Object result = response.result;
                    if (result != null) {
                        String data = result.toString();
                        if (Objects.isNotEmpty(data)) {
                            Global.getInstance().getLogger().logError(TAG,
                                    "tcp attr response:" + data);

                            try {
                                JSONObject resObject = new JSONObject(data);
                                if (resObject.has("data")) {
                                    JSONObject dataObject = resObject.optJSONObject("data");
                                    int status = resObject.optInt("status");

                                    // Tests the first character of the decimal text: status 1, 12
                                    // or 200 counts as invalid and starts a poll at once,
                                    // bypassing needRetry.
                                    if (String.valueOf(status).startsWith("1")
                                            || String.valueOf(status).startsWith("2")) {
                                        Global.getInstance().getLogger().logError("SolarEngineSDK.GetAttributionService", "sever data invalid!");
                                        startPolling(listener);
                                        return;
                                    }

                                    // Only status 0 with a data object is parsed. Any other
                                    // status, such as 3 or -1, or a null analysis result, leaves
                                    // needRetry true, which also ends in startPolling.
                                    if (status == 0 && Objects.isNotNull(dataObject)) {
                                        JSONObject resultObj = Util.analysisAttrResult(dataObject);
                                        if (Objects.isNotNull(resultObj)) {
                                            needRetry = false;

                                            // Records the TCP success with the host and elapsed
                                            // ms, caches the result under attribution_cache, then
                                            // notifies the listener if one is set.
                                            RecordEventUtil.composeRecordLogEvent2(AttributionUtil.getAttrRecordInfo("tcp", finalHost, SystemClock.elapsedRealtime() - startDownloadTime));

                                            SPUtils.putString("attribution_cache", resultObj.toString());
                                            if (Objects.isNotNull(listener)) {
                                                listener.onAttributionSuccess(resultObj);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                Global.getInstance().getLogger().logError(TAG, e.getMessage());

                                // Unparseable JSON is handled like an invalid status: it polls
                                // again rather than counting a TCP retry.
                                startPolling(listener);
                                return;
                            }
                        }
                    }
                }
                if (needRetry) {
                    startPolling(listener);
                }
            }

            @Override
            public void onError(CommonError error) {
                // A null error is ignored entirely: nothing is recorded and no retry follows.
                if (Objects.isNotNull(error)) {
                    errorCode = error.errorCode;

                    Global.getInstance().getLogger().logError(TAG, "tcp attr error:"
                            + error.errorCode + "," + error.networkResponse);

                    // In place of a duration, the record gets -2 for error code 504 and -1 for any
                    // other code.
                    RecordEventUtil.composeRecordLogEvent2(AttributionUtil.getAttrRecordInfo("tcp", finalHost, errorCode == 504 ? -2L : -1L));

                    retryTcp();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onNetworking() {

            }

            @Override
            public void onRetry() {

            }

            @Override
            public void onProgressChange(long current, long max) {

            }

            // Increments the shared attrTcpCount: calls 1 and 2 resend over TCP, and the third or
            // any later call clears isAttrCanUseTcp and sends through HttpRequestManager. Only
            // socket errors reach this helper; unusable responses go to startPolling instead.
            private void retryTcp() {
                synchronized (this) {
                    attrTcpCount++;
                    if (attrTcpCount > 2) {
                        isAttrCanUseTcp = false;
                        HttpRequestManager.getInstance().sendAttrRequest();
                    } else {
                        sendAttrRequest();
                    }
                }

            }
        });
    }

    /**
     * Increments pollingCount before checking it. With pollingMax 15, calls 1 to 6 schedule a
     * resend after 2000 ms, calls 7 to 14 after 10000 ms, and call 15 stops; that makes 14 polls
     * before the failure report, which is why pollingMax - 1 is logged. The failure record and
     * onAttributionFail happen only when a listener is set.
     */
    private void startPolling(OnAttributionListener listener) {
        pollingCount = pollingCount + 1;
        if (pollingCount >= pollingMax) {
            if (Objects.isNotNull(listener)) {
                RecordEventUtil.composeRecordLogEvent(Command.RecordType.GET_ATTR_FAILED, "get attribution failed,errorCode:1002", null, "SolarEngineSDK.GetAttributionService", "startPolling()", (pollingMax - 1));
                listener.onAttributionFail(Command.Attribution.EXCEED_RETRY_TIMES);
            }
            return;
        }
        long period;
        if (pollingCount < 7) {
            period = 2000;
        } else {
            period = 10000;
        }
        try {
            if (Objects.isNotNull(pollingTimer)) {
                // Each poll is a new one-shot task on the shared timer. A scheduling error, such
                // as an IllegalStateException from a cancelled Timer, is recorded and logged, and
                // no further poll is scheduled.
                pollingTimer.schedule((new AttrPollingTimerTask(tcpRequestManagerWeakReference)), period);
            }
        } catch (Exception e) {
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.TRY_CATCH_EXCEPTION_ERROR, e.toString(), null, TAG, "startPolling()", 0);
            Global.getInstance().getLogger().logError(e);
        }
    }

    /**
     * Resolves the weak reference once, in the constructor, and keeps the strong result in
     * tcpRequestManager. run then resends the attribution request over TCP, and does nothing if
     * that result was null.
     */
    public static class AttrPollingTimerTask extends TimerTask {
        public final WeakReference<TcpRequestManager> tcpRequestManagerWeakReference;
        public TcpRequestManager tcpRequestManager;

        public AttrPollingTimerTask(WeakReference<TcpRequestManager> tcpRequestManagerWeakReference) {
            this.tcpRequestManagerWeakReference = tcpRequestManagerWeakReference;
            if (Objects.isNotNull(this.tcpRequestManagerWeakReference)) {
                try {
                    tcpRequestManager = this.tcpRequestManagerWeakReference.get();
                } catch (Exception ignored) {

                }
            }
        }

        @Override
        public void run() {
            if (Objects.isNotNull(tcpRequestManager)) {
                tcpRequestManager.sendAttrRequest();
            }
        }
    }
}
