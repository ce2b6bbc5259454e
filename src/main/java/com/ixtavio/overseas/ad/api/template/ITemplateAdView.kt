package com.ixtavio.overseas.ad.api.template

/**
 * The view a template factory builds for one slot kind.
 */
interface ITemplateAdView
