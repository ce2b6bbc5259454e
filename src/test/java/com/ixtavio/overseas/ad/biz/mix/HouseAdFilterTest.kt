/*
 * Runs MixChannelFilterHelper over ads for one placement and slot, checking that it drops ads from
 * the data in place and throws when none are left.
 */
package com.ixtavio.overseas.ad.biz.mix

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelFilterHelper
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.PosData
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The house-ad filter: expired ads, ads of another style and app ads already installed are dropped. */
@RunWith(RobolectricTestRunner::class)
class HouseAdFilterTest {
    private val app = RuntimeEnvironment.getApplication().also { ContextHelper.setAppContext(it) }
    /**
     * The slot's type 3 and style 1 match the defaults that ad() gives, so a default ad passes.
     */
    private val slot = PosIdInfoData(adPosId = "pos", channelPosInfoDataList = listOf(ChannelPosInfoData(5, "pl", 3, 1)))

    private fun ad(id: String, set: AdData.() -> Unit = {}) = AdData().apply { this.id = id; typeCode = "1"; posType = 3; posStyle = 1; set() }

    @Test
    fun onlyShowableAdsRemain() {
        // Besides the kept ad: an end time of 1000 counts as expired, type 2 style 4 doesn't match
        // the slot, and type code 2 with the test app's own package counts as installed.
        val data = MixAdData(mapOf("pl" to PosData(mutableListOf(
            ad("ok"), ad("expired") { endTime = 1000 }, ad("banner") { posType = 2; posStyle = 4 },
            ad("installed") { typeCode = "2"; pkg = app.packageName }
        ))))
        MixChannelFilterHelper.filterAd(mapOf("pl" to slot), listOf("pl"), data)
        assertEquals(listOf("ok"), data.getPosData("pl").ads.map { it.id })
        // With every ad filtered out, filterAd throws ChannelException instead of leaving an empty
        // list.
        assertThrows(ChannelException::class.java) {
            MixChannelFilterHelper.filterAd(mapOf("pl" to slot), listOf("pl"), MixAdData(mapOf("pl" to PosData(mutableListOf(ad("x") { endTime = 1 })))))
        }
    }
}
