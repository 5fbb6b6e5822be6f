/*
 * Starts remote config on launch: first a possible reset of the locally stored server values, then
 * a fetch through GetRemoteConfigService. The reset happens only when the merge type is WITH_USER
 * and RCUtil reports a version update. It empties the remote config table, sets the
 * is_clear_rc_cache flag in shared preferences and reloads rows from the last response string
 * saved under reciever_result.
 */
package com.reyun.solar.engine.remoteconfig;

import android.annotation.SuppressLint;

import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.remoteconfig.api.GetRemoteConfigService;
import com.reyun.solar.engine.remoteconfig.db.SeDbManager;
import com.reyun.solar.engine.remoteconfig.info.RemoteConfigInfo;
import com.reyun.solar.engine.remoteconfig.util.RCUtil;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteConfigMainFlow {
    /**
     * 24 × 60 × 60 × 1000 ms.
     */
    public static final long TWENTY_FOUR_HOUR_MILLISECOND = 86400000;
    /**
     * 30 × 60 × 1000 ms.
     */
    public static final long HALF_HOUR_MILLISECOND = 1800000;
    public static final class ClassHolder{
        public static final RemoteConfigMainFlow INSTANCE = new RemoteConfigMainFlow();
    }
    public static RemoteConfigMainFlow getInstance(){
        return ClassHolder.INSTANCE;
    }

    private RemoteConfigMainFlow(){}

    @SuppressLint("LongLogTag")
    public void init() {
        clearRcCache();

        new GetRemoteConfigService().requestRemoteConfig(  "",null);
    }

    //是否需要合入与用户缓存
    private void clearRcCache(){
        //在首次合入版本
        if(RCGlobal
                            .getInstance()
                            .getRemoteConfig()
                            .getMergeType()== RemoteConfig.MergeType.WITH_USER&&RCUtil.isUpdateVersion()) {
            SeDbManager.getInstance().rcRemoveAll();
            // The flag is written as soon as the table is wiped, even if the saved response then
            // turns out empty or unparsable.
            SharedPreferenceManager.getInstance().putBoolean("is_clear_rc_cache",true);
            String receiverResult = SharedPreferenceManager.getInstance().getString("reciever_result","");

            //取出旧的缓存拼装成InfoList
            if(Objects.isNotEmpty(receiverResult)){
                injectionOldReceiverResult(receiverResult);
            }
        }
    }

    /**
     * Parses the saved response with RCUtil.getReceiverInfos and inserts each non-null entry; on
     * invalid JSON the error is logged and the table stays empty after the wipe.
     */
    private void injectionOldReceiverResult(String receiverResult){
        try {
            JSONObject responseJson = new JSONObject(receiverResult);
            List<RemoteConfigInfo> serverResultInfos = RCUtil.getReceiverInfos(responseJson);
            if(!serverResultInfos.isEmpty()){
                for (RemoteConfigInfo remoteConfigInfo :serverResultInfos){
                    if(Objects.isNotNull(remoteConfigInfo)){
                        SeDbManager.getInstance().rcServerInsert(remoteConfigInfo);
                    }
                }
            }
        } catch (JSONException e) {
            SolarEngineLogger.error("RemoteConfig", "injectionOldReceiverResult Exception：", e);
        }
    }

}
