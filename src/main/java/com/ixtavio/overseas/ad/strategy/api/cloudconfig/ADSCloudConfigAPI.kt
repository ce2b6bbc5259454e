/*
 * Exposes four CloudConfigADSKitManager lookups through one object, each a direct pass-through
 * that does not cache or change the returned value.
 */
package com.ixtavio.overseas.ad.strategy.api.cloudconfig

import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigADSKitManager

object ADSCloudConfigAPI {

    fun getAdsKitStartMCSVersionName() = CloudConfigADSKitManager.getAdsKitStartMCSVersionName()

    fun getSDKVersionWhiteList() = CloudConfigADSKitManager.getSDKVersionWhiteList()

    fun getAppIDWhiteList() = CloudConfigADSKitManager.getAppIDWhiteList()

    fun getAdsKitStartMSPVersionCode() = CloudConfigADSKitManager.getAdsKitStartMSPVersionCode()
}
