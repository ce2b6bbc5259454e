/*
 * Loads a slot's cached house-ad answer from disk into the memory pool through
 * MixChannelLoaderPro.addToPool, tagged as obtained from disk. Expired ads are removed first. A
 * rank-list placement enters the pool as one MixRawDataAd for the whole placement, while each ad
 * of any other placement is marked as a disk-cache ad and transformed on its own. The set of
 * loaded slot ids is process-wide and shared across threads.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.api.MixRawDataAd
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import java.util.concurrent.ConcurrentHashMap

/**
 * Puts a slot's house ads cached on disk into the memory pool: once per process, or again when
 * forced; not while the cache's version is stale.
 */
object MixChannelDiskCacheHelper {
    private const val TAG = "MixChannelDiskCacheHelper"
    private val loaded = ConcurrentHashMap.newKeySet<String>()

    @JvmStatic
    @JvmOverloads
    fun initDiskCacheIntoPool(posIdInfoData: PosIdInfoData, force: Boolean = false) {
        val posId = posIdInfoData.adPosId
        // The slot is recorded before the version and cache checks, so it counts as loaded even
        // when those return early. Later calls without force then stop here; force ignores the add
        // result.
        if (!loaded.add(posId) && !force) return
        if (MixAdUtils.needUpdateMixAdDiskCache(ContextHelper.getAppContext())) return
        val mixAdData = MixAdDiskCacheManager.load(posId) ?: return
        val ads = ArrayList<IMultipleAd>()
        mixAdData.posMap.forEach { (placementId, posData) ->
            posData.ads.removeAll { !it.isAdValid }
            if (posData.ads.isEmpty()) return@forEach
            if (MixAdUtils.isRankListPlacement(mixAdData, placementId)) {
                ads.add(MixRawDataAd(mixAdData, placementId))
            } else {
                posData.ads.forEach { ad ->
                    ad.isDiskCacheAd = true
                    try {
                        ads.add(MixChannelLoaderPro.transformAd(ad))
                    } catch (e: Exception) {
                        // A failed transform skips only this ad, and the rest of the placement
                        // still goes in.
                        AdLogUtils.w(TAG, "transform cached ad ${ad.id}", e)
                    }
                }
            }
        }
        // When every placement ended up empty, nothing is added to the pool.
        if (ads.isNotEmpty()) MixChannelLoaderPro.addToPool(posIdInfoData, ads, AdObtainType.AD_OBTAIN_TYPE_DISK)
    }
}
