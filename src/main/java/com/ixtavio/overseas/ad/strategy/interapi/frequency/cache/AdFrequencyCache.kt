package com.ixtavio.overseas.ad.strategy.interapi.frequency.cache

/**
 * A slot's frequency cap (count per period type: 1 hour, 2 day, 3 month) and its exposures counted
 * in the period of adExposeTime.
 */
data class AdFrequencyCache(
    var frequencyCount: Int = 0,
    var frequencyType: Int = 0,
    var adExposeTime: AdExposeTime = AdExposeTime(),
    var adExposeCount: Int = 0
)
