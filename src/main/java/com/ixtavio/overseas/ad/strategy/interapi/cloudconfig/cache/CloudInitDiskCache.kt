/*
 * Singleton disk cache that reuses BaseAdConfigMMKVCache with its own MMKV store and log tag, and
 * exposes DISK_CACHE_KEY_INIT as the key name callers use for its stored entry.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache

import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.cmn.base.cache.configcache.BaseAdConfigMMKVCache
import com.tencent.mmkv.MMKV

object CloudInitDiskCache : BaseAdConfigMMKVCache() {
    override var tag: String = "OVERSEAS_AD:CLOUD_CONFIG:CloudInitDiskCache"
    override val mmkv: MMKV? = MMKVUtils.createMMKV("overseas_ad_cloud_config_channel_init")
    const val DISK_CACHE_KEY_INIT = "KEY_OVERSEAS_AD_CLOUD_CONFIG_CHANNEL_INIT"
}
