package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.ads.AdActivity;
import com.ixtavio.overseas.ad.third.interapi.ThirdSdkDebuggerLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's debugger launcher opens the ad inspector (job 4's path through the bridge is OpenDebugPlaneTest). */
@RunWith(RobolectricTestRunner.class)
public class AdInspectorOpenTaskTest {

    @Test
    public void sdkDebuggerOpensTheInspectorForAdMobOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdSdkDebuggerLauncher.showDebugger(activity, 9);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ThirdSdkDebuggerLauncher.showDebugger(activity, 1);
        assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
