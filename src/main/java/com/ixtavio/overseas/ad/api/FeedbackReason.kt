package com.ixtavio.overseas.ad.api

/**
 * Why a user closed an ad through its feedback menu.
 */
enum class FeedbackReason(val i: Int) {
    NONE(0)
}
