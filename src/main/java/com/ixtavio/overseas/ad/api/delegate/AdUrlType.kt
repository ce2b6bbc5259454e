package com.ixtavio.overseas.ad.api.delegate

/**
 * The kind of url an ad click opens.
 */
enum class AdUrlType {
    URL_NORMAL,
    URL_DEEPLINK,
    URL_ONELINK,
    URL_EDLURL
}
