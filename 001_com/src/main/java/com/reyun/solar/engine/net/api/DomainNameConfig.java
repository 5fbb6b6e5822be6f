package com.reyun.solar.engine.net.api;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.region.lib.SolarEngineRegionPluginManager;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;

/**
 * URL and host table of the services. The receiver domain of the settings wins (Global.initialize
 * puts an available custom domain there); otherwise the package type decides: 1 uses the cn
 * constants of Command.Request, 2 the domains of the region plug-in and the vg TCP hosts. Base URLs
 * end in "/", paths have no leading "/".
 */
public class DomainNameConfig {

    /**
     * 数据接收域名，以 "/" 结尾
     */
    public String getBaseDomainName() {
        return getReceiverDomain();
    }

    public static String getSettingUrl() {
        String ruleDomain = isCnPackage() ? Command.Request.SYS_SETTING_CN_DOMAIN : SolarEngineRegionPluginManager.getRuleDomain();
        return ruleDomain + Command.Request.SYS_GET_SETTING;
    }

    /**
     * The debug path while the debug model is on, so that DebugModelReportService sends there.
     */
    public static String getReportServiceUrl() {
        SolarEngineConfig config = Global.getInstance().getConfig();
        if (Objects.isNotNull(config) && config.isDebugModel()) {
            return getReceiverDomain() + Command.Request.DEBUG_REPORT_EVENT;
        }
        return getReceiverDomain() + Command.Request.SYS_REPORT_EVENT;
    }

    public static String getAttributionUrl() {
        return getReceiverDomain() + Command.Request.SYS_GET_ATT;
    }

    public static String getDelayDeeplinkUrl() {
        return getReceiverDomain() + Command.Request.SYS_DELAY_DEEPLINK;
    }

    public static String getReportServiceHost() {
        return isCnPackage() ? Command.Request.SYS_REPORT_CN_HOST + Command.Request.SYS_REPORT_REQUEST_CONFIG_CN_HOST
                : Command.Request.SYS_REPORT_VG_HOST + Command.Request.SYS_REPORT_REQUEST_CONFIG_VG_HOST;
    }

    public static String getAttributionHost() {
        return isCnPackage() ? Command.Request.SYS_RECEIVER_CN_HOST + Command.Request.SYS_RECEIVER_REQUEST_CONFIG_CN_HOST
                : Command.Request.SYS_RECEIVER_VG_HOST + Command.Request.SYS_RECEIVER_REQUEST_CONFIG_VG_HOST;
    }

    /**
     * Debug events go to the receiver, like attribution.
     */
    public static String getDebugEventHost() {
        return getAttributionHost();
    }

    private static String getReceiverDomain() {
        // The settings' receiver domain has no trailing "/", as ReportService reads it.
        String receiverDomain = Global.getInstance().getSettingInfo().receiverDomain;
        if (Objects.isNotEmpty(receiverDomain)) {
            return receiverDomain + "/";
        }
        return isCnPackage() ? Command.Request.SYS_OFFICIAL_DOMAIN : SolarEngineRegionPluginManager.getEventDomain();
    }

    private static boolean isCnPackage() {
        return SolarEngineRegionPluginManager.getPackageType() == 1;
    }
}
