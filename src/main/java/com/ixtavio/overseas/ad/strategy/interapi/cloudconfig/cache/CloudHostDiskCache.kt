/*
 * Singleton disk cache that takes its behaviour from BaseAdConfigMMKVCache and binds it to a
 * dedicated MMKV store and a fixed log tag.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache

import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.cmn.base.cache.configcache.BaseAdConfigMMKVCache
import com.tencent.mmkv.MMKV

object CloudHostDiskCache : BaseAdConfigMMKVCache() {
    override var tag: String = "OVERSEAS_AD:CLOUD_CONFIG:CloudHostDiskCache"
    override val mmkv: MMKV? = MMKVUtils.createMMKV("overseas_ad_cloud_config_global_host")
}
