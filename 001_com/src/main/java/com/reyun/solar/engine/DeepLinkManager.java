package com.reyun.solar.engine;

import android.net.Uri;

import com.reyun.solar.engine.infos.DeeplinkInfo;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SharedPreferencesManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a deep link: an SDK deep link is a hierarchical URI with a turl_id query parameter
 * (for example myapp://open?turl_id=abc&sedp_link=...&se_from=...&level=3). Its parts go to the
 * DeepLinkCallBack with code 0, its turl_id is kept, and a re-engagement event is tracked. An
 * empty URI gets code 1, any other URI code 2.
 */
public class DeepLinkManager {
    public static final String TAG = "SolarEngineSDK.DeepLinkManager";

    private DeepLinkManager() {
    }

    public static DeepLinkManager getInstance() {
        return ClassHolder.INSTANCE;
    }

    public void analysisUriAndReport(Uri uri) {
        DeepLinkCallBack callBack = Global.getInstance().getDeepLinkCallBack();
        if (Objects.isNull(uri) || Objects.isEmpty(uri.toString())) {
            onReceived(callBack, Command.CODE.URL_IS_EMPTY, null);
            return;
        }
        DeeplinkInfo deeplinkInfo = analysisUri(uri);
        if (Objects.isNull(deeplinkInfo)) {
            Global.getInstance().getLogger().logError(TAG, Command.ErrorMessage.LINKS_IS_INVALID + ":" + uri);
            onReceived(callBack, Command.CODE.URL_IS_INVALID, null);
            return;
        }
        Global.getInstance().getDeviceInfo().setTurlId(deeplinkInfo.turlId);
        SharedPreferencesManager.getInstance().putString("turl_id", deeplinkInfo.turlId);
        onReceived(callBack, Command.CODE.GET_DEEPLINKINFO_SUCCESS, deeplinkInfo);
        SolarEngineManager.getInstance().track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT, "", null,
                Objects.createDeeplink(deeplinkInfo, uri.toString(), deeplinkInfo.from), null));
    }

    /**
     * The parts of an SDK deep link, or null when the URI is not one.
     */
    private DeeplinkInfo analysisUri(Uri uri) {
        if (!uri.isHierarchical() || Objects.isEmpty(uri.getQueryParameter("turl_id"))) {
            return null;
        }
        DeeplinkInfo deeplinkInfo = new DeeplinkInfo();
        deeplinkInfo.customParams = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            switch (name) {
                case "turl_id":
                    deeplinkInfo.turlId = value;
                    break;
                case "sedp_link":
                    deeplinkInfo.sedpLink = value;
                    break;
                case "se_from":
                    deeplinkInfo.from = value;
                    break;
                default:
                    deeplinkInfo.customParams.put(name, value);
            }
        }
        return deeplinkInfo;
    }

    private void onReceived(DeepLinkCallBack callBack, int code, DeeplinkInfo deeplinkInfo) {
        if (Objects.isNotNull(callBack)) {
            callBack.onReceived(code, deeplinkInfo);
        }
    }

    public static final class ClassHolder {
        public static final DeepLinkManager INSTANCE = new DeepLinkManager();
    }
}
