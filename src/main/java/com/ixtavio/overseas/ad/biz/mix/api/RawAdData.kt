package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.overseas.ad.api.entity.MatData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

/**
 * One house ad handed to the app as plain data (RawDataAdLoader); the app renders it itself.
 */
data class RawAdData(
    val adData: AdData,
    val title: String,
    val desc: String,
    val resList: List<MatData>,
    val dpl: String,
    val edl: String,
    val targetUrl: String,
    val traceId: String,
    val requestId: String,
    val adId: String,
    val extras: Map<String, String>
) {
    val dplUrl: String get() = dpl
    val edlUrl: String get() = edl
    val tartUrl: String get() = targetUrl
}
