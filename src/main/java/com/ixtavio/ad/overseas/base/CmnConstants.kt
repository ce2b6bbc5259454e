/*
 * Holds the shared keys, codes and defaults for the overseas ad base module. These include a
 * business id and log tag, cache and IPC bundle key names, statistic (ST) event types and field
 * keys with their value codes, launch and filter codes, and size and time defaults. Every member
 * except the two market package names is a compile-time const, so its value is inlined into
 * callers. Changing one means rebuilding every module that uses it. The object holds no mutable
 * state, so it can be read from any thread in any order.
 */
package com.ixtavio.ad.overseas.base

import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Constants
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool

object CmnConstants {

    /**
     * BIZ is kept as a String rather than a number, so it can go straight into string-keyed maps.
     */
    const val BIZ = "102"

    const val BASE_LOG_TAG = "overseas_ad"

    const val CACHE_IMAGE = "ov_ad_image"

    /**
     * This is a plain val, not const, because the string template reads Base64Constants.O. That
     * value is not a compile-time constant here, so the package name is built when the object is
     * first initialised.
     */
    val MARKET_PKG_NAME = "com.${Base64Constants.O}.market"

    /**
     * This is also a runtime val: Base64Tool.decodeToString runs once, during object
     * initialisation, and fills the middle segment of the com.<segment>.market name. A failure in
     * that call would surface on the first access to CmnConstants.
     */
    val MARKET_PKG_NAME_NEW = "com.${Base64Tool.decodeToString("aGV5dGFw")}.market"

    /**
     * The backslash escapes keep the dollar signs literal. The value is the text $area$ rather
     * than a Kotlin template of a variable named area. The same applies to EVT_VALUE.
     */
    const val AREA_VALUE = "\$area\$"

    const val EVT_VALUE = "\$evtType\$"

    /**
     * These four names are bundle or map keys for results passed across the IPC boundary. Sender
     * and receiver must use the same strings.
     */
    const val ADS_IPC_RESULT = "adsResult"
    const val ADS_IPC_RESULT_CODE = "adsResultCode"
    const val ADS_IPC_COST = "adsIpcCost"
    const val IS_ADS_ALIVE = "isAdsAlive"

    const val DEFAULT_AD_TEXT = "AD"

    /**
     * This is declared as Long, so it can be passed directly where a Long duration is expected
     * without conversion.
     */
    const val ANIMATOR_DURATION = 600L

    const val EXT_KEY_OF_ITEM_INDEX = "itemIndex"
    const val EXT_KEY_OF_SHOW_MORE = "showMore"

    // ------------ 启动方式 ----------------
    const val DL_TYPE_NONE = "0"
    const val DL_TYPE_OAPS = "1"
    const val DL_TYPE_ATD_TRUE = "2"
    const val DL_TYPE_ATD_FALSE = "3"

    const val DL_OPTIONS_ATD = "atd"
    const val DL_OPTIONS_GOBACK = "goback"
    const val DL_OPTIONS_STYLE = "style"

    // ------------ 广告过滤相关 ----------------
    const val FILTER_TYPE_INVALID = "1"
    const val FILTER_TYPE_INSTALLED = "2"
    const val FILTER_TYPE_NO_COMPLIANCE_INFO = "3"

    // ---------  ST 数据类型 -------------
    const val ST_DATA_TYPE_OF_EPT = "mix_fr_ept"
    const val ST_DATA_TYPE_OF_EXPOSE = "mix_fr_expose"
    const val ST_DATA_TYPE_OF_CLICK = "mix_fr_click"
    const val ST_DATA_TYPE_OF_DOWNLOAD = "mix_fr_down"
    const val ST_DATA_TYPE_OF_INSTALL = "mix_fr_install"
    /**
     * The double underscore in ST_DATA_TYPE__OF_MONITOR is part of the identifier, so references
     * must spell it exactly.
     */
    const val ST_DATA_TYPE__OF_MONITOR = "mix_fr_track"
    const val ST_DATA_TYPE_OF_REQUEST = "mix_fr_req"
    const val ST_DATA_TYPE_OF_INTERCEPT = "mix_fr_intercept"
    const val ST_DATA_TYPE_OF_EXCEPTION = "mix_fr_exception"
    const val ST_DATA_TYPE_OF_RES = "mix_fr_res"
    const val ST_DATA_TYPE_OF_DOWNLOAD_RESULT = "mix_fr_downresult"
    const val ST_DATA_TYPE_OF_INSTALL_RESULT = "mix_fr_installres"
    const val ST_DATA_TYPE_OF_PLAY = "mix_fr_play"
    const val ST_DATA_TYPE_OF_PLAY_END = "mix_fr_end"
    const val ST_DATA_TYPE_OF_REWARD = "mix_fr_reward"
    const val ST_DATA_TYPE_OF_PLAY_FUNC = "mix_fr_func"
    const val ST_DATA_TYPE_OF_PLAY_FAIL = "mix_fr_fail"
    const val ST_DATA_TYPE_OF_SHOW = "mix_fr_show"
    const val ST_DATA_TYPE_OF_CLOSE = "mix_fr_close"
    const val ST_DATA_TYPE_OF_STRATEGY_REQ = "mix_fr_stg_req"
    const val ST_DATA_TYPE_OF_PRIVACY = "mix_fr_privacy"
    const val ST_DATA_TYPE_OF_SDK_INIT_ERROR = "mix_fr_sdk_init_err"
    const val ST_DATA_TYPE_OF_FILTER = "mix_fr_filter"
    const val ST_DATA_TYPE_OF_H5_FETCH = "h5_fetch"
    const val ST_DATA_TYPE_OF_H5_EXPOSE = "h5_expose"
    const val ST_DATA_TYPE_OF_H5_CLICK = "h5_click"

    // ---------- ST 相关，key 值 ---------------
    const val ST_KEY_ST_TYPE = "sttype"
    const val ST_KEY_OF_PKG = "pkg"
    const val ST_KEY_OF_DOWNLOAD_FAIL = "downFail"
    const val ST_KEY_OF_DOWNLOAD_RES = "downRes"
    const val ST_KEY_OF_INSTALL_FAIL = "installFail"
    const val ST_KEY_OF_INSTALL_RES = "installRes"
    const val ST_KEY_OF_OBTAIN_TYPE = "obtainType"
    const val ST_KEY_OF_IS_CACHE = "isCache"
    const val ST_KEY_OF_JUMP_RET = "jumpRet"
    const val ST_KEY_OF_RET = "ret"
    /**
     * ST_KEY_OF_ERR_CODE and ST_KEY_OF_REQ_ERR_CODE are the same string, "errCode". In one map, a
     * value put under either key replaces the other.
     */
    const val ST_KEY_OF_ERR_CODE = "errCode"
    const val ST_KEY_OF_REQ_ERR_CODE = "errCode"
    const val ST_KEY_OF_ERR_MSG = "errMsg"
    const val ST_KEY_OF_PRICE = "price"
    const val ST_KEY_OF_LINK_TYPE = "linkType"
    const val ST_KEY_OF_CHANNEL = "channel"
    const val ST_KEY_OF_EVT_TYPE = "evtType"
    const val ST_KEY_OF_REWARD_TYPE = "rewardType"
    const val ST_KEY_OF_REWARD_GET = "isRewardGet"
    const val ST_KEY_OF_REWARD_ACTION = "rewardAction"
    const val ST_KEY_OF_VIDEO_LENGTH = "videoLength"
    const val ST_KEY_OF_PLAY_LENGTH = "playedLength"
    const val ST_KEY_OF_PLAY_TYPE = "playType"
    const val ST_KEY_OF_PLAY_FUNC_TYPE = "funcType"
    const val ST_KEY_OF_PLAY_END_TYPE = "endType"
    const val ST_KEY_OF_STRATEGY_ID = "stgId"
    const val ST_KEY_OF_EXTS_TYPE = "extsType"
    const val ST_KEY_OF_REQ_ID = "reqId"
    const val ST_KEY_OF_MEDIA_REQ_ID = "mediaReqId"
    const val ST_KEY_OF_AD_SPEC = "adSpec"
    const val ST_KEY_OF_MAT_SPEC = "matSpec"
    const val ST_KEY_OF_VIDEO_RATE = "videoRate"
    const val ST_KEY_OF_RANK_RULE = "rankRule"
    const val ST_KEY_OF_RANK_INFO = "rankInfo"
    const val ST_KEY_OF_PARSE_COST_TIME = "parseCostTime"
    const val ST_KEY_OF_PARSE_RESULT = "parseResult"
    const val ST_KEY_OF_NET_ENGINE = "netEngine"
    const val ST_KEY_OF_REQ_RET = "reqRet"
    const val ST_KEY_OF_EXP_FROM = "expFrom"
    /**
     * Several keys here are one- or two-letter strings ("tc", "pc", "p1", "p7"). Any new key must
     * not collide with them.
     */
    const val ST_KEY_OF_TCSTRING = "tc"         //tcstring
    const val ST_KEY_OF_PURPOSES_CONSENT = "pc"
    const val ST_KEY_OF_PURPOSE1 = "p1"
    const val ST_KEY_OF_PURPOSE7 = "p7"
    const val ST_KEY_OF_MEDIATION = "mediation"
    const val ST_KEY_OF_PERSONALIZED = "personalized"
    const val ST_KEY_OF_POS_STYLE = "posStyle"
    const val ST_KEY_OF_MEDIA_POS = "mdPos"
    const val ST_KEY_OF_LINK_INFO = "linkInfo"
    const val ST_KEY_OF_FILTER_TYPE = "filterType"
    const val ST_KEY_OF_IS_VIDEO = "isVideoAd"
    const val ST_KEY_OF_ENTER_ID = "enterId"
    const val ST_KEY_OF_MEDIA_TRANSPARENCY = "mediaTransparency"
    const val ST_KEY_OF_REQ_MIN_AD_CNT = "reqMinAdCnt"
    const val ST_KEY_OF_REQ_AD_CNT = "reqAdCnt"
    const val ST_KEY_OF_RES_AD_CNT = "resAdCnt"
    const val ST_KEY_OF_REQ_TIMEOUT = "reqTimeout"
    const val ST_KEY_OF_REQ_COST_TIME = "reqCostTime"
    const val ST_KEY_OF_PRE_COST_TIME = "preCostTime"
    const val ST_KEY_OF_STG_COST_TIME = "stgCostTime"
    const val ST_KEY_OF_POOL_COST_TIME = "poolCostTime"
    const val ST_KEY_OF_POOL_RESERVE_TIME = "poolReserveTime"
    const val ST_KEY_OF_INIT_COST_TIME = "initCostTime"
    const val ST_KEY_OF_CREATE_CHANNEL_COST_TIME = "channelsCostTime"
    const val ST_KEY_OF_START_COST_TIME = "startCostTime"
    const val ST_KEY_OF_RES_COST_TIME = "resCostTime"
    const val ST_KEY_OF_MIX_SOURCE = "adServerSource"
    const val ST_KEY_OF_READ_PHONE_STATE = "phoneState"
    const val ST_KEY_OF_REQ_TYPE = "reqType"
    const val ST_KEY_OF_REQ_STG = "reqStg"
    const val ST_KEY_OF_VIDEO_SPEC = "videoSpec"
    const val ST_KEY_OF_H5_SPEC = "h5Spec"
    const val ST_KEY_OF_LINK_IS_RETRY = "isRetry"
    const val ST_KEY_OF_AD_FROM = "adFrom"
    const val ST_KEY_OF_EXT_MSG = "extMsg"
    const val ST_KEY_OF_REQUEST_ID = "requestId"
    const val ST_KEY_OF_ERR_CODE_1 = "errCode1"
    const val ST_KEY_OF_ERR_CODE_2 = "errCode2"
    const val ST_KEY_OF_ERR_CODE_3 = "errCode3"
    const val ST_KEY_OF_OFFLINE_SHOW = "offlineShow"
    const val ST_KEY_OF_PLACEMENT_ID = "placementId"
    const val ST_KEY_OF_AD_SOURCE = "adSource"
    const val ST_KEY_OF_EXPOSE_DURATION = "exposeDur"
    const val ST_KEY_OF_IGNORE_CLICK_ACTION_CONTROL = "ignoreClickActionControl"
    const val ST_KEY_OF_AD_INFO = "adInfo"
    const val ST_KEY_OF_CHAIN_ID = "chainId"
    const val ST_KEY_IS_EXIST_LOCAL_STRATEGY = "localStrategy"
    const val ST_KEY_OF_AD_POS = "adPos"
    const val ST_KEY_OF_POS_TYPE = "posType"
    const val ST_KEY_IS_OVER_TIME = "isOverTime"
    const val ST_KEY_OF_CATEGORY_ID = "categoryId"
    const val ST_KEY_OF_CLICK_AREA = "clickArea"
    const val ST_KEY_OF_CLICK_ELEMENT = "clickElement"
    const val ST_KEY_OF_TASK_RECORD_MSG = "taskRecord"
    /**
     * "adId" equals KEY_AD_ID below, and "feedback" further down equals KEY_FEEDBACK_REASON. These
     * pairs address the same map entry.
     */
    const val ST_KEY_OF_AD_ID = "adId"
    const val ST_KEY_OF_STG_TIMEOUT = "stgTimeout"
    const val ST_KEY_OF_STORE_SOURCE = "storeSource"
    const val ST_KEY_OF_COST_TIME = "costTime"
    const val ST_KEY_EXP_IDS = "expIds"
    const val ST_KEY_OF_ITEM_INFO = "itemInfo"
    const val ST_KEY_OF_DL_TYPE = "dlType"
    const val ST_KEY_OF_LAST_CHAIN_ID = "lastChainId"
    const val ST_KEY_OF_AD_FEEDBACK = "feedback"
    const val ST_KEY_OF_FILTER_COST_TIME = "filterCostTime"
    const val ST_KEY_OF_AD_CACHE_ENABLE_INFO = "cacheEnableInfo"
    const val ST_KEY_OF_RETRY = "retry"

    /**
     * The success flags reuse the yes/no strings ("1" and "0"). The link retry codes instead use
     * "1" and "2", so "0" is not a valid "not retry" value.
     */
    const val ST_VALUE_YES = "1"
    const val ST_VALUE_NO = "0"
    const val ST_VALUE_SUCCESS = "1"
    const val ST_VALUE_FAIL = "0"
    const val ST_VALUE_OF_ST_TYPE_OBUS = "1"
    const val ST_VALUE_LINK_RETRY = "1"
    const val ST_VALUE_LINK_NOT_RETRY = "2"

    const val KEY_FEEDBACK_REASON = "feedback"

    const val ADS_HOST_NAME = "hostName"

    const val ADS_HOST_VERSION = "hostVersion"

    const val KEY_SDK_VERSION = "sdkVersion"
    const val KEY_TRACE_ID = "traceId"
    const val KEY_AD_ID = "adId"
    const val KEY_DATA_TYPE = "dataType"
    const val KEY_EXT_CHANNEL = "extChannel"

    const val KEY_APP_ID = "appId"

    /**
     * 排行相关
     */
    const val RANKINGS_SHOW_MORE_TRUE = "1"
    const val RANKINGS_SHOW_MORE_FALSE = "0"

    /**
     * This string matches the Android platform name of the READ_PHONE_STATE permission, so it can
     * be passed to permission checks.
     */
    const val PERMISSION_NAME_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE"

    // 默认视频缓存值
    const val DEFAULT_VIDEO_CACHE = 500 * 1024L

    // 默认广告曝光计算时间
    const val DEFAULT_EXPOSE_DURATION = 1000L

    // 默认广告曝光面积百分比
    const val DEFAULT_EXPOSE_AREA_PERCENT = 50

    // 图片缓存 ---- 内存
    const val IMAGE_MEMORY_CACHE_SIZE = 10 * 1024 * 1024L

    // 图片缓存 ---- 磁盘
    const val IMAGE_DISK_CACHE_SIZE = 20 * 1024 * 1024L

    const val DEVICE_TYPE = "deviceType"

    // 播放功能类型
    const val FUNC_TYPE_MUTE = "1"

    const val FUNC_TYPE_SCREEN = "2"
    const val FUNC_TYPE_PAUSE = "3"
    const val FUNC_TYPE_PLAY = "4"
    const val FUNC_TYPE_DETAIL_BACK = "5"

    // 无效索引
    const val INDEX_INVALID = -1

    const val IVT_SDK_INIT_INFO = "ivt_sdk_init_info"

}
