package com.ixtavio.overseas.ad.api.utils

/**
 * What an ad's logo text shows: its type (1 banner, 2 native, 3 full screen), the channel, the
 * network's own text, and the advertiser's registration id and page (shown only in Russia when
 * onlyShowInRussia is set).
 */
class ADLogoParams private constructor(
    val type: Int, val channel: Int, val content: String?, val erId: String?, val url: String?,
    val onlyShowInRussia: Boolean
) {
    class Builder {
        private var type = 0
        private var channel = 0
        private var content: String? = null
        private var erId: String? = null
        private var url: String? = null
        private var onlyShowInRussia = false

        fun setType(type: Int) = apply { this.type = type }
        fun setChannel(channel: Int) = apply { this.channel = channel }
        fun setContent(content: String?) = apply { this.content = content }
        fun setErId(erId: String?) = apply { this.erId = erId }
        fun setUrl(url: String?) = apply { this.url = url }
        fun setOnlyShowInRussia(only: Boolean) = apply { onlyShowInRussia = only }
        fun build() = ADLogoParams(type, channel, content, erId, url, onlyShowInRussia)
    }
}
