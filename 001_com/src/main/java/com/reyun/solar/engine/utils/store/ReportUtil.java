/*
 * Decides whether events may be sent. NetworkUtils must allow reporting, the install refresh flag
 * must be set, and both the install referrer and the advertising ID must have been saved.
 */
package com.reyun.solar.engine.utils.store;

import android.content.Context;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SharedPreferencesManager;

public class ReportUtil {

    public static boolean isEventReportReady() {
        Context context = Global.getInstance().getContext();
        // The network check is skipped when no context is available, so a null context does not
        // block reporting.
        if (Objects.isNotNull(context) && !NetworkUtils.isCanReportingEvent(context)) {
            return false;
        }

        // 判断此条事件在初始化之后的触发，那么需要等待安装激活接口发送完毕再触发
        if (!SharedPreferencesManager.getInstance().getBoolean("is_refresh_install", false)) {
            return false;
        }

        DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
        // # 2. 没有安装引荐被SDK保存到内存中, 等待安装引荐回调
        boolean isSavedInstallReferrer = deviceInfo.isSavedInstallReferrer();
        // 如果内存中没有，那么尝试从sp中读取
        if (!isSavedInstallReferrer){
            // A true value read from storage is cached into DeviceInfo, so later calls skip this
            // read; a false value is read again on each call.
            isSavedInstallReferrer = SPUtils.getBoolean("is_save_installreferrer", false);
            deviceInfo.setSavedInstallReferrer(isSavedInstallReferrer);
        }

        // # 3. 没有GAID被SDK保存到内存中, 等待GAID回调
        boolean isSaveAdid = deviceInfo.isSaveAdid();
        // 如果内存中没有，那么尝试从sp中读取
        if (!isSaveAdid){
            isSaveAdid = SPUtils.getBoolean("is_save_adid", false);
            deviceInfo.setSaveAdid(isSaveAdid);
        }

        // 4. 如果GAID或安装引荐任一未被保存，那么拒绝发送事件
        return isSaveAdid && isSavedInstallReferrer;
    }


}
