/*
 * Checks that OvAdStyleUtil classifies a slot by its position type and style, given either a
 * ChannelPosInfoData or the raw type and style values. slot builds an ADSERVER channel slot with
 * placement "pl" from the proto enums. The first test lists one matching pair per ad kind. The
 * second shows that a style of another kind, the value 99 or a null slot matches nothing, and that
 * both getPosTypeAndStyleName overloads give the same name.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OvAdStyleUtilTest {
    private fun slot(type: PosType, style: PosStyle) = ChannelPosInfoData(Channel.ADSERVER.value, "pl", type.value, style.value)

    @Test
    fun eachPosTypeAndStyleMapsToItsAdKind() {
        assertTrue(OvAdStyleUtil.isAppOpenAd(slot(PosType.APP_OPEN, PosStyle.FULL)))
        assertTrue(OvAdStyleUtil.isAppOpenAdVerticalLarge(PosType.APP_OPEN.value, PosStyle.VERTICAL_LARGE_1.value))
        assertTrue(OvAdStyleUtil.isInterstitialAd(slot(PosType.INTERSTITIAL, PosStyle.FULL)))
        assertTrue(OvAdStyleUtil.isRewardAd(slot(PosType.REWARDED, PosStyle.FULL)))
        assertTrue(OvAdStyleUtil.isFloaterAd(slot(PosType.FLOATER, PosStyle.ICON)))
        assertTrue(OvAdStyleUtil.isIconAds(slot(PosType.ICON_AD, PosStyle.ICON)))
        assertTrue(OvAdStyleUtil.isSmallBannerAd(slot(PosType.BANNER, PosStyle.HORIZONTAL_SMALL)))
        // A NATIVE slot with style HORIZONTAL_MIDDLE counts as a middle banner, so the type alone
        // does not decide the kind.
        assertTrue(OvAdStyleUtil.isMiddleBannerAd(slot(PosType.NATIVE, PosStyle.HORIZONTAL_MIDDLE)))
        assertTrue(OvAdStyleUtil.isLargeBannerAd(slot(PosType.BANNER, PosStyle.HORIZONTAL_LARGE)))
        assertTrue(OvAdStyleUtil.isNativeAd(slot(PosType.NATIVE, PosStyle.HORIZONTAL_NATIVE_SMALL)))
        assertTrue(OvAdStyleUtil.isFullScreenAd(PosType.NATIVE.value, PosStyle.VERTICAL_LARGE_2.value))
        assertTrue(OvAdStyleUtil.isIconAds(PosType.NATIVE.value, PosStyle.ICON.value, "2"))
    }

    @Test
    fun aStyleOfAnotherKindOrAnUnknownValueMatchesNothing() {
        assertFalse(OvAdStyleUtil.isInterstitialAd(slot(PosType.INTERSTITIAL, PosStyle.ICON)))
        // BANNER with style FULL is not a banner ad: both the type and the style must fit.
        assertFalse(OvAdStyleUtil.isBannerAd(slot(PosType.BANNER, PosStyle.FULL)))
        assertFalse(OvAdStyleUtil.isAppOpenAd(99, 99))
        // The cast selects the ChannelPosInfoData overload, which answers false for null.
        assertFalse(OvAdStyleUtil.isAppOpenAd(null as ChannelPosInfoData?))
        assertEquals(
            OvAdStyleUtil.getPosTypeAndStyleName(PosType.REWARDED.value, PosStyle.FULL.value),
            OvAdStyleUtil.getPosTypeAndStyleName(slot(PosType.REWARDED, PosStyle.FULL))
        )
    }
}
