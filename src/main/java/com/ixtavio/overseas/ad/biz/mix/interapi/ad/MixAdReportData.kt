package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import com.ixtavio.overseas.ad.api.IAdEntity

/**
 * The ad whose playing is reported, as the report reads it.
 */
class MixAdReportData(val adData: IAdEntity) : IAdEntity by adData
