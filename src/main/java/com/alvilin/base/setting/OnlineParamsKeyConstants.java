/*
 * Holds the string keys used to look up online parameter values. Only the string values take part
 * in a lookup, so a constant can be renamed freely, but editing a value changes which parameter is
 * read. Several values do not follow their constant names; for example, KEY_OPEN_DANBEI_SPLASH
 * holds "znds_ad" and KEY_ACCOUNT_WEB_SOCKET holds "websocket". Values must therefore be read
 * here, not inferred from the names.
 */
package com.alvilin.base.setting;

/**
 * Constants for online params key.
 */
public class OnlineParamsKeyConstants {

    //在线参数，域名映射
    public static final String KEY_DOMAIN_IP_MAPPING                            = "domain_ip_mapping";
    /**
     * The value is spelled differently from the constant name; lookups use the value exactly, so
     * it must stay as written.
     */
    public static final String KEY_URL_PARAMTERS_URL                            = "url_paramteters_url";
    //换皮肤配置
    public static final String KEY_METRO_ITEM_CONFIG                            = "metro_item_config";
    //Touch控制
    public static final String KEY_TV_TOUCH_CONFIG                              = "touch_config";
    //开机广告倒计时
    public static final String KEY_AUTO_START_DELAY_INTERVAL                    = "auto_start_delay_interval";
    // 数据同步间隔
    public static final String KEY_SYNC_MAX_COUNT                               = "sync_max_count";
    /**
     * This key belongs with KEY_SYNC_MAX_COUNT under the same sync comment, but it is a separate
     * key read on its own.
     */
    public static final String KEY_SYNC_SERVER_TIME_INTERVAL                    = "sync_server_time_interval";
    // 直播配置
    public static final String KEY_LIVE_PROGRAM                                 = "live_program";
    /**
     * The value starts with "live_tv_" while KEY_LIVE_PROGRAM's value is "live_program", so the
     * two keys share no common prefix.
     */
    public static final String KEY_LIVE_TV_SYNC_INTERVAL                        = "live_tv_sync_interval";
    // hint包安装对话框显示次数
    public static final String KEY_HINT_SHOW_TIMES                              = "hint_show_times";
    // 升级配置
    public static final String KEY_UPGRADE_CONFIG                               = "upgrade_config";
    /**
     * The value starts with "upgrad_", not the "upgrade_" used by KEY_UPGRADE_CONFIG, so the two
     * are distinct keys that are matched exactly.
     */
    public static final String KEY_UPGRADE_DIALOG_CANCEL_BUTTON_CONFIG          = "upgrad_dialog_cancel_button_config";
    // 进入历史记录的阀值
    public static final String KEY_BECOME_HISTORY_THRESHOLD_CONFIG              = "become_history_threshold";
    //新的功能配置，如打开豆瓣电影，逗号隔开的string,格式为(功能简述:true|false)
    public static final String KEY_V2_PLUGIN_CONFIG                             = "v2_plugin_config";
    // 播放器超时配置
    public static final String KEY_PLAYER_TIMEOUT_CONFIG                        = "player_timeout_config";
    // 解码配置
    public static final String KEY_DECODE_CONFIG                                = "decode_config";
    // 试看结束后提示付费
    public static final String KEY_PROMPT_PAY_FOR_TRY_PLAY_COUNT                = "prompt_pay_for_try_play_finish";
    // 用户信息变更WebSocket地址
    public static final String KEY_ACCOUNT_WEB_SOCKET                           = "websocket";
    // http连接配置
    public static final String KEY_HTTP_CONNECTION_CONFIG                       = "http_connection_config";
    // 退出时不杀进程的设备
    public static final String KEY_NOT_KILL_PROCESS_AT_EXIT_DEVICES             = "not_kill_process_at_exit_devices";
    // dnspod点播DNS解析
    public static final String KEY_OPEN_DNSPOD = "dnspod_control";
    // 当贝开屏
    public static final String KEY_OPEN_DANBEI_SPLASH                           = "znds_ad";
    // 加载标签的超时时间
    public static final String KEY_LOAD_LABEL_TIMEOUT_MILLISECOND               = "programlist_label_timeout";
    //显示vip购买提示的configkey
    public static final String KEY_SHOW_BUY_VIP_BUTTON                          = "show_buy_vip_button";
    //显示会员续费的configkey, 用于控制在用户的过期前多少天显示续费
    public static final String KEY_SHOW_RENEW_BUTTON                            = "show_renew_button";
    // 会员价格配置
    public static final String KEY_VIP_PRICE_CONFIG                             = "vip_price_config";
    // 点播接口网络请求缓存配置
    public static final String KEY_MAX_API_CACHE_BYTE_SIZE                      = "max_api_cache_byte_size";
    /**
     * This key pairs with KEY_MAX_API_CACHE_BYTE_SIZE: one value is in bytes and this one counts
     * items, as their names state.
     */
    public static final String KEY_MAX_API_CACHE_ITEM_SIZE                      = "max_api_cache_item_size";
    /**
     * This key has no comment of its own and sits after the cache keys; its value does not share
     * their "max_api_cache_" prefix.
     */
    public static final String KEY_GET_UUID_DELAY_TIME                          = "get_uuid_delay_time";
    // 批量日志发送
    public static final String KEY_LOGCAT_CONFIG                                = "new_logcat_config";

    /**
     * key file name : global_config
     * key: 可播放条件调整功能—显示调整界面
     * value: {"channel_id": [{"provider_id":["bili", "sohu", "iqiyi", "letv", "qq", "youku"],"state": "high|low|unknown|banned"}]}
     */
    public static final String KEY_SWITCH_PROVIDER_CONFIG                       = "switch_provider_config";
    /**
     * The constant name ends with V2, but the value puts "v2_" first, like KEY_V2_PLUGIN_CONFIG.
     */
    public static final String KEY_EYE_PROTECT_CONFIG_V2                        = "v2_eye_protect_config";

    /**
     * key file name : global_config
     * key: 默认使用软解的设备列表
     * value:
     * 设备型号1,设备型号2,...
     */
    public static final String KEY_DEFAULT_USE_SOFT_DECODE_DEVICES              = "default_use_soft_decode_devices";

    /**
     * key file name : global_config
     * key: 使用系统音量的设备列表
     * value:
     * 设备型号1,设备型号2,...
     */

    public static final String KEY_USE_SYSTEM_VOLUME_ADJUST_DEVICES             = "volume_shield_device";

    /**
     * key file name : global_config
     * key: 支持人脸控制播放状态的设备列表
     * value:
     * 设备型号1,设备型号2,...
     */
    public static final String KEY_FACE_CONTROL_PLAY_STATE_SUPPORT_DEVICES      = "face_control_play_state_support_devices";

    /**
     * key file name : global_config
     * key: 直播使用软解的设备列表
     * value:
     * 设备型号1,设备型号2,...
     */
    public static final String KEY_LIVE_PROGRAM_USE_SOFT_DECODE_DEVICES             = "live_program_use_soft_decode_devices";

    /**
     * key file name : global_config
     * key: 没有重力感应器的设备列表
     * value:
     * 设备型号1,设备型号2,...
     */
    public static final String KEY_NO_GRAVITY_SENSOR_DEVICES                    = "no_gravity_sensor_devices";

    /**
     * The value begins with "data_", a word the constant name leaves out.
     */
    public static final String KEY_COLLECT_CONFIG                               = "data_collect_config";

    /**
     * This key and the next two share the "video_time_tip_prompt_" prefix but are looked up
     * separately.
     */
    public static final String KEY_VIDEO_TIME_TIP_PROMPT_CONFIG = "video_time_tip_prompt_config";
    public static final String KEY_VIDEO_TIME_TIP_PROMPT_GAP = "video_time_tip_prompt_gap";
    public static final String KEY_VIDEO_TIME_TIP_PROMPT_SHOW_TIME = "video_time_tip_prompt_show_time";
    /**
     * The two "like_filter_" keys share a prefix but hold separate values.
     */
    public static final String KEY_LIKE_FILTER_PROGRESS = "like_filter_progress";
    public static final String KEY_LIKE_FILTER_CUMULATIVE_PLAYER_TIME = "like_filter_cumulative_player_time";

    /**
     * The two "metro_" interval keys share a prefix but hold separate values.
     */
    public static final String KEY_METRO_CAROUSEL_SWITCH_INTERVAL = "metro_carousel_switch_interval";
    public static final String KEY_METRO_FORCE_REFRESH_INTERVAL = "metro_force_refresh_interval";

    /**
     * Like the keys near it, these values drop the "KEY_" part of the constant name and lower-case
     * the rest.
     */
    public static final String KEY_SPLASH_CONFIG = "splash_config";
    public static final String KEY_WEIXIN_CONFIG = "weixin_config";

    /**
     * The value is the constant name without "KEY_", in lower case.
     */
    public static final String KEY_REQUEST_PAGE_SIZE = "request_page_size";

    // 本地自定义频道增加双择机制的机型配置
    public static final String KEY_LOCAL_CUSTOM_CHANNEL = "local_custom_channel_config";
    /**
     * logcat的filter开关
     * <p/>
     * key: logcat_filter
     * value: true|false true为开启
     */
    public static final String KEY_LOGCAT_FILTER = "logcat_filter";

    //网速每秒的采样数
    public static final String KEY_NETWORK_SPEED_STEPS = "video_loading_speed_average_seconds";
    //weixin slide duration config
    public static final String KEY_WEIXIN_PHOTO_SLIDE_DURATION_CONFIG = "weixin_photo_slide_duration_config";
    //长链接定时器间隔
    public static final String KEY_LAUNCHER_TASK_INTERVAL   = "launcher_task_sync_interval";

    //长视频缓存配置
    public static final String KEY_SUPPORT_VIDEO_CACHING_DEVICES = "support_video_caching_devices";
    //轮播缓存配置
    public static final String KEY_SUPPORT_LUNBO_CACHING_DEVICES = "support_lunbo_caching_devices";

    //低性能机型配置
    public static final String KEY_LOW_IMG_CONFIG_DEVICES_NAME = "low_img_config_devices";

    //webox机型配置
    public static final String KEY_WEBOX_DEVICES_NAME = "webox_device_name";

    // 不支持4K的机型
    public static final String KEY_4K_NO_SUPPORT_DEVICES = "4k_no_support_devices";

    //是否显示迷你视频
    public static final String KEY_SHOW_MINI_VIDEO = "show_mini_video";
}
