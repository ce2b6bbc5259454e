/*
 * Resolves the init config for one ad channel. The cloud-config cache wins; when the cache has
 * nothing for the channel, the method builds an entity from the hardcoded forbidden-region strings
 * in SdkInitConfigDefault.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.SdkInitConfigEntity

/**
 *des:SDK中使用渠道的接口，提供给 SDK 使用，需要对获取云控配置做异常处理，再来确定渠道是否可用
 */
object CloudConfigInitUtil {

    private const val TAG = "OVERSEAS_AD:SDK_INIT:CloudConfigInitUtil"

    /**
     * @param channel 渠道值
     * @return SdkInitConfigEntity sdk渠道的配置
     * 优先用缓存配置
     * 缓存配置没有，则使用本地默认配置
     */
    fun getSdkInitConfigEntity(context: Context?,channel:Int): SdkInitConfigEntity? {
        // Stays true only when the cache answered; it is read only by the log line below.
        var configFromCloud = true
        var sdkInitConfigEntity = CloudConfigCacheManager.getInitConfigFromCache(channel)
        if (sdkInitConfigEntity == null) {
            configFromCloud = false //未从云控获取
            // Channels that match no case map to an empty string, so no fallback entity is built
            // and null is returned. For example, channel 1 with an empty cache gives
            // SdkInitConfigEntity("1", "RU,OC,CN,US,CA,PR"), while channel 3 yields null.
            val forbidenRegion = when(channel){
                SdkInitConfigDefault.Google.CHANNEL -> SdkInitConfigDefault.Google.FORBID_REGION
                SdkInitConfigDefault.Facebook.CHANNEL -> SdkInitConfigDefault.Facebook.FORBID_REGION
                SdkInitConfigDefault.AdServer.CHANNEL -> SdkInitConfigDefault.AdServer.FORBID_REGION
                SdkInitConfigDefault.Vungle.CHANNEL -> SdkInitConfigDefault.Vungle.FORBID_REGION
                SdkInitConfigDefault.Pangle.CHANNEL -> SdkInitConfigDefault.Pangle.FORBID_REGION
                SdkInitConfigDefault.Applovin.CHANNEL -> SdkInitConfigDefault.Applovin.FORBID_REGION
                SdkInitConfigDefault.MyTarget.CHANNEL -> SdkInitConfigDefault.MyTarget.FORBID_REGION
                SdkInitConfigDefault.Yandex.CHANNEL -> SdkInitConfigDefault.Yandex.FORBID_REGION
                else -> ""
            }
            if(forbidenRegion.isNotEmpty()){
                sdkInitConfigEntity = SdkInitConfigEntity(channel.toString(),forbidenRegion)
            }
        }
        // The message, including the Channel.fromValue lookup, is only built when ad logging is
        // on.
        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.d(TAG,"channel:$channel ${Channel.fromValue(channel)}, configFromCloud:$configFromCloud sdkInitConfigEntity :$sdkInitConfigEntity")
        }
        return sdkInitConfigEntity
    }
}
