/*
 * Fetches install referrer data from the Google Play install referrer service and, when fbAppID is
 * set, through MetaInstallReferrerManager. The Google result comes through a connection callback
 * and is read on a one-off background thread. Its fields are written one by one into shared
 * preferences, and the connection is then closed; the Meta result is set on the global DeviceInfo.
 * Any finished Google attempt, success or failure, sets the is_save_installreferrer flag, which
 * the next call reads to mark DeviceInfo. Outcomes and failures are reported as record-log events,
 * the Google ones with the elapsed time.
 */
package com.reyun.solar.engine.utils;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.reyun.plugin.meta.MetaInstallReferrerManager;
import com.reyun.plugin.meta.OnGetMetaInstallReferrerListener;
import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.utils.store.RecordEventUtil;
import com.reyun.solar.engine.utils.store.SPUtils;

import org.json.JSONObject;

import java.util.concurrent.Executors;

public class GetInstallReferrerClient {

    public static final String TAG = "SolarEngineSDK.GetInstallReferrerClient";

    //获取google与meta的install referrer
    public static void getInstallReferrer(Context context) {
        // A null context skips both sources.
        if(Objects.isNull(context)){
            return;
        }
        Global.getInstance().getLogger().logDebug(TAG, "start get Google install referrer!");
        // The Google request only starts the connection and returns, so the Meta request begins
        // without waiting for the Google result.
        connectGoogleInstallReferrerClient(context);
        Global.getInstance().getLogger().logDebug(TAG, "start get meta install referrer!");
        connectMetaInstallReferrer(context, Global.getInstance().getConfig().getFbAppID());
    }

    public static void connectMetaInstallReferrer(Context context, String fbAppID) {
        // Without a context or an fbAppID nothing is requested and no record-log event is written,
        // only a debug log.
        if(Objects.isNull(context) || Objects.isEmpty(fbAppID)){
            Global.getInstance().getLogger().logDebug(TAG, "connectMetaInstallReferrer failed, context or fbAppID is invalid!");
            return ;
        }

        try {
            MetaInstallReferrerManager.getInstance().getMetaInstallReferrer(context, fbAppID, new OnGetMetaInstallReferrerListener() {
                @Override
                public void onGetMetaInstallReferrerSuccesses(JSONObject jsonObject) {
                    // A null object in the success callback counts as a failure and is recorded
                    // with the same type as the failure callback.
                    if (Objects.isNotNull(jsonObject)) {
                        //jsonObject非空时直接填充该字段
                        Global.getInstance().getDeviceInfo().setMetaInstallReferrer(jsonObject);
                    } else {
                        RecordEventUtil.composeRecordLogEvent(Command.RecordType.GET_META_INSTALLREFERRER_FAILED, "meta installreferrer is empty!",
                                null, TAG, "connectMetaInstallReferrer()", 0);
                    }
                }

                @Override
                public void onGetMetaInstallReferrerFailed(String errorMsg) {
                    RecordEventUtil.composeRecordLogEvent(Command.RecordType.GET_META_INSTALLREFERRER_FAILED, errorMsg,
                            null, TAG, "connectMetaInstallReferrer()", 0);
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown while starting the request; callback failures arrive
            // through onGetMetaInstallReferrerFailed.
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.GET_META_INSTALLREFERRER_FAILED, e.toString(), null, TAG, "connectMetaInstallReferrer()", 0);
        }
    }

    public static void connectGoogleInstallReferrerClient(Context context) {
        if(Objects.isNull(context)){
            return;
        }
        try {
            // Taken before connecting, so every Google duration covers connection setup plus the
            // read; for example, start 1000 and end 1450 give "duration:450".
            long startTime = System.currentTimeMillis();
            DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
            //记录本地是否已保存referrer数据
            boolean isSaveInstallReferrer = SPUtils.getBoolean("is_save_installreferrer", false);
            Global.getInstance().getLogger().logDebug(TAG, "isSaveInstallReferrer：" + isSaveInstallReferrer);
            // Only a true flag is copied to DeviceInfo; a false flag leaves it untouched. The flag
            // reflects the previous attempt, because this run's result is written later in the
            // callback.
            if (isSaveInstallReferrer) {
                deviceInfo.setSavedInstallReferrer(isSaveInstallReferrer);
            }

            Global.getInstance().getLogger().logDebug(TAG, "start get InstallReferrerClient!");
            InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
            Global.getInstance().getLogger().logDebug(TAG, "get InstallReferrerClient end!");

            // startConnection returns at once; results arrive through the listener below, after
            // this method has already returned.
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // Each callback gets its own single-thread executor, so the blocking
                    // getInstallReferrer call and the preference writes run off the callback's
                    // thread.
                    final java.util.concurrent.ExecutorService executorService =
                            Executors.newSingleThreadExecutor();

                    // The outer catch covers only setup on the calling thread; anything thrown
                    // inside this task is held by the Future that submit returns, which is not
                    // kept.
                    executorService.submit(new Runnable() {
                        @Override
                        public void run() {
                            // Response codes other than the three below are neither stored nor
                            // recorded; the connection is ended for every code.
                            switch (responseCode) {
                                case InstallReferrerClient.InstallReferrerResponse.OK:

                                    Global.getInstance().getLogger().logDebug(TAG, "InstallReferrerClient.InstallReferrerResponse.OK!");

                                    //获取referrerDetails
                                    ReferrerDetails referrerDetails;
                                    try {
                                        Global.getInstance().getLogger().logDebug(TAG, "start get referrerDetails！");
                                        referrerDetails = referrerClient.getInstallReferrer();

                                        long endTime = System.currentTimeMillis();
                                        //记录日志
                                        RecordEventUtil.composeRecordLogEvent(Objects.isNull(referrerDetails) ? Command.RecordType.GET_REFERRER_FAILED :
                                                        Command.RecordType.GET_REFERRER_SUCCESS,
                                                "duration:" + (endTime - startTime), null, TAG, "onInstallReferrerSetupFinished()", 0);

                                        if (!Objects.isNull(referrerDetails)) {
                                            Global.getInstance().getLogger().logDebug(TAG, "get referrerDetails success！");
                                            // Each referrer field goes to its own preference key,
                                            // next to the flag that marks the attempt as finished.
                                            SPUtils.putBoolean("is_save_installreferrer", true);
                                            SPUtils.putString("install_referrer", referrerDetails.getInstallReferrer());
                                            SPUtils.putLong("referrer_click_timestamp_seconds", referrerDetails.getReferrerClickTimestampSeconds());
                                            SPUtils.putLong("install_begin_timestamp_seconds", referrerDetails.getInstallBeginTimestampSeconds());
                                            SPUtils.putLong("referrer_click_timestamp_server_seconds", referrerDetails.getReferrerClickTimestampServerSeconds());
                                            SPUtils.putLong("install_begin_timestamp_server_seconds", referrerDetails.getInstallBeginTimestampServerSeconds());
                                            SPUtils.putString("install_version",  referrerDetails.getInstallVersion());
                                            SPUtils.putBoolean("google_play_instant", referrerDetails.getGooglePlayInstantParam());
                                        } else {
                                            Global.getInstance().getLogger().logDebug(TAG, "get referrerDetails failed！");
                                            sendInstallReferrerFailed(startTime);
                                        }
                                    } catch (RemoteException ex) {
                                        sendInstallReferrerFailed(startTime);
                                    } finally {
                                        //关闭连接
                                        closeReferrerClient(referrerClient);
                                    }
                                    break;
                                case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                    Global.getInstance().getLogger().logDebug(TAG, "InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED!");
                                    // fall through: 同样按获取失败处理
                                case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                    Global.getInstance().getLogger().logDebug(TAG, "InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE!");
                                    // Both the unavailable and the unsupported cases set the saved
                                    // flag, so the next call marks DeviceInfo even though no
                                    // referrer fields were stored.
                                    sendInstallReferrerFailed(startTime);
                                    //关闭连接
                                    closeReferrerClient(referrerClient);
                                    break;
                                default:
                                    closeReferrerClient(referrerClient);
                            }
                        }
                    });
                    // shutdown does not cancel the submitted task; it only refuses new ones, so
                    // the thread exits once the task ends.
                    executorService.shutdown();
                }

                // A dropped service connection is ignored; no reconnect is attempted.
                @Override
                public void onInstallReferrerServiceDisconnected() {}
            });
        } catch (Exception e) {
            // Reached only for exceptions thrown on this thread while reading the flag, building
            // the client or starting the connection.
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.GET_REFERRER_EXCEPTION, e.toString(), null, TAG, "connectInstallReferrerClient()", 0);
        }
    }

    /**
     * Null-safe; every branch of the response switch calls it exactly once, the OK branch from its
     * finally block.
     */
    public static void closeReferrerClient(InstallReferrerClient referrerClient) {
        Global.getInstance().getLogger().logDebug(TAG, "start close referrer client!");
        //关闭连接
        if (Objects.isNotNull(referrerClient)) {
            referrerClient.endConnection();
            Global.getInstance().getLogger().logDebug(TAG, "close referrer client end!");
        }
    }

    /**
     * Sets the saved flag even though nothing was stored, so the flag means the attempt finished,
     * not that referrer data exists. The log uses the same duration format as the success path.
     */
    public static void sendInstallReferrerFailed(long startTime) {
        //记录本地已经获取installreferrer
        SPUtils.putBoolean("is_save_installreferrer", true);
        long endTime = System.currentTimeMillis();
        //记录日志
        RecordEventUtil.composeRecordLogEvent(Command.RecordType.GET_REFERRER_FAILED,
                "duration:" + (endTime - startTime), null, TAG, "sendInstallReferrerFailed()", 0);
    }
}
