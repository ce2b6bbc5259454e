/*
 * Requests house ads for one placement from a local HouseAdServer, parses the answer into
 * per-placement ads, downloads a creative and round-trips the result through the disk cache. The
 * request object is kept next to the HTTP response because parsing copies its position and request
 * ids onto each ad.
 */
package com.ixtavio.overseas.ad.biz.mix

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.api.MixAdRequest
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelNetRequestHelper
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelResourceHelper
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.HouseAdServer
import java.io.File

/** A house-ad request to the local ad server, its answer parsed, creatives on disk, cached. */
@RunWith(RobolectricTestRunner::class)
class HouseAdFetchTest {
    private val app = RuntimeEnvironment.getApplication().also { ContextHelper.setAppContext(it) }

    private fun fetch(server: HouseAdServer, placementId: String): Pair<MixAdRequest, com.ixtavio.ad.net.api.HttpResponse> {
        // The position id is pos_ plus the placement, so the mix_interstitial request carries
        // pos_mix_interstitial.
        val request = MixAdRequest.Builder().setPosId("pos_$placementId").setPlacementIdList(listOf(placementId)).setReqId("req1").build()
        val http = MixChannelNetRequestHelper.buildRequest(app, server.adServerUrl(), false, request)
        return request to MixChannelNetRequestHelper.doRequest(http, request.posId, ReqNativeAdParams.Builder().setPosId(request.posId).build())
    }

    @Test
    fun houseAdsComeFromTheAdServerWithTheirCreativesAndAreCached() {
        // use closes the server even when an assertion fails.
        HouseAdServer.start().use { server ->
            val (request, response) = fetch(server, "mix_interstitial")
            val data = MixChannelNetRequestHelper.parseData(request, response, listOf("mix_interstitial"))
            // Exactly one request reached the server, and its body names the placement.
            assertTrue(server.requests.single().contains("\"placementIdList\":[\"mix_interstitial\"]"))
            val ads = data.getPosData("mix_interstitial").ads
            // Ads keep the server's order; the first is expected to be valid and the third not.
            assertEquals(listOf("ad_inter_1", "ad_inter_installed", "ad_inter_expired"), ads.map { it.id })
            assertEquals("pos_mix_interstitial", ads[0].posId)
            assertEquals("req1", ads[0].reqId)
            assertTrue(ads[0].isAdValid)
            assertFalse(ads[2].isAdValid)
            // Event type 2 gives the click tracking URL, built on the server's base URL.
            assertEquals(listOf("${server.baseUrl()}/track?e=click"), ads[0].getEventUrlList(2))

            // Downloads the picture synchronously; storeUri then names a non-empty local file.
            assertTrue(MixChannelResourceHelper.checkAndLoadResourceSync(app, ads[0]))
            assertTrue(File(ads[0].storeUri!!).length() > 0)

            // Saved under the position id and loaded back by it, the cache keeps the same ids in
            // the same order.
            MixAdDiskCacheManager.saveAdData(data, "pos_mix_interstitial")
            val cached = MixAdDiskCacheManager.load("pos_mix_interstitial")!!.getPosData("mix_interstitial").ads
            assertEquals(ads.map { it.id }, cached.map { it.id })
        }
    }

    @Test
    fun noAdsForThePlacementOrAMissingCreativeFails() {
        HouseAdServer.start().use { server ->
            val (request, response) = fetch(server, "unknown_placement")
            // A placement the server has no ads for makes parsing throw.
            assertThrows(ChannelException::class.java) {
                MixChannelNetRequestHelper.parseData(request, response, listOf("unknown_placement"))
            }
            val (request2, response2) = fetch(server, "mix_banner")
            val banner = MixChannelNetRequestHelper.parseData(request2, response2, listOf("mix_banner")).getPosData("mix_banner").ads[0]
            // A creative URL that fails to download makes the synchronous load throw
            // ResourceDownloadException rather than return false.
            banner.picUrl = "${server.baseUrl()}/creative/missing.png"
            assertThrows(MixChannelResourceHelper.ResourceDownloadException::class.java) {
                MixChannelResourceHelper.checkAndLoadResourceSync(app, banner)
            }
        }
    }
}
