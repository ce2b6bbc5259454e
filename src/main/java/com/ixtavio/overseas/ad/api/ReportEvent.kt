package com.ixtavio.overseas.ad.api

/**
 * @Describe 报事件点定义
 */
enum class ReportEvent {
    //请求广告事件点
    EVENT_REQ,

    //广告返回事件点(服务端)
    EVENT_RES,

    //广告展示事件点
    EVENT_SHOW,

    //广告点击事件点
    EVENT_CLICK,

    //应用安装完成事件点(权限控制)
    EVENT_EXP,

    //广告关闭事件点
    EVENT_CLOSE,

    //广告奖励事件点
    EVENT_REWARD
}
