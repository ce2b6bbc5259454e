package com.ixtavio.overseas.ad.api.entity

/**
 * An ad markup: its kind (an AdmType value) and the markup itself.
 */
data class AdmData(val type: Int = 0, val value: String? = null)
