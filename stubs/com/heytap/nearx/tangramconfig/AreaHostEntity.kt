// Part of the cloud-config client's working replacement: one row of a host config (area, host).
package com.heytap.nearx.tangramconfig

data class AreaHostEntity(var area: String = "", var host: String = "")
