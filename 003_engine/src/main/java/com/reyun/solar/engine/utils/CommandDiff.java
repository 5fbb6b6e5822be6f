/*
 * Holds string constants used as keys, grouped into four nested classes: property keys,
 * shared-preference keys, preset attribute keys and custom attribute keys. PresetPropertiesUtil
 * writes the two device identifiers under PropertyKey.IMEI and PropertyKey.IMEI2, so changing
 * those values renames the keys in the preset properties object.
 */
package com.reyun.solar.engine.utils;

public final class CommandDiff {
    public static class PropertyKey {
        public static final String IMEI = "_imei";
        public static final String IMEI2 = "_imei2";
        public static final String GAID = "";
        public static final String IPV6_ADDRESS = "_ipv6";
        public static final String AMAZON_ID = "";
        public static final String IS_GDPR = "";
        public static final String AD_PERSONALIZATION_ENABLED = "";
        public static final String AD_USER_DATA_ENABLED = "";
        public static final String COPPA_ENABLED = "";
        public static final String KIDS_APP_ENABLED = "";
        public static final String META_INSTALL_REFERRER = "";
    }

    public static class SPConstantKey {
        /**
         * These preference keys drop the leading underscore that the property and preset keys use
         * for the same identifiers.
         */
        public static final String IMEI = "imei";
        public static final String IMEI2 = "imei2";
    }

    public static class PresetAttrKey {
        public static final String IMEI = "_imei";
        public static final String IMEI2 = "_imei2";
        public static final String GAID = "";
    }

    public static class CustomAttrKey {
        public static final String GAID_LIMIT_SOLAR_ENGINE_STATE = "";
        public static final String GET_GAID_DURATION = "";
        public static final String GAID_RETRY_TIMES = "";
        public static final String AMAZON_ID_LIMIT_SOLAR_ENGINE_STATE = "";
        public static final String SOLAR_ENGINE_GAID_STATE = "";
        public static final String SOLAR_ENGINE_GOOGLE_INSTALL_REFERRER_STATE = "";
    }
}
