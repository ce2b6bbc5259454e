/*
 * Defers opening the Mobile Ads inspector for one activity until run is called.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

public final class AdInspectorOpenTask implements Runnable {
    public final Activity activity;

    public AdInspectorOpenTask(Activity activity) {
        this.activity = activity;
    }

    @Override public final void run() {
        // Each run passes a new listener that ignores the close result.
        MobileAds.openAdInspector(activity, new AdInspectorClosedListener());
    }
}
