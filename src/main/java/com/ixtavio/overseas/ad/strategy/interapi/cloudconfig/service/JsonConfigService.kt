/*
 * Exposes the cloud config's JSON switches as an observable list of key and text pairs.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.service

import com.heytap.nearx.tangramconfig.observable.Observable
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.JsonConfigEntity

interface JsonConfigService {
    fun getCloudJsonConfig(): Observable<List<JsonConfigEntity>>
}
