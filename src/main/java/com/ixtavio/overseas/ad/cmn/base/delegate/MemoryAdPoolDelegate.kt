/*
 * Gives access to an in-memory ad pool through an injected IMemoryAdPool. The methods check for
 * cached ads, take ads out of the pool, and rank ads into the pool. Without a delegate, the checks
 * report nothing cached (false or a new empty list) and ranking does nothing.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.delegate.IMemoryAdPool
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import kotlin.Pair

object MemoryAdPoolDelegate : IMemoryAdPool{

    var delegate: IMemoryAdPool? = null

    override fun checkCacheAdFromNetInPool(posId: String?, reqContext: ReqContext): Boolean {
        return delegate?.checkCacheAdFromNetInPool(posId, reqContext) ?: false
    }

    /**
     * Each call without a delegate builds a fresh empty ArrayList, so callers may modify the
     * result without affecting other callers.
     */
    override fun checkHasMemoryCacheAd(posId: String?, checkChannel: Channel?): ArrayList<IMultipleAd> {
        return delegate?.checkHasMemoryCacheAd(posId, checkChannel) ?: arrayListOf()
    }

    override fun getCacheAdFromPool(
        posIdInfoData: PosIdInfoData,
        adCnt: Int,
        minAdCnt: Int,
    ): Pair<List<IMultipleAd>, String> {
        // With no delegate this call throws IllegalArgumentException, because the Pair of ads and
        // String has no fallback value.
        return delegate?.getCacheAdFromPool(posIdInfoData, adCnt, minAdCnt) ?: throw IllegalArgumentException("have no delegate")
    }

    override fun rankAndUpdatePool(
        posIdInfoData: PosIdInfoData,
        multipleAds: List<IMultipleAd>,
    ) {
        // Silently skipped when no delegate is set, so ads passed in are not kept anywhere.
        delegate?.rankAndUpdatePool(posIdInfoData, multipleAds)
    }
}
