/*
 * Holds one row of the GDPR config, whose countries value sits at field index 1.
 */
package com.ixtavio.acs.st.cloudconfig.entity

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

data class GdprConfigEntity (
    /**
     * 配置元素
     */
    @FieldIndex(index = 1)
    var countries: String? = ""
)
