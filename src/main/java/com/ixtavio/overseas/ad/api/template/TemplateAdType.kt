package com.ixtavio.overseas.ad.api.template

/**
 * What a list of template ads holds: one ad, or a row of icon ads.
 */
enum class TemplateAdType {
    TEMPLATE_TYPE_SINGLE,
    TEMPLATE_TYPE_ICON_ADS
}
