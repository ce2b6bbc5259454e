package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.overseas.ad.api.OapsDownloadConfig

/**
 * What the house-ad layer is started with.
 */
class MixInitParam(@JvmField val oapsDownloadConfig: OapsDownloadConfig?)
