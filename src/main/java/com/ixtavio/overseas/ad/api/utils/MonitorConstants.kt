/*
 * Holds string keys, coded values and defaults for monitoring data as constants in one stateless
 * object. Most keys are short tokens wrapped in dollar signs. Device keys are collected in
 * KEY_ARRAY_DEVICE and event keys in KEY_ARRAY_EVENT, so a caller can go through a whole group at
 * once. Click position codes and click result codes are small digit strings, and "0" means other
 * in both sets.
 */
package com.ixtavio.overseas.ad.api.utils

object MonitorConstants {

    const val KEY_OS = "\$os\$"
    const val KEY_OV = "\$ov\$"
    const val KEY_MODEL = "\$m\$"
    const val KEY_BRAND = "\$bd\$"
    const val KEY_LANG = "\$lan\$"
    const val KEY_COUNTRY = "\$c\$"
    const val KEY_REGION = "\$rg\$"
    const val KEY_NET_TYPE = "\$nt\$"
    const val KEY_SCREEN_WIDTH = "\$w\$"
    const val KEY_SCREEN_HEIGHT = "\$h\$"
    const val KEY_APP_PKG = "\$pkg\$"
    const val KEY_REFERRER = "\$rf\$"
    const val KEY_UA = "\$ua\$"
    const val KEY_APP_VERSION = "\$av\$"
    const val KEY_JUMP_RET = "\$jr\$"
    const val KEY_CITY = "\$ct\$"
    const val KEY_CLICK_DOWN_X = "\$dx\$"
    const val KEY_CLICK_DOWN_Y = "\$dy\$"
    const val KEY_CLICK_UP_X = "\$ux\$"
    const val KEY_CLICK_UP_Y = "\$uy\$"
    const val KEY_CARRIER = "\$ca\$"
    /**
     * Unlike the other keys, this one has no dollar-sign wrapping, and it is in neither key array.
     */
    const val KEY_MIX_IN = "mix_in"
    const val KEY_ACT_SOURCE = "\$as\$"//激活埋点中的激活来源
    const val KEY_CLIENT_TIME = "\$t\$"//激活埋点中的客户端激活时间
    const val KEY_CLICK_POSITION_TYPE = "\$cp\$"
    /**
     * Not part of either key array, so code that goes through KEY_ARRAY_EVENT or KEY_ARRAY_DEVICE
     * never reaches it.
     */
    const val KEY_CLICK_ID = "\$ckid\$"
    const val POSITION_TEXT = "3" // 文案
    const val POSITION_IMG = "1" // 图片
    const val POSITION_CLICK_BUTTON = "2" // 点击按钮
    const val POSITION_OPEN_BUTTON = "4" // 活层按钮
    const val POSITION_OTHER = "0" // 其他
    const val KEY_CLICK_RESULT_TYPE = "\$cr\$"
    const val RESULT_WEB_URL = "1"//跳转网页
    const val RESULT_DEEP_LINK = "2"//跳转deeplink url
    const val RESULT_APP_HOME = "3"//跳转应用首页
    const val RESULT_QA = "4"//qa反馈页
    const val RESULT_OTHER = "0"//其他
    const val RESULT_APP_SHOP = "5"//跳转应用商城
    const val RESULT_DOWNLOADER = "6"//跳下载器
    const val RESULT_OPEN_MINI_PROGRAM = "7"//打开小程序

    const val SOURCE_BTN = "1"//按钮
    const val SOURCE_EXTRA = "2"//返回

    const val KEY_CONTENT = "__CONTENT__"

    /**
     * A plain val array built when the object is initialised, not a constant; KEY_BRAND and
     * KEY_JUMP_RET are listed in KEY_ARRAY_EVENT rather than here.
     */
    val KEY_ARRAY_DEVICE = arrayOf(
        KEY_OS,
        KEY_OV,
        KEY_MODEL,
        KEY_LANG,
        KEY_COUNTRY,
        KEY_REGION,
        KEY_SCREEN_WIDTH,
        KEY_SCREEN_HEIGHT,
        KEY_APP_PKG,
        KEY_APP_VERSION,
        KEY_UA,
        KEY_REFERRER,
        KEY_CITY,
        KEY_NET_TYPE,
        KEY_CARRIER
    )


    /**
     * KEY_VIDEO_PROGRESS and KEY_CLICK_AD_INDEX are declared further down. This works because
     * const val values are inlined at compile time and do not depend on declaration order.
     */
    val KEY_ARRAY_EVENT = arrayOf(
        KEY_VIDEO_PROGRESS,
        KEY_CLICK_DOWN_X,
        KEY_CLICK_DOWN_Y,
        KEY_CLICK_UP_X,
        KEY_CLICK_UP_Y,
        KEY_CLICK_POSITION_TYPE,
        KEY_CLICK_RESULT_TYPE,
        KEY_CLICK_AD_INDEX,
        KEY_BRAND,
        KEY_JUMP_RET,
        KEY_ACT_SOURCE,
        KEY_CONTENT
    )


    const val AREA_VALUE = "\$area\$"//区域

    const val OS_ANDROID = "android"

    const val INDEX_VALUE = "\$index\$"

    const val EVT_VALUE = "\$eveType\$"

    const val DEFAULT_NET_TYPE = "UNKNOWN" // 网络类型
    const val DEFAULT_CARRIER = "UNKNOWN" // 运营商
    const val DEFAULT_VIDEO_PROGRESS = -1//开始播放前为-1

    const val DEFAULT_STRING_VALUE = ""
    const val DEFAULT_SCREEN_WIDTH = 0 // 屏幕宽度
    const val DEFAULT_SCREEN_HEIGHT = 0 // 屏幕高度
    const val DEFAULT_CLICK_INDEX = 1 // 点击区域索引
    /**
     * All four touch coordinates default to -999, which sets an unrecorded touch apart from a real
     * touch at 0,0.
     */
    const val DEFAULT_DOWN_X = -999 // 点击按下x
    const val DEFAULT_DOWN_Y = -999 // 点击按下y
    const val DEFAULT_UP_X = -999 // 点击松手x
    const val DEFAULT_UP_Y = -999 // 点击松手y

    const val KEY_VIDEO_PROGRESS = "\$progress\$"//播放进度
    const val KEY_CLICK_AD_INDEX = "\$ci\$" // 广告更多自定义点击区域序号，广告默认点击、行动点击的序号都是1

    /**
     * These four hold the same strings as POSITION_IMG, POSITION_TEXT, POSITION_CLICK_BUTTON and
     * POSITION_OPEN_BUTTON, so a value from either set compares equal to the other.
     */
    const val IMAGE = "1" // 图片
    const val TEXT = "3" // 文本
    const val CLICK_BUTTON = "2" // 按钮
    const val OPEN_BUTTON = "4" // 活层按钮


}
