package com.ixtavio.overseas.ad.api.entity

/**
 * One creative of an ad (image, video, icon), by its url.
 */
data class MatData(val url: String? = null)
