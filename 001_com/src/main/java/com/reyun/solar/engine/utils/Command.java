/*
 * Defines the shared constants of an analytics SDK as static final fields, grouped in nested
 * holder classes: status and error codes, JSON keys for reported data, SharedPreferences keys,
 * network endpoints and timeouts, log and error strings, and event names. The class holds no state
 * and runs no logic, and other classes read each value by qualified name, such as
 * Command.PresetAttrKey.TS. Every field has a constant initializer, so Java copies its value into
 * each class that uses it, and a changed value reaches those classes only when they are
 * recompiled. Several groups reuse the same numbers, so a numeric code has meaning only together
 * with the nested class it comes from.
 */
package com.reyun.solar.engine.utils;

/**
 * The class acts only as a namespace: it declares no constructor, so Java supplies a public
 * no-argument one, but there is no instance state to use.
 */
public class Command {

    /* ****************************************** 错误码定义 ****************************************** */

    /**
     * Common 错误码
     */
    public static class Common {

        /**
         * Zero means success and 101 to 110 mean setup failures, while the later fields of this
         * group are identifiers of other kinds, so compare a setup result only against the first
         * six fields here.
         */
        public static final int SDK_INIT_SUCCESS = 0;                   // SDK初始化成功
        /**
         * This is the code for calling setup before preInit; ErrorMessage.PLEASE_PREINIT_FIRST
         * holds the matching text and SPKEY.IS_PRE_INIT the matching stored flag name.
         */
        public static final int SDK_NOT_PREINIT = 101;                  // setup 之前没有进行 preInit
        public static final int APPKEY_IS_INVALID = 102;                // APPKEY 格式无效
        /**
         * The integer is the code for a null context, and
         * ErrorMessage.ERROR_MESSAGE_CONTEXT_IS_NULL and DB.CONTEXT_IS_NULL hold the texts for the
         * same condition.
         */
        public static final int CONTEXT_IS_NULL = 103;                  // 初始化传入 context 为空
        public static final int CREATE_DISTINCT_ID_FAILED = 104;        // distinctId 创建失败
        /**
         * The numbers jump from 104 to 110, so a range check meant to cover every setup failure
         * must reach 110 rather than stop at 104.
         */
        public static final int CUSTOMDOMAIN_FAILED = 110;              // 设置自定义域名失败
        /**
         * PLATFORM_ANDROID, ANDROID_PHONE and LIBS_ANDROID all equal 1 but belong to different
         * dimensions, so their equality means nothing; the device dimension has two values, 1 and
         * 2.
         */
        public static final int PLATFORM_ANDROID = 1;                   // 平台定义
        public static final int ANDROID_PHONE = 1;                      // 设备定义
        public static final int ANDROID_TABLE = 2;                      // 设备定义
        public static final int LIBS_ANDROID = 1;                       // AndroidSDK标识
        /**
         * This is a value, not a key: it shares its name with PresetAttrKey.SOURCE_TYPE, which is
         * the underscore-prefixed JSON key.
         */
        public static final String SOURCE_TYPE = "sdk";                 // 数据来源
        public static final String UMENG_CHANNEL = "UMENG_CHANNEL";     // 渠道
        /**
         * This string marks the same outcome that InstallEventStatusCode.APPINSTALL_SEND_SUCCESS
         * gives as the integer 202; the two are different types and cannot be compared directly.
         */
        public static final String APPINSTALL_SEND_SUCCESS = "appinstall_send_success";// appInstall发送成功


    }

    /**
     * 转化事件类型
     */
    public static class EventType {
        /**
         * Only the record category is negative, which keeps it apart from the event categories 1
         * to 4 below, so a test such as type > 0 separates real events from records.
         */
        public static final int SDK_RECORD_EVENT = -1;         // 各种记录
        public static final int SDK_PRESET_EVENT = 1;          // 预置事件
        public static final int SDK_PREDEFINED_EVENT = 2;      // 预定义事件
        /**
         * Values 3 and 4 both cover events the app defines itself, so a single test of type >= 3
         * matches either kind of app-defined event.
         */
        public static final int APP_PREDEFINED_EVENT = 3;      // 用户有选择意义的自定义事件
        public static final int APP_CUSTOM_EVENT = 4;          // 用户无选择意义的自定义事件
    }

    /**
     * 上报数据格式类型(event, userset)
     */
    public static class ReportType {
        /**
         * These values are exact lower-case strings, so a comparison with String.equals fails for
         * any other case, for example "Event".
         */
        public static final String EVENT = "event";          // event事件
        /**
         * The operation names in User below also describe user attributes, and they are camelCase
         * strings rather than lower-case ones like this value.
         */
        public static final String USERSET = "userset";      // user信息
    }

    /**
     * tips文字
     */
    public static class Tips {
        /**
         * These are fixed English texts for logging; they carry no number, so code that branches
         * on an outcome should use the integer codes in Common instead.
         */
        public static final String INIT_SUCCESS = "solar engine SDK init success!";         // SE SDK 初始化成功
        public static final String PREINIT_FAILED = "solar engine sdk preInit failed!";         // SE SDK 预初始化失败
        /**
         * The preInit pair differs only in its last word, so a log search for "preInit" matches
         * both the success and the failure line.
         */
        public static final String PREINIT_SUCCESS = "solar engine sdk preInit success!";         // SE SDK 预初始化成功
    }

    /**
     * 持久化文件信息
     */
    public static class File {
        /**
         * This is a prefix rather than a full name: every file name built by appending text to it
         * starts with SE_EDITING, so a startsWith check on the prefix can tell an in-progress file
         * from a finished one.
         */
        public static final String FILE_EDITING = "SE_EDITING";             // 正在编辑状态的文件前缀
    }

    /* ****************************************** SDK配置信息,外部无需查看 ****************************************** */

    /**
     * 归因错误码
     */
    public static class Attribution {
        /**
         * Attribution codes sit in the 1000 range, apart from the setup codes in the 100s and the
         * deferred deep link codes in CODE that start at 1101.
         */
        public static final int NETWORK_ERROR = 1001;                       // 网络错误
        public static final int EXCEED_RETRY_TIMES = 1002;                  // 超出重试次数
        /**
         * This code concerns the age of cached attribution values, while the two codes above
         * concern the request itself failing.
         */
        public static final int EXCEED_ATTR_DEADLINE = 1004;                // 当前获取的归因参数超过截止日期
    }

    /**
     * Json Key定义
     */
    public static class PresetAttrKey {
        /**
         * Almost every key here starts with an underscore, the prefix that
         * DebugMessage.CANNOT_STARTWITH_UNDERSCORE forbids for property names, so an app property
         * that follows that rule cannot equal one of these keys; PROPERTIES, SESDK_CRASH_MSG and
         * CUSTOM_PROPERTIES are the three keys without the prefix.
         */
        public static final String EVENT_TYPE = "_event_type";                      // 事件类型
        public static final String TYPE = "_type";                                  // 数据类型
        /**
         * This class fixes only the key name, not the unit of the timestamp, so check the code
         * that writes it before you compare it with the seconds-based referrer fields below.
         */
        public static final String TS = "_ts";                                      // 时间戳

        public static final String EVENT_ID = "_event_id";                          // EVENT_ID
        public static final String EVENT_NAME = "_event_name";                      // 自定义事件和预置事件会使用，事件名
        /**
         * PROPERTIES and CUSTOM_PROPERTIES have no leading underscore, so the underscore rule does
         * not separate them from names an app might choose.
         */
        public static final String PROPERTIES = "properties";                       // 属性
        public static final String SESDK_CRASH_MSG = "sesdk_crash_msg";             // 异常日志
        /**
         * The User class lists operation names under the same description, user attribute
         * operation types.
         */
        public static final String USERSET_TYPE = "_userset_type";                  // 用户属性相关操作类型
        public static final String CUSTOM_PROPERTIES = "custom_properties";         // 用户自定义属性
        /**
         * Many keys here have a SharedPreferences counterpart in SPKEY that differs only by the
         * leading underscore, for example _distinct_id here and distinct_id there; they are
         * separate strings, and a stored value must be read with the SPKEY form.
         */
        public static final String APPKEY = "_appkey";                              // APPKEY
        public static final String SOURCE_TYPE = "_source_type";                    // 链路来源
        public static final String ACCOUNT_ID = "_account_id";                      // 开发者的账户ID
        public static final String VISITOR_ID = "_visitor_id";                      // 访客ID
        public static final String SESSION_ID = "_session_id";                      // session_id
        /**
         * The key matches SPKEY.SP_UUID only in meaning: that stored key is the upper-case UUID,
         * while this one is _uuid.
         */
        public static final String UUID = "_uuid";                                  // uuid
        /**
         * GAID and OAID each have a stored value and a stored limit flag in SPKEY, and
         * CustomAttrKey names their limit states in camelCase.
         */
        public static final String GAID = "_gaid";                                  // androidGAID
        public static final String OAID = "_oaid";                                  // androidOAID
        public static final String ANDROID_ID = "_android_id";                      // android_id
        public static final String UA = "_ua";                                      // UA
        /**
         * This key and DISTINCT_ID_TYPE on the next line are meant to go together, and
         * SPKEY.DISTINCTID and SPKEY.DISTINCTID_TYPE hold the stored copies of both.
         */
        public static final String DISTINCT_ID = "_distinct_id";                    // 用户ID
        public static final String DISTINCT_ID_TYPE = "_distinct_id_type";          // DISTINCT_ID_TYPE类型
        public static final String BUILD_ID = "_build_id";                          // BUILD_ID
        public static final String OUT = "_out";                                    // 被合并的用户ID
        public static final String UPT = "_upt";                                    // 合并时间戳
        /**
         * The stored key names in SPKEY use a different spelling from many of these report keys,
         * so copy constants rather than rebuilding strings by hand.
         */
        public static final String PACKAGE_TYPE = "_package_type";                  // 安装包类型
        public static final String LANGUAGE = "_language";                          // 获取手机语言
        public static final String TIME_ZONE = "_time_zone";                        // 获取手机时区
        /**
         * The stored count behind this key is kept under SPKEY.LOG_COUNT, which is spelled without
         * the underscore.
         */
        public static final String LOG_COUNT = "_log_count";                        // 日志总条数
        public static final String MANUFACTURER = "_manufacturer";                  // 设备制造商
        /**
         * Common defines PLATFORM_ANDROID with the description platform definition, and that
         * integer is the kind of value this key describes.
         */
        public static final String PLATFORM = "_platform";                          // 客户端系统类型
        public static final String OS_VERSION = "_os_version";                      // 操作系统版本
        public static final String SCREEN_HEIGHT = "_screen_height";                // 屏幕高度
        public static final String SCREEN_WIDTH = "_screen_width";                  // 屏幕宽度
        public static final String DENSITY = "_density";                            // 屏幕分辨率
        public static final String DEVICE_MODEL = "_device_model";                  // 设备型号
        /**
         * Common defines device values 1 and 2 under the description device definition, and that
         * is the kind of value this key is named for.
         */
        public static final String DEVICE_TYPE = "_device_type";                    // 设备类型
        /**
         * NetState lists integer network codes from -1 to 9, and that is the numbering this key is
         * named for.
         */
        public static final String NETWORK_TYPE = "_network_type";                  // 网络类型
        /**
         * APP_VERSION and APP_VERSION_CODE are two separate keys, one for the version name and one
         * for the version number, and SPKEY stores them as VERSION_NAME and VERSION_CODE.
         */
        public static final String APP_VERSION = "_app_version";                    // 客户导入 APP 版本名称
        public static final String APP_VERSION_CODE = "_app_version_code";          // 客户导入 APP 版本号
        public static final String PACKAGE_NAME = "_package_name";                  // 包名称
        public static final String APP_NAME = "_app_name";                          // 应用名称
        public static final String CHANNEL = "_channel";                            // 渠道
        /**
         * Common.LIBS_ANDROID holds the description Android SDK marker, which matches what this
         * key is named for.
         */
        public static final String LIB = "_lib";                                    // SDK 类型
        public static final String LIB_VERSION = "_lib_version";                    // SDK 版本
        /**
         * The three attribution and experiment keys here have stored counterparts in SPKEY without
         * the underscore; GROUP_ID_LIST and EXPERIMENT_GROUP_ID_LIST are different keys and must
         * not be confused.
         */
        public static final String COMBINATION_ID = "_combination_id";              // 归因组合ID
        public static final String GROUP_ID_LIST = "_group_id_list";                // 组id
        public static final String EXPERIMENT_GROUP_ID_LIST = "_experiment_group_id_list";// 实验组id
        public static final String DURATION = "_duration";                          // 事件时长
        /**
         * IS_FIRST_TIME and IS_FIRST_DAY are separate flags, and SPKEY keeps the first-day start
         * and end times that a first-day check can use.
         */
        public static final String IS_FIRST_TIME = "_is_first_time";                // 是否首次事件
        public static final String IS_FIRST_DAY = "_is_first_day";                  // 是否首日
        /**
         * CUSTOM_ID, EVENT_CUSTOM_ID and USER_CUSTOM_ID are three distinct keys, so a value
         * written under one is not found under the others.
         */
        public static final String CUSTOM_ID = "_custom_id";                        // _custom_id,自定义ID字段
        public static final String EVENT_CUSTOM_ID = "_event_custom_id";            // _event_custom_id字段
        public static final String USER_CUSTOM_ID = "_user_custom_id";              // _user_custom_id字段
        /**
         * The referrer fields come as four timestamps: two measured on the client and, two lines
         * below, the same pair marked SERVER, whose SPKEY counterparts are described as
         * server-side seconds; all four are in seconds.
         */
        public static final String INSTALL_REFERRER = "_install_referrer";          // installReferrer
        public static final String REFERRER_CLICK_TIMESTAMP_SECONDS = "_referrer_click_timestamp_seconds";// referrerClickTimestampSeconds
        public static final String INSTALL_BEGIN_TIMESTAMP_SECONDS = "_install_begin_timestamp_seconds";// installBeginTimestampSeconds
        public static final String REFERRER_CLICK_TIMESTAMP_SERVER_SECONDS = "_referrer_click_timestamp_server_seconds";// referrerClickTimestampServerSeconds
        public static final String INSTALL_BEGIN_TIMESTAMP_SERVER_SECONDS = "_install_begin_timestamp_server_seconds";// installBeginTimestampServerSeconds
        /**
         * INSTALL_VERSION and GOOGLE_PLAY_INSTANT complete the referrer set, and each has a
         * same-named counterpart in SPKEY without the underscore.
         */
        public static final String INSTALL_VERSION = "_install_version";            // installVersion
        public static final String GOOGLE_PLAY_INSTANT = "_google_play_instant";    // googlePlayInstant
        /**
         * The page keys come in pairs: PAGE_TITLE and PAGE_NAME describe the current page, and
         * REFERRER_TITLE and REFERRER_NAME the page before it.
         */
        public static final String PAGE_TITLE = "_page_title";                      // PAGE_TITLE
        public static final String PAGE_NAME = "_page_name";                        // PAGE_NAME
        public static final String REFERRER_TITLE = "_referrer_title";              // REFERRER_TITLE
        public static final String REFERRER_NAME = "_referrer_name";                // REFERRER_NAME
        public static final String FIRST_EVENT_CHECK_ID = "_first_event_check_id";  // FIRST_EVENT_CHECK_ID
        /**
         * LOCALE is a separate key from LANGUAGE and TIME_ZONE above, so a locale value does not
         * fill either of those fields.
         */
        public static final String LOCALE = "_locale";                              // LOCALE
        public static final String SDK_TYPE = "_sdk_type";                          // SDK_TYPE
        /**
         * SUB_LIB_VERSION is a separate key from LIB_VERSION, so setting one leaves the other
         * unchanged.
         */
        public static final String SUB_LIB_VERSION = "_sub_lib_version";            // SUB_LIB_VERSION
        public static final String SEDP_LINK = "_sedp_link";                        // SE深度链接
        /**
         * The short link ID is also stored under SPKEY.TURL_ID, spelled without the underscore.
         */
        public static final String TURL_ID = "_turl_id";                            // 短链ID
        public static final String DEEPLINK_URL = "_deeplink_url";                  // DEEPLINK_URL
        public static final String SE_FROM = "_se_from";                            // SE 来源数据
        /**
         * The constant is named IMEI1 but its key is _imei, with no digit, while IMEI2 keeps the
         * digit in _imei2, so use the constant rather than a guessed string.
         */
        public static final String IMEI1 = "_imei";                               // imei1
        public static final String IMEI2 = "_imei2";                                // imei2
        /**
         * OS_TYPE is a key of its own, apart from PLATFORM and OS_VERSION, so all three can appear
         * in the same record.
         */
        public static final String OS_TYPE = "_os_type";                            // 系统类型
    }

    /**
     * SharedPreferences持久化存储Key信息
     */
    public static class SPKEY {
        //最早创建的ID
        public static final String ONE_ID = "one_id";
        //存放sdk中的那些需要进行sp存取的内容
        public static final String SOLAR_ENGINE_SP = "solar_engine_sp";
        /**
         * These stored keys match PresetAttrKey.VISITOR_ID and ACCOUNT_ID except for the leading
         * underscore, so a value stored under one cannot be read back with the other.
         */
        public static final String VISITOR_ID = "visitor_id";
        public static final String ACCOUNT_ID = "account_id";
        //用于存放一些用户属性
        public static final String SE_USER_PROPERTY = "se_user_property";
        //是否是首日
        public static final String IS_FRIST_DAY = "is_frist_day";
        //首日开始时间戳
        public static final String FRIST_DAY_START_TIME = "frist_day_start_time";

        //上报数据中的uuid
        public static final String SP_UUID = "UUID";
        //当前日期
        public static final String CURRENT_DATE = "current_date";
        //日志总数
        public static final String LOG_COUNT = "log_count";
        //是否已发送过一次安装事件
        public static final String IS_TRACK_APP_INSTALL = "is_track_appinstall";
        //保存广告标识符
        public static final String ADID = "adid";
        //是否已解析了广告标识符
        public static final String IS_SAVE_ADID = "is_save_adid";
        //获取distinctID
        public static final String DISTINCTID = "distinct_id";
        //获取distinctIDType
        public static final String DISTINCTID_TYPE = "distinct_id_type";
        //获取android_id
        public static final String ANDROID_ID = "android_id";
        //获取ua
        public static final String UA = "ua";
        //设备生产厂商
        public static final String MANUFACTURER = "manufacturer";
        //android版本号
        public static final String OS_VERSION = "os_version";
        //设备型号
        public static final String DEVICE_MODLE = "device_modle";
        //应用程序版本名
        public static final String VERSION_NAME = "version_name";
        //应用程序版本号
        public static final String VERSION_CODE = "version_code";
        //归因组合id
        public static final String COMBINATION_ID = "combination_id";
        //归因结果
        public static final String RECIEVER_RESULT = "reciever_result";
        //组id
        public static final String GROUP_ID_LIST = "group_id_list";
        //是否已经清理过一次组id和实验id的cache
        public static final String IS_CLEAR_RC_CACHE = "is_clear_rc_cache";
        //实验组id
        public static final String EXPERIMENTS_GROUP_ID_LIST = "experiments_group_id_list";
        //是否已保存过installReferrer的数据
        public static final String IS_SAVE_INSTALLREFERRER = "is_save_installreferrer";
        //渠道归因
        public static final String INSTALL_REFERRER = "install_referrer";
        //渠道点击时间戳
        public static final String REFERRER_CLICK_TIMESTAMP_SECONDS = "referrer_click_timestamp_seconds";
        //应用程序安装开始时间戳
        public static final String INSTALL_BEGIN_TIMESTAMP_SECONDS = "install_begin_timestamp_seconds";
        //渠道点击时间戳 服务端秒单位
        public static final String REFERRER_CLICK_TIMESTAMP_SERVER_SECONDS = "referrer_click_timestamp_server_seconds";
        //应用程序安装开始时间戳 服务端秒单位
        public static final String INSTALL_BEGIN_TIMESTAMP_SERVER_SECONDS = "install_begin_timestamp_server_seconds";
        //安装版本号
        public static final String INSTALL_VERSION = "install_version";
        //渠道是否为谷歌商店
        public static final String GOOGLE_PLAY_INSTANT = "google_play_instant";
        //SDK 配置请求返回的数据
        public static final String SETTING_DATA = "setting_data";
        //数据库 是否 表中已经插入过数据
        public static final String INSTALL_INSERT = "install_insert";
        //数据库 表中数据 已发送目标服务器 发送状态为成功
        public static final String INSTALL_STATE = "install_state";
        //表中是否有数据 存在需要发送的
        public static final String INSTALL_SEND = "install_send";
        //归因缓存
        public static final String ATTRIBUTION_CACHE = "attribution_cache";
        //第一次运行app 发送请求归因的时间
        public static final String FIRST_REQUEST_ATTR_TIME = "first_request_attr_time";
        //第一次sdk运行的标记key 后缀事件名称
        public static final String SE_FIRST = "se_first_";
        //是否已预初始化
        public static final String IS_PRE_INIT = "is_pre_init";
        //是否限制gaid
        public static final String GAID_LIMIT_SOLARENGINE_STATE = "gaid_limit_solarengine_state";
        //首日开始时间戳
        public static final String FIRST_DAY_START_TIME_INTERVAL = "first_day_start_time_interval";
        //首日结束时间戳
        public static final String FIRST_DAY_END_TIME_INTERVAL = "first_day_end_time_interval";
        //缓存_append数据到sp中
        public static final String APPEND_DATA = "se_appEnd_data";
        //缓存退出时间到sp中
        public static final String EXIT_APP_TIME = "exit_app_time";
        //sdk 是否需要删除_appinstall上传过的数据 进行重传
        public static final String IS_REFRESH_INSTALL = "is_refresh_install";
        //OAID 各方式获取
        public static final String OAID = "oaid";
        //是否保存OAID
        public static final String IS_SAVE_OAID = "is_save_oaid";
        //OAID 是否限制
        public static final String OAID_LIMIT_SOLARENGINE_STATE = "oaid_limit_solarengine_state";
        //短链ID
        public static final String TURL_ID = "turl_id";
        //是否已发送过调试模式的install事件
        public static final String IS_SEND_DEBUG_MODEL_INSTALL_EVENT = "is_send_debug_model_install_event";
        //setting 请求时间
        public static final String SETTING_REQUEST_TIME = "setting_request_time";
        //上一次session_id
        public static final String SESSION_ID = "session_id";
        //是否是首次调用sdk start事件
        public static final String IS_FIRST_SDK_START = "is_first_sdk_start";
    }

    /**
     * 用户属性操作类型
     */
    public static class User {
        /**
         * The operation names are camelCase strings that start with "user", so any comparison must
         * match them exactly, including case.
         */
        public static final String USER_UPDATE = "userUpdate";      // 修改用户属性
        public static final String USER_INIT = "userInit";          // 初始化用户属性
        public static final String USER_ADD = "userAdd";            // 新增用户属性
        public static final String USER_UNSET = "userUnset";        // 删除用户属性
        public static final String USER_APPEND = "userAppend";      // 用户列表类属性添加
        /**
         * The two delete operations share a description and differ only in the identifier that
         * picks the user: the account ID here and the visitor ID on the next line, matching
         * PresetAttrKey.ACCOUNT_ID and VISITOR_ID.
         */
        public static final String USER_DELETE_BY_ACCOUNTID = "userDeleteByAccountId";// 删除用户下指定标识的全部数据
        public static final String USER_DELETE_BY_VISITORID = "userDeleteByVisitorId";// 删除用户下指定标识的全部数据
    }

    /**
     * 数据库的共用字段
     */
    public static class DB {
        //创建表异常
        public static final String TABLE_CREATE_FAILED = "event table create failed";
        //上下文 null
        public static final String CONTEXT_IS_NULL = "database init falied,context is null";
        //插入event
        public static final String INSERT_EVENT_FAILED = "insert event to db failed";
        //从数据库中删除event
        public static final String REMOVE_EVENT_FAILED = "remove event from db failed";
        //更新数据库
        public static final String UDATE_EVENT_FAILED = "update event db failed";
        //获取数据库中一条数据
        public static final String FIND_ONE_FAILED = "find event data failed";
        //根据状态获取数据库中全部数据
        public static final String FIND_ALL_FAILED = "find event data by state failed";
        //查询并删除 数据大于1w条的
        public static final String FIND_AND_DELETE_FAILED = "find event nums and delete failed";
        //数据库表最大值
        public static final int DB_MAX_SIZE = 10000;
        //数据库表最大值
        public static final int DB_RC_MAX_SIZE = 100000;
        //查询并删除 数据大于10w条的
        public static final String FIND_RC_AND_DELETE_FAILED = "find remote config nums and delete failed";
        //插入remote config
        public static final String INSERT_REMOTE_CONFIG_FAILED = "insert remote config to db failed";
        //更新数据库
        public static final String UDATE_REMOTE_CONFIG_FAILED = "update remote config db failed";
        //从数据库中删除remote config
        public static final String REMOVE_REMOTE_CONFIG_FAILED = "remove remote config from db failed";
        //插入recordlog失败
        public static final String INSERT_RECORD_LOG_FAILED = "insert recordlog to db failed";
        //数据库表最大值
        public static final int RECORDLOG_DB_MAX_SIZE = 1000;
        //查询并删除record log
        public static final String FIND_AND_DELETE_RECORD_LOG_FAILED = "find record log nums and delete failed";
        //根据状态获取数据库中全部数据
        public static final String FIND_ALL_RECORD_LOG_FAILED = "find record log data by state failed";
        //更新数据库
        public static final String UDATE_RECORD_LOG_FAILED = "update  record log db failed";
        //从数据库中删除record log
        public static final String REMOVE_RECORD_LOG_FAILED = "remove  record log from db failed";
        //_appInstall 插入成功
        public static final String APPINSTALL_INSERT_SUCCESS = "_appInstall event insert success";
        //插入se分流信息到数据库失败
        public static final String INSERT_SHUNT_FAILED = "insert se shunt to db failed";
        //将要删除的数据条目数
        public static final int SHOULD_DELETE_DB_SIZE = 100;


    }

    /**
     * 网络通信定义
     */
    public static class Request {
        /**
         * The millisecond and second forms must agree: 60000 ms is 60 × 1000, the same span as
         * SE_REQUEST_TIMEOUT, so changing only one of them leaves two different limits for the
         * same requests.
         */
        public static final int SE_REQUEST_TIMEOUT_MILLISECONDS = 60000;    // 网络获取getsetting和归因超时时长毫秒
        public static final int SE_REQUEST_TIMEOUT = 60;    // 网络获取getsetting和归因超时时长
        /**
         * The TCP limit has the same pairing: 30000 ms is 30 s, half the 60-second limit used for
         * settings and attribution.
         */
        public static final int SE_TCP_REQUEST_TIMEOUT_MILLISECONDS = 30000;    // TCP网络获取超时时长毫秒
        public static final int SE_TCP_REQUEST_TIMEOUT_SECONDS = 30;    // TCP网络获取超时时长 秒
        /**
         * Every base domain in this group ends in a slash and no path constant starts with one, so
         * joining a domain and a path by plain concatenation, such as SYS_OFFICIAL_DOMAIN +
         * SYS_REPORT_EVENT, gives exactly one separator.
         */
        public static final String SYS_TEST_DOMAIN = "https://stable-env.data-platform.example/";                                 //测试域名
        /**
         * The domestic and overseas receiver domains differ only by the vg- prefix on the host,
         * and the settings domains below follow the same pattern.
         */
        public static final String SYS_OFFICIAL_DOMAIN = "https://api-receiver.data-platform.example/";                             //数据接入地址
        public static final String SYS_OFFICIAL_US_DOMAIN = "https://vg-api-receiver.data-platform.example/";                    //海外数据接入地址
        /**
         * DEBUG_REPORT_EVENT differs from this path only in its last segment, so debug and normal
         * reports can use the same base domain.
         */
        public static final String SYS_REPORT_EVENT = "datareceiver/receive/v1/api";                                            //上报数据路径
        public static final String DEBUG_REPORT_EVENT = "datareceiver/receive/v1/debugApi";                                        //上报数据路径 调试模式
        /**
         * The test domains use http while the production ones use https, and the port-80 constants
         * further down match plain http.
         */
        public static final String SYS_SETTING_TEST = "http://stable-env.data-platform.example/";                                 // 测试getSetting
        public static final String SYS_SETTING_CN_DOMAIN = "https://rule.data-platform.example/";
        public static final String SYS_SETTING_US_DOMAIN = "https://vg-rule.data-platform.example/";
        public static final String SYS_GET_SETTING = "rule/config/global/info";                                                 // 正式环境getSetting 路径
        public static final String SYS_RC_TEST_DOMAIN = "http://test5-env.data-platform.example/";                                // 测试RC环境
        /**
         * This holds the same string as SYS_SETTING_CN_DOMAIN, so in production the remote config
         * and settings requests reach the same host; a change to one value leaves the other
         * unchanged.
         */
        public static final String SYS_RC_OFFICIAL_DOMAIN = "https://rule.data-platform.example/";                                         // 线上RC环境
        public static final String SYS_GET_ATT = "receiver/api/sdk/attr/v3";                                                    // 正式环境归因路径
        /**
         * The deferred deep link request reports its failures with the 1101 to 1106 codes in CODE.
         */
        public static final String SYS_DELAY_DEEPLINK = "receiver/api/sdk/deeplink";                                       //延迟深度链接地址
        //测试获取setting config 环境
        public static final String SYS_SETTING_TEST_HOST = "cn-test-rule.";
        //正式环境获取setting config 环境 cn
        public static final String SYS_GET_SETTING_HOST = "sdk-platform.example";
        //测试获取setting config confref
        public static final int SYS_SETTING_TEST_PORT = 80;
        //测试数据接收系统 Receiver config
        public static final String SYS_TEST_ATTR_HOST = "cn-test-receiver.";
        //正式环境数据接收系统 Receiver config
        public static final String SYS_GET_ATT_HOST = "sdk-platform.example";
        //测试数据接收系统 Receiver config confref
        public static final int SYS_ATTR_TEST_PORT = 80;
        //测试数据上报系统 report config
        public static final String SYS_TEST_REPORT_HOST = "cn-test-gateway.";
        //调试模式上报系统 report config
        public static final String DEBUG_REPORT_EVENT_HOST = "sdk-platform.example";
        //正式环境数据上报系统 report config
        public static final String SYS_REPORT_EVENT_HOST = "sdk-platform.example";
        //测试环境数据上报系统 report config confref
        public static final int SYS_REPORT_TEST_PORT = 80;
        //测试Crash环境 采集系统 recordLog config
        public static final String SYS_TEST_RECORD_HOST = "cn-test-gateway.";
        //正式环境数据采集系统 recordLog config
        public static final String SYS_RECORD_LOG_HOST = "sdk-platform.example";
        //测试环境数据采集系统 recordLog config confref
        public static final int SYS_RECORD_TEST_PORT = 80;
        //Data Report TCP SocketConfig CN
        public static final String SYS_REPORT_CN_HOST = "tcp-gateway.";
        //CN数据上报系统 tcp config
        public static final String SYS_REPORT_REQUEST_CONFIG_CN_HOST = "data-platform.example";
        //US数据上报系统 tcp report config
        public static final String SYS_REPORT_VG_HOST = "vg-tcp-gateway.";
        //US数据上报系统 tcp config
        public static final String SYS_REPORT_REQUEST_CONFIG_VG_HOST = "data-platform.example";
        //RECEIVER TCP SOCKET Config CN
        public static final String SYS_RECEIVER_CN_HOST = "tcp-receiver.";
        //CN数据接收系统 tcp config
        public static final String SYS_RECEIVER_REQUEST_CONFIG_CN_HOST = "data-platform.example";
        //RECEIVER TCP SOCKET Config VG
        public static final String SYS_RECEIVER_VG_HOST = "vg-tcp-receiver.";
        //US数据接收系统 tcp config
        public static final String SYS_RECEIVER_REQUEST_CONFIG_VG_HOST = "data-platform.example";
        //RULE TCP SocketConfig CN
        public static final String SYS_RULE_CN_HOST = "tcp-rule.";
        //CN规则系统 tcp config
        public static final String SYS_RULE_REQUEST_CONFIG_CN_HOST = "data-platform.example";
        //RULE TCP SocketConfig VG
        public static final String SYS_RULE_VG_HOST = "vg-tcp-rule.";
        //US规则系统 tcp config
        public static final String SYS_RULE_REQUEST_CONFIG_VG_HOST = "data-platform.example";

        //DEBUG模式 环境
        public static final String SYS_TEST_DEBUG_HOST = "cn-test-receiver.";
        //线上 环境
        public static final String SYS_DEBUG_EVENT_HOST = "sdk-platform.example";
        //数据上报系统 report config confref
        public static final int SYS_DEBUG_TEST_PORT = 80;


        /**
         * 请求方法
         */
        public static final String POST = "post";
    }

    /**
     * ContentType
     */
    public static class HTTPHEADER {
        //默认 utf-8 请求
        public static final String DEFAULT_CONTENT_TYPE_JSON = "application/json; charset=UTF-8";
        /**
         * This charset name matches the charset in DEFAULT_CONTENT_TYPE_JSON, so bytes encoded
         * with it agree with what the Content-Type header declares.
         */
        public static final String UTF_8 = "UTF-8";
        //发送内容格式
        public static final String CONTENT_TYPE = "Content-Type";
        //设置解析方式
        public static final String ACCEPT_ENCODING = "Accept-Encoding";
    }

    /**
     * 请求方式
     */
    public static class METHOD {
        /**
         * HTTP method names are case-sensitive, so these upper-case forms are the ones sent on the
         * wire, and Request.POST, which holds lower-case "post", is not equal to METHOD.POST under
         * String.equals.
         */
        public static final String GET = "GET";
        public static final String POST = "POST";
    }

    /**
     * 获取设备网络状态
     */
    public static class NetState {
        //未连接或无法获取网络状态
        public static final int UNCONNECTED = 0;
        //未知状态
        public static final int UNKNOWN = 1;
        //网络类型：2G
        public static final int NETWORK_2G = 2;
        //网络类型：3G
        public static final int NETWORK_3G = 3;
        //网络类型：4G
        public static final int NETWORK_4G = 4;
        //网络类型：5G
        public static final int NETWORK_5G = 5;
        //iwlan
        public static final int IWLAN = 6;
        //网络类型：wifi
        public static final int WIFI = 9;
        //未知网络类型
        public static final int UNKNOWN_NETWORK = -1;
        //网络无法使用
        public static final String NETWORK_CAN_NOT_USE = "network is can not use";


    }


    /**
     * 数据返回码
     */
    public static class CODE {
        //返回为空
        public static final int RESPONSE_NULL_CODE = -1;
        //okhttp异常
        public static final int RESPONSE_OKHTTP_CODE = -2;
        //IO异常
        public static final int RESPONSE_IO_ERROR_CODE = -3;
        //超时
        public static final int RESPONSE_TIME_OUT_CODE = -4;
        //成功
        public static final int GET_DEEPLINKINFO_SUCCESS = 0;
        //URL为空
        public static final int URL_IS_EMPTY = 1;
        //URL 非法
        public static final int URL_IS_INVALID = 2;
        //延迟深度链接 返回解析响应错误
        public static final int DEEPLINK_RESPONSE_NULL = 1106;
        //延迟深度链接 其他原因失败
        public static final int SDK_CAUSE_EXCEPTION = 1101;
        //延迟深度链接 网络诊断返回状态异常
        public static final int DEEPLINK_STATUS_ERROR = 1105;
        //延迟深度链接 服务端发生错误
        public static final int DEEPLINK_SERVER_ERROR = 1104;
        //延迟深度链接 网络异常
        public static final int DELAYDEEPLINK_NETWORK_ERROR = 1102;
    }

    /**
     * 权限文件
     */
    public static class Permission {
        //网络连接
        public static final String P_ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";

    }

    /**
     * 记录类型
     */
    public static class RecordType {
        //构建json数据失败
        public static final int JSON_ERROR = 20001;
        //数据库异常
        public static final int DB_ERROR = 20002;
        //网络请求异常
        public static final int NETWORK_ERROR = 20003;
        //插入异常
        public static final int INSERT_FAILED = 20004;
        //TRY CATCH EXCEPTION ERROR 异常
        public static final int TRY_CATCH_EXCEPTION_ERROR = 20005;
        //install事件发送成功
        public static final int SEND_INSTALL_SUCCESS = 20006;
        //install事件发送失败
        public static final int SEND_INSTALL_FAILED = 20007;
        //获取归因失败
        public static final int GET_ATTR_FAILED = 20009;
        //App传递数据给h5异常
        public static final int APP_TO_H5_FAILED = 20010;
        //获取js请求成功
        public static final int GET_JS_REQUEST_SUCCESS = 20011;
        //App传递数据给h5成功
        public static final int SEND_APPDATA_TO_JS_SUCCESS = 20012;
        //App传递数据给h5失败
        public static final int SEND_APPDATA_TO_JS_FAILED = 20013;
        //成功获取installReferrer
        public static final int GET_REFERRER_SUCCESS = 20015;
        //未成功获取installReferrer
        public static final int GET_REFERRER_FAILED = 20016;
        //GOOGLE_REFERRER 异常
        public static final int GET_REFERRER_EXCEPTION = 20017;
        //未能获取 OPENADIDCLIENT_ADID
        public static final int GET_ADID_FAILED = 20019;
        //GET_ADID_EXCEPTION 异常
        public static final int GET_ADID_EXCEPTION = 20020;
        //未能获取 OPENOAIDCLIENT_ADID
        public static final int GET_OAID_FAILED = 20022;
        //无法获取归因数据 错误信息记录
        public static final int GET_ATTR_RECORD = 20023;
        //生成appImp 并保存到sp
        public static final int APPIMP_CREATE = 20024;
        //发送appImp 到对应deepLink
        public static final int APPIMP_SEND = 20025;
        //META_INSTALLREFERRER_FAILED 异常
        public static final int GET_META_INSTALLREFERRER_FAILED = 20026;
        //RC_REQUEST_COST
        public static final int RC_REQUEST_COST = 20027;

    }

    /**
     * 安装事件状态码
     */
    public static class InstallEventStatusCode {
        /**
         * The hundreds digit gives the outcome, 1 for failure and 2 for success, and the last
         * digit gives the step, 1 for the database insert and 2 for the send; for example, 102 is
         * a failed send and 201 a successful insert. Common.SDK_NOT_PREINIT and APPKEY_IS_INVALID
         * also use 101 and 102, so check which group a code came from.
         */
        public static final int APPINSTALL_INSERT_DB_FAILED = 101;
        public static final int APPINSTALL_SEND_FAILED = 102;
        public static final int APPINSTALL_INSERT_DB_SUCCESS = 201;
        public static final int APPINSTALL_SEND_SUCCESS = 202;
    }


    /* ****************************************** SDK命名规范定义 ****************************************** */
    public static class CustomAttrKey {

        /**
         * These names are camelCase, unlike the snake_case SPKEY.GAID_LIMIT_SOLARENGINE_STATE and
         * OAID_LIMIT_SOLARENGINE_STATE, so a lookup with one spelling does not find a value stored
         * under the other.
         */
        public static final String GAID_LIMIT_SOLARENGINE_STATE = "gaidLimitSolarEngineState";
        public static final String OAID_LIMIT_SOLARENGINE_STATE = "oaidLimitSolarEngineState";

        /**
         * This name is snake_case, unlike the camelCase names on either side of it, so a lookup
         * must use exactly this form.
         */
        public static final String OAID_RETRY_TIMES = "oaid_retry_times";

        public static final String SDK_SET_UP_TIME = "sdk_set_up_time";

        /**
         * Only the name is fixed here, and no time unit is set for the duration it names.
         */
        public static final String GET_DEFERRED_DEEPLINK_DURATION = "getDeferredDeeplinkDuration";

    }

    /**
     * 调试信息
     */
    public static class DebugMessage {
        //请在AndroidManifest.xml文件注册权限android.permission.ACCESS_NETWORK_STATE
        public static final String DEBUG_MESSAGE_NETWORK_STATE = "请在AndroidManifest.xml文件注册权限android.permission.ACCESS_NETWORK_STATE";


        public static final String DEBUG_MESSAGE_REPORT_SUCCESS = "event report success!";

        public static final String DATA_IS_CLEAR = "db data is clear";
        //属性不能以下划线开头
        public static final String CANNOT_STARTWITH_UNDERSCORE = "properties cannot start with an underscore";
        //自定义预置事件属性不能为空
        public static final String PRESETEVENTPROPERTIES_CANNOT_BE_NULL = "preset event properties cannot be null";
        //superproperties key不能为空
        public static final String SUPERPROPERTIES_KEY_CANNOT_BE_NULL = "superproperties key cannot be null";

    }

    /**
     * 错误信息
     */
    public static class ErrorMessage {
        //context 不能为空
        public static final String ERROR_MESSAGE_CONTEXT_IS_NULL = "context can not be null";

        //广告ID|应用ID|用户ID|token 不能为空
        public static final String ERROR_MESSAGE_ID_IS_EMPTY = "advertiserID appID userId or token can not be empty";

        //CustomDoamin 未能校验到配置
        public static final String ERROR_MESSAGE_CUSTOMDOMAIN_IS_EMPTY = "Customdoamin with receiverDomain not found";

        //重复初始化
        public static final String ERROR_MESSAGE_CALL_INITIALIZE_MORE_TIMES = "Please do not call init repeatedly";

        //请求的参数为空
        public static final String HTTP_REQUEST_NULL = "The request argument is null";

        //没有网络连接
        public static final String NO_NETWORK = "没有网络连接";

        //http timeout must be > 0
        public static final String TIMEOUT_ERROR = "The http timeout must be > 0";

        //response is null
        public static final String RESPONSE_NULL = "Error,response is null";


        //okhttp is error
        public static final String RESPONSE_OKHTTP = "Error,okhttp is null";

        //IO error
        public static final String RESPONSE_IO = "Error,IO exception";

        //trackEvent is null
        public static final String TRACKEVENT_IS_NULL = "trackEvent is null";

        //http response is null...
        public static final String HTTP_RESPONSE_IS_NULL = "http response is null";

        //request body length must be > 0
        public static final String BODY_LENGTH_ERROR = "request body length must be > 0";

        //save to cache failed
        public static final String SAVE_TO_CACHE_FAILED = "save to cache failed";

        //distinctid create failed
        public static final String DISTINCTID_CREATE_FAILED = "distinctid create failed";

        //please initialize the SDK first
        public static final String ERROR_MESSAGE_INIT_SDK_FRIST = "please initialize the SDK first";
        //get hmac failed
        public static final String GET_HMAC_FAILED = "get hmac failed";
        //read config info failed.
        public static final String SDCARD_INFO_READ_FAILED = "Failed to read configuration information (does not affect main business)";

        //response body is null
        public static final String RESPONSE_BODY_IS_NULL = "response body is null";

        //body result is empty
        public static final String BODY_RESULT_IS_EMPTY = "body result is empty";

        //data object no status
        public static final String DATA_OBJECT_NO_STATUS = "data object no status";

        //response parse error data object error or response body is invalid
        public static final String RESPONSE_PARSE_ERROR = "response parse error";

        //setting request is null
        public static final String SETTING_REQUEST_IS_NULL = "get setting request is null";

        //data object is null
        public static final String DATA_OBJECT_IS_NULL = "data object is null";

        //data object no data
        public static final String DATA_OBJECT_NO_DATA = "data object no data";

        //WebView is null
        public static final String WEBVIEW_IS_NULL = "webview is null";

        //Js Scheme is null
        public static final String SCHEME_IS_NULL = "get Js scheme is null";
        //Scheme is illegal
        public static final String SCHEME_IS_ILLEGAL = "scheme is illegal";
        //Js Function is null
        public static final String JS_FUNCTION_IS_NULL = "js function is null";
        //request body is null
        public static final String REQUEST_BODY_IS_NULL = "request body is null";
        //first event model can not null
        public static final String FIRST_EVENT_MODEL_CAN_NOT_NULL = "first event model can not null";
        //please call preInit first
        public static final String PLEASE_PREINIT_FIRST = "please preInit first !";
        //get gaid failed , gaid is null!
        public static final String GAID_IS_NULL = "get gaid failed , gaid is null!";

        //eventModel can not be null
        public static final String EVENTMODEL_CAN_NOT_NULL = "event model can not null";
        //links is invalid
        public static final String LINKS_IS_INVALID= "links is invalid";
        //tcp response is null
        public static final String TCP_RESPONSE_IS_NULL= "tcp response is null!";
        //SERVER DATA INVALID
        public static final String SEVER_DATA_INVALID = "sever data invalid!";

        /**
         * The numeric record type RecordType.GET_META_INSTALLREFERRER_FAILED has a similar name.
         */
        public static final String META_INSTALLREFERRER_IS_EMPTY = "meta installreferrer is empty!";

    }

    /**
     * 日志
     */
    public static class Log {
        //SDK版本号
        public static final String LOG_HEADER = "SolarEngineSDK" + " Version:" + "1.2.9.8" + ",";
    }

    /**
     * Zero is only a number here: whether it means no wait or no limit is decided by the code that
     * reads it, and ErrorMessage.TIMEOUT_ERROR states that an http timeout must be greater than
     * zero.
     */
    public static final int DEFAULT_TRACK_EVENT_REPORT_TIMEOUT = 0;
    /**
     * The trailing hyphen keeps any suffix appended to this prefix readable as a separate part of
     * the thread name.
     */
    public static final String THREAD_PREFIX = "solar-engine-";
    /**
     * With a default of 1, a report gets at most one retry when this default applies.
     */
    public static final int REPORT_MAX_RETRY_COUNT_DEFAULT = 1;
    /**
     * The real-time settings cap a batch at one event and use a zero task timeout, the opposite
     * extreme from REPORT_MAX_EVENTS_CACHE_SIZE, which allows 1000 cached events.
     */
    public static final int REPORT_MAX_REPORT_TASK_TIMEOUT_REAL_TIME = 0;
    public static final int REPORT_MAX_EVENTS_SIZE_REAL_TIME = 1;
    /**
     * Each of the three HTTP timeouts is 30 × 1000 = 30000 ms, written as a product so the seconds
     * stay visible, the same span as Request.SE_TCP_REQUEST_TIMEOUT_MILLISECONDS.
     */
    public static final int REPORT_READ_TIMEOUT_DEFAULT = 30 * 1000;
    public static final int REPORT_WRITE_TIMEOUT_DEFAULT = 30 * 1000;
    public static final int REPORT_CONNECTION_TIMEOUT_DEFAULT = 30 * 1000;

    /**
     * The value 1000 equals DB.RECORDLOG_DB_MAX_SIZE and is a tenth of DB.DB_MAX_SIZE, which is
     * 10000.
     */
    public static final int REPORT_MAX_EVENTS_CACHE_SIZE = 1000;
    /**
     * This value is a snake_case name with no leading underscore, unlike the preset event names
     * below.
     */
    public static final String TRACK_EVENT_NAME_APPLICATION_START_SINGLE = "track_event_name_application_start_single";

    /**
     * There is one application key per region, matching the split between domestic and overseas
     * domains in Request.
     */
    public static final String STAT_CN_APPKEY = "YOUR_STAT_CN_APPKEY";
    public static final String STAT_US_APPKEY = "YOUR_STAT_US_APPKEY";

    //预置事件名
    public static final String TRACK_EVENT_NAME_APP_START = "_appStart"; //启动
    /**
     * Each preset name starts with an underscore and then "app" or "application", the prefix that
     * DebugMessage.CANNOT_STARTWITH_UNDERSCORE rules out for property names.
     */
    public static final String TRACK_EVENT_NAME_APP_END = "_appEnd"; //退出
    /**
     * The same literal appears inside DB.APPINSTALL_INSERT_SUCCESS and in the name of
     * SPKEY.IS_TRACK_APP_INSTALL, so renaming this event would leave that message text out of
     * step.
     */
    public static final String TRACK_EVENT_NAME_APP_INSTALL = "_appInstall"; //安装
    /**
     * RecordType.APPIMP_CREATE and APPIMP_SEND describe creating this impression value and sending
     * it to a deep link.
     */
    public static final String TRACK_EVENT_NAME_APP_IMPRESSION = "_appImp"; //展示
    public static final String TRACK_EVENT_NAME_APP_PURCHASE = "_appPur"; //购买
    public static final String TRACK_EVENT_NAME_APP_REGISTER = "_appReg"; //注册
    public static final String TRACK_EVENT_NAME_APP_LOGIN = "_appLogin"; //登陆
    public static final String TRACK_EVENT_NAME_APP_ORDER = "_appOrder"; //订单提交
    /**
     * The attribution failure codes live in the Attribution group, and RecordType.GET_ATTR_FAILED
     * covers the same kind of failure as a record.
     */
    public static final String TRACK_EVENT_NAME_APP_ATTR = "_appAttr"; //归因
    public static final String TRACK_EVENT_NAME_APP_CLICK = "_appClick"; //事件点击
    public static final String TRACK_EVENT_NAME_APP_VIEW_SCREEN = "_appViewScreen"; //页面打开
    public static final String TRACK_EVENT_NAME_APPLICATION_CLICK = "_applicationClick"; //应用点击
    /**
     * _delete starts with an underscore like the preset names but does not follow their "app"
     * naming pattern.
     */
    public static final String TRACK_EVENT_NAME_DELETE = "_delete"; //删除

    //预置事件
    public static final String TRACK_EVENT_NAME_APP_CRASH = "_appCrash"; //crash捕获
    /**
     * The deep link fields that can go with this event are listed in PresetAttrKey: SEDP_LINK,
     * TURL_ID, DEEPLINK_URL and SE_FROM.
     */
    public static final String TRACK_EVENT_NAME_APP_RE_ENGAGEMENT = "_appReEngagement"; //deeplink事件

    //预定义事件
    public static final String TRACK_EVENT_NAME_APP_AD_BUTTON_CLICK = "_appAdButtonClick"; //广告按钮点击
    /**
     * The ad events come in a start and end pair, so each end record can be matched with a start
     * record of the same name stem.
     */
    public static final String TRACK_EVENT_NAME_APP_AD_SHOW_START = "_appAdShowStart"; //广告展示开始
    public static final String TRACK_EVENT_NAME_APP_AD_SHOW_END = "_appAdShowEnd"; //广告展示结束
    public static final String TRACK_EVENT_NAME_APP_UPDATE_LEVEL = "_appUpdateLevel"; //更新角色等级
    /**
     * Level play also comes in a start and end pair: _appStartPlay and _appEndPlay.
     */
    public static final String TRACK_EVENT_NAME_APP_START_PLAY = "_appStartPlay"; //关卡开始
    public static final String TRACK_EVENT_NAME_APP_END_PLAY = "_appEndPlay"; //通关时
    /**
     * Gaining and spending virtual currency are separate names, _appGetCoins and _appCostCoins, so
     * neither one records the other.
     */
    public static final String TRACK_EVENT_NAME_APP_GET_COINS = "_appGetCoins"; //获得虚拟货币时
    public static final String TRACK_EVENT_NAME_APP_GAME_INIT_INFO = "_appGameInitInfo"; //角色属性获得时
    public static final String TRACK_EVENT_NAME_APP_COST_COINS = "_appCostCoins"; // 消费虚拟货币时

    //应用运营
    public static final String TRACK_EVENT_NAME_CUSTOM_EVENT = "custom_event";
    /**
     * custom_event and timer_event have no leading underscore, so they pass the underscore rule
     * that preset names would break.
     */
    public static final String TRACK_EVENT_NAME_TIMER_EVENT = "timer_event";
    /**
     * Both split-log names start with an underscore; the first is described as a server log and
     * the next as an SDK-specified log.
     */
    public static final String TRACK_EVENT_NAME_DIVERSION_SERVICE = "_diversion_service"; // 服务端分流日志
    public static final String TRACK_EVENT_NAME_ABTESTING_SHUNT = "_abtesting_shunt"; // se指定分流日志
    //RC_REQUEST_COST
    public static final String TRACK_EVENT_NAME_REQUEST_COST = "sdkRCRequestCost";
    /**
     * Neither this name nor TRACK_EVENT_NAME_REQUEST_COST above starts with an underscore, and the
     * latter shares its description with RecordType.RC_REQUEST_COST, which is 20027.
     */
    public static final String TRACK_EVENT_NAME_SESDK_RECORD_LOG = "sesdk_recordLog";

}
