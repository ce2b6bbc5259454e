package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Destroys the ads that leave the pool unused (expired or ranked out).
 */
internal object AdDestroyer {
    val scope: CoroutineScope = DestroyScopeFactory()

    fun destroy(ad: PoolAd) {
        if (!ad.ad().isDestroyed) {
            ad.ad().destroy()
        }
    }

    fun destroyAsync(ads: Collection<PoolAd>) {
        if (ads.isNotEmpty()) {
            scope.launch { DestroyAdsCoroutine.run(ads) }
        }
    }
}
