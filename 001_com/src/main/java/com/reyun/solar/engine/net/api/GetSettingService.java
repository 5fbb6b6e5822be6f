/*
 * Fetches the SDK's remote settings and caches them in preferences. requestSetting posts the app
 * key and, when known, the distinct id to a rules URL built from the current setting info or taken
 * from DomainNameConfig, with a timeout also taken from that info. The data object of a successful
 * response is saved together with the time the next request is due, and then
 * SettingUtil.setSettingInfo() is called. Missing, empty or unparsable responses and network
 * failures are only logged or ignored, leaving the cached values as they were.
 */
package com.reyun.solar.engine.net.api;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.net.SeCallBack;
import com.reyun.solar.engine.net.SeHttpClient;
import com.reyun.solar.engine.net.SeRequest;
import com.reyun.solar.engine.net.SeResponse;
import com.reyun.solar.engine.net.SeResponseBody;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.NetworkUtils;
import com.reyun.solar.engine.utils.store.SPUtils;
import com.reyun.solar.engine.utils.store.SettingUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSettingService extends BaseApi {
    public static final String TAG = "SolarEngineSDK.GetSettingService";

    /**
     * 30 minutes is 1,800,000 ms and 24 hours is 86,400,000 ms.
     */
    public static final long HALF_HOUR_MILLISECOND = 30 * 60 * 1000L;
    public static final long TWENTY_FOUR_HOUR_MILLISECOND = 24 * 60 * 60 * 1000L;

    /**
     * Weak reference to this same instance, set once in the constructor.
     */
    public WeakReference<GetSettingService> getSettingServiceWeakReference;

    public GetSettingService() {
        getSettingServiceWeakReference = new WeakReference<>(this);
    }

    @Override
    public boolean isCanUseNetWork() {
        return NetworkUtils.isCanConnectionNetWork(Global.getInstance().getContext());
    }

    private JSONObject composeBody() {
        JSONObject body = new JSONObject();
        try {
            // _appkey is always put, and _distinct_id only when it is non-empty; a JSONException
            // is logged, and the partly filled body is still returned.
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

    public void requestSetting() {
        JSONObject body = composeBody();
        Global.getInstance().getLogger().logError(TAG, "body:" + body);
        String url;
        String domain = Global.getInstance().getSettingInfo().ruleDomain;
        if (Objects.isNotEmpty(domain)) {
            url = domain + "/" + "rule/config/global/info";
        } else {
            url = DomainNameConfig.getSettingUrl();
        }
        // settingTimeout is in seconds: 5 becomes 5000 ms, while 0 or a negative value uses
        // Command.Request.SE_REQUEST_TIMEOUT_MILLISECONDS.
        int timeout = Global.getInstance().getSettingInfo().settingTimeout;
        SeRequest request = SeRequest
                .create()
                .url(url)
                .timeout(timeout > 0 ? timeout * 1000 : Command.Request.SE_REQUEST_TIMEOUT_MILLISECONDS)
                .post(body.toString().replaceAll("\n", ""));
        if (Objects.isNull(request)) {
            Global.getInstance().getLogger().logError(TAG, "get setting request is null");
            return;
        }
        SeHttpClient.getInstance().enqueue(request, new SeCallBack() {
            @Override
            public void onSuccess(SeRequest request, SeResponse response) {

                if (Objects.isNull(response)) {
                    Global.getInstance().getLogger().logError(TAG, "http response is null");
                    return;
                }

                try {
                    SeResponseBody body = response.body();
                    // A missing body, empty text or missing data object returns quietly, and
                    // nothing is stored.
                    if (Objects.isNull(body)) {
                        return;
                    }
                    String responseText = body.string();
                    if (Objects.isEmpty(responseText)) {
                        return;
                    }
                    Global.getInstance().getLogger().logDebug(TAG, "get setting response------:" + responseText);
                    try {
                        JSONObject responseObj = new JSONObject(responseText);
                        JSONObject data = responseObj.optJSONObject("data");
                        if (Objects.isNull(data)) {
                            return;
                        }

                        SPUtils.putString("setting_data", data.toString());
                        // Stores when the next fetch is due, not when this one happened: with
                        // settingInterval 3600 the value is now plus 3,600,000 ms. The interval is
                        // read before setSettingInfo runs, so it is the one already loaded.
                        SPUtils.putLong("setting_request_time",
                                System.currentTimeMillis()
                                        + Global.getInstance().getSettingInfo().settingInterval * 1000L);
                        SettingUtil.setSettingInfo();

                    } catch (JSONException e) {
                        Global.getInstance().getLogger().logError(e);
                    }

                } catch (Exception e) {
                    Global.getInstance().getLogger().logError(e);
                }

            }

            // Failures are ignored, so the cached settings and the due time stay as they were.
            @Override
            public void onFailed(SeRequest request, SeResponse response) {

            }
        });
    }

}
