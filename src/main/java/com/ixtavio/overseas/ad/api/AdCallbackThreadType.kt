package com.ixtavio.overseas.ad.api

/**
 * The thread on which a loader calls its listener back.
 */
enum class AdCallbackThreadType {
    THREAD_MAIN,
    THREAD_CURRENT
}
