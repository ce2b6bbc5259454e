/*
 * Holds an activity and three strings, and when run passes the activity's application with those
 * strings unchanged to OverSeasAdsManager.InitSdk.
 */
package app.ads;

import android.app.Activity;

import com.elterio.admob.overseasadsbridge.OverSeasAdsManager;

public final class SdkInitActivityTask implements Runnable {
    public final Activity activity;
    public final String appId;
    public final String appKey;
    public final String channelId;

    public SdkInitActivityTask(Activity activity, String appId, String appKey, String channelId) {
        this.activity = activity;
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
    }

    @Override public final void run() {
        // The application is looked up only when run executes, not when the task is built.
        OverSeasAdsManager.InitSdk(activity.getApplication(), appId, appKey, channelId);
    }
}
