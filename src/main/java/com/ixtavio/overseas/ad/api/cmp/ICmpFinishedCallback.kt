package com.ixtavio.overseas.ad.api.cmp

/**
 * The first layer's callback: the show result, and whether consent must be collected.
 */
interface ICmpFinishedCallback : ICmpShowResultCallback {
    fun onShouldCollectConsent(shouldCollectConsent: Boolean)
}
