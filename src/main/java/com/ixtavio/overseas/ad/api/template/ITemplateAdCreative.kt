package com.ixtavio.overseas.ad.api.template

/**
 * The slot kind (a PosType value) of a template ad.
 */
interface ITemplateAdCreative {
    val creative: Int
}
