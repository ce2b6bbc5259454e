package com.ixtavio.overseas.ad.api

/**
 * define all event enums
 */
class EventEnums {
    /**
     * 广告事件
     */
    enum class EventType(val value: Int) {
        /**
         * 未知事件
         */
        EVENT_TYPE_UN_KNOW(-1),

        /**
         * 应用下载事件
         */
        EVENT_TYPE_APP_DOWNLOAD(1),

        /**
         * 拉起三方应用事件
         */
        EVENT_TYPE_DEEPLINK(2),

        /**
         * 加载落地页事件
         */
        EVENT_TYPE_TARGET_LINK(3),

        /**
         * 拉起自身应用事件
         */
        EVENT_TYPE_OPEN_APP(4),

        /**
         * 其他事件
         */
        EVENT_TYPE_OTHER(5),

        /**
         * GP市场下载(GP拉起)
         */
        EVENT_TYPE_GP_DOWNLOAD(6),

        /**
         * onelink落地页
         */
        EVENT_TYPE_ONE_LINK(7),

        /**
         * webview事件
         */
        EVENT_TYPE_WEB_VIEW(8),

        /**
         * 打开已安装应用
         */
        EVENT_TYPE_APP_HOME(9);

    }

    /**
     * Each entry carries an explicit value that does not depend on declaration order, so keep the
     * values unchanged when reordering entries.
     */
    enum class ClickResultType(val value: Int) {
        /**
         * 其他类型
         */
        OTHER(0),

        /**
         * web url
         */
        WEB_URL(1),

        /**
         * deeplink
         */
        DEEP_LINK(2),

        /**
         * 应用主页
         */
        APP_HOME(3),

        /**
         * 问卷
         */
        QA(4),

        /**
         * 应用商店
         */
        APP_SHOP(5),

        /**
         * 应用商店下载
         */
        DOWNLOADER(6),

        /**
         * onelink分享功能
         */
        ONE_LINK(7),

        /**
         * actionMethod 无动作
         */
        ACTION_METHOD_NONE(8)
    }

    /**
     * 跳转结果类型
     */
    enum class JumpResult(val value: Int) {
        //成功
        JUMP_SUCCESS(1),

        //未知结果，根据点击后行为进行上报
        JUMP_ERR_UN_KNOW(0),

        //deeplink错误
        JUMP_ERR_DEEPLINK(-1),

        //落地页错误
        JUMP_ERR_TARGET_URL(-2),

        //拉起应用错误
        JUMP_ERR_APP(-3),

        //onelink 网络错误
        JUMP_ERR_ONE_LINK(-4),

        //锁屏二跳出错
        JUMP_ERR_SCREEN_UNLOCK(-10),

        //点击事件未加载（广告）
        JUMP_ERR_ACTION_METHOD_NONE(-11),

        //应用无启动页
        JUMP_ERR_APP_NULL(-5),

        //打开应用异常
        JUMP_ERR_APP_EXCEPTION(-6),

        //解锁失败
        JUMP_ERR_UNLOCK(-12)
        /**
         * Success is the only positive value and 0 means unknown. Each error has its own negative
         * value, with a gap between -6 and -10.
         */
        ;
    }
}
