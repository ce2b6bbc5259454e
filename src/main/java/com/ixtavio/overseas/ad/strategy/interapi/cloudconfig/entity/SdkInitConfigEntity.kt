package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

/**
 * One channel's init gating: the regions (comma-separated, or ALL) where its SDK must not start.
 */
data class SdkInitConfigEntity(
    @FieldIndex(index = 1)
    var CHANNEL: String? = null,
    @FieldIndex(index = 2)
    var FORBID_REGION: String? = null
)
