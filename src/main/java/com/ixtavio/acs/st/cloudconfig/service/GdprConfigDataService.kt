/*
 * Declares access to the config with code overseas_st_gdprConfig, whose getter returns an
 * Observable list of GdprConfigEntity rows.
 */
package com.ixtavio.acs.st.cloudconfig.service

import com.heytap.nearx.tangramconfig.anotation.Config
import com.heytap.nearx.tangramconfig.observable.Observable
import com.ixtavio.acs.st.cloudconfig.entity.GdprConfigEntity

@Config(configCode = "overseas_st_gdprConfig")
interface GdprConfigDataService {
    /**
     * 获取gdpr配置
     */
    fun getGdprConfig(): Observable<List<GdprConfigEntity>>
}
