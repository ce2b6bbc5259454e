/*
 * Checks which view TemplateViewManager.generateTemplateView returns for a position type and
 * style. A NATIVE VERTICAL_LARGE_1 slot gets a TemplateAdContainer of style "vertical_large" sized
 * by the attributes, and a BANNER ICON slot gets one of style "icon". An INTERSTITIAL slot, or
 * null arguments, get null.
 */
package com.ixtavio.overseas.ad.api.template

import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType
import com.ixtavio.overseas.ad.cmn.interapi.factory.TemplateAdContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Native and banner slots get the template view of their style, in the attributes' size. */
@RunWith(RobolectricTestRunner::class)
class TemplateViewManagerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun eachNativeStyleHasItsTemplateAndOtherSlotsNone() {
        val attrs = TemplateAdViewAttributes.Builder().setAdCardWidthDp(200).build()
        val view = TemplateViewManager.generateTemplateView(context, PosType.NATIVE.value, PosStyle.VERTICAL_LARGE_1.value, attrs) as TemplateAdContainer
        // The 200 dp card width reaches the view's layout width through attrs.adCardWidth.
        // Comparing pairs makes both the style and the width count.
        assertEquals("vertical_large" to attrs.adCardWidth, view.style to view.layoutParams.width)
        assertEquals("icon", (TemplateViewManager.generateTemplateView(context, PosType.BANNER.value, PosStyle.ICON.value, null) as TemplateAdContainer).style)
        assertNull(TemplateViewManager.generateTemplateView(context, PosType.INTERSTITIAL.value, PosStyle.FULL.value, null))
        assertNull(TemplateViewManager.generateTemplateView(context, null, null, null))
    }
}
