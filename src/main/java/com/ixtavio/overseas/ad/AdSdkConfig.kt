package com.ixtavio.overseas.ad

object AdSdkConfig {
    /** This build is the SDK published for outside apps. */
    const val IS_EXTERNAL_PUBLISH = true
}
