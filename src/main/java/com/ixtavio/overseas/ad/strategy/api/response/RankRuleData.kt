package com.ixtavio.overseas.ad.strategy.api.response

/**
 * The client-side ranking rule of a slot; statInfo goes into the reports.
 */
data class RankRuleData(@JvmField val statInfo: String? = null)
