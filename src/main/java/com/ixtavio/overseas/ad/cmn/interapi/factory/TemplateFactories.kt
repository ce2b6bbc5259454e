/*
 * Supplies template views for native and banner slots. Each factory subclass only fixes a style
 * string, and the shared base turns it into a new container sized from the request's attributes.
 */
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
    /**
     * Without attributes no layout params are set here, so the parent decides the size.
     */
    init {
        attributes?.let {
            // Int.MAX_VALUE marks an unset width, which then fills the parent. A width of 320
            // gives a 320-pixel card.
            val w = if (it.adCardWidth != Int.MAX_VALUE) it.adCardWidth else LayoutParams.MATCH_PARENT
            // An unset height wraps the content instead of filling the parent.
            val h = if (it.adCardHeight != Int.MAX_VALUE) it.adCardHeight else LayoutParams.WRAP_CONTENT
            layoutParams = LayoutParams(w, h)
        }
    }
}

/** Builds the container of one style. */
abstract class StyleTemplateFactory(private val style: String) : AbstractTemplateViewFactory() {
    /**
     * Each call builds a new container, so views are never shared between ads.
     */
    override fun createTemplateView(context: Context, templateAdViewAttributes: TemplateAdViewAttributes?): ITemplateAdView =
        TemplateAdContainer(context, style, templateAdViewAttributes)
}

class VerticalLargeTemplateFactory : StyleTemplateFactory("vertical_large")

class HorizontalNativeSmallTemplateFactory : StyleTemplateFactory("horizontal_native_small")

class HorizontalNativeLargeTemplateFactory : StyleTemplateFactory("horizontal_native_large")

class IconTemplateFactory : StyleTemplateFactory("icon")
