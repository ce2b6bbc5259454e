/*
 * Checks that the debug-panel call, given a running game activity, makes that activity start the
 * ad SDK's activity, and that the started screen can then go through a full lifecycle.
 */
package com.elterio.admob.overseasadsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elterio.admob.overseasadsbridge.Activity.Unity6PlayerActivity;
import com.google.android.gms.ads.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bridge's OpenDebugPlane: the ad inspector opens from the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class OpenDebugPlaneTest {

    @Test
    public void openDebugPlaneOpensTheInspectorFromTheGameActivity() {
        Activity activity = Robolectric.buildActivity(Unity6PlayerActivity.class).setup().get();
        OverSeasAdsManager.OpenDebugPlane(activity);
        // Idling the paused main looper runs any work the call posted, so the started intent is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent opened = shadowOf(activity).getNextStartedActivity();
        // Compares class names because the recorded intent carries only a component, not a live
        // activity.
        assertEquals(AdActivity.class.getName(), opened.getComponent().getClassName());
        // Closing it calls the bridge's listener, which ignores the result.
        Robolectric.buildActivity(AdActivity.class, opened).setup().pause().stop().destroy();
    }
}
