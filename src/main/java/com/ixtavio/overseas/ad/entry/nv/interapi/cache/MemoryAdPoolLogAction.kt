/*
 * Writes a debug dump of one MemoryAdPool operation, with every line prefixed by "[tag]". Each
 * constructor value is printed only when it is non-null, so callers pass just the values that
 * matter to them. Because it is a function object, it can be built in one place and invoked later.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.api.response.RankRuleData

internal class MemoryAdPoolLogAction(
    private val multipleAds: List<IMultipleAd>?,
    private val ads: List<PoolAd>?,
    private val tag: String,
    private val posIdInfoData: PosIdInfoData?,
    private val adCnt: Int?,
    private val minAdCnt: Int?,
    private val pollAd: Pair<List<IMultipleAd>, String?>?,
    private val rankRule: RankRuleData?,
    private val placementIdRankList: List<String>?,
    private val max: Int?,
    private val costTime: Long?,
) : () -> Unit? {
    override fun invoke(): Unit? {
        // Copies both lists first, so the loops walk a snapshot even if the caller changes the
        // source lists before or during a deferred invoke.
        val multipleAds = multipleAds?.toList()
        val ads = ads?.toList()
        val TAG = "MemoryAdPool"
        val preTag = "[$tag]"
        // Header line that holds only the prefix. With tag "get", it prints "[get]".
        OverseasAdLoaderLogger.d(TAG, "$preTag")
        posIdInfoData?.let {
            OverseasAdLoaderLogger.d(TAG, "$preTag" + "posIdInfoData:${it.adPosId}")
        }
        multipleAds?.let {
            OverseasAdLoaderLogger.d(TAG, "$preTag" + "multipleAds,size:${it.size}")
            it.forEachIndexed { index, iMultipleAd ->
                OverseasAdLoaderLogger.d(TAG, "$preTag" + "==>multipleAd_$index:$iMultipleAd")
            }
        }
        adCnt?.let {
            OverseasAdLoaderLogger.d(TAG, "$preTag" + "adCnt:$adCnt")
        }
        minAdCnt?.let {
            OverseasAdLoaderLogger.d(TAG, "$preTag" + "minAdCnt:$minAdCnt")
        }
        // The pair holds the polled ads and their rank-info string. The string may be null, and
        // then it prints as "null".
        pollAd?.let {
            OverseasAdLoaderLogger.d(
                TAG,
                "$preTag" + "pollAd,size:${it.first.size},rankInfo:${it.second}"
            )
            // Prints each polled ad on its own line, indexed from 0.
            it.first.forEachIndexed { index, iMultipleAd ->
                OverseasAdLoaderLogger.d(TAG, "$preTag" + "==>multipleAd_$index:$iMultipleAd")
            }
        }
        rankRule?.let {
            OverseasAdLoaderLogger.d(TAG, "$preTag" + "rankRule:$rankRule")
        }
        placementIdRankList?.let {
            OverseasAdLoaderLogger.d(TAG, "$preTag" + "placementIdRankList,size:${it.size}")
            // Prints each placement id in list order, indexed from 0.
            it.forEachIndexed { index, str ->
                OverseasAdLoaderLogger.d(TAG, "$preTag" + "==>placementId_$index:$str")
            }
        }
        max?.let {
            OverseasAdLoaderLogger.d(TAG, "$preTag" + "max:$max")
        }
        ads?.let {
            OverseasAdLoaderLogger.d(TAG, "$preTag" + "ads,size:${it.size}")
            // Prints two lines per ad, the ad and then its rank info, sharing the same index.
            // Three ads give six lines after the size line.
            it.forEachIndexed { index, ad ->
                OverseasAdLoaderLogger.d(TAG, "$preTag" + "==>ad_$index:${ad.ad()}")
                OverseasAdLoaderLogger.d(TAG, "$preTag" + "==>rankInfo_$index:${ad.rankInfo()}")
            }
        }
        // Returns Unit when costTime was logged and null when costTime is null. This matches the
        // nullable return type.
        return costTime?.let {
            OverseasAdLoaderLogger.d(TAG, "$preTag" + "costTime:$costTime")
        }
    }

}
