/*
 * Holds the global host and GDPR config lists in memory, backed by CloudConfigCache files in JSON
 * form. An update replaces the in-memory list and then writes or deletes the file, all under one
 * write lock. A getter that finds no list in memory loads it from disk, on the calling thread or
 * on an IO task, before choosing an entry. A null list means "not loaded yet".
 */
package com.ixtavio.acs.st.cloudconfig.cache

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixtavio.acs.st.cloudconfig.entity.GdprConfigEntity
import com.ixtavio.acs.st.cloudconfig.entity.GlobalHostConfigEntity
import com.ixtavio.acs.st.utils.LogUtil
import com.ixtavio.acs.st.utils.ThreadPoolTool
import java.util.ArrayList
import java.util.concurrent.locks.ReentrantReadWriteLock

object CloudConfigCacheManager {
    private const val TAG = "CloudConfigCacheManager"
    /**
     * Null until loaded or set; a loaded list is never null, only possibly empty.
     */
    @Volatile
    private var globalHostConfigEntities: List<GlobalHostConfigEntity>? = null
    @Volatile
    private var gdprConfigEntities: List<GdprConfigEntity>? = null
    /**
     * Only its write lock is used, shared by both update methods and initDiskCache. The getters
     * read the volatile fields directly.
     */
    private val LOCK = ReentrantReadWriteLock()

    fun updateGlobalHostConfigEntity(
        context: Context?,
        globalHostConfigEntities: List<GlobalHostConfigEntity>?
    ) {
        LOCK.writeLock().lock()
        try {
            // Memory is set before disk, so readers see the new list even if the disk write then
            // fails.
            updateGlobalHostMemoryCache(globalHostConfigEntities)
            updateGlobalHostDiskCache(context, globalHostConfigEntities)
        } finally {
            LOCK.writeLock().unlock()
        }
    }

    private fun updateGlobalHostMemoryCache(globalHostConfigEntities: List<GlobalHostConfigEntity>?) {
        this.globalHostConfigEntities = globalHostConfigEntities
    }

    private fun updateGlobalHostDiskCache(
        context: Context?,
        globalHostConfigEntities: List<GlobalHostConfigEntity>?
    ) {
        // A null list deletes the file. A later load then fails to read it, the error is caught,
        // and memory stays null.
        if (globalHostConfigEntities != null) {
            try {
                val globalHostConfigEntityJson = globalHostConfigEntities.toJson()
                if (LogUtil.isAdLogOpen()) {
                    LogUtil.d(
                        TAG,
                        "updateGlobalHostDiskCache ====>\njson:$globalHostConfigEntityJson"
                    )
                }
                // IOException from the write is caught below and only logged, so memory and disk
                // can differ after a failed write.
                CloudConfigCache.put(
                    context,
                    globalHostConfigEntityJson,
                    CloudConfigCache.ConfigType.GLOBAL_HOST_CONFIG
                )
            } catch (e: Exception) {
                if (LogUtil.isAdLogOpen()) {
                    LogUtil.e(TAG, "updateGlobalHostDiskCache ====>\nerror:$e")
                }
            }
        } else {
            CloudConfigCache.remove(context, CloudConfigCache.ConfigType.GLOBAL_HOST_CONFIG)
            LogUtil.i(TAG, "updateGlobalHostDiskCache ====>\nremove!!!")
        }
    }

    fun updateGdprConfigEntity(
        context: Context?,
        gdprConfigEntities: List<GdprConfigEntity>?
    ) {
        LOCK.writeLock().lock()
        try {
            // Same order as the global host update: memory first, then disk, both inside the write
            // lock.
            updateGdprMemoryCache(gdprConfigEntities)
            updateGdprDiskCache(context, gdprConfigEntities)
        } finally {
            LOCK.writeLock().unlock()
        }
    }

    private fun updateGdprMemoryCache(gdprConfigEntities: List<GdprConfigEntity>?) {
        CloudConfigCacheManager.gdprConfigEntities = gdprConfigEntities
    }

    private fun updateGdprDiskCache(
        context: Context?,
        gdprConfigEntities: List<GdprConfigEntity>?
    ) {
        // Null removes the GDPR file, which leaves the next getter to find nothing on disk and
        // keep the list null.
        if (gdprConfigEntities != null) {
            try {
                val gdprConfigEntityJson = gdprConfigEntities.toJson()
                if (LogUtil.isAdLogOpen()) {
                    LogUtil.d(
                        TAG,
                        "updateGdprDiskCache ====>\njson:$gdprConfigEntityJson"
                    )
                }
                CloudConfigCache.put(
                    context,
                    gdprConfigEntityJson,
                    CloudConfigCache.ConfigType.GDPR_CONFIG
                )
            } catch (e: Exception) {
                if (LogUtil.isAdLogOpen()) {
                    LogUtil.e(TAG, "updateGdprDiskCache ====>\nerror:$e")
                }
            }
        } else {
            CloudConfigCache.remove(context, CloudConfigCache.ConfigType.GDPR_CONFIG)
            LogUtil.i(TAG, "updateGdprDiskCache ====>\nremove!!!")
        }
    }

    fun getGlobalHostConfigEntityFromCache(
        context: Context?,
        region: String?,
        isSync: Boolean
    ): GlobalHostConfigEntity? {
        var globalHostConfigEntityRes: GlobalHostConfigEntity? = null
        val msg = "getGlobalHostConfigEntityFromCache ==>\n" +
                "region:$region"
        try {
            // When isSync is false, the load runs in the background and this call usually still
            // sees null, returning null; a later call sees the loaded list.
            if (globalHostConfigEntities == null) {
                if (isSync) {
                    initDiskCache(context, CloudConfigCache.ConfigType.GLOBAL_HOST_CONFIG)
                } else {
                    ThreadPoolTool.executeIOTask {
                        initDiskCache(context, CloudConfigCache.ConfigType.GLOBAL_HOST_CONFIG)
                    }
                }
            }
            // Exact region match first, then comma-separated region lists, then the default entry
            globalHostConfigEntityRes = globalHostConfigEntities?.firstOrNull { it.region == region }
                ?: globalHostConfigEntities?.firstOrNull {
                    // Second pass. With entities "US", "DE, FR" and "DEFAULT", region "FR" misses
                    // the exact pass. "DE, FR" then splits and trims to [DE, FR] and matches. A
                    // region absent from every list falls to "DEFAULT". A null region can match an
                    // entity whose region is null in the first pass.
                    val regionConfig = it.region
                    regionConfig != null && regionConfig.contains(",") && regionConfig.split(",")
                        .map { item -> item.trim() }
                        .contains(region)
                }
                ?: globalHostConfigEntities?.firstOrNull { it.region == "DEFAULT" }
        } catch (e: Exception) {
            // Any exception, including from the synchronous disk load, leaves the result null.
            if (LogUtil.isAdLogOpen()) {
                LogUtil.i(TAG, "$msg\nerror!!!====> $e")
            }
        }
        if (LogUtil.isAdLogOpen()) {
            LogUtil.d(TAG, "$msg\nglobalHostConfigEntity:$globalHostConfigEntityRes")
        }
        return globalHostConfigEntityRes
    }

    fun getGdprConfigEntityFromCache(
        context: Context?,
        isSync: Boolean
    ): GdprConfigEntity? {
        var gdprConfigEntityRes: GdprConfigEntity? = null
        val msg = "getGdprConfigEntityFromCache ==>"
        try {
            if (gdprConfigEntities == null) {
                if (isSync) {
                    initDiskCache(context, CloudConfigCache.ConfigType.GDPR_CONFIG)
                } else {
                    ThreadPoolTool.executeIOTask {
                        initDiskCache(context, CloudConfigCache.ConfigType.GDPR_CONFIG)
                    }
                }
            }
            // Only the first GDPR entry is ever returned; an empty list gives null.
            gdprConfigEntityRes = gdprConfigEntities?.firstOrNull()
        } catch (e: Exception) {
            if (LogUtil.isAdLogOpen()) {
                LogUtil.i(TAG, "$msg\nerror!!!====> $e")
            }
        }
        if (LogUtil.isAdLogOpen()) {
            LogUtil.d(TAG, "$msg\ngdprConfigEntity:$gdprConfigEntityRes")
        }
        return gdprConfigEntityRes
    }

    /**
     * Reads the file for one config type and fills that list only if it is still null. A missing
     * file makes CloudConfigCache.get throw, which is caught below and leaves the list null so the
     * next getter tries again. A null context gives null JSON and an empty file gives "", and Gson
     * returns null for both. That null is replaced by an empty ArrayList, which counts as loaded
     * and stops further disk reads.
     */
    private fun initDiskCache(context: Context?, configType: CloudConfigCache.ConfigType) {
        val msg = "initDiskCache ==>\n" +
                "configType:$configType"
        // The write lock keeps loads and updates from overlapping. A list already set in
        // memory is kept, so a load never replaces a newer update.
        LOCK.writeLock().lock()

        val start = System.currentTimeMillis()

        try {
            // Called inside the write lock; CloudConfigCache.get also synchronizes on its own
            // object.
            val jsonCacheGson = CloudConfigCache.get(context, configType)
            when (configType) {
                CloudConfigCache.ConfigType.GLOBAL_HOST_CONFIG -> {
                    val type = object : TypeToken<List<GlobalHostConfigEntity>>() {}.type
                    // Checked again under the lock because an update or another load may have set
                    // the list after the caller's unlocked null check.
                    if (globalHostConfigEntities == null) {
                        globalHostConfigEntities =
                            Gson().fromJson(jsonCacheGson, type)
                        if (globalHostConfigEntities == null) {
                            globalHostConfigEntities = ArrayList()
                        }
                    }
                }
                CloudConfigCache.ConfigType.GDPR_CONFIG -> {
                    val type = object : TypeToken<List<GdprConfigEntity>>() {}.type
                    if (gdprConfigEntities == null) {
                        gdprConfigEntities =
                            Gson().fromJson(jsonCacheGson, type)
                        if (gdprConfigEntities == null) {
                            gdprConfigEntities = ArrayList()
                        }
                    }
                }
            }
            val end = System.currentTimeMillis()
            if (LogUtil.isAdLogOpen()) {
                LogUtil.d(
                    TAG,
                    "$msg\njsonCacheGson:$jsonCacheGson\n" +
                            "read from disk cache, costTime:${end - start}"
                )
            }
        } catch (e: Exception) {
            if (LogUtil.isAdLogOpen()) {
                LogUtil.e(TAG, "$msg\nread from disk cache, fromJson err:$e")
            }
        }

        // Reached after both the success and the catch path, since the catch handles every
        // Exception thrown in the try.
        LOCK.writeLock().unlock()
    }

    /**
     * Serializes with a new Gson instance per call; the matching TypeToken types in initDiskCache
     * read the same shape back.
     */
    private fun Any.toJson(): String = Gson().toJson(this)
}
