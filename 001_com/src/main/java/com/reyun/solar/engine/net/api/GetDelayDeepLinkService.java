/*
 * Requests deferred deep-link data from the server and blocks the calling thread until an answer
 * or a failure arrives. requestDelayDeepLink builds a signed body through GetDelayDeepLinkUtil,
 * posts it with SeHttpClient, and waits on a one-count latch that the success or failure callback
 * releases. A parsed response goes to dealResultData, which maps its status fields onto the
 * DelayDeepLinkCallback taken from Global and, on success, stores the returned turl_id in device
 * info and shared preferences. A request that gets an answer or a failure also records a deferred
 * deep-link duration in Global's time info: elapsed milliseconds for a parsed response, -1 for an
 * empty or unparsable one, -2 for a network failure.
 */
package com.reyun.solar.engine.net.api;

import android.os.SystemClock;
import android.util.Pair;

import com.reyun.solar.engine.DelayDeepLinkCallback;
import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.net.SeCallBack;
import com.reyun.solar.engine.net.SeHttpClient;
import com.reyun.solar.engine.net.SeRequest;
import com.reyun.solar.engine.net.SeResponse;
import com.reyun.solar.engine.net.SeResponseBody;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.GetDelayDeepLinkUtil;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SharedPreferencesManager;
import com.reyun.solar.engine.utils.store.NetworkUtils;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDelayDeepLinkService extends BaseApi {

    /**
     * Created fresh with a count of one for each request, so a count left at zero by an earlier
     * request cannot let await return at once. Further countDown calls on a zero count do nothing.
     */
    public CountDownLatch latch;

    /**
     * Read from Global at each request and may be null, so every notification below is guarded by
     * a null check.
     */
    public DelayDeepLinkCallback delayDeeplinkDeepLinkCallback;

    @Override
    public boolean isCanUseNetWork() {
        return NetworkUtils.isCanConnectionNetWork(Global.getInstance().getContext());
    }

    public void requestDelayDeepLink() {
        // A null pair means no body could be composed; the method then returns without sending,
        // notifying the callback or blocking.
        Pair<JSONObject, String> pair = GetDelayDeepLinkUtil.composeBody();
        if (Objects.isNull(pair)) {
            return;
        }
        JSONObject body = pair.first;
        String signature = pair.second;

        Global.getInstance().getLogger().logError("SolarEngineSDK.GetSettingService", "body:" + body.toString());
        String url = DomainNameConfig.getDelayDeeplinkUrl();

        SeRequest request = SeRequest
                .create()
                .addHeader(signature)
                .url(url)
                .timeout(1000)
                .post(body.toString().replaceAll("\n", ""));
        if (Objects.isNull(request)) {
            return;
        }

        latch = new CountDownLatch(1);

        delayDeeplinkDeepLinkCallback = Global.getInstance().getDelayDeeplinkDeepLinkCallback();
        // Start point for the duration stored by dealResultData; elapsedRealtime is monotonic, so
        // the difference is not affected by wall-clock changes.
        final long networkStartTime = SystemClock.elapsedRealtime();

        SeHttpClient.getInstance().enqueue(request, new SeCallBack() {
            @Override
            public void onSuccess(SeRequest request, SeResponse response) {
                try {
                    // A missing response, a missing body and empty text are all reported as
                    // DEEPLINK_RESPONSE_NULL, with duration -1.
                    if (Objects.isNull(response)) {
                        countDownAndSetCallBack(latch, delayDeeplinkDeepLinkCallback, Command.CODE.DEEPLINK_RESPONSE_NULL);
                        return;
                    }

                    SeResponseBody body = response.body();
                    if (Objects.isNull(body)) {
                        countDownAndSetCallBack(latch, delayDeeplinkDeepLinkCallback, Command.CODE.DEEPLINK_RESPONSE_NULL);
                        return;
                    }
                    String responseText = body.string();
                    if (Objects.isEmpty(responseText)) {
                        countDownAndSetCallBack(latch, delayDeeplinkDeepLinkCallback, Command.CODE.DEEPLINK_RESPONSE_NULL);
                        return;
                    }
                    Global.getInstance().getLogger().logDebug("SolarEngineSDK.GetSettingService", "get delayDeeplink response------:" + responseText);
                    try {
                        JSONObject responseObj = new JSONObject(responseText);
                        dealResultData(responseObj, delayDeeplinkDeepLinkCallback, networkStartTime);
                    } catch (JSONException e) {
                        countDownAndSetCallBack(latch, delayDeeplinkDeepLinkCallback, Command.CODE.SDK_CAUSE_EXCEPTION);
                    }

                } catch (Exception e) {
                    countDownAndSetCallBack(latch, delayDeeplinkDeepLinkCallback, Command.CODE.SDK_CAUSE_EXCEPTION);
                    Global.getInstance().getLogger().logError(e);
                } finally {
                    // Releases the waiting caller on every path, including a parsed response,
                    // where dealResultData does not touch the latch; on the early-return paths the
                    // count is already zero, so this countDown has no effect.
                    latch.countDown();
                }
            }

            @Override
            public void onFailed(SeRequest request, SeResponse response) {
                // The caller is released before the callback is notified, so the waiting thread
                // may resume while onReceivedFailed is still running.
                latch.countDown();
                if (Objects.isNotNull(delayDeeplinkDeepLinkCallback)) {
                    delayDeeplinkDeepLinkCallback.onReceivedFailed(Command.CODE.DELAYDEEPLINK_NETWORK_ERROR);
                }
                // -2 marks a network failure, distinct from the -1 set when a response arrived but
                // could not be used.
                Global.getInstance().getTimeInfo().setGetDeferredDeeplinkDuration(-2L);
            }
        });

        // The calling thread blocks here, and the wait has no timeout of its own; if the thread is
        // interrupted, the error is logged and the method returns while the request may still
        // complete and call back later.
        try {
            // 等待子线程返回数据，如果出现异常直接结束等待
            latch.await();
        } catch (InterruptedException e) {
            Global.getInstance().getLogger().logError(e);
        }
    }

    /**
     * 处理异常情况: 如果 callback 不为空，则先调用 onReceivedFailed(),在 latch.countDown()
     *
     * @param latch    latch to release
     * @param callback callback to notify, may be null
     * @param code     failure code passed to the callback
     */
    private void countDownAndSetCallBack(CountDownLatch latch, DelayDeepLinkCallback callback, int code) {
        if (Objects.isNotNull(callback)) {
            callback.onReceivedFailed(code);
        }
        if (Objects.isNotNull(latch)) {
            latch.countDown();
        }
        // -1 marks a failure after a response arrived, such as an empty body or a JSON parse
        // error.
        Global.getInstance().getTimeInfo().setGetDeferredDeeplinkDuration(-1L);
    }

    /**
     * @param data     the parsed response of the delayed deep link request
     * @param callback DelayDeepLinkCallback instance
     */
    private void dealResultData(JSONObject data, DelayDeepLinkCallback callback, long networkStartTime) {
        if (Objects.isNull(data)) {
            return;
        }

        // The duration is recorded before the status is examined, so it is set for error statuses
        // too.
        Global.getInstance().getTimeInfo().setGetDeferredDeeplinkDuration(SystemClock.elapsedRealtime() - networkStartTime);

        String sedpStatus = data.optString("sedp_status");
        // A missing status reads as 0 through optInt, and a missing sedp_status reads as an empty
        // string, so a response with neither field goes into case 0.
        int status = data.optInt("status");
        switch (status) {
            case 0:
                // Status 0 succeeds only when sedp_status is exactly "true"; an empty value or any
                // other text reports DEEPLINK_RESPONSE_NULL.
                if (Objects.isEmpty(sedpStatus) && Objects.isNotNull(callback)) {
                    callback.onReceivedFailed(Command.CODE.DEEPLINK_RESPONSE_NULL);
                    return;
                }
                if (sedpStatus.equals("true")) {
                    JSONObject deepLinkData = data.optJSONObject("data");
                    // If sedp_status is "true" but data is absent, the callback is not notified at
                    // all.
                    if (Objects.isNotNull(deepLinkData)) {
                        if (Objects.isNotNull(callback)) {
                            callback.onReceivedSuccess(deepLinkData);
                        }
                        // Example: data {"turl_id":"abc"} gives onReceivedSuccess with that
                        // object, then "abc" is saved to device info and to preferences under
                        // "turl_id"; an empty turl_id leaves both untouched.
                        String turlId = deepLinkData.optString("turl_id");
                        if (Objects.isNotEmpty(turlId)) {
                            Global.getInstance().getDeviceInfo().setTurlId(turlId);
                            SharedPreferencesManager.getInstance().putString("turl_id", turlId);
                        }
                    }
                } else if (Objects.isNotNull(callback)) {
                    callback.onReceivedFailed(Command.CODE.DEEPLINK_RESPONSE_NULL);
                }
                break;
            // 100 maps to DEEPLINK_STATUS_ERROR; 500 and any other code, for example 404, both map
            // to DEEPLINK_SERVER_ERROR.
            case 100:
                if (Objects.isNotNull(callback)) {
                    callback.onReceivedFailed(Command.CODE.DEEPLINK_STATUS_ERROR);
                }
                break;
            case 500:
                if (Objects.isNotNull(callback)) {
                    callback.onReceivedFailed(Command.CODE.DEEPLINK_SERVER_ERROR);
                }
                break;
            default:
                if (Objects.isNotNull(callback)) {
                    callback.onReceivedFailed(Command.CODE.DEEPLINK_SERVER_ERROR);
                }
                break;
        }
    }

}
