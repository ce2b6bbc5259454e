/*
 * Shows the Usercentrics second consent layer only once the SDK reports it is ready, turning its
 * callback-based readiness check into a suspension and then doing all UI work on the main
 * dispatcher.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.content.Context
import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback
import com.usercentrics.sdk.Usercentrics
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal suspend fun showSecondLayerIfReady(
    business: UsercentricsCmpBusiness,
    callback: ICmpShowResultCallback,
    context: Context,
    isTimeOut: Ref.BooleanRef
) {
    // Suspends until Usercentrics answers; the error callback resumes with null.
    val isReady = suspendCancellableCoroutine<Boolean?> { cont ->
        Usercentrics.isReady(
            ShowSecondLayerReadyCallback(business, cont),
            IsReadyErrorCallback(business, cont)
        )
    }
    // Both false and null (the error path) count as not ready, so the callback gets the
    // init-failure result instead of a banner.
    if (isReady != true) {
        return withContext(Dispatchers.Main) {
            showSecondLayerInitFailure(business, callback)
        }
    }
    // isTimeOut is passed as a Ref, so the banner code sees changes to the same flag.
    withContext(Dispatchers.Main) {
        showSecondLayerBanner(business, context, callback, isTimeOut)
    }
}
