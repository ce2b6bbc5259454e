package com.ixtavio.overseas.ad.strategy.api.response

/**
 * The app that a house ad promotes.
 */
class AppInfo
