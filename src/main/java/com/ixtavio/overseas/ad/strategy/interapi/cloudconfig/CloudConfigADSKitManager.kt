/*
 * Fetches a remote ads-kit control configuration through TangramConfigCtrl, caches its fields in a
 * dedicated MMKV store and serves them to callers. updateADSKitConfig builds the client for the
 * given region and subscribes to the config list. On success it writes each entry on an IO thread,
 * and failures are only logged. The version-code getters read the store each time, while the two
 * whitelist getters split the stored semicolon-separated text once and keep the list in memory.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.cache.configcache.BaseAdConfigMMKVCache
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.AdsKitConfigEntity
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.service.AdsKitConfigService

internal object CloudConfigADSKitManager : BaseAdConfigMMKVCache(){
    override var tag = "CloudConfigADSKitManager"
    private const val TAG = "CloudConfigADSKitManager"

    private val PRODUCT_ID = Base64Tool.decodeToString("bWRwXzIxOTA=")
    private val CONFIG_ID = "ads_kit_control_config"

    /**
     * In-memory copies filled on first read by the whitelist getters; null means not yet loaded.
     */
    private var mAppIDWhiteList :ArrayList<String>? = null
    private var mSDKVersionWhiteList :ArrayList<String>? = null
    override val mmkv = MMKVUtils.createMMKV("overseas_ad_ads_kit_config")

    @JvmStatic
    fun updateADSKitConfig(context: Context, region: String) {
        AdLogUtils.d(TAG, "updateADSKitConfig region = $region")
        // CloudConfigEnvHelper is the receiver here so that its buildWithExtInfo can be called on
        // the builder with the product id and region.
        with(CloudConfigEnvHelper) {
            TangramConfigCtrl.Builder().buildWithExtInfo(context, PRODUCT_ID, region)
        }
            .create(AdsKitConfigService::class.java, CONFIG_ID, 1)
            .getAdsKitConfig()
            .subscribe({ data ->
                if (AdLogUtils.isAdLogOpen()) {
                    AdLogUtils.d(TAG, data.toString())
                }
                // Writes happen off the callback thread. With several entries each one overwrites
                // the same keys, so the last entry wins; an empty list writes nothing.
                ThreadPoolTool.executeIOTask {
                    for (i in data) {
                        put(AdsKitConfigEntity.APPID_WHITE_LIST_KEY, i.appIDWhiteList)
                        put(AdsKitConfigEntity.SDK_VERSION_NAME_WHITE_LIST_KEY, i.sdkVersionNameWhiteList)
                        putLong(AdsKitConfigEntity.ADS_KIT_START_MSP_VERSION_CODE_KEY, i.adsKitStartMSPVersionCode)
                        putLong(AdsKitConfigEntity.ADS_KIT_START_MCS_VERSION_CODE_KEY, i.adsKitStartMCSVersionCode)
                    }
                }
            }, { err ->
                AdLogUtils.e(TAG, "subscribe ===> err!!! " + " > errMsg:" + err)
            })
    }

    fun getAdsKitStartMCSVersionName():Long {
        // A missing key and any value <= 0 both map to Long.MAX_VALUE. Example: stored 0 returns
        // Long.MAX_VALUE, stored 42 returns 42.
        val versionCode = getLong(AdsKitConfigEntity.ADS_KIT_START_MCS_VERSION_CODE_KEY, Long.MAX_VALUE)
        AdLogUtils.d(TAG, "getAdsKitStartMCSVersionName versionCode:$versionCode")
        return if (versionCode <= 0) Long.MAX_VALUE else versionCode
    }

    fun getAdsKitStartMSPVersionCode():Long {
        // Same mapping as the MCS getter: absent or non-positive values become Long.MAX_VALUE.
        val versionCode = getLong(AdsKitConfigEntity.ADS_KIT_START_MSP_VERSION_CODE_KEY, Long.MAX_VALUE)
        AdLogUtils.d(TAG, "getAdsKitStartMSPVersionCode versionCode:$versionCode")
        return if (versionCode <= 0) Long.MAX_VALUE else versionCode
    }

    fun getAppIDWhiteList(): List<String> {
        // The list is built once from the store and kept; values written later by
        // updateADSKitConfig do not reach it while the object lives.
        val list = mAppIDWhiteList
        if(list == null) {
            // Splitting on ';' keeps empty pieces: "a;;b" yields a, an empty string and b, and an
            // empty stored string yields a single empty element, so the list is never empty.
            val appIDWhiteList = get(AdsKitConfigEntity.APPID_WHITE_LIST_KEY).split(";")
            val arrayList = arrayListOf<String>().apply {
                addAll(appIDWhiteList)
            }
            mAppIDWhiteList = arrayList
            return arrayList
        }
        return list
    }

    fun getSDKVersionWhiteList(): List<String> {
        // Cached the same way as the app ID list, with the same split rules.
        val list = mSDKVersionWhiteList
        if(list == null) {
            val sdkVersionWhiteList =
                get(AdsKitConfigEntity.SDK_VERSION_NAME_WHITE_LIST_KEY).split(";")
            val arrayList = arrayListOf<String>().apply {
                addAll(sdkVersionWhiteList)
            }
            mSDKVersionWhiteList = arrayList
            return arrayList
        }
        return list
    }

}
