/*
 * Builds banner, icon and float template ads and a mix banner from AdData, shows each as the
 * activity's content and clicks it, expecting expose and then click on the listener. Template
 * attributes passed at build time are checked on the resulting views. A rankings ad is split into
 * standard ads, and a click on one of them opens its item's link. JUnit makes a new instance for
 * each test, so events starts empty in each test and is cleared between ads.
 */
package com.ixtavio.overseas.ad.biz.mix

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.heytap.ad.show.gateway.overseas.Item
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.biz.mix.api.MixStandardAdHelper
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixBannerAdImpl
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixRankingsAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixFloatTemplateAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixIconTemplateAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixTemplateBannerAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.ixtavio.overseas.ad.biz.mix.R as MixR

/** House templates styled by their attributes, and standard ads, report expose and click. */
@RunWith(RobolectricTestRunner::class)
class HouseAdTemplateTest {
    private val app = RuntimeEnvironment.getApplication().also { ContextHelper.setAppContext(it) }
    private val events = mutableListOf<String>()
    private val listener = object : IAdListener {
        override fun onAdExpose() { events += "expose" }
        override fun onAdClick() { events += "click" }
        override fun onAdClose() { events += "close" }
        override fun onAdDismissed() {}
        override fun onAdError(code: Int, message: String?) {}
    }

    private fun ad(posType: Int, posStyle: Int) = AdData().apply {
        // Every ad shares the title Garden Match and a target URL; id and posId carry the posType.
        id = "a$posType"; posId = "p$posType"; title = "Garden Match"; btnText = "Get"; typeCode = "1"
        this.posType = posType; this.posStyle = posStyle; targetUrl = "https://example.org/t"
    }

    /**
     * Attaches the view first and idles for a second so exposure is reported before the click; the
     * final idle runs the click's posted work.
     */
    private fun showAndClick(activity: Activity, view: android.view.View, clickable: android.view.View) {
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        clickable.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun templatesTakeTheAttributesColoursAndReportExposeAndClick() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = TemplateAdViewAttributes.Builder().setBackgroundColor(Color.RED).setTitleTextColor(Color.BLUE).build()

        val banner = MixTemplateBannerAd(activity, ad(2, 4)).apply { setAdListener(listener) }
        val bannerView = banner.buildTemplateView(activity, attrs)!!
        // The banner template's root is a CardView painted with the attribute background colour.
        assertEquals(Color.RED, (bannerView as CardView).cardBackgroundColor.defaultColor)
        showAndClick(activity, bannerView, bannerView.findViewById(MixR.id.ad_media_view))
        assertEquals(listOf("expose", "click"), events)

        events.clear()
        val icon = MixIconTemplateAd(activity, ad(7, 9)).apply { setAdListener(listener) }
        val iconView = icon.buildTemplateView(activity, attrs)!!
        val title = iconView.findViewById<TextView>(MixR.id.icon_ad_title)
        // The icon title takes the ad's title and the attribute title colour together.
        assertEquals("Garden Match" to Color.BLUE, title.text.toString() to title.currentTextColor)
        showAndClick(activity, iconView, iconView.findViewById(MixR.id.ad_media_view))
        assertEquals(listOf("expose", "click"), events)

        events.clear()
        val float = MixFloatTemplateAd(activity, ad(6, 9)).apply { setAdListener(listener) }
        // The float template is built without attributes, and the whole view takes the click.
        val floatView = float.buildTemplateView(activity)!!
        showAndClick(activity, floatView, floatView)
        assertEquals(listOf("expose", "click"), events)

        events.clear()
        val mixBanner = MixBannerAdImpl(activity, ad(2, 4)).apply { registerAdListener(listener) }
        // The mix banner's own adView is both shown and clicked.
        val image = mixBanner.adView
        showAndClick(activity, image, image)
        assertEquals(listOf("expose", "click"), events)
    }

    @Test
    fun aRankingsAdGivesOneStandardAdPerItemThatClicksItsLink() {
        // Item one has only a target URL and item two only a deeplink.
        val ranking = ad(1, 10).apply { subItems = listOf(Item(index = 0, title = "One", targetUrl = "https://example.org/1"), Item(index = 1, title = "Two", deeplink = "two://open")) }
        val standard = MixStandardAdHelper.transform(MixRankingsAd(ranking))
        // transform gives one standard ad per sub-item, in the order of subItems, each titled from
        // its item.
        assertEquals(listOf("One", "Two"), standard.map { it.getStandardData()!!.title })
        standard[1].doReportForAdImpression()
        // The impression is reported first, then the click opens the second item's deeplink, not
        // the ranking ad's own target URL.
        standard[1].doAdClickedAndReport(app, ActionArea.ACTION_AREA_MEDIA, false, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("two://open", shadowOf(app).nextStartedActivity.dataString)
    }
}
