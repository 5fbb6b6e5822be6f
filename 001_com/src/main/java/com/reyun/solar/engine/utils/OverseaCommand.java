/*
 * Holds constant strings for the overseas build: two endpoint base URLs, preset property keys
 * reported with events, custom attribute keys for ID-collection timing and state, and a
 * shared-preferences key. It has no logic; callers read these constants, so changing a value
 * changes what is sent or read under that name.
 */
package com.reyun.solar.engine.utils;

/**
 * 海外业务特定的信息
 */
public final class OverseaCommand {

    public static class Request {
        /**
         * Base URLs end with a slash, so callers append paths without a leading one.
         */
        public static final String SYS_OFFICIAL_DOMAIN = "https://api-receiver.example/";

        /**
         * A separate base URL from the receiver domain above.
         */
        public static final String SYS_RC_OFFICIAL_DOMAIN = "https://rule.example/";
    }

    /**
     * 上报的公共属性
     */
    public static class PresetAttrKey {

        /**
         * 海外独有的AmazonId
         */
        public static final String AMAZONID = "_amazon_id";

        /**
         * 用户地区是否为欧盟 True或者False
         */
        public static final String IS_GDPR = "_isGDPRArea";

        /**
         * 广告隐私开关：是否同意接收个性化广告
         */
        public static final String AD_PERSONALIZATION_ENABLED = "_ad_personalization_enabled";

        /**
         * 广告隐私开关：是否同意广告商使用用户数据
         */
        public static final String AD_USER_DATA_ENABLED = "_ad_user_data_enabled";

        /**
         * 内容隐私过滤开关：COPPA
         */
        public static final String COPPA_ENABLED = "_coppa_enabled";

        /**
         * 内容隐私过滤开关：儿童应用
         */
        public static final String KIDSAPP_ENABLED = "_kidsapp_enabled";

        /**
         * Meta安装来源
         */
        public static final String META_INSTALL_REFERRER = "_meta_install_referrer";
    }

    /**
     * 额外上报的自定义属性key
     */
    public class CustomAttrKey {
        /**
         * 获取OAID的时长
         */
        public static final String GET_OAID_DURATION = "get_oaid_duration";

        /**
         * AmazonId的限制状态
         */
        public static final String AMAZONID_LIMIT_SOLARENGINE_STATE = "amazonIdLimitSolarEngineState";

        /**
         * 获取GAID的重试次数
         */
        public static final String GAID_RETRY_TIMES = "gaid_retry_times";

        /**
         * Facebook的AppID
         */
        public static final String SOLARENGINE_FB_APPID = "solarengine_fb_appid";

        /**
         * 获取GAID的时长
         */
        public static final String GET_ADID_DURATION = "get_gaid_duration";
    }

    /**
     * 存储在SharedPreference的key的集合
     */
    public class SPKEY {

        /**
         * Amazon获取接口里返回的AMAZONID
         */
        public static final String AMAZON_ID = "amazonId";
    }
}
