/*
 * These Robolectric tests run the ad loaders end to end against a test channel. joinDelegates
 * wires the process-wide delegates so that slot lookups read the slots map and every channel
 * request is served by TestChannelLoader, which hands out the next ad queued in answers for the
 * placement. Each test registers slots, queues proxy or mix ads per placement and starts loaders,
 * then polls with waitFor while idling the main looper, because results come back through
 * callbacks rather than from the load call. Listeners append to the shared loaded and errors
 * lists, and the assertions check which ads were delivered or pooled, which error names were
 * raised and what the debug recorder kept.
 */
package com.ixtavio.overseas.ad.entry.api

import android.os.Looper
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.api.IAppOpenAdListener
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IInterstitialAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRewardedAd
import com.ixtavio.overseas.ad.api.IRewardedAdListener
import com.ixtavio.overseas.ad.api.delegate.ISdkInitConfigDelegate
import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager
import com.ixtavio.overseas.ad.api.delegate.IThirdAdSdkDelegate
import com.ixtavio.overseas.ad.api.delegate.IadStrategyDelegate
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.template.TemplateAdType
import com.ixtavio.overseas.ad.biz.mix.api.MixRawDataAd
import com.ixtavio.overseas.ad.biz.mix.api.RawAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixBannerAdImpl
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixFloaterAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixIconAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixInterstitialAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixNativeAdImpl
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixFloatTemplateAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixIconTemplateAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixTemplateBannerAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.PosData
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate
import com.ixtavio.overseas.ad.debugtool.api.AdRecordManager
import com.ixtavio.overseas.ad.entry.api.delegate.MemoryAdPoolDelegateImpl
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The load engine and the memory pool, with a channel loader joined through ThirdSdkDelegate. The
 * delegates set here are process-wide: a Robolectric sandbox of its own (by its own config) keeps them
 * from the other tests.
 */
@Config(instrumentedPackages = ["sandbox.engine"])
@RunWith(RobolectricTestRunner::class)
class LoadEngineTest {
    /**
     * Slots by posId are read by the strategy delegate from joinDelegates; a posId missing here
     * makes that delegate return null.
     */
    private val slots = HashMap<String, PosIdInfoData>()
    /**
     * This holds a queue of ads per placement id, and each channel request removes the head. A
     * queue of three therefore serves three requests, after which requests get an empty list.
     */
    private val answers = HashMap<String, MutableList<IMultipleAd>>()
    /**
     * Each channel request sleeps this long before answering; one test sets it above its slot's
     * timeout.
     */
    private var channelDelayMs = 0L
    private val context get() = RuntimeEnvironment.getApplication()

    /** A channel whose ads are the test's answers for the slot's placement. */
    private inner class TestChannelLoader : BaseChannelLoaderPro<String, String, List<IMultipleAd>>(1) {
        override fun initChannel(channelReqContext: ChannelReqContext) {}
        // The request is the placement id; the !! relies on every placement made by slot() having
        // one.
        override fun buildRequest(channelReqContext: ChannelReqContext) = channelReqContext.channelInfo.placementId!!
        // The response is the request itself, returned after channelDelayMs, so parseData can find
        // the placement's queue.
        override fun requestAd(channelReqContext: ChannelReqContext, request: String): String = request.also { Thread.sleep(channelDelayMs) }
        // It takes at most one ad per request. An empty queue and a missing key both give null,
        // which listOfNotNull turns into an empty list.
        override fun parseData(channelReqContext: ChannelReqContext, response: String) = listOfNotNull(answers[response]?.removeFirstOrNull())
        override fun filterAd(channelReqContext: ChannelReqContext, ad: List<IMultipleAd>) {}
        override fun fillInfoIntoAd(channelReqContext: ChannelReqContext, request: String, ad: List<IMultipleAd>) {}
        override fun dataPersistence(channelReqContext: ChannelReqContext, response: String, ad: List<IMultipleAd>) {}
        override fun loadAdResource(channelReqContext: ChannelReqContext, ad: List<IMultipleAd>) {}
        // The parsed list is handed on unchanged, so the engine sees exactly the queued ad
        // objects.
        override fun transformAd(channelReqContext: ChannelReqContext, ad: List<IMultipleAd>) = ad
        // It reports the first ad, or null for an empty or null list.
        override fun getReportShowData(channelReqContext: ChannelReqContext, ad: List<IMultipleAd>?) = Pair(ad?.firstOrNull(), "")
    }

    /**
     * This builds a dynamic proxy of T plus any extra interfaces, with equals as identity and
     * hashCode as the identity hash. Any method whose answer is null falls back by return type to
     * false, 0, 0L or an empty string, and otherwise to null.
     */
    private inline fun <reified T> proxy(vararg more: Class<*>, crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java, *more)) { p, m, args ->
            when (m.name) {
                "equals" -> p === args!![0]
                "hashCode" -> System.identityHashCode(p)
                else -> answer(m.name, args) ?: when (m.returnType) {
                    Boolean::class.javaPrimitiveType -> false
                    Int::class.javaPrimitiveType -> 0
                    Long::class.javaPrimitiveType -> 0L
                    String::class.java -> ""
                    else -> null
                }
            }
        } as T

    /** An ad of the given kind; valid until [expired] says otherwise. */
    private fun ad(kind: Class<*>, ap: Int, expired: () -> Boolean = { false }): IMultipleAd =
        proxy<IMultipleAd>(kind) { name, _ ->
            when (name) {
                "getAp" -> ap
                "isAdValid" -> !expired()
                "toString" -> "ad$ap"
                else -> null
            }
        }

    /**
     * It registers a slot that caches up to five ads, with the given request timeout and one
     * channel entry of the given type per placement.
     */
    private fun slot(posId: String, type: PosType, timeoutMs: Int, vararg placements: String) {
        slots[posId] = PosIdInfoData(adPosId = posId, adCacheNum = 5, realRequestTimeout = timeoutMs,
            channelPosInfoDataList = placements.map { ChannelPosInfoData(1, it, type.value, 0) })
    }

    /**
     * This polls for up to five seconds and idles the main looper each round so that posted
     * callbacks run; the final assertTrue fails the test if the check never held.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(check())
    }

    /**
     * These are copy-on-write lists, so adds made from any thread are safe while the test thread
     * iterates them.
     */
    private val loaded = CopyOnWriteArrayList<Any?>()
    private val errors = CopyOnWriteArrayList<IErrorResult?>()
    private val appOpenListener = object : IAppOpenAdListener {
        override fun onAppOpenAdLoaded(ad: IAppOpenAd?) { loaded.add(ad) }
        override fun onError(errorResult: IErrorResult?) { errors.add(errorResult) }
    }

    @Before
    fun joinDelegates() {
        // This is a new loader for each test; being an inner class, it reads this test instance's
        // answers and delay.
        val loader = TestChannelLoader()
        OvAdDebugManager.init(context)
        // Marking init as started lets loaders pass their init check;
        // loadBeforeInitFailsAsNotInitialised turns it off again.
        AdInitCallbacks.hasStartInit = true
        // canInit answers true, and every other method falls back to its return-type default.
        SdkInitConfigDelegate.sdkInitConfigDelegate = proxy<ISdkInitConfigDelegate> { name, _ -> if (name == "canInit") true else null }
        MemoryAdPoolDelegate.delegate = MemoryAdPoolDelegateImpl
        // Strategy lookups return the slot whose posId is the first argument.
        AdStrategyDelegate.delegate = proxy<IadStrategyDelegate> { name, args -> if (name == "getPosIdInfoDataNew") slots[args!![0]] else null }
        // Every channel lookup gets the same TestChannelLoader, whatever channel is asked for.
        ThirdSdkDelegate.delegate = proxy<IThirdAdSdkDelegate> { name, _ -> if (name == "getChannelLoader") loader else null }
    }

    @Test
    fun loadBeforeInitFailsAsNotInitialised() {
        // With init not started, the load must end in an SDK_NOT_INIT error and no ad.
        AdInitCallbacks.hasStartInit = false
        AppOpenAdLoader(context, "s0", appOpenListener).loadAd(null)
        waitFor { errors.size == 1 }
        assertTrue(errors[0]!!.getErrMsg().contains("SDK_NOT_INIT"))
        assertTrue(loaded.isEmpty())
    }

    @Test
    fun loadFansOutToTheChannelsDeliversTheBestOnceAndPoolsTheRest() {
        // This is one slot with two placements: p1 answers ap 1 and p2 answers ap 9.
        slot("s1", PosType.APP_OPEN, 3000, "p1", "p2")
        val low = ad(IAppOpenAd::class.java, 1)
        val high = ad(IAppOpenAd::class.java, 9)
        answers["p1"] = mutableListOf(low)
        answers["p2"] = mutableListOf(high)
        val loader = AppOpenAdLoader(context, "s1", appOpenListener)
        loader.loadAd(null)
        waitFor { loaded.size == 1 }
        // The listener gets the higher-ap ad, and the lower one stays in the loader's memory pool.
        assertSame(high, loaded[0])
        assertSame(low, loader.getAdFromMemorySync().first)
        // The test waits and idles again so that a second delivery would be counted; the load must
        // call back exactly once.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, loaded.size)
        assertTrue(errors.isEmpty())
        // The debug recorder keeps the load's steps.
        val steps = AdRecordManager.adLoadRecords.filter { it.posId == "s1" }.map { it.type }
        // The step list is passed as the failure message, so a missing step shows up in the
        // output.
        assertTrue(steps.toString(), steps.containsAll(listOf("start", "channel_start", "channel_success", "success")))
    }

    @Test
    fun aChannelSlowerThanTheTimeoutGivesOneErrorAtTheTimeout() {
        // A 300 ms timeout is set against a channel that will sleep 1500 ms.
        slot("s2", PosType.APP_OPEN, 300, "p3")
        answers["p3"] = mutableListOf(ad(IAppOpenAd::class.java, 1))
        channelDelayMs = 1500
        val start = System.currentTimeMillis()
        AppOpenAdLoader(context, "s2", appOpenListener).loadAd(null)
        waitFor { errors.size == 1 }
        // The error arrives near the 300 ms timeout, well before the channel answers.
        assertTrue(System.currentTimeMillis() - start < 1000)
        assertTrue(errors[0]!!.getErrMsg().contains("POOL_ERROR"))
        // After the late channel answer, there is still one error and no ad.
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, errors.size)
        assertTrue(loaded.isEmpty())
        assertTrue(AdRecordManager.adLoadRecords.any { it.posId == "s2" && it.type == "failure" })
    }

    @Test
    fun aRefusedRequestDoesNotFailLaterRequestsOnItsThread() {
        // Slot r0 has no channel list, so its loads are refused with NO_CHANNEL.
        slots["r0"] = PosIdInfoData(adPosId = "r0", adCacheNum = 5)
        slot("r1", PosType.INTERSTITIAL, 3000, "t1")
        answers["t1"] = mutableListOf(ad(IInterstitialAd::class.java, 1), ad(IInterstitialAd::class.java, 2), ad(IInterstitialAd::class.java, 3))
        val listener = object : IInterstitialAdListener {
            override fun onInterstitialAdLoaded(ad: IInterstitialAd?) { loaded.add(ad) }
            override fun onError(errorResult: IErrorResult?) { errors.add(errorResult) }
        }
        // The refusals run on both core threads of the network pool, then two good loads follow there.
        repeat(2) { n -> InterstitialAdLoader(context, "r0", listener).loadAd(null); waitFor { errors.size == n + 1 } }
        // Two loads of r1 take two of the three queued ads; the third is left for the preload
        // below.
        repeat(2) { InterstitialAdLoader(context, "r1", listener).loadAd(null) }
        waitFor { loaded.size == 2 }
        errorsAre("NO_CHANNEL", "NO_CHANNEL")
        // A refusal on the caller's thread, then the pool's ad handed out on that thread.
        InterstitialAdLoader(context, "r1", null).preLoadAd(null)
        waitFor { MemoryAdPoolDelegate.checkHasMemoryCacheAd("r1", null).size == 1 }
        // getAdFromMemorySync returns an ad and an error as a pair; r0 gives a null ad.
        assertNull(InterstitialAdLoader(context, "r0", null).getAdFromMemorySync().first)
        assertTrue(InterstitialAdLoader(context, "r1", null).getAdFromMemorySync().first != null)
    }

    @Test
    fun preloadFillsThePoolAndAnExpiredAdIsNotHandedOut() {
        slot("s3", PosType.INTERSTITIAL, 3000, "p4")
        var expired = false
        val first = ad(IInterstitialAd::class.java, 5)
        // p4 queues ap 5, then ap 4, and the ap 4 ad stays valid only while expired is false.
        answers["p4"] = mutableListOf(first, ad(IInterstitialAd::class.java, 4) { expired })
        val loader = InterstitialAdLoader(context, "s3", null)
        loader.preLoadAd(null)
        waitFor { MemoryAdPoolDelegate.checkHasMemoryCacheAd("s3", null).size == 1 }
        // The sync get hands out ap 5 and removes it from the pool, so the next preload again
        // leaves one cached ad.
        assertSame(first, loader.getAdFromMemorySync().first)
        loader.preLoadAd(null)
        waitFor { MemoryAdPoolDelegate.checkHasMemoryCacheAd("s3", null).size == 1 }
        // Expiring the only pooled ad makes the get skip it, returning a null ad and a
        // GET_CACHE_POOL_EMPTY error.
        expired = true
        val (none, error) = loader.getAdFromMemorySync()
        assertNull(none)
        assertTrue(error.getErrMsg().contains("GET_CACHE_POOL_EMPTY"))
    }

    @Test
    fun thePoolRanksByApKeepsTheSlotsCountAndDestroysTheRest() {
        slot("s7", PosType.INTERSTITIAL, 3000, "p8")
        val destroyed = CopyOnWriteArrayList<Int>()
        // Seven ads with ap 1 to 7 each record their ap when destroyed.
        val ads = (1..7).map { ap ->
            proxy<IMultipleAd>(IInterstitialAd::class.java) { name, _ ->
                when (name) {
                    "getAp" -> ap
                    "isAdValid" -> true
                    "destroy" -> destroyed.add(ap)
                    else -> null
                }
            }
        }
        // The input is shuffled, so the order checked below comes from ranking and not from
        // insertion.
        MemoryAdPoolDelegate.rankAndUpdatePool(slots["s7"]!!, ads.shuffled())
        // The pool keeps the slot's adCacheNum of five, in descending ap: 7, 6, 5, 4, 3.
        assertEquals(listOf(7, 6, 5, 4, 3), MemoryAdPoolDelegate.getCacheAdFromPool(slots["s7"]!!, 5, 1).first.map { it.ap })
        // The two lowest, ap 1 and 2, are destroyed; waitFor allows for that happening after
        // rankAndUpdatePool returns.
        waitFor { destroyed.sorted() == listOf(1, 2) }
    }

    @Test
    fun eachFullScreenLoaderDeliversItsTypeAndRefusesAnother() {
        slot("s4", PosType.INTERSTITIAL, 3000, "p5")
        slot("s5", PosType.REWARDED, 3000, "p6")
        slot("s6", PosType.INTERSTITIAL, 3000, "p7")
        val interstitial = ad(IInterstitialAd::class.java, 1)
        val rewarded = ad(IRewardedAd::class.java, 1)
        answers["p5"] = mutableListOf(interstitial)
        answers["p6"] = mutableListOf(rewarded)
        // s6 is an interstitial slot whose channel answers a rewarded ad, so the interstitial
        // loader refuses it.
        answers["p7"] = mutableListOf(ad(IRewardedAd::class.java, 1))
        val interstitialListener = object : IInterstitialAdListener {
            override fun onInterstitialAdLoaded(ad: IInterstitialAd?) { loaded.add(ad) }
            override fun onError(errorResult: IErrorResult?) { errors.add(errorResult) }
        }
        InterstitialAdLoader(context, "s4", interstitialListener).loadAd(null)
        RewardedAdLoader(context, "s5", object : IRewardedAdListener {
            override fun onRewardedAdLoaded(ad: IRewardedAd?) { loaded.add(ad) }
            override fun onError(errorResult: IErrorResult?) { errors.add(errorResult) }
        }).loadAd(null)
        InterstitialAdLoader(context, "s6", interstitialListener).loadAd(null)
        waitFor { loaded.size == 2 && errors.size == 1 }
        assertTrue(loaded.containsAll(listOf(interstitial, rewarded)))
        assertTrue(errors[0]!!.getErrMsg().contains("ILLEGAL_TRANSFORM_TO_AD"))
    }

    /** A listener of any loader: loaded ads (several arguments as a list) and errors go to the test's lists. */
    private inline fun <reified L> listener(): L = proxy<L> { name, args ->
        if (name == "onError") errors.add(args!![0] as IErrorResult?) else loaded.add(args!!.singleOrNull() ?: args.toList())
    }

    /**
     * This builds mix ad data whose id is h followed by the type's value, with that type and the
     * given style.
     */
    private fun house(type: PosType, style: PosStyle = PosStyle.HORIZONTAL_SMALL) =
        AdData().apply { id = "h${type.value}"; title = "Garden Match"; posType = type.value; posStyle = style.value }

    /**
     * Each error is matched to the first expected name its message contains, and both lists are
     * compared sorted, so arrival order does not matter but counts do.
     */
    private fun errorsAre(vararg names: String) =
        assertEquals(names.sorted(), errors.map { e -> names.first { e!!.getErrMsg().contains(it) } }.sorted())

    @Test
    fun eachViewLoaderDeliversATemplateAndRefusesAnother() {
        // Three of these slots get an ad their loader accepts, and three get one it refuses,
        // giving the three errors checked at the end in any order.
        slot("v1", PosType.NATIVE, 3000, "q1", "q2")
        slot("v2", PosType.ICON_AD, 3000, "q3")
        slot("v3", PosType.FLOATER, 3000, "q4")
        slot("v4", PosType.BANNER, 3000, "q5")
        slot("v5", PosType.ICON_AD, 3000, "q6")
        slot("v6", PosType.FLOATER, 3000, "q7")
        answers["q1"] = mutableListOf(MixNativeAdImpl(house(PosType.NATIVE)))
        answers["q2"] = mutableListOf(MixBannerAdImpl(context, house(PosType.BANNER)))
        answers["q3"] = mutableListOf(MixIconAd(house(PosType.ICON_AD, PosStyle.ICON)))
        answers["q4"] = mutableListOf(MixFloaterAd(context, house(PosType.FLOATER, PosStyle.ICON)))
        answers["q5"] = mutableListOf(MixInterstitialAd(house(PosType.INTERSTITIAL)))
        answers["q6"] = mutableListOf(MixInterstitialAd(house(PosType.INTERSTITIAL)))
        answers["q7"] = mutableListOf(MixNativeAdImpl(house(PosType.NATIVE)))
        // The loader is kept so that its cache can be read after the load.
        val template = TemplateAdLoader(context, "v1", listener())
        template.loadAd(null)
        TemplateAdsListLoader(context, "v2", listener()).loadAd(null)
        FloatAdLoader(context, "v3", listener()).loadAd(null)
        TemplateAdLoader(context, "v4", listener()).loadAd(null)
        TemplateAdsListLoader(context, "v5", listener()).loadAd(null)
        FloatAdLoader(context, "v6", listener()).loadAd(null)
        waitFor { loaded.size == 3 && errors.size == 3 }
        assertTrue(loaded.any { it is MixTemplateBannerAd } && loaded.any { it is MixFloatTemplateAd })
        // The icon list loader calls back with two arguments, which the listener stores as a list
        // of icon templates and a template type.
        val (icons, type) = loaded.filterIsInstance<List<*>>().single()
        assertTrue((icons as List<*>).single() is MixIconTemplateAd)
        assertEquals(TemplateAdType.TEMPLATE_TYPE_ICON_ADS, type)
        // loadCacheAd reads v1's cache after the load and must give a banner template.
        assertTrue(template.loadCacheAd() is MixTemplateBannerAd)
        errorsAre("ILLEGAL_TRANSFORM_TO_AD", "ERROR_POS_TYPE", "ILLEGAL_TRANSFORM_TO_AD")
    }

    @Test
    fun theHybridLoaderWrapsAnyFormatAndRefusesARankList() {
        // App-open and rewarded ads pass through the hybrid loader as they are, while the native
        // ad comes back as a type, style and template.
        slot("y1", PosType.APP_OPEN, 3000, "w1")
        slot("y2", PosType.NATIVE, 3000, "w2")
        slot("y3", PosType.REWARDED, 3000, "w3")
        slot("y4", PosType.NATIVE, 3000, "w4")
        val appOpen = ad(IAppOpenAd::class.java, 1)
        val rewarded = ad(IRewardedAd::class.java, 1)
        answers["w1"] = mutableListOf(appOpen)
        answers["w2"] = mutableListOf(MixNativeAdImpl(house(PosType.NATIVE)))
        answers["w3"] = mutableListOf(rewarded)
        answers["w4"] = mutableListOf(MixRawDataAd(MixAdData(mapOf("w4" to PosData(listOf(house(PosType.NATIVE))))), "w4"))
        listOf("y1", "y2", "y3", "y4").forEach { HybridAdLoader(context, it, listener()).loadAd(null) }
        waitFor { loaded.size == 3 && errors.size == 1 }
        assertTrue(loaded.containsAll(listOf(appOpen, rewarded)))
        val (type, style, template) = loaded.filterIsInstance<List<*>>().single()
        // The style is house's default, HORIZONTAL_SMALL, and the template is a
        // MixTemplateBannerAd.
        assertEquals(listOf(PosType.NATIVE, PosStyle.HORIZONTAL_SMALL, true), listOf(type, style, template is MixTemplateBannerAd))
        // Only one load is refused, and its error names NOT_SUPPORT_RANK_LIST.
        errorsAre("NOT_SUPPORT_RANK_LIST")
    }

    @Test
    fun theDataLoadersHandOnTheAdDataAndRefuseOtherAds() {
        slot("d1", PosType.NATIVE, 3000, "e1")
        slot("d2", PosType.NATIVE, 3000, "e2")
        slot("d3", PosType.NATIVE, 3000, "e3")
        slot("d4", PosType.NATIVE, 3000, "e4")
        val data = house(PosType.NATIVE)
        answers["e1"] = mutableListOf(MixNativeAdImpl(data))
        // d2's channel answers an app-open ad and d4's a native ad, and both loaders refuse those
        // kinds.
        answers["e2"] = mutableListOf(ad(IAppOpenAd::class.java, 1))
        answers["e3"] = mutableListOf(MixRawDataAd(MixAdData(mapOf("e3" to PosData(listOf(data, house(PosType.BANNER))))), "e3"))
        answers["e4"] = mutableListOf(MixNativeAdImpl(house(PosType.NATIVE)))
        MixAdLoader(context, "d1", listener()).loadAd(null)
        MixAdLoader(context, "d2", listener()).loadAd(null)
        RawDataAdLoader(context, "d3", listener()).loadAd(null)
        RawDataAdLoader(context, "d4", listener()).loadAd(null)
        waitFor { loaded.size == 2 && errors.size == 2 }
        // MixAdLoader hands on the native ad's data record, wrapped in a list.
        assertTrue(loaded.contains(listOf(data)))
        val raw = loaded.single { it != listOf(data) } as List<*>
        // Each of e3's two records becomes a RawAdData with that record's id and title, in record
        // order.
        assertEquals(listOf("h1" to "Garden Match", "h2" to "Garden Match"), raw.map { (it as RawAdData).adId to it.title })
        errorsAre("ILLEGAL_TRANSFORM_TO_AD", "ILLEGAL_TRANSFORM_TO_AD")
    }
}
