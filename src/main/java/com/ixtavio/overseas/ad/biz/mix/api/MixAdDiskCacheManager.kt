package com.ixtavio.overseas.ad.biz.mix.api

import com.google.gson.Gson
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The disk cache of house ads, one JSON file per slot: the whole answer for a rank list (saveMixData),
 * else the answer's ads (saveAdData); each save replaces the slot's file. Load failures of a slot
 * are kept until its next save.
 */
object MixAdDiskCacheManager {
    private const val TAG = "MixAdDiskCacheManager"
    private val gson = Gson()
    private val errorInfo = ConcurrentHashMap<String, String>()

    private fun file(posId: String): File? =
        ContextHelper.getAppContext()?.let { File(File(it.filesDir, "mix_ad_cache").apply { mkdirs() }, "$posId.json") }

    @JvmStatic
    fun saveMixData(ad: MixAdData, posId: String) = save(ad, posId)

    @JvmStatic
    fun saveAdData(ad: MixAdData, posId: String) = save(ad, posId)

    private fun save(ad: MixAdData, posId: String) {
        try {
            file(posId)?.writeText(gson.toJson(ad))
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "save $posId", e)
        }
    }

    @JvmStatic
    fun load(posId: String): MixAdData? = try {
        file(posId)?.takeIf { it.isFile }?.let { gson.fromJson(it.readText(), MixAdData::class.java) }
    } catch (e: Exception) {
        errorInfo[posId] = e.message ?: "load failed"
        AdLogUtils.w(TAG, "load $posId", e)
        null
    }

    @JvmStatic
    fun clearErrorInfo(posId: String) {
        errorInfo.remove(posId)
    }
}
