package com.reyun.solar.engine.utils.store;

import android.util.Pair;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.utils.GetDelayDeepLinkUtil;
import com.reyun.solar.engine.utils.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAttributionUtil {

    /**
     * Body and Sig of the attribution request: the signed body of the delayed deep link request
     * plus the distinct id. Never null; without device info the body is empty and unsigned.
     */
    public static Pair<JSONObject, String> composeBody() {
        Pair<JSONObject, String> pair = GetDelayDeepLinkUtil.composeBody();
        if (Objects.isNull(pair)) {
            return new Pair<>(new JSONObject(), "");
        }
        try {
            DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
            pair.first.put("_distinct_id", deviceInfo.getDistinctId());
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
        }
        return pair;
    }
}
