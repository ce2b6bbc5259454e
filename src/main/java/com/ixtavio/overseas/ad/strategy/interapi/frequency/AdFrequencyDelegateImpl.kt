/*
 * Enforces per-position ad frequency caps by counting impressions inside an hour, day or month
 * window and refusing requests once the configured count is reached. Records live in a concurrent
 * in-memory map keyed by position id and are persisted as Gson JSON in a region-prefixed MMKV
 * store. getADFrequency reads through to disk and updateCache writes through. canRequestAd checks
 * a record against the strategy limit and seeds one if it is missing. recordAdExpTime advances the
 * counter after an impression, and updateAdFrequencyFromStg resets records whose limit changed or
 * drops records that have no limit.
 */
package com.ixtavio.overseas.ad.strategy.interapi.frequency

import android.content.Context
import android.util.ArrayMap

import com.google.gson.Gson
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.delegate.IAdFrequencyDelegate
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.interapi.frequency.cache.AdExposeTime
import com.ixtavio.overseas.ad.strategy.interapi.frequency.cache.AdFrequencyCache
import com.tencent.mmkv.MMKV

import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap

object AdFrequencyDelegateImpl : IAdFrequencyDelegate {
    private const val TAG = "AdFrequencyDelegateImpl"

    private val mGson = Gson()

    /**
     * The store id puts the region before a fixed suffix, so each region keeps separate counters.
     * The value is nullable, so every access uses ?. and persistence does nothing when it is null.
     */
    private val mFrequencyMMKV: MMKV? =
        MMKVUtils.createMMKV(RegionTool.getRegion(ContextHelper.getAppContext()) + "ad_frequency_mmkv_id")

    /**
     * canRequestAd also writes this map without holding the object lock, which is why a concurrent
     * map is used.
     */
    private var mAdFrequencyMemoryCache: MutableMap<String, AdFrequencyCache> = ConcurrentHashMap()

    @Synchronized
    private fun getADFrequency(posID: String): AdFrequencyCache? {
        // Memory is checked first. On a miss the JSON is read with an empty default, and Gson
        // returns null for empty input, so absent or cleared keys yield null and nothing is
        // cached.
        var cacheData = mAdFrequencyMemoryCache[posID]
        if (cacheData == null) {
            val cacheJson = mFrequencyMMKV?.getString(posID, "")
            AdLogUtils.d(TAG, "getFromMMKV:  posId = $posID  json = $cacheJson")
            cacheData = mGson.fromJson(cacheJson, AdFrequencyCache::class.java)
            if (cacheData != null) {
                mAdFrequencyMemoryCache[posID] = cacheData
            }
        }
        return cacheData
    }

    // type: 1 = same hour, 2 = same day, 3 = same month
    private fun sameTimePeriod(type: Int, adFrequencyCache: AdFrequencyCache, expose: Boolean): Boolean {
        // Calendar.MONTH is zero-based, so adding 1 makes stored months run from 1 to 12. Example:
        // if the stored day matches today but the hour differs, type 2 returns true and type 1
        // returns false.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        AdLogUtils.d(TAG, "current time ==> year:$year, month:$month, day:$day, hour:$hour")

        // Each type compares stored fields from coarsest to finest. Type 3 matches anywhere in the
        // same calendar month, and any other type never matches.
        val result = when (type) {
            1 -> {
                (adFrequencyCache.adExposeTime.year == year
                        && adFrequencyCache.adExposeTime.month == month
                        && adFrequencyCache.adExposeTime.day == day
                        && adFrequencyCache.adExposeTime.hour == hour)
            }
            2 -> {
                (adFrequencyCache.adExposeTime.year == year
                        && adFrequencyCache.adExposeTime.month == month
                        && adFrequencyCache.adExposeTime.day == day)
            }
            3 -> {
                (adFrequencyCache.adExposeTime.year == year && adFrequencyCache.adExposeTime.month == month)
            }
            else -> {
                false
            }
        }

        // Only recording mutates the record, so the check in canRequestAd is read-only. A match
        // increments the count. A miss starts a new window at the current hour with count 1; for
        // example, under type 2 a record from yesterday resets to today with count 1.
        if (expose) {
            if (result) {
                adFrequencyCache.adExposeCount++
            } else {
                adFrequencyCache.adExposeTime = AdExposeTime(year, month, day, hour)
                adFrequencyCache.adExposeCount = 1
            }
        }
        return result
    }

    @Synchronized
    private fun updateCache(posID: String, adFrequency: AdFrequencyCache) {
        try {
            // Memory is updated before serialization. If the JSON or MMKV write throws, the error
            // is only logged, leaving memory newer than disk.
            mAdFrequencyMemoryCache[posID] = adFrequency
            val adFrequencyJson = mGson.toJson(adFrequency)
            AdLogUtils.delayAsyncLog {AdLogUtils.d(TAG, "updateCach json = $adFrequencyJson")}
            mFrequencyMMKV?.putString(posID, adFrequencyJson)
        } catch (e: Exception) {
            AdLogUtils.delayAsyncLog {AdLogUtils.e(TAG, "updateCache error: ${e.message}", e)}
        }
    }

    /**
     * 判断是否可以请求广告
     */
    override fun canRequestAd(context: Context?, posIdInfoData: PosIdInfoData?): Boolean {
        try {
            // A missing config is the only case that blocks outright. Every other path, including
            // a caught exception, ends at return true.
            posIdInfoData ?: let {
                AdLogUtils.d(TAG, "posIdInfoData == null, can not request ad!")
                return false
            }
            val frequencyCount = posIdInfoData.adFrequency
            val frequencyType = posIdInfoData.frequencyType
            AdLogUtils.d(TAG, "canRequestAd " +
                    "posId:${posIdInfoData.adPosId}, " +
                    "frequencyCount:$frequencyCount, frequencyType:$frequencyType")

            //posId 配置中如果没有 频次或者频次类型，认为不做频次限制
            if (frequencyCount == 0 || frequencyType == 0) {
                // A zero count or zero type means the position is uncapped.
                return true
            }

            getADFrequency(posIdInfoData.adPosId)?.let {
                AdLogUtils.delayAsyncLog { AdLogUtils.d(TAG, "canRequestAd adFrequencyCache = $it") }
                // The cap applies only when the cached type equals the configured type and the
                // stored window is current. The configured count, not the cached one, is the
                // limit. Example: limit 3, type 2, stored today with count 3 gives false; stored
                // yesterday means no match, so the request is allowed.
                if (it.frequencyType == frequencyType && sameTimePeriod(frequencyType, it, false)) {
                    if (it.adExposeCount >= frequencyCount) {
                        return false
                    }
                }
            }?: kotlin.run {
                // The let block ends in an if without else and yields Unit, so this branch runs
                // only when no record exists. Seeding a record here gives later recordAdExpTime
                // calls something to increment.
                AdLogUtils.d(TAG, "canRequestAd adFrequencyCache == null, set default adFrequency to memory cache!")
                val defaultAdFrequency = AdFrequencyCache(frequencyCount, frequencyType)
                mAdFrequencyMemoryCache[posIdInfoData.adPosId ?: ""] = defaultAdFrequency
                updateCache(posIdInfoData.adPosId, defaultAdFrequency)
            }
        } catch (e: Exception) {
            // The exception falls through to return true, so failures allow the request.
            AdLogUtils.e(TAG, "canRequestAd error! e:", e)
        }
        return true
    }

    @Synchronized
    override fun recordAdExpTime(context: Context?, posId: String?) {
        try {
            if (posId.isNullOrEmpty()) {
                AdLogUtils.w(TAG, "posId == null, unable to record impression frequency!")
                return
            }
            // If no record exists the impression is dropped, because only canRequestAd and the
            // strategy update create records. The record's own frequencyType picks the window, and
            // sameTimePeriod mutates the record before it is persisted.
            getADFrequency(posId)?.let {
                AdLogUtils.delayAsyncLog { AdLogUtils.d(TAG, "recordAdExpTime before ==> posId = $posId, adFrequencyCache = $it") }
                sameTimePeriod(it.frequencyType, it, true)
                updateCache(posId, it)
            } ?: kotlin.run {
                AdLogUtils.d(TAG, "recordAdExpTime posId = $posId, adFrequencyCache == null!")
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "recordAdExpTime posId = $posId, error:$e")
        }
    }

    @Synchronized
    override fun updateAdFrequencyFromStg(posIdInfoDataMap: ArrayMap<String?, PosIdInfoData>?) {
        try {
            posIdInfoDataMap?.let {
                // Entries are sorted into ids to clear and ids that changed while holding the
                // lock, and disk writes are deferred to an IO thread.
                val clearCachePosIds = mutableListOf<String?>()
                val changedCachePosIds = mutableListOf<String?>()
                for (entry in it.entries) {
                    val posId = entry.key
                    val posIdInfoData = entry.value
                    val frequencyCount = posIdInfoData.adFrequency
                    val frequencyType = posIdInfoData.frequencyType
                    AdLogUtils.d(TAG, "frequency from strategy! posId = $posId frequencyCount = $frequencyCount frequencyType = $frequencyType")
                    //如果十配置中没有频次或者频次类型，把频次条清除，认为不做频次限制
                    if (frequencyCount == 0 || frequencyType == 0) {
                        // A null key throws here. The outer catch then ends the whole loop before
                        // the IO task is scheduled, so nothing from this map is persisted.
                        clearCachePosIds.add(posId!!)
                        continue
                    }
                    var adFrequencyCache = getADFrequency(posId ?: "")
                    if (adFrequencyCache == null) {
                        adFrequencyCache = AdFrequencyCache()
                    }
                    AdLogUtils.delayAsyncLog { AdLogUtils.d(TAG, "frequency from cache ==> posId = $posId, adFrequencyCache = $adFrequencyCache") }
                    // If the limit and type are unchanged, the existing count is kept. Any change
                    // resets the window and count, so a new limit starts from zero.
                    if (frequencyCount == adFrequencyCache.frequencyCount
                            && frequencyType == adFrequencyCache.frequencyType)
                        continue
                    adFrequencyCache.apply {
                        this.frequencyCount = frequencyCount
                        this.frequencyType = frequencyType
                        this.adExposeTime = AdExposeTime()
                        this.adExposeCount = 0
                    }
                    mAdFrequencyMemoryCache[posId!!] = adFrequencyCache
                    changedCachePosIds.add(posId)
                }
                // Cleared ids are overwritten with an empty string, which getADFrequency later
                // reads as null. Changed ids are re-read from memory under the lock, so the latest
                // state is written even if recordAdExpTime changed it in the meantime.
                ThreadPoolTool.executeIOTask {
                    for (posId in clearCachePosIds) {
                        mAdFrequencyMemoryCache.remove(posId ?: "")
                        mFrequencyMMKV?.putString(posId, "")
                    }
                    for (posId in changedCachePosIds) {
                        try {
                            synchronized(this@AdFrequencyDelegateImpl) {
                                val adFrequencyCache = mAdFrequencyMemoryCache[posId]
                                val adFrequencyJson = mGson.toJson(adFrequencyCache)
                                AdLogUtils.delayAsyncLog { AdLogUtils.d(TAG, "put mmkv: posId = $posId adFrequencyCache json = $adFrequencyJson ") }
                                mFrequencyMMKV?.putString(posId, adFrequencyJson)
                            }
                        } catch (e: Exception) {
                            AdLogUtils.delayAsyncLog { AdLogUtils.e(TAG, "update failed msg = ${e.message} \n posID = $posId", e) }
                        }
                    }
                }
            } ?: kotlin.run {
                // A null map wipes every record in memory and in MMKV, which lifts all caps until
                // records are seeded again.
                mAdFrequencyMemoryCache.clear()
                mFrequencyMMKV?.clear()
            }
        } catch (e: Exception) {
            // Failures are only logged. Entries already changed in memory stay changed.
            AdLogUtils.e(TAG, "updateAdFrequencyFromStg ===> error:$e")
        }
    }
}
