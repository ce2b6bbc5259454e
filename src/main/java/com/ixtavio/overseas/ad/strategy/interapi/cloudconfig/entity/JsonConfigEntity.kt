package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

/**
 * One JSON switch of the cloud config: its key and its value as text.
 */
data class JsonConfigEntity(
    @FieldIndex(index = 1)
    var configKey: String? = "",
    @FieldIndex(index = 2)
    var configValue: String? = ""
)
