/*
 * A process-wide singleton holding a mutable app-open ad show time, initially 0.
 */
package com.ixtavio.overseas.ad.api

/**
 * admob 开屏广告缓存，每次展示时间
 */
object AdMobAppOpenAdStatus {
    var appOpenAdShowTime: Long = 0
}
