/*
 * Clicks house ads built in place through the shared click handler and checks which screen, store
 * page, dialog or download each click leads to. Clicks are read back from the intents Robolectric
 * records on the application. The dialog comes from ShadowDialog, and the download is checked by
 * polling DownloadApi.
 */
package com.ixtavio.overseas.ad.biz.mix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.fenrenia.oaps.api.download.DownloadApi
import com.fenrenia.oaps.api.download.DownloadStatus
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.view.ViewGroup
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAppOpenAd
import java.time.Duration

/** A house ad's click opens its deeplink, app, store, browser, one-link web view or download. */
@RunWith(RobolectricTestRunner::class)
class HouseAdClickTest {
    private val app = RuntimeEnvironment.getApplication().also { ContextHelper.setAppContext(it) }

    /**
     * Ads share an id and a position id; cases differ only by type code and the fields the lambda
     * sets.
     */
    private fun ad(typeCode: String, set: AdData.() -> Unit) = AdData().apply { id = "a1"; posId = "p1"; this.typeCode = typeCode; set() }

    private fun click(ad: AdData, context: android.content.Context = app): Intent? {
        MixAdClickActionUtil.onMixAdClick(context, ActionArea.ACTION_AREA_MEDIA, ad, null, false)
        // Runs work posted to the main thread before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the next recorded intent off the queue, so each click reads its own; null when the
        // click started nothing.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun eachClickKindOpensItsTarget() {
        // With both a deeplink and a target URL, the deeplink is opened.
        assertEquals("fruitblast://open", click(ad("1") { dplUrl = "fruitblast://open"; targetUrl = "https://example.org/t" })!!.dataString)
        assertEquals("https://example.org/t", click(ad("1") { targetUrl = "https://example.org/t" })!!.dataString)
        val play = click(ad("2") { pkg = "com.example.game"; storeType = 2; edlUrl = "market://details?id=com.example.game" })!!
        assertEquals("com.android.vending", play.`package`)
        assertTrue(play.dataString!!.contains("com.example.game"))
        // An ad whose package is the test app itself counts as installed and opens that app.
        val home = click(ad("2") { pkg = app.packageName })!!
        assertEquals(app.packageName, home.component!!.packageName)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An activity is passed as the context; this click shows a dialog instead of starting an
        // activity.
        click(ad("10") { onelinkUrl = "https://example.org/onelink" }, activity)
        assertNotNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun anOapsClickStartsTheDownloadOfTheAdsPackage() {
        DownloadApi.init(app)
        val ad = ad("2") { pkg = "com.example.download"; storeType = 1 }
        OapsActionStrategy(ad, true).onClick(app, DownloadStatus.UNINITIALIZED.index(), ad)
        val end = System.currentTimeMillis() + 5000
        // Waits up to five seconds in 20 ms steps, running main-thread work each round, until the
        // package's download is finished.
        while (DownloadApi.getStatus(ad.pkg) != DownloadStatus.FINISHED && System.currentTimeMillis() < end) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(DownloadStatus.FINISHED, DownloadApi.getStatus(ad.pkg))
    }

    @Test
    fun anAppOpenTapOpensItsTargetOnlyWhenTheAdHasOne() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Shows an app-open ad for the given data, clicks it and returns the listener events in
        // order; it sets position fields on the ad passed in.
        fun tap(ad: AdData): List<String> {
            val events = mutableListOf<String>()
            val open = MixAppOpenAd(ad.apply { posType = 5; posStyle = 1; picUrl = "pic.png" })
            open.registerAdListener(object : IAdListener {
                override fun onAdExpose() {}
                override fun onAdClick() { events += "click" }
                override fun onAdClose() {}
                override fun onAdDismissed() { events += "dismissed" }
                override fun onAdError(code: Int, message: String?) {}
            })
            open.show(host)
            val content = host.findViewById<ViewGroup>(android.R.id.content)
            (content.getChildAt(content.childCount - 1) as ViewGroup).getChildAt(0).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            open.destroy()
            return events
        }
        assertEquals(listOf("dismissed", "click"), tap(ad("1") { targetUrl = "https://example.org/t" }))
        assertEquals("https://example.org/t", shadowOf(app).nextStartedActivity.dataString)
        // Type code 3 with no target is expected to report nothing, not even a dismissal.
        assertEquals(emptyList<String>(), tap(ad("3") {}))
    }
}
