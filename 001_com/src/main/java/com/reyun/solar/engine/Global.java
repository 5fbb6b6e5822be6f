package com.reyun.solar.engine;

import android.content.Context;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.infos.SettingInfo;
import com.reyun.solar.engine.infos.UserInfo;
import com.reyun.solar.engine.net.api.DomainNameConfig;
import java.util.Timer;
import java.util.TimerTask;
import route.RemoteConfigSDKRouteImpl;

public class Global {
    public boolean customdomainAvailable() {
        return false;
    }
    public String getAppKey() {
        return null;
    }
    public SolarEngineConfig getConfig() {
        return null;
    }
    public Context getContext() {
        return null;
    }
    public DelayDeepLinkCallback getDelayDeeplinkDeepLinkCallback() {
        return null;
    }
    public DeviceInfo getDeviceInfo() {
        return null;
    }
    public EventDirector getDirector() {
        return null;
    }
    public Timer getEventPollingTimer() {
        return null;
    }
    public TimerTask getEventPollingTimerTask() {
        return null;
    }
    public static Global getInstance() {
        return null;
    }
    public SeLogger getLogger() {
        return null;
    }
    public OnInitializationCallback getOnInitializationCallback() {
        return null;
    }
    public String getProcessName() {
        return null;
    }
    public RemoteConfig getRemoteConfig() {
        return null;
    }
    public RemoteConfigSDKRouteImpl getRemoteConfigSDKRoute() {
        return null;
    }
    public SeSdkSource getSeSdkSource() {
        return null;
    }
    public String getSessionId() {
        return null;
    }
    public SettingInfo getSettingInfo() {
        return null;
    }
    public TimeInfo getTimeInfo() {
        return null;
    }
    public UserInfo getUserInfo() {
        return null;
    }
    public void initialize(Context arg0, String arg1, String arg2, SolarEngineConfig arg3, OnInitializationCallback arg4) {
    }
    public boolean isDbCanInsertData() {
        return false;
    }
    public boolean isDbCanInsertDebugModelData() {
        return false;
    }
    public boolean isSDKCoolStart() {
        return false;
    }
    public boolean isSupportMultiProcess() {
        return false;
    }
    public boolean isTrackAppStart() {
        return false;
    }
    public void setDbCanInsertData(boolean arg0) {
    }
    public void setDbCanInsertDebugModelData(boolean arg0) {
    }
    public void setDeepLinkCallBack(DeepLinkCallBack arg0) {
    }
    public DeepLinkCallBack getDeepLinkCallBack() {
        return null;
    }
    public void setDelayDeeplinkDeepLinkCallback(DelayDeepLinkCallback arg0) {
    }
    public void setEventPollingTimer(Timer arg0) {
    }
    public void setEventPollingTimerTask(TimerTask arg0) {
    }
    public void setSDKCoolStart(boolean arg0) {
    }
    public void setSeSdkSource(SeSdkSource arg0) {
    }
    public void setSessionId(String arg0) {
    }
    public void setTrackAppStart(boolean arg0) {
    }
    public EventProperty getPropertyManager(Context arg0) {
        return null;
    }
    public boolean isMainProcess;
    public DomainNameConfig getDomainNameManagement() {
        return null;
    }
}
