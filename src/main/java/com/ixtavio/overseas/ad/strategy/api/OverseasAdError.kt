/*
 * Catalogues the numeric error codes and messages shared across the ad loading pipeline. They are
 * grouped into nested objects by the stage that fails: parameters, initialisation, strategy
 * lookup, first-party mixed ads, third-party networks and consent. Codes are const Int values, so
 * they are inlined into callers and a changed value reaches other modules only when those are
 * rebuilt. Sub-codes extend a base code with extra digits, so a prefix names the family; for
 * example, 1098 becomes 10981 and 1107 becomes 110701. ThirdAdError alone holds logic, building a
 * code from an error and a channel.
 */
package com.ixtavio.overseas.ad.strategy.api

object OverseasAdError {
    /**
     * The message ends with a space, so an exact string comparison must include it; several other
     * messages here do the same.
     */
    const val ERROR_MSG_SUCCESS = "success "
    const val ERROR_CODE_SUCCESS = 0

    /**
     * Parameter failures take 1093 to 1095, each paired with a message of the same suffix.
     */
    object ParamError {
        const val ERROR_CODE_LISTENER_IS_NULL = 1093
        const val ERROR_CODE_PARAM_IS_NULL = 1094
        const val ERROR_CODE_POS_ID_IS_NULL = 1095

        const val ERROR_MSG_LISTENER_IS_NULL = "listener is null!"
        const val ERROR_MSG_PARAM_IS_NULL = "param is null!"
        const val ERROR_MSG_POS_ID_IS_NULL = "posId is null!"
    }

    /**
     * These top-level codes, 1096 to 1098, continue the run after ParamError and stop just before
     * InitError's 1099.
     */
    const val ERROR_CODE_TIMEOUT = 1096
    const val ERROR_MSG_TIMEOUT = "load ad time out! "

    const val ERROR_CODE_NO_CACHE_AD = 1097
    const val ERROR_MSG_NO_CACHE_AD = "no cache ad! "

    const val ERROR_CODE_LOAD_AD_EXCEPTION = 1098

    /**
     * Both refine 1098 by appending digits: 10981 adds 1 and 109802 adds 02.
     */
    const val ERROR_CODE_LOAD_AD_TRANSFORM_EXCEPTION = 10981
    const val ERROR_CODE_RET_ENTITY_NULL = 109802

    object InitError {
        const val ERROR_CODE_SDK_NO_INIT = 1099

        const val ERROR_MSG_SDK_NO_INIT = "SDK is not init!"
    }

    /**
     * Strategy failures use a separate 10002 to 10015 range. Only some codes have a message here;
     * 10004, 10005, 10008 and 10014 have none.
     */
    object StrategyError {
        const val ERROR_CODE_OBTAIN_STRATEGY_IS_NULL = 10002
        const val ERROR_CODE_POS_ID_STRATEGY_IS_NULL = 10003
        const val ERROR_CODE_POS_ID_STATUS_EXCEPTION = 10004
        const val ERROR_CODE_POS_ID_CHANNEL_INFO_IS_NULL = 10005
        const val ERROR_CODE_UNKNOWN_CHANNEL = 10006
        const val ERROR_CODE_UNKNOWN_CREATIVE = 10007
        const val ERROR_CODE_CREATIVE_INFO_LIST_NULL = 10008
        const val ERROR_CODE_USER_PROTECTION = 10009
        const val ERROR_CODE_NOT_SUPPORT = 10010
        const val ERROR_CODE_MAX_AD_CACHE = 10011
        const val ERROR_CODE_AD_SERVER_URL_IS_NULL = 10012
        const val ERROR_CODE_AD_SERVER_PLACEMENT_ID_IS_NULL = 10013
        const val ERROR_CODE_CONTEXT_IS_NOT_ACTIVITY = 10014
        const val ERROR_CODE_AD_FREQUENCY = 10015

        const val ERROR_MSG_OBTAIN_STRATEGY_IS_NULL = "obtain strategy is null."
        const val ERROR_MSG_POS_ID_STRATEGY_IS_NULL = "the posId strategy is null"
        const val ERROR_MSG_UNKNOWN_CHANNEL = "unknown channel."
        const val ERROR_MSG_UNKNOWN_CREATIVE = "unknown creative."
        const val ERROR_MSG_USER_PROTECTION = "during the user protection period."
        const val ERROR_MSG_NOT_SUPPORT = "region does not support."
        const val ERROR_MSG_MAX_AD_CACHE = "reaching max ad cache."
        const val ERROR_MSG_AD_SERVER_URL_IS_NULL = "the adServerUrl is null."
        const val ERROR_MSG_AD_SERVER_PLACEMENT_ID_IS_NULL = "the adServer placementId is null."
        const val ERROR_MSG_AD_FREQUENCY = "the ad frequency limit has been reached."
    }

    /**
     * Mixes 11xx codes with 13xx and 14xx codes. Six-digit entries are sub-codes of a four-digit
     * one, such as 112601 to 112603 under 1126 and 112701 under 1127.
     */
    object MixAdError {
        const val ERROR_CODE_PIC_URL_IS_NULL = 1120
        const val ERROR_CODE_AD_FILE_NOT_EXIT = 1121
        const val ERROR_CODE_PREVIOUS_REQUEST_NOT_COMPLETED = 1124
        const val ERROR_CODE_AD_IMAGE_SIZE_ERROR = 1125
        const val ERROR_CODE_AD_LINK_EMPTY = 1126
        const val ERROR_CODE_AD_PKG_EMPTY = 1127
        const val ERROR_CODE_AD_LINK_TARGET_URL_EMPTY = 112601
        const val ERROR_CODE_AD_LINK_DP_EMPTY = 112602
        const val ERROR_CODE_AD_LINK_ONE_LINK_EMPTY = 112603

        const val ERROR_CODE_AD_LINK_EDL_EMPTY = 112701

        const val ERROR_MSG_PIC_URL_IS_NULL = "pic url or md5 is null"
        const val ERROR_MSG_AD_FILE_NOT_EXIT = "ad file not exit"
        const val ERROR_MSG_PREVIOUS_REQUEST_NOT_COMPLETED = "The previous request has not been completed"
        const val ERROR_MSG_AD_IMAGE_SIZE_ERROR = "ad image size error "
        /**
         * Pairs with ERR_CODE_FORBID_INIT, 1302, declared further down.
         */
        const val ERROR_MSG_FORBID_INIT = "forbid init"

        const val ERR_CODE_UNKNOWN = 1101
        const val ERR_CODE_TIMEOUT = 1102
        const val ERR_CODE_PARAM = 1103
        const val ERR_CODE_INVALID = 1104
        const val ERR_CODE_REPEAT = 1105
        const val ERR_CODE_OVERDUE = 1106
        const val ERR_CODE_RESP_NULL = 1107
        const val ERR_CODE_MIX_AD_NULL = 1108
        /**
         * Refines ERR_CODE_MIX_AD_NULL, 1108, by appending 01.
         */
        const val ERR_CODE_MIX_AD_TO_AD_DATA_ERR = 110801
        const val ERR_CODE_POS_DATA_NULL = 1109
        const val ERR_CODE_AD_LIST_NULL = 1110
        const val ERR_CODE_MIX_LOADER_NULL = 1111
        const val ERR_CODE_MIX_NOT_NET = 1112
        const val ERR_CODE_FILTER_RESP_NULL = 1113
        const val ERR_CODE_CREATE_TEMPLATE_AD_ERR = 1114
        const val ERR_CODE_MIX_RESP_WRONG_FORMAT_OR_STYLE = 1115

        const val ERR_CODE_FILTER_AD_INVALID = 1116
        const val ERR_CODE_FILTER_AD_INSTALL = 1117
        @Deprecated("")
        const val ERR_CODE_FILTER_AD_INSTALL_AND_INVALID = 1118
        const val ERR_CODE_FILTER_AD_NO_COMPLIANCE_INFO = 1119

        const val ERR_MSG_PARAM = "param error"
        const val ERR_MSG_AD_LIST_NULL = "ad list is null!"
        const val ERR_MSG_POS_MAP_AD_NULL = "posMap of data of response is null !"
        const val ERR_MSG_TIMEOUT = "request data Timeout"
        const val ERR_MSG_MIX_AD_NULL = "mixAdData is null!"
        const val ERR_MSG_RESP_NULL = "ad resp is null!"

        const val ERR_MSG_ERR_RESP_WRONG_FORMAT_OR_STYLE = "ad response is wrong format or style!"
        /**
         * These messages pair with the 110702, 110703 and 110706 codes below; 110704 has no
         * message of its own.
         */
        const val ERR_MSG_RESP_NULL_BECAUSE_BECAUSE_REQ_PB_ERR = "ad resp is null! , because mix request pb err! "
        const val ERR_MSG_RESP_NULL_BECAUSE_BECAUSE_RESP_PB_ERR = "ad resp is null! , because mix response pb decode return empty! "
        const val ERR_MSG_RESP_NULL_BECAUSE_BECAUSE_RESP_DATA_NULL = "ad resp is not null, but response `s data is null !!"

        const val ERR_MSG_AD_INVALID = "invalid ad!"
        const val ERR_MSG_FILTER_RESP_NULL = "after filter, ad resp is null!"
        const val ERR_CODE_NO_NEED_PRELOAD_AD_RESOURCE = 1301
        const val ERR_MSG_NO_NEED_PRELOAD_AD_RESOURCE = "preload ads list is empty, no need to preload ad resource"
        const val ERR_CODE_FORBID_INIT = 1302
        const val ERR_CODE_APP_OPEN_AD_VIEW_INIT_EXCEPTION = 1401
        const val ERR_CODE_APP_OPEN_AD_VIEW_NULL_OR_INVALID = 1402
        const val ERR_CODE_APP_OPEN_AD_ACTIVITY_EXCEPTION = 1403

        const val ERR_MSG_MIX_NO_NET = "Mix req not net!"
        /**
         * The 1107xx codes split ERR_CODE_RESP_NULL, 1107, by cause: no network, request encoding,
         * response decode or parse, exception, or missing data.
         */
        const val ERR_CODE_RESP_NULL_NOT_NET = 110701
        const val ERR_MSG_RESP_NULL_NOT_NET = "ad resp is null! , current network is NO_NET"
        const val ERR_CODE_RESP_NULL_BECAUSE_REQ_PB_ERR = 110702
        const val ERR_CODE_RESP_NULL_BECAUSE_RESP_PB_DECODE_EMPTY = 110703
        const val ERR_CODE_RESP_NULL_BECAUSE_RESP_PB_PARSE_ERR = 110704
        const val ERR_CODE_RESP_NULL_BECAUSE_EXCEPTION = 110705
        const val ERR_MSG_RESP_NULL_BECAUSE_EXCEPTION = "ad resp is null! , because exception"
        const val ERR_CODE_RESP_NULL_BECAUSE_RESP_DATA_NULL = 110706
    }

    /**
     * Third-party failures use 1201 to 1214 as base codes. Sub-codes are appended to a base, such
     * as 120101 to 120104 under 1201, 121201 to 121203 under 1212 and 121103 to 121107 under 1211.
     */
    object ThirdAdError {
        const val ERROR_CODE_UNKNOWN = 1201
        const val ERROR_CODE_ACTIVITY_FINISHED = 120102
        const val ERROR_CODE_NO_CACHE = 1202
        const val ERROR_CODE_NO_INIT = 1203
        const val ERROR_CODE_NO_WIFI = 1204
        const val ERROR_CODE_OVERDUE = 1205
        const val ERROR_CODE_THIRD_ID_NULL = 1206
        const val ERROR_CODE_THIRD_LOADER_NULL = 1207
        const val ERROR_CODE_THIRD_AD_NULL = 1208
        const val ERROR_CODE_THIRD_PARAM_NULL = 1209
        const val ERROR_CODE_THIRD_FB = 1210
        const val ERROR_CODE_THIRD_GL = 1211
        const val ERROR_CODE_THIRD_VG = 1212
        const val ERROR_CODE_THIRD_PG = 1213
        const val ERROR_CODE_THIRD_MT = 1214

        const val ERROR_CODE_THIRD_VG_VUNGLE_LOAD_AD_FORMAT_WRONG = 121201
        const val ERROR_CODE_THIRD_VG_VUNGLE_LOAD_AD_NOT_SUPPORT_CREATE = 121202
        const val ERROR_CODE_THIRD_VG_VUNGLE_LOAD_AD_NOT_SUPPORT_GDPR = 121203

        const val ERROR_CODE_THIRD_SDK_EXCEPTION = 120101
        const val ERROR_CODE_THIRD_SDK_BANNED = 120103
        const val ERROR_CODE_THIRD_SDK_INIT_ERR = 120104

        const val ERROR_CODE_THIRD_GL_ICON_ADS_ERROR = 121103
        const val ERROR_CODE_THIRD_GL_ICON_ADS_ERROR_NO_ICON = 121104
        const val ERROR_CODE_THIRD_GL_ICON_ADS_ERROR_FILTER_LINK_AD = 121105
        const val ERROR_CODE_THIRD_GL_ICON_ADS_PARAM_ERR = 121106
        const val ERROR_CODE_THIRD_GL_ICON_ADS_NO_GOOGLE_PLACEMENT_ID = 121107

        /**
         * Joins the decimal digits of the error and the channel, so 1210 with channel 3 gives
         * "12103" and then 12103. A null channel produces "1210null", which toInt rejects, so 1210
         * comes back unchanged. A negative channel fails the same way. An overflowing result also
         * falls back: 120101 with channel 12345 gives "12010112345", which is above Int.MAX_VALUE,
         * so 120101 is returned. The join is not one-to-one: 1210 with channel 31 and 12103 with
         * channel 1 both give 121031.
         */
        @JvmStatic
        fun combineChannelAndErrCode(errCode: Int, channel: Int?): Int {
            return try {
                "$errCode$channel".toInt()
            } catch (e: Exception) {
                errCode
            }
        }
    }

    /**
     * Consent-management failures take 1501 to 1507. Code 1507 means no dialog is needed rather
     * than a hard failure.
     */
    object CMPError {
        const val ERROR_CODE_USERCENTRICS_ERROR = 1501 // 广告商提供的CMP错误
        const val ERROR_CODE_INIT_NOT_START = 1502
        const val ERROR_CODE_ACTIVITY_DESTROYED = 1503 // activity被销毁
        const val ERROR_CODE_NOT_SUPPORTED_CMP = 1504
        const val ERROR_CODE_NOT_ACTIVITY = 1505
        const val ERROR_CODE_SHOW_TIMEOUT = 1506
        const val ERROR_CODE_CMP_NOT_NEED_SHOW_DIALOG = 1507 // CMP平台判断无需显示授权弹框
    }
}
