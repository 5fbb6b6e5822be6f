/*
 * Builds and tracks the readiness gates that the SDK waits on before it sends each kind of event
 * or finishes starting up. init first creates one shared Dependency object per known name, each
 * seeded with a flag computed from stored preferences, the first-start and main-process state, and
 * the region. It then walks the embedded JSON table and gives every entry a map of the shared
 * objects its "cn" or "vg" list names, swapping GAID entries for OAID ones where the OAID library
 * is present. Because event maps hold the same instances as the master map, one
 * noticeDependencyReady call affects every event that lists that name. Callers fetch these maps
 * through DependencyProxy and read each event's report type from the same parse.
 */
package com.reyun.solar.engine.core;

import android.text.TextUtils;

import com.reyun.solar.engine.identifier.appsetid.AppSetIdManager;
import com.reyun.solar.engine.identifier.oaid.OaidManager;
import com.reyun.solar.engine.tracker.EventType;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state until init runs; until then every lookup map is empty, so proxies get null maps
 * and report types fall back to 2.
 */
public class DependencyConfigManager {
    /**
     * Top-level keys are event names or internal gate names. Each entry has a "type" ("event",
     * "deferred_deeplink" or "init"), event entries also have a "report_type", and every entry has
     * "dependencies" keyed by "cn", "vg", "cn_debug" and "vg_debug". Only the "cn" and "vg" lists
     * are read here. For example, "_appInstall" under "cn" waits on deferred_deeplink, oaid, ipv6
     * and user_agent, while "_appStart" under "vg" waits only on install_report.
     */
    public static final String DEPENDENCY_CONFIG = "{\"_appInstall\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"deferred_deeplink\",\"oaid\",\"ipv6\",\"user_agent\"],\"vg\":[\"deferred_deeplink\",\"google_install_referrer\",\"meta_install_referrer\",\"gaid\",\"user_agent\",\"appset_id\"],\"cn_debug\":[\"deferred_deeplink\",\"oaid\",\"ipv6\",\"user_agent\"],\"vg_debug\":[\"deferred_deeplink\",\"google_install_referrer\",\"meta_install_referrer\",\"gaid\",\"user_agent\",\"appset_id\"]}},\"_appStart\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\",\"ipv6\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\",\"ipv6\"],\"vg_debug\":[\"install_report\"]}},\"_appEnd\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appReEngagement\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appImp\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appPur\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appReg\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appLogin\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appOrder\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appAttr\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appClick\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appViewScreen\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_applicationClick\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appCrash\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appAdButtonClick\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appAdShowStart\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appAdShowEnd\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appUpdateLevel\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appStartPlay\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appEndPlay\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appGetCoins\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appGameInitInfo\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appCostCoins\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_abtesting_shunt\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"custom_event\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"deferred_deeplink\":{\"type\":\"deferred_deeplink\",\"dependencies\":{\"cn\":[\"oaid\"],\"vg\":[\"gaid\"],\"cn_debug\":[\"oaid\"],\"vg_debug\":[\"gaid\"]}},\"sdk_init\":{\"type\":\"init\",\"dependencies\":{\"cn\":[\"oaid_first_call\",\"remote_config_init\"],\"vg\":[\"gaid_first_call\",\"remote_config_init\"],\"cn_debug\":[\"oaid_first_call\",\"remote_config_init\"],\"vg_debug\":[\"gaid_first_call\",\"remote_config_init\"]}}}";

    public static final String TAG = "DependConfigManager";
    /**
     * These names must match the strings in DEPENDENCY_CONFIG exactly, because
     * checkAndPutDependency compares each listed name against them and only logs names it does not
     * match.
     */
    public static final String DEPENDENCY_NAME_GAID = "gaid";
    public static final String DEPENDENCY_NAME_OAID = "oaid";
    public static final String DEPENDENCY_NAME_IPV6 = "ipv6";
    public static final String DEPENDENCY_NAME_GAID_FIRST_CALL = "gaid_first_call";
    public static final String DEPENDENCY_NAME_OAID_FIRST_CALL = "oaid_first_call";
    public static final String DEPENDENCY_NAME_INSTALL_TRACK = "install_track";
    public static final String DEPENDENCY_NAME_INSTALL_REPORT = "install_report";
    public static final String DEPENDENCY_NAME_DEFERRED_DEEPLINK = "deferred_deeplink";
    public static final String DEPENDENCY_NAME_GOOGLE_INSTALL_REFERRER = "google_install_referrer";
    public static final String DEPENDENCY_NAME_META_INSTALL_REFERRER = "meta_install_referrer";
    public static final String DEPENDENCY_NAME_REMOTE_CONFIG_INIT = "remote_config_init";
    public static final String DEPENDENCY_NAME_USER_AGENT = "user_agent";
    public static final String DEPENDENCY_NAME_APPSET_ID = "appset_id";
    /**
     * Compared against the "type" field of a config entry to decide whether it gets a report type.
     */
    public static final String CONFIG_TYPE_EVENT = "event";
    /**
     * Compared against the entry name, not its "type" field; the config key is "sdk_init" while
     * its type is "init".
     */
    public static final String CONFIG_TYPE_INIT = "sdk_init";

    /**
     * Master registry with one shared instance per dependency name; event maps store references to
     * these same objects, so readiness set here is seen by every event.
     */
    public final ConcurrentHashMap<String, Dependency<?>> dependencies = new ConcurrentHashMap<>();
    /**
     * Report type per event-typed config entry, filled only by parseConfig.
     */
    public final ConcurrentHashMap<String, Integer> eventReportType = new ConcurrentHashMap<>();
    /**
     * Event or gate name to the map of shared dependencies it waits on, already adjusted for the
     * OAID substitution.
     */
    public final ConcurrentHashMap<String, ConcurrentHashMap<String, Dependency<?>>> eventDependencies = new ConcurrentHashMap<>();

    public boolean isInitSuccess = false;

    public DependencyConfigManager() {

    }

    /**
     * Must run once before any proxy or report-type lookup returns configured data; isOversea
     * selects which regional list is read.
     */
    public void init(boolean isOversea) {
        try {
            if (isInitSuccess) {
                SolarEngineLogger.error(TAG, "repeat call init");
                return;
            }
            // Set before any work is done, so a later call returns early even if this first
            // attempt threw partway through.
            isInitSuccess = true;

            // Must come before parseConfig: the handlers reuse any instance already in the master
            // map, and only fall back to creating one with a false flag for names missing here. Of
            // the listed names, ipv6 is the only one not created in this method.
            initDependencyManager();

            JSONObject jsonObject = new JSONObject(DEPENDENCY_CONFIG);
            // Picks the region list read from every config entry: "cn" when isOversea is false,
            // "vg" when it is true.
            parseConfig(jsonObject, isOversea ? "vg" : "cn");
        } catch (Exception e) {
            // Exceptions are only logged, so the maps can be left partly filled and init will not
            // run again.
            SolarEngineLogger.error("DependencyManager", "DependencyManager init error", e);
        }
    }

    /**
     * Creates the shared instance for each name except ipv6, computing its constructor flag from
     * persisted values and the current start context. Several flags are false only on the SDK's
     * first start in the main process, so later starts and other processes get true for those
     * names straight away.
     */
    private void initDependencyManager() {
        //提前初始化依赖
        if (!TextUtils.isEmpty(DEPENDENCY_NAME_GAID)) {
            String gaid = SharedPreferenceManager.getInstance().getString("adid", "");
            // Flag is true when a stored "adid" value is present or SolarEngineUtils.isCN()
            // returns true; it is false only for a non-CN run with no stored value.
            DependencyGaid dependencyGaid = new DependencyGaid(DEPENDENCY_NAME_GAID, "", !TextUtils.isEmpty(gaid) || SolarEngineUtils.isCN());
            dependencies.put(DEPENDENCY_NAME_GAID, dependencyGaid);
        }

        if (!TextUtils.isEmpty(DEPENDENCY_NAME_OAID)) {
            String oaid = SharedPreferenceManager.getInstance().getString("oaid", "");
            boolean isSupportOaidLib = OaidManager.getInstance().isSupportOaidLib();
            // Flag is true when an OAID is already stored or the OAID library is not supported, so
            // devices without the library never get a false flag here.
            DependencyOaid dependencyOaid = new DependencyOaid(DEPENDENCY_NAME_OAID, "_oaid", !TextUtils.isEmpty(oaid) || !isSupportOaidLib);
            dependencies.put(DEPENDENCY_NAME_OAID, dependencyOaid);
        }

        if (!TextUtils.isEmpty(DEPENDENCY_NAME_INSTALL_TRACK)) {
            boolean isTrack = SharedPreferenceManager.getInstance().getBoolean("install_track", false);
            // False only when no install_track record is stored, this is the SDK's first start,
            // and it runs in the main process; any one of the three being otherwise makes it true.
            DependencyInstallTrack dependencyInstallTrack = new DependencyInstallTrack(DEPENDENCY_NAME_INSTALL_TRACK, isTrack || !SolarEngine.getInstance().getIsSDKFirstStart() ||
                    !SolarEngine.getInstance().isMainProcess());
            dependencies.put(DEPENDENCY_NAME_INSTALL_TRACK, dependencyInstallTrack);
        }

        if (!TextUtils.isEmpty(DEPENDENCY_NAME_INSTALL_REPORT)) {
            boolean isSend = SharedPreferenceManager.getInstance().getBoolean("install_send", false);
            // Same rule as install_track but keyed on the stored "install_send" boolean.
            DependencyInstallReport dependencyInstallReport = new DependencyInstallReport(DEPENDENCY_NAME_INSTALL_REPORT, isSend || !SolarEngine.getInstance().getIsSDKFirstStart() ||
                    !SolarEngine.getInstance().isMainProcess());
            dependencies.put(DEPENDENCY_NAME_INSTALL_REPORT, dependencyInstallReport);
        }

        if (!TextUtils.isEmpty(DEPENDENCY_NAME_GOOGLE_INSTALL_REFERRER)) {
            String installReferrer = SharedPreferenceManager.getInstance().getString("install_referrer", "");
            boolean isSDKFirstStart = SolarEngine.getInstance().getIsSDKFirstStart();
            boolean isMainProcess = SolarEngine.getInstance().isMainProcess();
            // False only when all four hold: no stored referrer, not CN, first SDK start, main
            // process. For example, a CN build gives true even on first start with nothing stored.
            DependencyGoogleInstallReferrer dependencyGoogleInstallReferrer = new DependencyGoogleInstallReferrer(DEPENDENCY_NAME_GOOGLE_INSTALL_REFERRER, !(TextUtils.isEmpty(installReferrer)
                    && !SolarEngineUtils.isCN() && isSDKFirstStart && isMainProcess));
            dependencies.put(DEPENDENCY_NAME_GOOGLE_INSTALL_REFERRER, dependencyGoogleInstallReferrer);
        }

        if (!TextUtils.isEmpty(DEPENDENCY_NAME_META_INSTALL_REFERRER)) {
            String installReferrer = SharedPreferenceManager.getInstance().getString("meta_install_referrer", "");
            boolean isSDKFirstStart = SolarEngine.getInstance().getIsSDKFirstStart();
            boolean isMainProcess = SolarEngine.getInstance().isMainProcess();
            // Same four-part rule as the Google referrer, keyed on the stored
            // "meta_install_referrer" string.
            DependencyMetaInstallReferrer dependencyMetaInstallReferrer = new DependencyMetaInstallReferrer(DEPENDENCY_NAME_META_INSTALL_REFERRER, !(TextUtils.isEmpty(installReferrer)
                    && !SolarEngineUtils.isCN() && isSDKFirstStart && isMainProcess));
            dependencies.put(DEPENDENCY_NAME_META_INSTALL_REFERRER, dependencyMetaInstallReferrer);
        }

        if (!TextUtils.isEmpty(DEPENDENCY_NAME_REMOTE_CONFIG_INIT)) {
            // True when remote config at init is not enabled.
            DependencyRemoteConfigInit remoteConfigDependency = new DependencyRemoteConfigInit(DEPENDENCY_NAME_REMOTE_CONFIG_INIT,
                    !SolarEngine.getInstance().getRemoteConfigWithInit().isEnable());
            dependencies.put(DEPENDENCY_NAME_REMOTE_CONFIG_INIT, remoteConfigDependency);
        }

        if (!TextUtils.isEmpty(DEPENDENCY_NAME_DEFERRED_DEEPLINK)) {
            // False only when delayed deeplink is enabled in the config and this is the first
            // start in the main process; otherwise true.
            DependencyDelayDeepLink dependencyDelayDeepLink = new DependencyDelayDeepLink(DEPENDENCY_NAME_DEFERRED_DEEPLINK,
                    !(SolarEngine.getInstance().getConfig().isEnableDelayDeeplink() && SolarEngine.getInstance().getIsSDKFirstStart() && SolarEngine.getInstance().isMainProcess()));
            dependencies.put(DEPENDENCY_NAME_DEFERRED_DEEPLINK, dependencyDelayDeepLink);
        }

        if (!TextUtils.isEmpty(DEPENDENCY_NAME_GAID_FIRST_CALL)) {
            String gaid = SharedPreferenceManager.getInstance().getString("adid", "");
            // Same rule as the GAID flag above, applied to the first-call gate used by sdk_init.
            DependencyGaidFirstCall dependencyGaidFirstCall = new DependencyGaidFirstCall(DEPENDENCY_NAME_GAID_FIRST_CALL, !TextUtils.isEmpty(gaid) || SolarEngineUtils.isCN());
            dependencies.put(DEPENDENCY_NAME_GAID_FIRST_CALL, dependencyGaidFirstCall);
        }

        if (!TextUtils.isEmpty(DEPENDENCY_NAME_OAID_FIRST_CALL)) {
            String oaid = SharedPreferenceManager.getInstance().getString("oaid", "");
            boolean isSupportOaidLib = OaidManager.getInstance().isSupportOaidLib();
            // Same rule as the OAID flag above, applied to the first-call gate used by sdk_init.
            DependencyOaidFirstCall dependencyOaidFirstCall = new DependencyOaidFirstCall(DEPENDENCY_NAME_OAID_FIRST_CALL, !TextUtils.isEmpty(oaid) || !isSupportOaidLib);
            dependencies.put(DEPENDENCY_NAME_OAID_FIRST_CALL, dependencyOaidFirstCall);
        }

        if (!TextUtils.isEmpty(DEPENDENCY_NAME_USER_AGENT)) {
            String userAgent = SolarEngine.getInstance().getDeviceInfoManager().getUserAgent();
            // False only when the device info manager returns an empty user agent on the SDK's
            // first start.
            DependencyUserAgent dependencyUserAgent = new DependencyUserAgent(DEPENDENCY_NAME_USER_AGENT, "_ua",
                    !(TextUtils.isEmpty(userAgent) && SolarEngine.getInstance().getIsSDKFirstStart()));
            dependencies.put(DEPENDENCY_NAME_USER_AGENT, dependencyUserAgent);
        }

        if (!TextUtils.isEmpty(DEPENDENCY_NAME_APPSET_ID)) {
            String appSetId = AppSetIdManager.getInstance().getAppSetId();
            // False only when AppSetIdManager returns an empty ID on the SDK's first start.
            DependencyAppSetID dependencyAppSetID = new DependencyAppSetID(DEPENDENCY_NAME_APPSET_ID, "_appset_id",
                    !(TextUtils.isEmpty(appSetId) && SolarEngine.getInstance().getIsSDKFirstStart()));
            dependencies.put(DEPENDENCY_NAME_APPSET_ID, dependencyAppSetID);
        }
    }

    /**
     * For each top-level entry, builds its dependency map from the list under key and records a
     * report type for event entries. A null root is logged and ignored.
     */
    private void parseConfig(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            SolarEngineLogger.error("DependencyManager", "DependencyManager parseConfig error, config is null");
            return;
        }
        SolarEngineLogger.debug("DependencyManager", "DependencyManager parseConfig start: key = " + key);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            // Non-object values are skipped, so they get neither a dependency map nor a report
            // type.
            JSONObject configObj = jsonObject.optJSONObject(name);
            if (configObj == null) {
                continue;
            }
            JSONObject dependenciesObj = configObj.optJSONObject("dependencies");
            if (dependenciesObj != null) {
                // An entry whose dependencies lack this region key gets no map, and
                // getDependencyProxy then passes null for it.
                JSONArray dependencyArray = dependenciesObj.optJSONArray(key);
                if (dependencyArray != null) {
                    ConcurrentHashMap<String, Dependency<?>> dependenciesMap = new ConcurrentHashMap<>();
                    // Filled before the OAID substitution so that the swap below can remove the
                    // GAID entries this step added.
                    parseEveryEventDependencyConfig(dependencyArray, dependenciesMap);
                    //oa id联盟 替换依赖
                    setDependencyByOAIDPlugin(name, dependenciesMap);

                    // Replaces any earlier map stored under the same name.
                    eventDependencies.put(name, dependenciesMap);
                }
            }
            // Entries typed "deferred_deeplink" or "init" get no report type, so
            // getEventReportType returns 2 for them.
            String configType = configObj.optString("type");
            if (CONFIG_TYPE_EVENT.equals(configType)) {
                // Missing "report_type" defaults to 2; in the embedded config, _appInstall,
                // _appStart, _appEnd, _appImp, _appPur, _appReg and _appLogin carry 1.
                eventReportType.put(name, configObj.optInt("report_type", 2));
            }
        }
        SolarEngineLogger.debug("DependencyManager", "DependencyManager parseConfig end");
    }

    /**
     * For VG runs with the OAID library present, replaces GAID gates with OAID gates on the
     * install event, the deferred_deeplink entry and sdk_init. For example, the "vg" list for the
     * install event loses gaid and gains oaid, leaving six names.
     */
    private void setDependencyByOAIDPlugin(String eventName, ConcurrentHashMap<String, Dependency<?>> dependenciesMap) {
        boolean isSupportOaidLib = OaidManager.getInstance().isSupportOaidLib();

        // Tests SolarEngineUtils.isVG() directly, not the region key that was passed to
        // parseConfig.
        if (SolarEngineUtils.isVG() && isSupportOaidLib) {
            // The install event name comes from EventType, and deferred_deeplink is matched as an
            // entry name here.
            if (EventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName().equals(eventName) || DEPENDENCY_NAME_DEFERRED_DEEPLINK.equals(eventName)) {
                dependenciesMap.remove(DEPENDENCY_NAME_GAID);
                if (!dependenciesMap.containsKey(DEPENDENCY_NAME_OAID)) {
                    Dependency<?> dependency = dependencies.get(DEPENDENCY_NAME_OAID);
                    // Fallback for when no shared OAID instance exists; here the flag is true only
                    // if an OAID is stored, without the library-support term used in
                    // initDependencyManager.
                    if (dependency == null) {
                        String oaid = SharedPreferenceManager.getInstance().getString("oaid", "");
                        dependency = new DependencyOaid(DEPENDENCY_NAME_OAID, "_oaid", !TextUtils.isEmpty(oaid));
                        dependencies.put(DEPENDENCY_NAME_OAID, dependency);

                    }
                    // Reuses the shared instance so a later OAID ready notice reaches this map
                    // too.
                    dependenciesMap.put(DEPENDENCY_NAME_OAID, dependency);
                }
            }
            // Same swap for the sdk_init entry, from gaid_first_call to oaid_first_call.
            if (CONFIG_TYPE_INIT.equals(eventName)) {
                dependenciesMap.remove(DEPENDENCY_NAME_GAID_FIRST_CALL);
                if (!dependenciesMap.containsKey(DEPENDENCY_NAME_OAID_FIRST_CALL)) {
                    Dependency<?> dependency = dependencies.get(DEPENDENCY_NAME_OAID_FIRST_CALL);
                    if (dependency == null) {
                        String oaid = SharedPreferenceManager.getInstance().getString("oaid", "");
                        // Flag is true only when an OAID is already stored.
                        dependency = new DependencyOaidFirstCall(DEPENDENCY_NAME_OAID_FIRST_CALL, !TextUtils.isEmpty(oaid));
                        dependencies.put(DEPENDENCY_NAME_OAID_FIRST_CALL, dependency);
                    }
                    dependenciesMap.put(DEPENDENCY_NAME_OAID_FIRST_CALL, dependency);
                }
            }
        }

    }

    /**
     * Adds each named dependency to dependenciesMap in array order; a null array adds nothing.
     */
    private void parseEveryEventDependencyConfig(JSONArray dependencyArray, ConcurrentHashMap<String, Dependency<?>> dependenciesMap) {
        if (dependencyArray == null) {
            return;
        }
        try {
            for (int i = 0; i < dependencyArray.length(); i++) {
                // getString throws on an index it cannot read, which stops the loop; names added
                // before that point stay in the map.
                String dependencyName = dependencyArray.getString(i);
                // Empty names are skipped rather than looked up.
                if (!TextUtils.isEmpty(dependencyName)) {
                    checkAndPutDependency(dependencyName, dependenciesMap);
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "parseEveryEventDependencyConfig exception : ", e);
        }
    }

    /**
     * Looks up the shared instance once and hands it to the matching handler. Unknown names are
     * only logged, so they never gate any event.
     */
    private void checkAndPutDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> dependenciesMap) {
        Dependency<?> dependency = dependencies.get(dependencyName);

        if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_GAID)) {
            handlerGAIDDependency(dependencyName, dependenciesMap, dependency);

        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_OAID)) {
            handlerOAIDDependency(dependencyName, dependenciesMap, dependency);

        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_IPV6)) {
            handlerIPV6Dependency(dependencyName, dependenciesMap, dependency);

        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_DEFERRED_DEEPLINK)) {
            handlerDeferredDeepLinkDependency(dependencyName, dependenciesMap, dependency);

        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_INSTALL_TRACK)) {
            handlerInstallTrackDependency(dependencyName, dependenciesMap, dependency);

        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_GAID_FIRST_CALL)) {
            handlerGAIDFirstCallDependency(dependencyName, dependenciesMap, dependency);

        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_OAID_FIRST_CALL)) {
            handlerOAIDFirstCallDependency(dependencyName, dependenciesMap, dependency);

        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_INSTALL_REPORT)) {
            handlerInstallReportDependency(dependencyName, dependenciesMap, dependency);

        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_GOOGLE_INSTALL_REFERRER)) {
            handlerGoogleInstallReferrerDependency(dependencyName, dependenciesMap, dependency);

        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_REMOTE_CONFIG_INIT)) {
            handlerRemoteConfigDependency(dependencyName, dependenciesMap, dependency);

        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_META_INSTALL_REFERRER)) {
            handleMetaInstallReferrerDependency(dependencyName, dependenciesMap, dependency);

        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_USER_AGENT)) {
            handlerUserAgent(dependencyName, dependenciesMap, dependency);

        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_APPSET_ID)) {
            handlerAppSetID(dependencyName, dependenciesMap, dependency);

        } else {
            SolarEngineLogger.debug(TAG, "Unknown dependency: " + dependencyName);

        }
    }

    /**
     * Every handler below follows one rule: reuse the shared instance when it exists; otherwise
     * create one with a false flag and register it in both the master map and the event map, so
     * later entries naming it reuse the same object.
     */
    private void handlerAppSetID(String dependencyName, ConcurrentHashMap<String, Dependency<?>> dependenciesMap, Dependency<?> dependency) {
        if (dependency == null) {
            DependencyAppSetID dependencyAppSetID = new DependencyAppSetID(dependencyName, "_appset_id", false);
            dependencies.put(dependencyName, dependencyAppSetID);
            dependenciesMap.put(dependencyName, dependencyAppSetID);
        } else {
            dependenciesMap.put(dependencyName, dependency);
        }
    }

    /**
     * Normally takes the reuse branch, because initDependencyManager already registers user_agent.
     */
    private void handlerUserAgent(String dependencyName, ConcurrentHashMap<String, Dependency<?>> dependenciesMap, Dependency<?> dependency) {
        if (dependency == null) {
            DependencyUserAgent dependencyUserAgent = new DependencyUserAgent(dependencyName, "_ua", false);
            dependencies.put(dependencyName, dependencyUserAgent);
            dependenciesMap.put(dependencyName, dependencyUserAgent);
        } else {
            dependenciesMap.put(dependencyName, dependency);
        }
    }

    /**
     * The created instance takes the name, an empty key string and a false flag.
     */
    private void handleMetaInstallReferrerDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> dependenciesMap, Dependency<?> dependency) {
        if (dependency == null) {
            DependencyMetaInstallReferrer dependencyMetaInstallReferrer = new DependencyMetaInstallReferrer(dependencyName, "", false);
            dependencies.put(dependencyName, dependencyMetaInstallReferrer);
            dependenciesMap.put(dependencyName, dependencyMetaInstallReferrer);
        } else {
            dependenciesMap.put(dependencyName, dependency);
        }
    }


    /**
     * Only sdk_init lists remote_config_init in the embedded config.
     */
    private void handlerRemoteConfigDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> dependenciesMap, Dependency<?> dependency) {
        if (dependency == null) {
            DependencyRemoteConfigInit dependencyRemoteConfigInit = new DependencyRemoteConfigInit(dependencyName, "", false);
            dependencies.put(dependencyName, dependencyRemoteConfigInit);
            dependenciesMap.put(dependencyName, dependencyRemoteConfigInit);
        } else {
            dependenciesMap.put(dependencyName, dependency);
        }

    }

    /**
     * Only the install event lists google_install_referrer, and only in its "vg" list.
     */
    private void handlerGoogleInstallReferrerDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> dependenciesMap, Dependency<?> dependency) {
        if (dependency == null) {
            DependencyGoogleInstallReferrer dependencyGoogleInstallReferrer = new DependencyGoogleInstallReferrer(dependencyName, "", false);
            dependencies.put(dependencyName, dependencyGoogleInstallReferrer);
            dependenciesMap.put(dependencyName, dependencyGoogleInstallReferrer);
        } else {
            dependenciesMap.put(dependencyName, dependency);
        }

    }

    /**
     * install_report is the gate most event entries list, so each of those maps shares this one
     * instance.
     */
    private void handlerInstallReportDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> dependenciesMap, Dependency<?> dependency) {
        if (dependency == null) {
            DependencyInstallReport dependencyInstallReport = new DependencyInstallReport(dependencyName, "", false);
            dependencies.put(dependencyName, dependencyInstallReport);
            dependenciesMap.put(dependencyName, dependencyInstallReport);
        } else {
            dependenciesMap.put(dependencyName, dependency);
        }
    }

    /**
     * This constructor takes only a name and a flag, unlike the OAID handler that also passes a
     * key string.
     */
    private void handlerOAIDFirstCallDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> dependenciesMap, Dependency<?> dependency) {
        if (dependency == null) {
            DependencyOaidFirstCall dependencyOaidFirstCall = new DependencyOaidFirstCall(dependencyName, false);
            dependencies.put(dependencyName, dependencyOaidFirstCall);
            dependenciesMap.put(dependencyName, dependencyOaidFirstCall);
        } else {
            dependenciesMap.put(dependencyName, dependency);
        }
    }

    /**
     * Same two-argument form as the OAID first-call handler.
     */
    private void handlerGAIDFirstCallDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> dependenciesMap, Dependency<?> dependency) {
        if (dependency == null) {
            DependencyGaidFirstCall dependencyGaidFirstCall = new DependencyGaidFirstCall(dependencyName, false);
            dependencies.put(dependencyName, dependencyGaidFirstCall);
            dependenciesMap.put(dependencyName, dependencyGaidFirstCall);
        } else {
            dependenciesMap.put(dependencyName, dependency);
        }
    }

    /**
     * No entry in the embedded config lists install_track, so this handler runs only if a config
     * names it.
     */
    private void handlerInstallTrackDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> dependenciesMap, Dependency<?> dependency) {
        if (dependency == null) {
            DependencyInstallTrack dependencyInstallTrack = new DependencyInstallTrack(dependencyName, false);
            dependencies.put(dependencyName, dependencyInstallTrack);
            dependenciesMap.put(dependencyName, dependencyInstallTrack);
        } else {
            dependenciesMap.put(dependencyName, dependency);
        }
    }

    /**
     * The deferred_deeplink gate is listed by the install event in every region list.
     */
    private void handlerDeferredDeepLinkDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> dependenciesMap, Dependency<?> dependency) {
        if (dependency == null) {
            DependencyDelayDeepLink dependencyDelayDeepLink = new DependencyDelayDeepLink(dependencyName, false);
            dependencies.put(dependencyName, dependencyDelayDeepLink);
            dependenciesMap.put(dependencyName, dependencyDelayDeepLink);
        } else {
            dependenciesMap.put(dependencyName, dependency);
        }
    }

    /**
     * ipv6 has no instance from initDependencyManager, so the first "cn" entry that lists it
     * creates it here with a false flag, and any later entry reuses that object. Under "vg" no
     * entry lists it, so it is never created.
     */
    private void handlerIPV6Dependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> dependenciesMap, Dependency<?> dependency) {
        if (dependency == null) {
            DependencyIPv6 dependencyIPv6 = new DependencyIPv6(dependencyName, false);
            dependencies.put(dependencyName, dependencyIPv6);
            dependenciesMap.put(dependencyName, dependencyIPv6);
        } else {
            dependenciesMap.put(dependencyName, dependency);
        }
    }

    /**
     * Normally reuses the instance built in initDependencyManager; the "_oaid" key matches that
     * one.
     */
    private void handlerOAIDDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> dependenciesMap, Dependency<?> dependency) {
        if (dependency == null) {
            DependencyOaid dependencyOaid = new DependencyOaid(dependencyName, "_oaid", false);
            dependencies.put(dependencyName, dependencyOaid);
            dependenciesMap.put(dependencyName, dependencyOaid);
        } else {
            dependenciesMap.put(dependencyName, dependency);
        }
    }

    /**
     * Reached with a non-null instance whenever initDependencyManager registered gaid.
     */
    private void handlerGAIDDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> dependenciesMap, Dependency<?> dependency) {
        if (dependency == null) {
            DependencyGaid dependencyGaid = new DependencyGaid(dependencyName, "", false);
            dependencies.put(dependencyName, dependencyGaid);
            dependenciesMap.put(dependencyName, dependencyGaid);
        } else {
            dependenciesMap.put(dependencyName, dependency);
        }
    }


    /**
     * Marks a registered dependency ready and wakes its listeners. Empty or unregistered names are
     * ignored, so a notice sent before init, or for a name never registered, has no effect.
     */
    public void noticeDependencyReady(String dependencyName) {
        if (TextUtils.isEmpty(dependencyName)) {
            return;
        }
        SolarEngineLogger.debug(TAG, "noticeDependencyReady: " + dependencyName);
        if (!dependencies.containsKey(dependencyName)) {
            return;
        }
        Dependency<?> dependency = dependencies.get(dependencyName);
        if (dependency == null) {
            SolarEngineLogger.debug(TAG, "Dependency is null for name: " + dependencyName);
            return;
        }
        // Ready is set before listeners run, so a listener that checks state sees it as ready;
        // clearing afterwards means a repeated notice finds no listeners left to call.
        dependency.setReady(true);
        dependency.notifyListeners();
        dependency.clearListeners();
    }

    /**
     * Same notice, deferred through the SDK timer by delay; the name check runs now, while the
     * registration check runs when the timer fires.
     */
    public void noticeDependencyReady(String dependencyName, long delay) {
        if (TextUtils.isEmpty(dependencyName)) {
            return;
        }
        // The lambda captures dependencyName and calls the immediate overload when the timer
        // fires.
        SolarEngine.getInstance().getTimer().registerTimer(delay, params -> noticeDependencyReady(dependencyName));
    }

    /**
     * Looks up the map by the event type's name; an event with no configured entry, or a lookup
     * before init, gives the proxy a null map.
     */
    public DependencyProxy getDependencyProxy(SolarEngineEvent solarEngineEvent) {
        return new DependencyProxy(eventDependencies.get(solarEngineEvent.getEventType().getEventName()));
    }

    /**
     * Same lookup by raw name, such as "sdk_init" or "deferred_deeplink".
     */
    public DependencyProxy getDependencyProxy(String eventName) {
        return new DependencyProxy(eventDependencies.get(eventName));
    }

    /**
     * Returns the shared instance, or null before init or for names never registered.
     */
    public Dependency<?> getDependency(String dependencyName) {
        return dependencies.get(dependencyName);
    }

    /**
     * Falls back to 2 for events with no recorded type, which covers non-event entries and lookups
     * before init.
     */
    public int getEventReportType(SolarEngineEvent solarEngineEvent) {
        Integer type = eventReportType.get(solarEngineEvent.getEventType().getEventName());
        return type == null ? 2 : type;
    }

}
