package com.ixtavio.overseas.ad.biz.mix.api.utils

/**
 * How an ad's H5 url opens (the ad's h5Engine).
 */
enum class H5EngineType(val value: Int) {
    OPEN_URL_BY_BROWSER(0),
    OPEN_URL_BY_INTERNAL_WEB_VIEW(1)
}
