/*
 * Shows interstitial, VAST reward, app-open and H5 app-open house ads over a plain host activity
 * and records listener callbacks in events. Screens that run as their own activity are started by
 * hand from the intent the host recorded. Loads done off the main thread are waited for by polling
 * while idling the main looper. events is cleared before each ad, so every assert sees only that
 * ad's callbacks.
 */
package com.ixtavio.overseas.ad.biz.mix

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import com.heytap.ad.show.gateway.overseas.AdFormat
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.entity.AdmData
import com.ixtavio.overseas.ad.biz.mix.api.MixInterstitialAdActivity
import com.ixtavio.overseas.ad.biz.mix.api.MixVastAdActivity
import com.ixtavio.overseas.ad.biz.mix.api.view.AbstractAppOpenAdView
import com.ixtavio.overseas.ad.biz.mix.api.view.H5AppOpenAdView
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAppOpenAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixInterstitialAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixVastRewardAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** House full-screen ads show their screen or view, report expose and close, and reward. */
@RunWith(RobolectricTestRunner::class)
class HouseAdShowTest {
    private val app = RuntimeEnvironment.getApplication().also { ContextHelper.setAppContext(it) }
    private val events = mutableListOf<String>()
    private val listener = object : IAdListener {
        override fun onAdExpose() { events += "expose" }
        override fun onAdClick() { events += "click" }
        override fun onAdClose() { events += "close" }
        override fun onAdDismissed() { events += "dismissed" }
        override fun onAdError(code: Int, message: String?) { events += "error" }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Copies a bundled PNG into the cache directory and returns its path, to serve as a stored
     * creative or media file.
     */
    private fun picture(): String = File(app.cacheDir, "pic.png").apply {
        writeBytes(HouseAdShowTest::class.java.classLoader!!.getResourceAsStream("standin/creatives/interstitial.png")!!.readBytes())
    }.path

    /**
     * Every ad gets a target URL; posId is p plus the posType.
     */
    private fun ad(posType: Int, set: AdData.() -> Unit = {}) = AdData().apply {
        id = "a1"; posId = "p$posType"; typeCode = "1"; this.posType = posType; posStyle = 1; targetUrl = "https://example.org/t"; set()
    }

    @Test
    fun interstitialVastAndAppOpenShowAndReport() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val inter = MixInterstitialAd(ad(3) { picUrl = "pic"; storeUri = picture() })
        inter.registerAdListener(listener)
        inter.show(host)
        // The host only records the intent; building the activity from it is what shows the
        // screen.
        val screen = Robolectric.buildActivity(MixInterstitialAdActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val end = System.currentTimeMillis() + 5000
        // Waits up to five seconds until the layout has three children; the image is child 1 and
        // the close button child 2.
        while (screen.get().findViewById<ViewGroup>(com.ixtavio.overseas.ad.biz.mix.R.id.contentRelativeLayout).childCount < 3 && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        val content = screen.get().findViewById<ViewGroup>(com.ixtavio.overseas.ad.biz.mix.R.id.contentRelativeLayout)
        assertTrue((content.getChildAt(1) as ImageView).drawable != null)
        // Lets a second of posted main-thread work run before the close button is measured and
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The close button is big enough to see and tap.
        assertTrue(content.getChildAt(2).width >= 24)
        content.getChildAt(2).performClick()
        screen.destroy()
        // Closing reports close before dismissed, after the expose from showing.
        assertEquals(listOf("expose", "close", "dismissed"), events)

        // A creative that can't be read ends its screen, which has nothing to close it by.
        val broken = MixInterstitialAd(ad(3) { picUrl = "pic"; storeUri = File(app.cacheDir, "missing.png").path })
        broken.show(host)
        val brokenScreen = Robolectric.buildActivity(MixInterstitialAdActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val until = System.currentTimeMillis() + 5000
        // The missing file leaves this screen finishing on its own; its callbacks are cleared
        // before the next ad and are not checked.
        while (!brokenScreen.get().isFinishing && System.currentTimeMillis() < until) { Thread.sleep(20); idle() }
        assertTrue(brokenScreen.get().isFinishing)
        brokenScreen.destroy()

        events.clear()
        var rewarded = false
        // The markup's MediaFile points at the local PNG path; playback is not run, and completion
        // is signalled directly.
        val vast = MixVastRewardAd(ad(4) {
            adFormat = AdFormat.FORMAT_AD_MARKUP
            admData = AdmData(1, "<VAST><MediaFile type=\"video/mp4\"><![CDATA[${picture()}]]></MediaFile></VAST>")
        })
        vast.registerAdListener(listener)
        vast.show(host, object : IRewardCallback {
            override fun onReward() { rewarded = true }
            override fun onFailed(message: String?) {}
        })
        val player = Robolectric.buildActivity(MixVastAdActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        player.get().videoWidget!!.onCompletion(null)
        player.destroy()
        assertTrue(rewarded && vast.isEarnedReward())
        // Finishing the video rewards through the callback and reports only dismissed, with no
        // expose or close.
        assertEquals(listOf("dismissed"), events)

        events.clear()
        val open = MixAppOpenAd(ad(5) { picUrl = "pic.png"; storeUri = picture(); countDown = 2 })
        open.registerAdListener(listener)
        open.show(host)
        idle()
        assertTrue(AbstractAppOpenAdView.isShowing())
        // Three seconds of idling is expected to outlast countDown 2, closing the ad without a
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf("expose", "close", "dismissed"), events)
        assertTrue(!AbstractAppOpenAdView.isShowing())

        events.clear()
        // Built from JSON by Gson; with matSpec 16 the view added to the host is expected to be an
        // H5AppOpenAdView holding a WebView.
        val h5 = MixAppOpenAd(com.google.gson.Gson().fromJson("""{"id":"h5","posId":"p5","posType":5,"posStyle":1,"matSpec":16,"targetUrl":"about:blank"}""", AdData::class.java))
        h5.registerAdListener(listener)
        h5.show(host)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val hostContent = host.findViewById<ViewGroup>(android.R.id.content)
        val view = hostContent.getChildAt(hostContent.childCount - 1) as H5AppOpenAdView
        assertTrue(view.adView is android.webkit.WebView)
        // Child 1 of the H5 view is clicked and is expected to close the ad.
        view.getChildAt(1).performClick()
        assertEquals(listOf("expose", "close", "dismissed"), events)
    }
}
