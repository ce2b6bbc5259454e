package com.ixtavio.overseas.ad.cmn.interapi.factory

import android.content.Context
import android.widget.FrameLayout
import com.ixtavio.overseas.ad.api.template.AbstractTemplateViewFactory
import com.ixtavio.overseas.ad.api.template.ITemplateAdView
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes

/**
 * The template view of a native or banner slot: a container of the slot's style, in the
 * attributes' size.
 */
class TemplateAdContainer(context: Context, val style: String, attributes: TemplateAdViewAttributes?) :
    FrameLayout(context), ITemplateAdView {
    init {
        attributes?.let {
            val w = if (it.adCardWidth != Int.MAX_VALUE) it.adCardWidth else LayoutParams.MATCH_PARENT
            val h = if (it.adCardHeight != Int.MAX_VALUE) it.adCardHeight else LayoutParams.WRAP_CONTENT
            layoutParams = LayoutParams(w, h)
        }
    }
}

class VerticalLargeTemplateFactory : AbstractTemplateViewFactory() {
    override fun createTemplateView(context: Context, templateAdViewAttributes: TemplateAdViewAttributes?): ITemplateAdView =
        TemplateAdContainer(context, "vertical_large", templateAdViewAttributes)
}

class HorizontalNativeSmallTemplateFactory : AbstractTemplateViewFactory() {
    override fun createTemplateView(context: Context, templateAdViewAttributes: TemplateAdViewAttributes?): ITemplateAdView =
        TemplateAdContainer(context, "horizontal_native_small", templateAdViewAttributes)
}

class HorizontalNativeLargeTemplateFactory : AbstractTemplateViewFactory() {
    override fun createTemplateView(context: Context, templateAdViewAttributes: TemplateAdViewAttributes?): ITemplateAdView =
        TemplateAdContainer(context, "horizontal_native_large", templateAdViewAttributes)
}

class IconTemplateFactory : AbstractTemplateViewFactory() {
    override fun createTemplateView(context: Context, templateAdViewAttributes: TemplateAdViewAttributes?): ITemplateAdView =
        TemplateAdContainer(context, "icon", templateAdViewAttributes)
}
