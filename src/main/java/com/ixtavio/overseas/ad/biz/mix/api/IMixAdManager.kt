package com.ixtavio.overseas.ad.biz.mix.api

/**
 * The house-ad layer's manager.
 */
interface IMixAdManager {
    fun init(initParam: MixInitParam)
}
