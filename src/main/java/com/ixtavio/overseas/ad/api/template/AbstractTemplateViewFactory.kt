package com.ixtavio.overseas.ad.api.template

import android.content.Context

/**
 * Builds the template view of one slot kind and style.
 */
abstract class AbstractTemplateViewFactory {
    abstract fun createTemplateView(context: Context, templateAdViewAttributes: TemplateAdViewAttributes?): ITemplateAdView?
}
