package com.reyun.solar.engine;

import android.text.TextUtils;

import com.reyun.solar.engine.infos.SEBaseFirstEventModel;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.SPUtils;

/**
 * 首次事件：注册和自定义首次事件按检查 ID 去重（检查 ID 存于 "se_first_" + 事件名），并带上
 * _first_event_check_id；其他首次事件按普通事件上报。
 */
public class FirstEventManager {

    public static final String TAG = "SolarEngineSDK.FirstEventManager";

    /**
     * Makes the read and write of a stored check id one step for all callers.
     */
    public static final Object FIRST_EVENT_LOCK = new Object();

    public FirstEventManager() {
    }

    public void track(SEBaseFirstEventModel model) {
        if (Objects.isNull(model)) {
            Global.getInstance().getLogger().logError(TAG, Command.ErrorMessage.FIRST_EVENT_MODEL_CAN_NOT_NULL);
            return;
        }
        TrackEvent event = model.toTrackEvent();
        TrackEventType type = event.getTrackEventType();
        if (type == TrackEventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER || type == TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT) {
            if (isCheckIdUsed(Command.SPKEY.SE_FIRST + event.getCustomEventName(), model.getCheckId())) {
                Global.getInstance().getLogger().logDebug(TAG, "first event " + event.getCustomEventName() + " is not tracked, checkId = " + model.getCheckId());
                return;
            }
            event.setCheckId(model.getCheckId());
        }
        SolarEngineManager.getInstance().track(event);
    }

    /**
     * Stores checkId as the last one used under key.
     *
     * @return true when checkId is empty or equals the one stored before
     */
    public static boolean isCheckIdUsed(String key, String checkId) {
        synchronized (FIRST_EVENT_LOCK) {
            String oldCheckId = SPUtils.getString(key, "");
            SPUtils.putString(key, checkId);
            return TextUtils.isEmpty(checkId) || TextUtils.equals(oldCheckId, checkId);
        }
    }
}
