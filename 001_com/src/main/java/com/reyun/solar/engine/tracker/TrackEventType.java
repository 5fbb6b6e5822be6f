/*
 * Maps each tracked event kind to the event name sent with it, a timeout value and a factory
 * method that builds the tracker for that event. Callers pick a constant and call getTracker,
 * which makes a new tracker object on every call, unlike ReporterType, which keeps one reporter.
 * Constants built with only a name leave the timeout at the int default of 0, and every
 * two-argument constant passes 0, so all timeouts start at 0.
 */
package com.reyun.solar.engine.tracker;

/**
 * Each constant overrides getTracker from ITrackerFactory in its own body, so a new event kind
 * needs a new constant together with its own tracker class.
 */
public enum TrackEventType implements ITrackerFactory {

    // 应用初始化
    TRACK_EVENT_TYPE_APPLICATION_START_SINGLE("track_event_name_application_start_single") {
        // Built with the name-only constructor, so trackerEventTimeout keeps its default 0.
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventApplicationStartSingle();
        }
    },

    // 应用启动
    TRACK_EVENT_TYPE_APPLICATION_START("_appStart", 0) {
        // This constant and the ones after it, up to TRACK_EVENT_TYPE_CUSTOM_EVENT, pass an
        // explicit timeout of 0 to the two-argument constructor.
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppStart();
        }
    },

    // 应用退出
    TRACK_EVENT_TYPE_APPLICATION_QUIT("_appEnd", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppEnd();
        }
    },

    // 应用安装
    TRACK_EVENT_TYPE_APPLICATION_INSTALL("_appInstall", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppInstall();
        }
    },

    // 应用属性信息
    TRACK_EVENT_TYPE_APP_ATTR("_appAttr", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppAttr();
        }
    },

    // 应用展示
    TRACK_EVENT_TYPE_APPLICATION_IMPRESSION("_appImp", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppImpression();
        }
    },

    // 应用注册
    TRACK_EVENT_TYPE_APPLICATION_REGISTER("_appReg", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppRegister();
        }
    },

    // 应用登陆
    TRACK_EVENT_TYPE_APPLICATION_LOGIN("_appLogin", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppLogin();
        }
    },

    // 应用订单
    TRACK_EVENT_TYPE_APPLICATION_ORDER("_appOrder", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppOrder();
        }
    },

    // 应用广告
    TRACK_EVENT_TYPE_AD_CLICK("_appClick", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppClick();
        }
    },

    // 应用购买
    TRACK_EVENT_TYPE_APPLICATION_PURCHASE("_appPur", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppPurchase();
        }
    },

    // 应用浏览
    TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN("_appViewScreen", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppViewScreen();
        }
    },

    // 应用点击
    TRACK_EVENT_TYPE_APPLICATION_CLICK("_applicationClick", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventApplicationClick();
        }
    },

    // 应用唤醒
    TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT("_appReEngagement", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppReEngagement();
        }
    },

    // 用户自定义事件
    TRACK_EVENT_TYPE_USER_SET("custom_event", 0) {
        // Its event name is "custom_event", the same as TRACK_EVENT_TYPE_CUSTOM_EVENT, so the name
        // alone cannot tell the two apart; only the tracker class differs.
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventUserSetEvent();
        }
    },

    /**
     * 清除所有数据的事件
     */
    TRACK_EVENT_TYPE_DELETE("_delete", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventDelete();
        }
    },

    /**
     * Named "timer_event", without the leading underscore that most of the event names here carry.
     */
    TRACK_EVENT_TYPE_TIMER_EVENT("timer_event", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventTimerEvent();
        }
    },

    TRACK_EVENT_TYPE_ABTESTING_SHUNT("_abtesting_shunt", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAbtestShunt();
        }
    },

    /**
     * Shares the event name "custom_event" with TRACK_EVENT_TYPE_USER_SET but builds a
     * TrackerEventCustomEvent instead.
     */
    TRACK_EVENT_TYPE_CUSTOM_EVENT("custom_event", 0) {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventCustomEvent();
        }
    },

    /**
     * From here on, constants use the name-only constructor, so their timeout is the int default
     * 0.
     */
    TRACK_EVENT_TYPE_APP_CRASH("_appCrash") {
        @Override
        public BaseTracker getTracker() {
            return new TrackEventAppCrash();
        }
    },
    TRACK_EVENT_TYPE_SDK_RECORD("sesdk_recordLog") {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventSDKRecord();
        }
    },

    // 应用广告展示开始
    TRACK_EVENT_TYPE_APP_AD_SHOW_START("_appAdShowStart") {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppAdShowStart();
        }
    },

    // 应用广告展示结束
    TRACK_EVENT_TYPE_APP_AD_SHOW_END("_appAdShowEnd") {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppAdShowEnd();
        }
    },

    // 游戏更新关卡

    TRACK_EVENT_TYPE_APP_UPDATE_LEVEL("_appUpdateLevel") {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppUpdateLevel();
        }
    },

    // 开始游戏
    TRACK_EVENT_TYPE_APP_START_PLAY("_appStartPlay") {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppStartPlay();
        }
    },

    // 游戏结束
    TRACK_EVENT_TYPE_APP_END_PLAY("_appEndPlay") {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppEndPlay();
        }
    },

    // 玩家获取虚拟币
    TRACK_EVENT_TYPE_APP_GET_COINS("_appGetCoins") {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppGetCoins();
        }
    },

    // 游戏初始信息
    TRACK_EVENT_TYPE_APP_GAME_INIT_INFO("_appGameInitInfo") {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppGameInitInfo();
        }
    },
    // 玩家消耗虚拟币
    TRACK_EVENT_TYPE_APP_COST_COINS("_appCostCoins") {
        @Override
        public BaseTracker getTracker() {
            return new TrackerEventAppCostCoins();
        }
    },
    // 广告按钮点击
    TRACK_EVENT_TYPE_APP_AD_BUTTON_CLICK("_appAdButtonClick") {
        @Override
        public BaseTracker getTracker() {
            return new TrackerAppAdButtonClick();
        }
    },;


    /**
     * Value sent as the event name; it is final, so it is fixed for each constant.
     */
    public final String trackEventName;

    /**
     * Public and not final, so any code can change it at run time, and every user of that constant
     * sees the change because each enum constant exists only once.
     */
    public int trackerEventTimeout;

    /**
     * Used by the constants that give an explicit timeout; each of them passes 0.
     */
    TrackEventType(String trackEventName, int trackerEventTimeout) {
        this.trackEventName = trackEventName;
        this.trackerEventTimeout = trackerEventTimeout;
    }

    /**
     * Leaves trackerEventTimeout at its default 0.
     */
    TrackEventType(String trackEventName) {
        this.trackEventName = trackEventName;
    }

    public String getTrackEventName() {
        return trackEventName;
    }
    /**
     * Returns the current value, which reflects any write to the public field.
     */
    public int getTrackerEventTimeout() {
        return trackerEventTimeout;
    }
}
