package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.content.Context
import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsReadyStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Calls Usercentrics.isReady() and decides how to proceed.
 *
 * - status == null  → isReady reported an error → isReadyUsercentricsFailed
 * - shouldCollectConsent == false → apply the current consents → notNeedShowErrorDispatch
 * - shouldCollectConsent == true  → show the consent layer and wait for user interaction
 */
suspend fun isReadyCheck(
    context: Context,
    business: UsercentricsCmpBusiness,
    callback: ICmpFinishedCallback,
    isTimeOut: Ref.BooleanRef
) {
    // Suspends until one of the two Usercentrics callbacks resumes it; the error callback resumes
    // with null.
    val status = suspendCancellableCoroutine<UsercentricsReadyStatus?> { cont ->
        Usercentrics.isReady(
            IsReadySuccessCallback(business, cont),
            IsReadyErrorCallback(business, cont)
        )
    }

    // A null status comes only from IsReadyErrorCallback; the caller is still notified, on the
    // main thread.
    if (status == null) {
        // Usercentrics isReady reported an error.
        withContext(Dispatchers.Main) {
            isReadyUsercentricsFailed(business, callback)
        }
        return
    }

    val needsCollection = status.shouldCollectConsent
    AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "isReady shouldCollectConsent = $needsCollection")

    // The TC string is refreshed before consents are applied, and the caller is notified on the
    // main thread only after both.
    if (!needsCollection) {
        // No consent collection needed: apply the current consents, then notify the caller.
        CmpManager.refreshTcString(context, false)
        business.applyConsents(status.consents)
        withContext(Dispatchers.Main) {
            notNeedShowErrorDispatch(business, callback)
        }
        return
    }

    // User needs to see and respond to the consent dialog.
    withContext(Dispatchers.Main) {
        showFirstLayerRequest(business, context, callback, isTimeOut.element)
    }
}
