/*
 * Destroys a batch of pool ads after a 500 ms pause. Ads whose adSource is "google" are destroyed
 * on the main dispatcher through AdDestroyer.scope. All other ads are destroyed on the calling
 * coroutine.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 异步销毁广告对象.
 */
internal object DestroyAdsCoroutine {

    suspend fun run(ads: Collection<PoolAd>) {
        // Suspends instead of blocking, so cancelling the calling coroutine here skips every
        // destroy.
        delay(500)
        ads.forEach { ad ->
            try {
                // A synchronous failure is logged with the adId, and the loop goes on to the next
                // ad.
                when (ad.ad().adSource) {
                    "google" -> {
                        // Google ads are destroyed on the main thread
                        AdDestroyer.scope.launch(Dispatchers.Main) {
                            AdDestroyer.destroy(ad)
                        }
                    }
                    else -> {
                        AdDestroyer.destroy(ad)
                    }
                }
            } catch (e: Exception) {
                AdLogger.log("destroyAdsAsync.err:${ad.ad().adId},${e.message}")
            }
        }
    }
}
