/*
 * Keeps one queue per slot id behind a single lock on the pool object. rankAndUpdatePool merges
 * new ads into the slot's queue, purges, sorts with AdApComparator and trims. getCacheAdFromPool
 * purges the queue and removes the best ads. The two check methods read the queues without the
 * lock. Ads that drop out go to AdDestroyer asynchronously, and AdSwitchChecker gates both the
 * update and the take.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.delegate.IMemoryAdPool
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.PoolException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Res
import com.ixtavio.overseas.ad.api.utils.RankInfoHelper
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 内存广告池: per slot, the loaded ads ranked by ap (highest first), at most the slot's cache count
 * (capped at 10). Expired or destroyed ads are dropped when the slot is read; ads ranked out or
 * dropped are destroyed.
 */
class MemoryAdPool : IMemoryAdPool {
    private val pool = ConcurrentHashMap<String, ConcurrentLinkedQueue<PoolAd>>()

    override fun rankAndUpdatePool(posIdInfoData: PosIdInfoData, multipleAds: List<IMultipleAd>) {
        // With the switch off, new ads are neither pooled nor destroyed here.
        if (!AdSwitchChecker()) return
        val startTime = System.currentTimeMillis()
        val posId = posIdInfoData.adPosId
        val rank = RankInfoHelper.getRankInfoByPosIdLock(posId)
        // A rank info's maxAdCacheCount wins. Otherwise the slot's cache number applies, capped at
        // 10: adCacheNum 15 gives 10 and 3 gives 3.
        val max = rank?.maxAdCacheCount ?: minOf(posIdInfoData.adCacheNum, 10)
        val kept: List<PoolAd>
        synchronized(this) {
            val queue = pool.computeIfAbsent(posId, AdQueueFactory)
            // An ad already queued (the same instance) is not added twice. New ads start with
            // empty rank info.
            val added = multipleAds.filter { ad -> queue.none { it.ad() === ad } }.map { PoolAd(it, "") }
            // Old and new ads are purged together before sorting, so expired ones never take a
            // place.
            val ranked = purge(queue.toList() + added).sortedWith(AdApComparator)
            // With the rank switch on, every ranked ad is folded in order into one rank string,
            // starting from empty.
            val rankInfo = if (RankInfoSwitch()) ranked.fold("", { s, ad -> AdKeyReducerForAd(ad)(posId, s) }) else ""
            // A max of 0 or less keeps every ad, and a max of 3 over 5 ranked ads keeps the top 3.
            // Each kept ad is rewrapped with the new shared rank info.
            kept = (if (max > 0) ranked.take(max) else ranked).map { PoolAd(it.ad(), rankInfo) }
            // The ads ranked below the cut (two in that example) are destroyed off this thread.
            AdDestroyer.destroyAsync(ranked.drop(kept.size))
            // The queue is replaced inside the lock, so getCacheAdFromPool never sees a
            // half-updated queue.
            queue.clear()
            queue.addAll(kept)
        }
        AdLogger.log(
            MemoryAdPoolLogAction(
                multipleAds, kept, "rankAndUpdatePool", posIdInfoData, null, null, null,
                posIdInfoData.rankRuleData, rank?.placementIdRankList, max, System.currentTimeMillis() - startTime
            )
        )
    }

    override fun getCacheAdFromPool(posIdInfoData: PosIdInfoData, adCnt: Int, minAdCnt: Int): Pair<List<IMultipleAd>, String> {
        val posId = posIdInfoData.adPosId
        // A closed pool is reported with the same code as an empty one.
        if (!AdSwitchChecker()) throw PoolException(Res.L2.Pool.GET_CACHE_POOL_EMPTY, "pool closed")
        val result: Pair<List<IMultipleAd>, String>
        synchronized(this) {
            val queue = pool.computeIfAbsent(posId, AdQueueFactory)
            val valid = purge(queue.toList())
            // Purged ads are also removed from the queue, so the next purge does not hand them to
            // the destroyer again.
            queue.retainAll(valid.toSet())
            // This fails when fewer than minAdCnt valid ads remain: 1 valid ad with minAdCnt 2
            // throws. The error carries the best remaining ad's rank info, or null when the slot
            // is empty.
            if (valid.isEmpty() || valid.size < minAdCnt) {
                throw PoolException(Res.L2.Pool.GET_CACHE_POOL_EMPTY, "posId:$posId,size:${valid.size},minAdCnt:$minAdCnt")
                    .apply { rankInfo = valid.firstOrNull()?.rankInfo() }
            }
            // At least one ad is taken even when adCnt is 0 or negative, and at most adCnt: 4
            // valid ads with adCnt 2 give the top two.
            val taken = valid.take(maxOf(adCnt, 1))
            // Taken ads leave the pool, so the locked path hands each ad out only once.
            queue.removeAll(taken.toSet())
            result = Pair(taken.map { it.ad() }, taken.first().rankInfo())
        }
        AdLogger.log(
            MemoryAdPoolLogAction(
                null, null, "getCacheAdFromPool", posIdInfoData, adCnt, minAdCnt, result,
                null, null, null, null
            )
        )
        return result
    }

    override fun checkHasMemoryCacheAd(posId: String?, checkChannel: Channel?): ArrayList<IMultipleAd> {
        // This reads without the lock, and a null posId looks up the empty key. Expired ads found
        // here are sent to the destroyer but stay queued until a locked call removes them.
        val queue = pool[posId ?: ""] ?: return arrayListOf()
        // A null channel matches every ad.
        return ArrayList(purge(queue.toList()).map { it.ad() }.filter { checkChannel == null || it.channel == checkChannel.value })
    }

    override fun checkCacheAdFromNetInPool(posId: String?, reqContext: ReqContext): Boolean {
        val queue = pool[posId ?: ""] ?: return false
        // Returns true when any still-valid ad in the slot was obtained from the network.
        return purge(queue.toList()).any { it.ad().obtainType == AdObtainType.AD_OBTAIN_TYPE_NET.value }
    }

    /** The ads still usable; the expired or destroyed ones are destroyed. */
    private fun purge(ads: List<PoolAd>): List<PoolAd> {
        // An ad is kept when it is valid and not destroyed. partition keeps the order, so a sorted
        // queue stays sorted.
        val (valid, expired) = ads.partition { it.ad().isAdValid && !it.ad().isDestroyed }
        if (expired.isNotEmpty()) {
            AdLogger.log("purge:${expired.map { it.ad().adId }}")
            AdDestroyer.destroyAsync(expired)
        }
        return valid
    }

    companion object {
        /**
         * Volatile, so a change made on one thread is seen by the others.
         */
        @Volatile
        var isEnabled = true
    }
}
