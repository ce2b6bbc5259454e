/*
 * These Robolectric tests drive activities through their lifecycle and check what
 * OverseasAdLifeCycleManager derives from the callbacks. They check the top of
 * ActivityStackHelper's stack, the feedback dialog closing with its activity, the full-screen and
 * app-open checks of TopActivityAdsDelegateImpl, and a single auto-display show. Each test builds
 * activities, steps them through pause, stop and destroy, and reads the helpers after every step,
 * so the assertions depend on the order of lifecycle calls. The auto-display test also loads a
 * slot from a local strategy server, fills the memory pool with two proxy interstitials and idles
 * the main looper until one is shown.
 */
package com.ixtavio.overseas.ad.entry.api

import android.app.Activity
import android.os.Looper
import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.utils.AdFeedbackDialogInstance
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.entry.api.delegate.MemoryAdPoolDelegateImpl
import com.ixtavio.overseas.ad.interapi.delegate.TopActivityAdsDelegateImpl
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.server.StrategyServer

/** The activity stack that the lifecycle callbacks keep, auto display, and the top-activity check. */
@RunWith(RobolectricTestRunner::class)
class AdLifecycleTest {
    @Before
    fun register() {
        // Registration happens once per process; each test here has an application of its own.
        OverseasAdLifeCycleManager.registerLifecycle(RuntimeEnvironment.getApplication())
        // The manager is registered directly on this test's application, so its callbacks see the
        // activities built below even when registerLifecycle has already taken effect for an
        // earlier application.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(OverseasAdLifeCycleManager)
    }

    @Test
    fun lifecycleCallbacksKeepTheActivityStackAndDismissTheAdsDialog() {
        // setup() takes the activity through create, start and resume, which is what makes it the
        // top of the stack.
        val game = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(game.get(), ActivityStackHelper.getTopActivity())
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(second.get(), ActivityStackHelper.getTopActivity())
        // The dialog is shown on second, the current top, so destroying second is what must close
        // it.
        AdFeedbackDialogInstance.showAdFeedbackDialog(second.get(), {})
        val feedback = ShadowDialog.getLatestDialog()
        assertTrue(feedback.isShowing)
        second.pause().stop().destroy()
        // game becomes the top again without being resumed again, so the stack follows creation
        // and destruction rather than the latest resume.
        assertSame(game.get(), ActivityStackHelper.getTopActivity())
        // The SDK's dialog goes with the activity it was shown on.
        assertFalse(feedback.isShowing)
        game.pause().stop().destroy()
        // With both activities destroyed the stack is empty, and getTopActivity gives null.
        assertNull(ActivityStackHelper.getTopActivity())
    }

    @Test
    fun topActivityCheckTellsAFullScreenAdActivityFromTheGames() {
        val game = Robolectric.buildActivity(Activity::class.java).setup()
        // A plain Activity on top counts as neither kind of ad page.
        assertFalse(TopActivityAdsDelegateImpl.topActivityIsFullScreenAd())
        val ad = Robolectric.buildActivity(TTAppOpenAdActivity::class.java).setup()
        // An activity of the ad SDK's app-open class on top counts as both full-screen and
        // app-open.
        assertTrue(TopActivityAdsDelegateImpl.topActivityIsFullScreenAd())
        assertTrue(TopActivityAdsDelegateImpl.topActivityIsOpenAd())
        ad.pause().stop().destroy()
        // Once the ad activity is destroyed, the check falls back to the plain activity beneath
        // it.
        assertFalse(TopActivityAdsDelegateImpl.topActivityIsFullScreenAd())
        game.pause().stop().destroy()
    }

    /** The strategy loader starts once per process: the sandbox of AdLoaderManagerTest's config. */
    @Config(instrumentedPackages = ["sandbox.init"])
    @Test
    fun anAutoDisplayPageShowsAnAdOfItsSlotFromThePoolOnce() {
        val app = RuntimeEnvironment.getApplication()
        // Slot auto keeps up to two ads, names AutoPage as its auto-display activity and has one
        // interstitial channel.
        val server = StrategyServer("""{"slots":[{"adPosId":"auto","adCacheNum":2,"autoDisplayActivity":"${AutoPage::class.java.name}",
            "channels":[{"channel":1,"placementId":"p","posType":"INTERSTITIAL","posStyle":"FULL"}]}]}""").start()
        val loader = AdStrategyLoader.getInstance()
        try {
            ContextHelper.setAppContext(app)
            // Strategy fetches go to the local server, set before init and the refresh below.
            StrategyUtils.setFetchStrategyTestUrl(app, server.url)
            loader.init(app)
            // Clearing first drops any strategy already held in this process, so the refresh reads
            // only this server's slot.
            loader.clearStrategy()
            // join makes the refreshed slot available before the pool is filled below.
            thread { loader.refreshStrategy() }.join()
            val shown = CopyOnWriteArrayList<Activity>()
            val ads = (1..2).map {
                // Each proxy records the activity passed to show, reports itself valid, and uses
                // its index 1 or 2 as both ap and hashCode. It compares by identity and gives
                // false, 0, 0L or null for any other method according to the return type.
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInterstitialAd::class.java)) { p, m, args ->
                    when (m.name) {
                        "show" -> shown.add(args!![0] as Activity)
                        "isAdValid" -> true
                        "getAp" -> it
                        "equals" -> p === args!![0]
                        "hashCode" -> it
                        else -> mapOf(Boolean::class.javaPrimitiveType to false, Int::class.javaPrimitiveType to 0,
                            Long::class.javaPrimitiveType to 0L)[m.returnType]
                    }
                } as IMultipleAd
            }
            // The pool delegate is process-wide; setting it here makes rankAndUpdatePool use the
            // entry's implementation.
            MemoryAdPoolDelegate.delegate = MemoryAdPoolDelegateImpl
            // Both ads go into the auto slot's pool, which can hold two, so a second show would
            // find an ad available.
            MemoryAdPoolDelegate.rankAndUpdatePool(loader.getPosIdInfoDataNew("auto"), ads)
            // A plain activity is opened beneath AutoPage, so AutoPage is not alone on the stack.
            Robolectric.buildActivity(Activity::class.java).setup()
            val page = Robolectric.buildActivity(AutoPage::class.java).setup()
            // Pausing and resuming gives AutoPage a second resume, which must not lead to a second
            // show.
            page.pause().resume()
            // This loop polls for up to five seconds and idles the main looper each round, so that
            // show work posted there can run.
            val end = System.currentTimeMillis() + 5000
            while (shown.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // The extra wait and idle give a duplicate show time to arrive, so the check below
            // does not pass too early.
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            // Exactly one show happens, on AutoPage itself, although the pool held two valid ads.
            assertEquals(listOf(page.get()), shown)
        } finally {
            // This runs even when an assertion fails, so later tests in this process start without
            // the auto slot or a running server.
            loader.clearStrategy()
            server.stop()
        }
    }

    /**
     * AutoPage is a class of its own, so the slot's autoDisplayActivity name matches this page and
     * not the plain activities.
     */
    class AutoPage : Activity()
}
