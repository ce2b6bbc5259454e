package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elterio.admob.overseasadsbridge.Activity.Unity6PlayerActivity;
import com.google.android.gms.ads.AdActivity;
import com.ixtavio.overseas.ad.third.interapi.ThirdSdkDebuggerLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the ad inspector opens from the game's activity (what OverSeasAdsManager.OpenDebugPlane posts). */
@RunWith(RobolectricTestRunner.class)
public class AdInspectorOpenTaskTest {

    @Test
    public void job4_inspectorOpensOnTheUiThreadOfTheGameActivity() {
        Activity activity = Robolectric.buildActivity(Unity6PlayerActivity.class).setup().get();
        activity.runOnUiThread(new AdInspectorOpenTask(activity));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), opened.getComponent().getClassName());
        // Closing it calls the bridge's listener, which ignores the result.
        Robolectric.buildActivity(AdActivity.class, opened).setup().pause().stop().destroy();
    }

    @Test
    public void sdkDebuggerOpensTheInspectorForAdMobOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdSdkDebuggerLauncher.showDebugger(activity, 9);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ThirdSdkDebuggerLauncher.showDebugger(activity, 1);
        assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
