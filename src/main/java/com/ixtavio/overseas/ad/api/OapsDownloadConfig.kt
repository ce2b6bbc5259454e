package com.ixtavio.overseas.ad.api

/**
 * Settings of the download service that house-ad clicks can use.
 */
class OapsDownloadConfig private constructor() {
    class Builder {
        fun build() = OapsDownloadConfig()
    }
}
