package com.elterio.admob.overseasadsbridge

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import androidx.startup.InitializationProvider
import com.elterio.admob.overseasadsbridge.Activity.Unity6PlayerActivity
import com.elterio.admob.overseasadsbridge.Activity.Unity6PlayerActivityTest
import com.elterio.admob.overseasadsbridge.Ads.AppOpenAd
import com.elterio.admob.overseasadsbridge.Ads.InterstitialAd
import com.elterio.admob.overseasadsbridge.Ads.RewardedAd
import com.elterio.admob.overseasadsbridge.Ads.TemplateAds
import com.elterio.admob.overseasadsbridge.Interface.AdsCallback
import com.elterio.admob.overseasadsbridge.Interface.SdkInitCallBack
import com.elterio.admob.overseasadsbridge.Utils.Utils
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.biz.mix.api.MixVastAdActivity
import com.ixtavio.overseas.ad.entry.api.AppOpenAdLoader
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.fenrenia.oaps.api.download.DownloadApi
import com.fenrenia.oaps.api.download.DownloadStatus
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.template.ITemplateAdsListListener
import com.ixtavio.overseas.ad.api.template.TemplateAdType
import com.ixtavio.overseas.ad.cmn.base.R
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton
import com.ixtavio.overseas.ad.entry.api.TemplateAdsListLoader
import standin.server.HouseAdServer
import standin.server.ReportServer
import standin.server.StrategyServer

/**
 * The game's Unity side calls the bridge from the game's activity (SDK init, app-open, interstitial,
 * rewarded, banner); the SDK takes its strategy from the local strategy server and its house ads from
 * the local ad server. The SDK is started once a process: a Robolectric sandbox of its own keeps it
 * from the other tests.
 */
@Config(instrumentedPackages = ["sandbox.bridge"])
@RunWith(RobolectricTestRunner::class)
class BridgeJobsTest {
    companion object {
        val strategy = StrategyServer().start()
        val houseAds: HouseAdServer = HouseAdServer.start().also { strategy.adServerUrl = it.adServerUrl() }
        val statistics = ReportServer()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val events = CopyOnWriteArrayList<String>()
    private val stages = CopyOnWriteArrayList<String>()
    private lateinit var controller: ActivityController<Unity6PlayerActivity>
    private lateinit var game: Unity6PlayerActivity

    /** The Unity side's proxy of one slot: records each event with the slot. */
    private fun callback(slot: String) = object : AdsCallback {
        override fun onAdLoaded() { events += "$slot:loaded" }
        override fun onAdExpose() { events += "$slot:expose" }
        override fun onAdClick() { events += "$slot:click" }
        override fun onAdClose() { events += "$slot:close" }
        override fun onAdDismissed() { events += "$slot:dismissed" }
        override fun onAdError(code: Int, msg: String?) { events += "$slot:error" }
    }

    private fun waitFor(ms: Long = 8000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue(check())
    }

    /** Waits until the ad server has answered one more request for the placement, and its ad is pooled. */
    private fun awaitServed(placement: String, request: () -> Unit) {
        val before = houseAds.requests.count { it.contains(placement) }
        request()
        waitFor { houseAds.requests.count { it.contains(placement) } > before }
        Thread.sleep(500)
    }

    private fun initSdk(init: () -> Unit) {
        stages.clear()
        AdInitCallbacks.hasStartInit = false
        init()
        waitFor { stages.contains("complete") }
    }

    @Before
    fun startGame() {
        StrategyUtils.setFetchStrategyTestUrl(app, strategy.url)
        // The statistics go to the local server: the release settings, with the cloud-config data naming its host.
        AppManager.getInstance().setIsRelease(true)
        TangramConfigCtrl.dataFile = statistics.cloudConfigData()
        // The played video lasts a second (Android's media player here).
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1000, 0) }
        controller = Unity6PlayerActivityTest.launch()
        game = controller.get()
        OverSeasAdsManager.SetCallback(object : SdkInitCallBack {
            override fun onStrategyInitComplete() { stages += "strategy" }
            override fun onChannelInitComplete(channel: Int, info: ChannelAppInfoData?) { stages += "channel$channel" }
            override fun onMixAdInitComplete() { stages += "mixAd" }
            override fun onInitComplete() { stages += "complete" }
        })
        initSdk { OverSeasAdsManager.InitSdk(app, "fruit-shooting", "key", "channel") }
    }

    /** Android opens the screen that an ad started; the player watches it, then closes it. */
    private fun watchAdScreen() {
        val intent = shadowOf(game).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun eachInitStartsTheSdkAndTheStagesReachTheCallback() {
        // House ads and channels start with the process's first init (another test may have made it).
        assertEquals(listOf("strategy", "complete"), stages.filter { it == "strategy" || it == "complete" })
        val firstActive = Utils.getActiveTime(app)
        assertTrue(firstActive > 0)
        initSdk { OverSeasAdsManager.InitSdkByActivity(game, "fruit-shooting", "key", "channel") }
        initSdk { OverSeasAdsManager.InitSdkInMainLooper(app, "fruit-shooting", "key", "channel") }
        assertEquals(firstActive, Utils.getActiveTime(app))
    }

    @Test
    fun appOpenAdShowsWhenLoadedInTimeAndRetriesErrorsFiveTimes() {
        val ad = AppOpenAd.getInstance()
        ad.Init(game)
        ad.SetCallback(callback("1003"))
        ad.SetPosId("1003")
        ad.reqAppOpenAd()
        waitFor { events.contains("1003:expose") }
        assertTrue(events.contains("1003:loaded"))

        ad.SetPosId("9999")
        ad.retryCount = 0
        ad.reqAppOpenAd()
        waitFor { events.count { it == "1003:error" } == 6 }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(6, events.count { it == "1003:error" })
    }

    @Test
    fun returnToTheForegroundAsksTheCacheThenShowsTheHeldAd() {
        // Android starts the manifest's startup provider with the process (the process lifecycle), then the game.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        controller = Unity6PlayerActivityTest.launch()
        game = controller.get()
        val ad = AppOpenAd.getInstance()
        ad.Init(game)
        ad.SetCallback(callback("1003"))
        ad.SetPosId("1003")
        shadowOf(Looper.getMainLooper()).idle()
        // The start ad shows and runs out by its count-down.
        ad.reqAppOpenAd()
        waitFor { events.contains("1003:expose") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(events.contains("1003:close"))
        awaitServed("mix_app_open") { AppOpenAdLoader(game, "1003", null).preLoadAd(ReqNativeAdParams.Builder().build()) }
        // No ad held now.
        ad.appOpenAd = null

        fun backAndForth() {
            controller.pause().stop()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            controller.restart().resume()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The first return after a close shows nothing.
        backAndForth()
        backAndForth()
        // None held: the cache-only request takes the pooled ad and holds it.
        waitFor { ad.appOpenAd != null }
        backAndForth()
        waitFor { events.count { it == "1003:expose" } == 2 }
    }

    @Test
    fun anIconAdsInstallButtonDownloadsItsPackageAndReportsTheResult() {
        val icons = CopyOnWriteArrayList<ITemplateAd>()
        TemplateAdsListLoader(game, "1005", object : ITemplateAdsListListener {
            override fun onTemplateAdLoaded(ads: List<ITemplateAd>, templateAdType: TemplateAdType) { icons += ads }
            override fun onError(errorResult: IErrorResult?) {}
        }).loadAd(ReqNativeAdParams.Builder().build())
        waitFor { icons.isNotEmpty() }
        val view = icons[0].buildTemplateView(game, null)!!
        game.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        // The strategy shows the install button; a tap downloads the ad's package through the store's service.
        val button = view.findViewById<DownloadProgressButton>(R.id.ad_cta_btn)
        fun reported(result: String) = statistics.requests().any { it.body.contains("mix_fr_downresult") && it.body.contains("\"downRes\":\"$result\"") }
        // Without the store's service the download fails, and the failure reaches the statistics server.
        DownloadApi.available = false
        button.performClick()
        waitFor { DownloadApi.getStatus("com.example.puzzletown") == DownloadStatus.FAILED && reported("0") }
        DownloadApi.available = true
        // A second tap within a second counts as the same tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        button.performClick()
        // The download runs to its end and its result reaches the statistics server.
        waitFor(10_000) { DownloadApi.getStatus("com.example.puzzletown") == DownloadStatus.FINISHED && reported("1") }
    }

    @Test
    fun interstitialShowsAndReportsAndIsNotReadyOffline() {
        val ad = InterstitialAd.getInstance()
        ad.Init(game)
        ad.SetCallback(callback("1001"))
        ad.reqInterstitialAd("1001")
        waitFor { events.contains("1001:loaded") }
        assertTrue(ad.isReady)
        ad.showInterstitialAd()
        shadowOf(Looper.getMainLooper()).idle()
        watchAdScreen()
        assertTrue(events.toString(), events.containsAll(listOf("1001:expose", "1001:dismissed")))

        waitFor { ad.interstitialAd != null }
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertFalse(ad.isReady)
    }

    @Test
    fun interstitialFromThePoolAndAnErrorWhenEmpty() {
        val ad = InterstitialAd.getInstance()
        ad.Init(game)
        ad.SetCallback(callback("1001"))
        awaitServed("mix_interstitial") { ad.proLoadAds(game, "1001") }
        ad.showProLoadInterstitialAd()
        waitFor { events.contains("1001:expose") }
        ad.showProLoadInterstitialAd()
        waitFor { events.contains("1001:error") }
    }

    @Test
    fun rewardedShowsAndRewardsAndSaysNotReadyWithoutAnAd() {
        val ad = RewardedAd.getInstance()
        ad.Init(game)
        ad.SetCallback(callback("1002"))
        ad.showRewardAd()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Advertisement not ready", ShadowToast.getTextOfLatestToast())

        ad.reqRewardAd("1002")
        waitFor { events.contains("1002:loaded") }
        ad.showRewardAd()
        shadowOf(Looper.getMainLooper()).idle()
        watchAdScreen()
        // The reward reaches the Unity side as the close.
        assertTrue(events.toString(), events.contains("1002:close"))
    }

    @Test
    fun rewardedFromThePool() {
        val ad = RewardedAd.getInstance()
        ad.Init(game)
        ad.SetCallback(callback("1002"))
        awaitServed("mix_vast_reward") { ad.proLoadAds(game, "1002") }
        ad.showProLoadRewardAd()
        waitFor { events.contains("1002:expose") }
        assertEquals(MixVastAdActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
    }

    @Test
    fun bannerAtTheBottomOfTheGameReplacedOnRefreshAndEmptySlotSaysSo() {
        val ads = TemplateAds.getInstance()
        ads.Init(game)
        ads.SetCallback(callback("1004"))
        val frame = game.unityPlayerConnection.frameLayout
        ads.reqTemplateAd("")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("广告位id不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(0, houseAds.requests.count { it.contains("mix_banner") })

        ads.reqTemplateAd("1004")
        waitFor { events.contains("1004:loaded") && ads.templateView?.parent != null }
        val first = ads.templateView
        assertSame(frame, first.parent)
        assertEquals(Gravity.BOTTOM, (first.layoutParams as FrameLayout.LayoutParams).gravity)
        // Exposed, the banner is reloaded 30 s later and the new one takes its place.
        waitFor { events.contains("1004:expose") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        waitFor { ads.templateView != null && ads.templateView !== first && ads.templateView.parent != null }
        assertNotSame(frame, first.parent)
        assertEquals(1, (0 until frame.childCount).count { frame.getChildAt(it) === ads.templateView })
    }
}
