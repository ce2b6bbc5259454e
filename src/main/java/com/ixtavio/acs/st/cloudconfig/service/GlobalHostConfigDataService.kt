/*
 * Declares access to the config with code overseas_st_globalHostConfig, whose getter returns an
 * Observable list of GlobalHostConfigEntity rows, one per region and host.
 */
package com.ixtavio.acs.st.cloudconfig.service

import com.heytap.nearx.tangramconfig.anotation.Config
import com.heytap.nearx.tangramconfig.observable.Observable
import com.ixtavio.acs.st.cloudconfig.entity.GlobalHostConfigEntity

@Config(configCode = "overseas_st_globalHostConfig")
interface GlobalHostConfigDataService {
    /**
     * 获取全局域名配置
     */
    fun getGlobalHostConfig(): Observable<List<GlobalHostConfigEntity>>
}
