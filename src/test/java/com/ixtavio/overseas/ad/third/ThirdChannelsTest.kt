/*
 * Every test first goes through setUp. It installs a channel-init gate that refuses only the
 * channel held in forbidden and points AdStrategyLoader at a local StrategyServer serving app ids
 * for channels 6 and 9. It then waits up to ten seconds for channel 6 to appear through
 * AdStrategyDelegate. Ads are loaded with load, which blocks on a channel loader from
 * ThirdTemplateAdFactory on a worker thread while the test thread keeps running the main looper,
 * where the network SDKs answer. The tests cover SDK init, the ad class each slot type yields,
 * show and click events, template views, and the codes carried by refused loads.
 */
package com.ixtavio.overseas.ad.third

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixtavio.overseas.ad.cmn.base.R
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.delegate.ISdkInitConfigDelegate
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate
import com.ixtavio.overseas.ad.entry.api.delegate.AdStrategyDelegateImpl
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.third.api.ThirdTemplateAdFactory
import com.ixtavio.overseas.ad.third.api.pro.PangleChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.VungleChannelLoader
import com.ixtavio.overseas.ad.third.interapi.interstitial.PangleInterstitialAd
import com.ixtavio.overseas.ad.third.interapi.nt.ThirdNativeAd
import com.ixtavio.overseas.ad.third.interapi.rewarded.VungleRewardedAd
import com.applovin.sdk.AppLovinSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.server.StrategyServer
import android.content.DialogInterface
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Third-party channels set up their SDKs, load their ads and build their templates
 * (network SDK stand-ins; the channels' app ids from the local strategy server).
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the strategy loader is set up once a process, so this test's strategy stays
// out of the other tests' (a different instrumentation config gets a new sandbox).
@Config(instrumentedPackages = ["standin.server"])
class ThirdChannelsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * canInit reads this field on every call, so a test that changes it before loading changes the
     * gate for its own loads. JUnit builds a new instance for each test, so every test starts with
     * AppLovin forbidden.
     */
    private var forbidden = Channel.APPLOVIN.value
    /**
     * The server starts while the test object is built, before setUp runs, and is stopped after
     * each test.
     */
    private val server = StrategyServer(
        "{\"channelAppInfo\": [{\"channel\": 6, \"appId\": \"vungle-app\"}, {\"channel\": 9, \"appId\": \"max-key\"}]}"
    ).start()

    @After
    fun stop() = server.stop()

    @Before
    fun setUp() {
        ContextHelper.setAppContext(app)
        // The channel-init config forbids one channel (AppLovin unless a test says otherwise) in this region.
        SdkInitConfigDelegate.sdkInitConfigDelegate = object : ISdkInitConfigDelegate {
            // Only the channel is compared; the context and region are ignored, so the forbidden
            // channel is refused in every region.
            override fun canInit(context: Context?, channel: Int?, region: String?) = channel != forbidden

            override fun isGDPR() = false
        }
        // The strategy gives the app ids of channels set up on their first load.
        AdStrategyDelegate.delegate = AdStrategyDelegateImpl
        StrategyUtils.setFetchStrategyTestUrl(app, server.url)
        AdStrategyLoader.getInstance().init(app)
        val end = System.currentTimeMillis() + 10_000
        // runCatching treats a lookup that throws, because the strategy is not there yet, the same
        // as a missing entry, so the loop keeps polling.
        while (runCatching { AdStrategyDelegate.getChannelAppInfoDataMapNew()[6] }.getOrNull() == null && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    /**
     * Builds a request context for slot "pos1" from the channel's value and the type and style
     * values; the slot id goes both into the request params and into the PosIdInfoData.
     */
    private fun slot(channel: Channel, placementId: String, type: PosType, style: PosStyle) = ChannelReqContext(
        "tag", ChannelPosInfoData(channel.value, placementId, type.value, style.value),
        ReqNativeAdParams.Builder().setPosId("pos1").build(), PosIdInfoData(adPosId = "pos1")
    )

    /** Runs a channel load on a worker thread while the main looper answers for the network SDK. */
    private fun load(slot: ChannelReqContext): List<IMultipleAd> {
        val loader = ThirdTemplateAdFactory.getChannelLoader(slot.channelInfo.channel)
        // requestAd waits for an answer that the SDK delivers on the main looper. Called on the
        // test thread, it would wait on itself, so a single-thread executor runs it.
        val task = Executors.newSingleThreadExecutor().submit(Callable { loader.requestAd(slot) })
        val deadline = System.currentTimeMillis() + 10_000
        while (!task.isDone && System.currentTimeMillis() < deadline) {
            // idle runs whatever has been posted to the main looper so far; the 5 ms sleep gives
            // the worker time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        try {
            // After the ten-second loop, one more second is allowed. A task still running after
            // that makes get throw a TimeoutException.
            return task.get(1, TimeUnit.SECONDS)!!
        } catch (e: ExecutionException) {
            // The worker's exception arrives wrapped. Rethrowing its cause lets loadError catch
            // the ChannelException itself.
            throw e.cause!!
        }
    }

    /**
     * Returns the ChannelException of a failed load. A load that succeeds throws an AssertionError
     * instead, which the catch below does not take.
     */
    private fun loadError(slot: ChannelReqContext) = try {
        load(slot)
        throw AssertionError("loaded")
    } catch (e: ChannelException) {
        e
    }

    @Test
    fun strategyChannelsInitAndSlotsLoadTheirAds() {
        // Vungle's channel is on the skip list, so init leaves Vungle for its first load.
        val params = InitParams.Builder(app).setSkipInitChannel(arrayListOf(Channel.VUNGLE.value)).build()
        // Channel 7's app id is given only in this map; the strategy the server serves lists just
        // 6 and 9.
        ThirdTemplateAdFactory.init(params, mapOf(
            7 to ChannelAppInfoData(7, "pangle-app"), 6 to ChannelAppInfoData(6, "vungle-app"), 9 to ChannelAppInfoData(9, "max-key")
        ))
        // Init answers on the main looper, so the looper is idled before the init flags are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(PangleChannelLoader.isInitSuccess)
        assertFalse(VungleChannelLoader.isInitSuccess)
        // AppLovin stays uninitialised because the gate from setUp forbids it, even though its key
        // is in the map.
        assertFalse(AppLovinSdk.getInstance(app).isInitialized)

        val interstitial = load(slot(Channel.PANGLE, "inter", PosType.INTERSTITIAL, PosStyle.FULL)).single() as PangleInterstitialAd
        assertEquals("pos1", interstitial.posId)
        assertTrue(load(slot(Channel.PANGLE, "open", PosType.APP_OPEN, PosStyle.FULL)).single() is IAppOpenAd)
        val native = load(slot(Channel.GOOGLE, "native", PosType.NATIVE, PosStyle.HORIZONTAL_NATIVE_SMALL)).single() as ThirdNativeAd
        // The native ad keeps the channel it was loaded for, Google's value 1.
        assertEquals(1, native.channel)

        // Vungle was skipped at init: its first load sets it up with the strategy's app id.
        val rewarded = load(slot(Channel.VUNGLE, "reward", PosType.REWARDED, PosStyle.FULL)).single() as VungleRewardedAd
        // The flag was false after init, so only the rewarded load above can have set Vungle up.
        assertTrue(VungleChannelLoader.isInitSuccess)

        // Shown ads report to their listeners: the interstitial's expose and dismiss, the reward.
        val events = mutableListOf<String>()
        interstitial.registerAdListener(object : IAdListener {
            override fun onAdExpose() { events.add("expose") }
            override fun onAdClick() { events.add("click") }
            override fun onAdClose() { events.add("close") }
            override fun onAdDismissed() { events.add("dismissed") }
            override fun onAdError(code: Int, message: String?) { events.add("error") }
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        interstitial.show(activity)
        // show only starts the ad screen. Building the next started activity and taking it through
        // setup, pause, stop and destroy plays the screen's life, and that is what sends the
        // events.
        Robolectric.buildActivity(com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity::class.java, shadowOf(activity).nextStartedActivity)
            .setup().pause().stop().destroy()
        // No click or close is expected: the screen was never tapped, and its end is reported as
        // dismissed.
        assertEquals(listOf("expose", "dismissed"), events)
        rewarded.show(activity, object : IRewardCallback {
            override fun onReward() { events.add("reward") }
            override fun onFailed(message: String?) { events.add("failed") }
        })
        // The Vungle screen is taken through its life the same way. The reward must reach the
        // callback and also be kept on the ad.
        Robolectric.buildActivity(com.vungle.ads.internal.ui.AdActivity::class.java, shadowOf(activity).nextStartedActivity)
            .setup().pause().stop().destroy()
        assertTrue(events.contains("reward") && rewarded.isEarnedReward)

        // A network's load error becomes the channel's error, with the network's code.
        val error = loadError(slot(Channel.PANGLE, "fail-inter", PosType.INTERSTITIAL, PosStyle.FULL))
        // The network's failure maps to the common ERROR_OTHER code, while the network's own code,
        // 20001, is kept as rawCode.
        assertEquals(ResponseErr.Show.Common.L2.ERROR_OTHER.value, error.code)
        assertEquals(20001, error.rawCode)
    }

    /**
     * One listener for all the templates, recording each callback by name in the order it arrives.
     */
    private fun recorder(events: MutableList<String>) = object : IAdListener {
        override fun onAdExpose() { events.add("expose") }
        override fun onAdClick() { events.add("click") }
        override fun onAdClose() { events.add("close") }
        override fun onAdDismissed() { events.add("dismissed") }
        override fun onAdError(code: Int, message: String?) { events.add("error") }
    }

    @Test
    fun templatesBuildTheirViewsAndReportClickAndClose() {
        // With forbidden set to 0, the gate lets Google, Facebook and AppLovin all load in this
        // test.
        forbidden = 0
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        for (channel in listOf(Channel.GOOGLE, Channel.FACEBOOK, Channel.APPLOVIN)) {
            val ad = load(slot(channel, "native", PosType.NATIVE, PosStyle.HORIZONTAL_NATIVE_SMALL)).single()
            // createTemplateAd is expected to give, for each of the three channels, a template
            // whose title view shows the ad's title.
            val template = ThirdTemplateAdFactory.createTemplateAd(activity, ad)!!
            val events = mutableListOf<String>()
            template.setAdListener(recorder(events))
            val view = template.buildTemplateView(activity, null)!!
            val title = view.findViewById<TextView>(R.id.ad_title)!!
            assertEquals("$channel", "Test ad", title.text.toString())
            // The title and the call-to-action button are each expected to report one click.
            title.performClick()
            view.findViewById<View>(R.id.ad_cta_btn).performClick()
            // Close goes through the feedback dialog; its answer reports the close.
            closeOf(view)!!.performClick()
            // Confirming the feedback dialog with its positive button is what sends close. Idling
            // the main looper then runs anything that answer posted before the checks.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Exposure events are left out of the comparison, so only the two clicks and the close
            // are checked, in order.
            assertEquals("$channel", listOf("click", "click", "close"), events.filter { it != "expose" })
            // Closing a template also destroys the ad it shows.
            assertTrue(ad.isDestroyed)
        }
        val banner = load(slot(Channel.GOOGLE, "banner", PosType.BANNER, PosStyle.HORIZONTAL_SMALL)).single()
        val template = ThirdTemplateAdFactory.createTemplateAd(activity, banner)!!
        val events = mutableListOf<String>()
        template.setAdListener(recorder(events))
        val view = template.buildTemplateView(activity, null) as ViewGroup
        // The banner view is attached to the activity before its children are tapped. Here the
        // expose is expected and checked, first in the list.
        activity.setContentView(view)
        // Child 0 is expected to report a click, and child 1 to report close directly, with no
        // dialog, after which the banner is destroyed.
        view.getChildAt(0).performClick()
        view.getChildAt(1).performClick()
        assertEquals(listOf("expose", "click", "close"), events)
        assertTrue(banner.isDestroyed)
    }

    /**
     * A depth-first search that returns the first ImageView with a click listener, taken as the
     * template's close button, or null if there is none.
     */
    private fun closeOf(view: View): View? = if (view is ImageView && view.hasOnClickListeners()) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { closeOf(group.getChildAt(it)) } }

    @Test
    fun slotTypesAChannelDoesNotLoadAreRefused() {
        // Pangle refuses a rewarded slot with its own unsupported-type code.
        assertEquals(
            ResponseErr.Show.Pangle.L2.PANGLE_UN_SUPPORT_AD_TYPE.value,
            loadError(slot(Channel.PANGLE, "reward", PosType.REWARDED, PosStyle.FULL)).code
        )
        // Facebook refuses a banner slot with the common unsupported-channel code instead.
        assertEquals(
            ResponseErr.Show.Common.L2.CHANNEL_UN_SUPPORT.value,
            loadError(slot(Channel.FACEBOOK, "banner", PosType.BANNER, PosStyle.HORIZONTAL_SMALL)).code
        )
        // A channel that the config forbids fails before any load.
        assertEquals(
            ResponseErr.Show.Common.L2.CHANNEL_FORBIDDEN.value,
            loadError(slot(Channel.APPLOVIN, "native", PosType.NATIVE, PosStyle.HORIZONTAL_NATIVE_SMALL)).code
        )
    }
}
