/*
 * Implements the memory ad pool interface by passing every call, with its arguments unchanged, to
 * MemoryAdCacheHolder.MemoryAdPool. The pool's state, ranking and checks all live in that holder.
 */
package com.ixtavio.overseas.ad.entry.api.delegate

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.delegate.IMemoryAdPool
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.entry.nv.interapi.cache.MemoryAdCacheHolder
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object MemoryAdPoolDelegateImpl : IMemoryAdPool {
    private const val USE = true

    override fun checkCacheAdFromNetInPool(posId: String?, reqContext: ReqContext): Boolean {
        return MemoryAdCacheHolder.MemoryAdPool.checkCacheAdFromNetInPool(posId,reqContext);
    }

    override fun checkHasMemoryCacheAd(
        posId: String?,
        checkChannel: Channel?
    ): ArrayList<IMultipleAd> {
        return MemoryAdCacheHolder.MemoryAdPool.checkHasMemoryCacheAd(posId, checkChannel)
    }

    /**
     * Returns the holder's pair of the ads taken from the pool and a String. adCnt and minAdCnt
     * are passed through without any check here.
     */
    override fun getCacheAdFromPool(
        posIdInfoData: PosIdInfoData,
        adCnt: Int,
        minAdCnt: Int,
    ): Pair<List<IMultipleAd>, String> {
        return MemoryAdCacheHolder.MemoryAdPool.getCacheAdFromPool(posIdInfoData, adCnt, minAdCnt)
    }

    override fun rankAndUpdatePool(posIdInfoData: PosIdInfoData,multipleAds: List<IMultipleAd>) {
        MemoryAdCacheHolder.MemoryAdPool.rankAndUpdatePool(posIdInfoData, multipleAds)
    }
}
