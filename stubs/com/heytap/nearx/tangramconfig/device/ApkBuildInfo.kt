// Part of the cloud-config client's working replacement: the build facts a query is sent with.
package com.heytap.nearx.tangramconfig.device

data class ApkBuildInfo(val region: String = "", val eedCustom: String = "")
