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

/**
 * Job 4 through the bridge: pending until OverSeasAdsManager comes in; it then replaces
 * app.ads.AdInspectorOpenTaskTest's job 4 test.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenDebugPlaneTest {

    @Test
    public void job4_openDebugPlaneOpensTheInspectorFromTheGameActivity() {
        Activity activity = Robolectric.buildActivity(Unity6PlayerActivity.class).setup().get();
        OverSeasAdsManager.OpenDebugPlane(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
