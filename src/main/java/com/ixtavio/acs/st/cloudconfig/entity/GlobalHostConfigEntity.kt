/*
 * Holds one row of the global host config: a region at field index 1 and its host at field index
 * 2.
 */
package com.ixtavio.acs.st.cloudconfig.entity

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

data class GlobalHostConfigEntity(
    /**
     * 域名地区
     */
    @FieldIndex(index = 1)
    var region: String? = "",

    /**
     * 域名
     */
    @FieldIndex(index = 2)
    var host: String? = ""
)
