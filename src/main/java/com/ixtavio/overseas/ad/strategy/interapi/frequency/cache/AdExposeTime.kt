package com.ixtavio.overseas.ad.strategy.interapi.frequency.cache

/**
 * The hour of a slot's last counted exposure; month is 1 to 12. All zero until the first one.
 */
data class AdExposeTime(
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var hour: Int = 0
)
