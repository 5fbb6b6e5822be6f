/*
 * Requests attribution over HTTP and retries until an answer is usable or the retry budget runs
 * out. requestAttribution builds a signed POST from GetAttributionUtil.composeBody and sends it
 * through SeHttpClient. Each callback either finishes, by caching and notifying, or calls
 * startPolling. startPolling counts the attempts and schedules requestAttribution again on the
 * timer. pollingCount is instance state shared by every attempt, and it is what ends the cycle.
 */
package com.reyun.solar.engine.net.api;

import android.os.SystemClock;
import android.util.Pair;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.net.SeCallBack;
import com.reyun.solar.engine.net.SeHttpClient;
import com.reyun.solar.engine.net.SeRequest;
import com.reyun.solar.engine.net.SeResponse;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.AttributionUtil;
import com.reyun.solar.engine.utils.store.GetAttributionUtil;
import com.reyun.solar.engine.utils.store.NetworkUtils;
import com.reyun.solar.engine.utils.store.RecordEventUtil;
import com.reyun.solar.engine.utils.store.SPUtils;
import com.reyun.solar.engine.utils.store.Util;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Attribution over HTTP, the leg HttpRequestManager uses. The answer is read as
 * TcpRequestManager reads the TCP one: status 0 with data is cached under attribution_cache and
 * given to the listener; a status starting with "1" or "2" (not ready yet), any other answer and
 * a transport failure are polled again, every 2 s for the first six polls and every 10 s after,
 * until attRetryLimit (15 by default) ends in onAttributionFail: 1002, or 1001 when the last
 * attempt failed on the network.
 */
public final class GetAttributionService extends BaseApi {
    public static final String TAG = "SolarEngineSDK.GetAttributionService";

    /**
     * A daemon thread, so pending polls do not keep the process alive; every retry runs on this
     * one timer thread.
     */
    public final Timer pollingTimer = new Timer("SE_ATTR_POLLING", true);
    /**
     * Counts failed attempts across the whole cycle. In this class only startPolling changes it,
     * under the instance lock.
     */
    public int pollingCount = 0;

    private GetAttributionService() {
    }

    public static GetAttributionService getInstance() {
        return ClassHolder.INSTANCE;
    }

    @Override
    public boolean isCanUseNetWork() {
        return NetworkUtils.isCanConnectionNetWork(Global.getInstance().getContext());
    }

    public void requestAttribution() {
        Pair<JSONObject, String> pair = GetAttributionUtil.composeBody();
        final String url = DomainNameConfig.getAttributionUrl();
        // attTimeout is in seconds, so 5 becomes 5000 ms. A value of 0 or less keeps the request
        // default, so SeHttpClient does not refuse the request.
        int attTimeout = Global.getInstance().getSettingInfo().attTimeout;
        SeRequest request = SeRequest.create()
                .addHeader(pair.second)
                .url(url)
                .timeout(attTimeout > 0 ? attTimeout * 1000 : Command.Request.SE_REQUEST_TIMEOUT_MILLISECONDS)
                .post(pair.first.toString().replaceAll("\n", ""));
        // Elapsed real time is monotonic, so wall-clock changes do not affect the duration
        // recorded on success.
        final long startTime = SystemClock.elapsedRealtime();
        SeHttpClient.getInstance().enqueue(request, new SeCallBack() {
            @Override
            public void onSuccess(SeRequest request, SeResponse response) {
                // The listener may be null; each use below checks it before calling.
                OnAttributionListener listener = Global.getInstance().getConfig().getAttributionListener();
                try {
                    String responseText = response.body().string();
                    Global.getInstance().getLogger().logDebug(TAG, "attr response:" + responseText);
                    JSONObject resObject = new JSONObject(responseText);
                    // optInt gives 0 for a missing status, so such an answer succeeds only when
                    // data is present and analysisAttrResult returns non-null. Example: 1003
                    // becomes "1003", which starts with "1", so it is polled again.
                    String status = String.valueOf(resObject.optInt("status"));
                    if (status.startsWith("1") || status.startsWith("2")) {
                        Global.getInstance().getLogger().logError(TAG, Command.ErrorMessage.SEVER_DATA_INVALID);
                        startPolling(listener, Command.Attribution.EXCEED_RETRY_TIMES);
                        return;
                    }
                    JSONObject dataObject = resObject.optJSONObject("data");
                    // For any status other than 0, resultObj stays null and the check below fails.
                    // Example: status 3 starts with neither "1" nor "2", so it reaches here and is
                    // polled again.
                    JSONObject resultObj = status.equals("0") ? Util.analysisAttrResult(dataObject) : null;
                    if (Objects.isNotNull(dataObject) && Objects.isNotNull(resultObj)) {
                        RecordEventUtil.composeRecordLogEvent2(AttributionUtil.getAttrRecordInfo("https", url,
                                SystemClock.elapsedRealtime() - startTime));
                        // The result is cached before the listener runs. A listener that throws
                        // lands in the catch below and starts another poll, although the result is
                        // already stored.
                        SPUtils.putString("attribution_cache", resultObj.toString());
                        if (Objects.isNotNull(listener)) {
                            listener.onAttributionSuccess(resultObj);
                        }
                        return;
                    }
                } catch (Exception e) {
                    Global.getInstance().getLogger().logError(e);
                }
                startPolling(listener, Command.Attribution.EXCEED_RETRY_TIMES);
            }

            @Override
            public void onFailed(SeRequest request, SeResponse response) {
                Global.getInstance().getLogger().logError(TAG, "http attr error:" + SeResponse.getMessage(response));
                // A null response counts as a non-timeout failure. In place of a duration, the
                // record gets -2 for a timeout and -1 otherwise.
                boolean isTimeout = Objects.isNotNull(response) && response.code == Command.CODE.RESPONSE_TIME_OUT_CODE;
                RecordEventUtil.composeRecordLogEvent2(AttributionUtil.getAttrRecordInfo("https", url, isTimeout ? -2L : -1L));
                startPolling(Global.getInstance().getConfig().getAttributionListener(), Command.Attribution.NETWORK_ERROR);
            }
        });
    }

    /**
     * synchronized, so the read, increment and compare of pollingCount happen as one step for each
     * caller.
     */
    private synchronized void startPolling(OnAttributionListener listener, int failCode) {
        int attRetryLimit = Global.getInstance().getSettingInfo().attRetryLimit;
        // Example with the default of 15: the 15th call ends the cycle, so at most 14 retries
        // follow the first request, and 14 is the number logged.
        int pollingMax = attRetryLimit > 0 ? attRetryLimit : 15;
        pollingCount = pollingCount + 1;
        if (pollingCount >= pollingMax) {
            // With no listener the cycle ends quietly, and nothing is recorded or reported.
            if (Objects.isNotNull(listener)) {
                RecordEventUtil.composeRecordLogEvent(Command.RecordType.GET_ATTR_FAILED, "get attribution failed,errorCode:" + failCode, null, TAG, "startPolling()", (pollingMax - 1));
                listener.onAttributionFail(failCode);
            }
            return;
        }
        pollingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestAttribution();
            }
        }, pollingCount < 7 ? 2000 : 10000);
    }

    public static final class ClassHolder {
        public static final GetAttributionService INSTANCE = new GetAttributionService();
    }
}
