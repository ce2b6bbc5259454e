package com.ixtavio.overseas.ad.entry.api

import android.app.Activity
import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.utils.AdFeedbackDialogInstance
import com.ixtavio.overseas.ad.interapi.delegate.TopActivityAdsDelegateImpl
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
import org.robolectric.shadows.ShadowDialog

/** The activity stack that the lifecycle callbacks keep, and the top-activity check over it. */
@RunWith(RobolectricTestRunner::class)
class AdLifecycleTest {
    @Before
    fun register() {
        // Registration happens once per process; each test here has an application of its own.
        OverseasAdLifeCycleManager.registerLifecycle(RuntimeEnvironment.getApplication())
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(OverseasAdLifeCycleManager)
    }

    @Test
    fun lifecycleCallbacksKeepTheActivityStackAndDismissTheAdsDialog() {
        val game = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(game.get(), ActivityStackHelper.getTopActivity())
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(second.get(), ActivityStackHelper.getTopActivity())
        AdFeedbackDialogInstance.showAdFeedbackDialog(second.get(), {})
        val feedback = ShadowDialog.getLatestDialog()
        assertTrue(feedback.isShowing)
        second.pause().stop().destroy()
        assertSame(game.get(), ActivityStackHelper.getTopActivity())
        // The SDK's dialog goes with the activity it was shown on.
        assertFalse(feedback.isShowing)
        game.pause().stop().destroy()
        assertNull(ActivityStackHelper.getTopActivity())
    }

    @Test
    fun topActivityCheckTellsAFullScreenAdActivityFromTheGames() {
        val game = Robolectric.buildActivity(Activity::class.java).setup()
        assertFalse(TopActivityAdsDelegateImpl.topActivityIsFullScreenAd())
        val ad = Robolectric.buildActivity(TTAppOpenAdActivity::class.java).setup()
        assertTrue(TopActivityAdsDelegateImpl.topActivityIsFullScreenAd())
        assertTrue(TopActivityAdsDelegateImpl.topActivityIsOpenAd())
        ad.pause().stop().destroy()
        assertFalse(TopActivityAdsDelegateImpl.topActivityIsFullScreenAd())
        game.pause().stop().destroy()
    }
}
