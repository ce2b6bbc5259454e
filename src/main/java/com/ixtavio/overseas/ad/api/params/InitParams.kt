/*
 * Adds an optional OapsDownloadConfig to the base start-up params; the Builder collects the values
 * and build() copies them into a new InitParams.
 */
package com.ixtavio.overseas.ad.api.params

import android.content.Context
import com.ixtavio.overseas.ad.api.OapsDownloadConfig
import com.ixtavio.overseas.ad.cmn.base.InitBaseParams

/**
 * What the app starts the SDK with.
 */
class InitParams(builder: Builder) : InitBaseParams(builder) {
    /**
     * Read from the builder once at construction, so later setter calls on the same builder don't
     * change an InitParams that was already built.
     */
    val oapsDownloadConfig: OapsDownloadConfig? = builder.getOapsDownloadConfig()

    class Builder(context: Context) : BaseBuilder<Builder>(context) {
        private var oapsDownloadConfig: OapsDownloadConfig? = null

        fun getOapsDownloadConfig() = oapsDownloadConfig

        fun setOapsDownloadConfig(oapsDownloadConfig: OapsDownloadConfig?): Builder {
            this.oapsDownloadConfig = oapsDownloadConfig
            return this
        }

        fun build() = InitParams(this)
    }
}
