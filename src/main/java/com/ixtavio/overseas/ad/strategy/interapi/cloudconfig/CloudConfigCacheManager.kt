/*
 * Keeps two cloud-config lists, the per-channel SDK init configs and the area host list, in
 * volatile memory fields backed by disk caches. Each read first calls a check method that loads
 * the list from disk only while its memory field is still null, under that list's own lock. Each
 * update replaces the memory field and then writes JSON to disk under the same lock, and a null
 * list removes the disk entry. Because a null memory field is what triggers loading, an update
 * with null makes the next read go back to disk.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.heytap.nearx.tangramconfig.AreaHostEntity
import com.ixtavio.ad.overseas.base.ktext.toJson
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache.CloudHostDiskCache
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache.CloudInitDiskCache
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.SdkInitConfigEntity
import java.lang.reflect.Type

object CloudConfigCacheManager {
	private const val TAG = "OVERSEAS_AD:CLOUD_CONFIG:CloudConfigCacheManager"
	private const val DEFAULT_AREA = "DEFAULT"

	/**
	 * Null means not yet loaded; an empty list means loaded but nothing usable. This list is not
	 * keyed by region: once set, reads for any region return it without touching disk.
	 */
	@Volatile
	private var memoryHostList: List<AreaHostEntity>? = null

	/**
	 * Null means not yet loaded; the disk loader sets an empty list when parsing yields nothing.
	 */
	@Volatile
	private var memoryInitConfigList: List<SdkInitConfigEntity>? = null


	/**
	 * Used only as monitors, so only their identity matters: one guards loading and replacing the
	 * init list, the other the host list.
	 */
	private var initConfigListLock = byteArrayOf()
	private var globalHostLock = byteArrayOf()


	/**
	 * Returns the first config whose CHANNEL, after toInt(), equals channel; a null channel
	 * matches the first config with a null CHANNEL, since null == null. Any exception from loading
	 * or comparing is logged and yields null.
	 */
	fun getInitConfigFromCache(channel: Int?): SdkInitConfigEntity? {
		try {
			checkInitConfigFromDisk()
			memoryInitConfigList?.forEach { config ->
				if (config.CHANNEL?.toInt() == channel) return config
			}
			return null
		} catch (e: java.lang.Exception) {
			AdLogUtils.i(TAG, "getInitConfigFromCache error !!!====> ", e)
			return null
		}
	}

	/**
	 * 获取备用全局域名：优先取第一个非 DEFAULT 的 host，否则取最后一个 DEFAULT 的 host
	 */
	fun getGlobalHostFromCache(region: String?): String {
		// Example: [DEFAULT a, DEFAULT b, US c, DEFAULT d] gives c, because the loop breaks at the
		// first non-DEFAULT entry; [DEFAULT a, DEFAULT b] gives b; an empty list or a failure
		// gives "".
		var lastDefaultHost = ""
		var tempHost = ""
		try {
			checkGlobalHostFromDisk(region)
			memoryHostList?.let { hostList ->
				for (entity in hostList) {
					val area = entity.area
					val host = entity.host
					if (area == DEFAULT_AREA) {
						lastDefaultHost = host
					} else {
						tempHost = host
						break
					}
				}
			}
		} catch (e: java.lang.Exception) {
			AdLogUtils.i(TAG, "getGlobalHostFromCache error !!!====> ", e)
		}

		// A non-DEFAULT entry with an empty host also falls back to the last DEFAULT host seen
		// before it.
		return tempHost.ifEmpty { lastDefaultHost }
	}

	fun updateInitConfig(sdkInitConfigEntities: List<SdkInitConfigEntity>?) {
		AdLogUtils.d(TAG, "updateInitConfig sdkInitConfigList = $sdkInitConfigEntities")
		// Holding the lock across both writes means a thread waiting in checkInitConfigFromDisk
		// reads the disk only after the new list is written there.
		synchronized(initConfigListLock) {
			updateInitConfigToMemory(sdkInitConfigEntities)
			updateInitConfigToDisk(sdkInitConfigEntities)
		}
	}

	fun updateGlobalHost(region: String?, areaHostEntityList: List<AreaHostEntity>?) {
		AdLogUtils.d(TAG, "updateGlobalHost ====> region:$region")
		synchronized(globalHostLock) {
			updateGlobalHostToMemory(areaHostEntityList)
			updateGlobalHostToDisk(region, areaHostEntityList)
		}

	}

	/**
	 * 根据region 判断不同的hostList
	 */
	private fun checkGlobalHostFromDisk(region: String?) {
		// There is no second check inside the lock, so two threads that both see null load one
		// after the other and the later load replaces the earlier.
		if (memoryHostList != null) return
		synchronized(globalHostLock) {
			val startTime = System.currentTimeMillis()
			try {
				val hostCacheGson = CloudHostDiskCache.get(region)
				val type: Type = object : TypeToken<MutableList<AreaHostEntity>>() {}.type
				memoryHostList = Gson().fromJson(hostCacheGson, type)
				AdLogUtils.d(
					TAG, "checkGlobalHostFromDisk ====>  read from disk cache, costTime:" +
							"${System.currentTimeMillis() - startTime}   hostCacheGson:$hostCacheGson"
				)
			} catch (e: Exception) {
				AdLogUtils.e(TAG, "checkGlobalHostFromDisk ====>  read from disk cache,   fromJson err:", e)
			}
			// Set even after a parse error, so later reads stop retrying the disk until an update
			// with null.
			if (memoryHostList == null) memoryHostList = ArrayList<AreaHostEntity>()
		}
	}

	private fun checkInitConfigFromDisk() {
		if (memoryInitConfigList != null) {
			AdLogUtils.d(TAG, "checkInitConfigFromDisk memoryInitConfigList = $memoryInitConfigList")
			return
		}

		synchronized(initConfigListLock) {
			val startTime = System.currentTimeMillis()
			try {
				val sdkInitConfigJson = CloudInitDiskCache.get(CloudInitDiskCache.DISK_CACHE_KEY_INIT)
				val type: Type = object : TypeToken<MutableList<SdkInitConfigEntity>>() {}.type
				memoryInitConfigList = Gson().fromJson(sdkInitConfigJson, type)
				AdLogUtils.d(
					TAG, "checkInitConfigFromDisk cost time:" +
							"${System.currentTimeMillis() - startTime}" +
							", sdkInitConfigList:$memoryInitConfigList"
				)
				// Inside the try, so when reading or parsing throws the field stays null and the
				// next call retries the disk.
				if (memoryInitConfigList == null) memoryInitConfigList = emptyList()
			} catch (e: Exception) {
				AdLogUtils.e(TAG, "checkInitConfigFromDisk error! $e")
			}
		}
	}

	private fun updateGlobalHostToDisk(region: String?, areaHostEntityList: List<AreaHostEntity>?) {
		// A failed serialization or write is only logged, leaving the previous disk entry in place
		// while memory already holds the new list.
		areaHostEntityList?.let { list ->
			try {
				val json = list.toJson()
				AdLogUtils.d(TAG, "updateGlobalHostToDisk ====> region:$region json:$json")
				CloudHostDiskCache.put(region, json)
			} catch (e: Exception) {
				AdLogUtils.e(TAG, "updateGlobalHostToDisk ====> region:$region error:$e")
			}
		} ?: run {
			CloudHostDiskCache.remove(region)
			AdLogUtils.i(TAG, "updateGlobalHostToDisk ====> region:$region remove!!!")
		}

	}

	private fun updateGlobalHostToMemory(areaHostEntityList: List<AreaHostEntity>?) {
		memoryHostList = areaHostEntityList
	}

	/**
	 * The timer covers serialization and the disk write; the null branch removes the stored entry
	 * instead.
	 */
	private fun updateInitConfigToDisk(list: List<SdkInitConfigEntity>?) {
		try {
			val startTime = System.currentTimeMillis()
			list?.let { sdkInitConfig ->
				val sdkInitConfigJson = sdkInitConfig.toJson()
				AdLogUtils.d(TAG, "sdkInitConfigJson==>$sdkInitConfigJson")
				CloudInitDiskCache.put(CloudInitDiskCache.DISK_CACHE_KEY_INIT, sdkInitConfigJson)
				AdLogUtils.d(TAG, "updateInitConfigToDisk cost time==>${System.currentTimeMillis() - startTime}")
			} ?: kotlin.run {
				AdLogUtils.d(TAG, "sdkInitConfig == null, remove!")
				CloudInitDiskCache.remove(CloudInitDiskCache.DISK_CACHE_KEY_INIT)
			}

		} catch (e: Exception) {
			AdLogUtils.e(TAG, "updateInitConfigToDisk error!==>$e")
		}
	}

	private fun updateInitConfigToMemory(sdkInitConfigEntities: List<SdkInitConfigEntity>?) {
		memoryInitConfigList = sdkInitConfigEntities
	}
}
