/*
 * Binds the config code "ads_kit_control_config" to getAdsKitConfig, whose Observable emits that
 * config as a list of AdsKitConfigEntity records.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.service

import com.heytap.nearx.tangramconfig.anotation.Config
import com.heytap.nearx.tangramconfig.observable.Observable
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.AdsKitConfigEntity

@Config(configCode = "ads_kit_control_config")
interface AdsKitConfigService {
    fun getAdsKitConfig(): Observable<List<AdsKitConfigEntity>>
}
