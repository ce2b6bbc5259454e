/*
 * Stores an application and three strings and, when run, hands them unchanged to
 * OverSeasAdsManager.InitSdk.
 */
package app.ads;

import android.app.Application;

import com.elterio.admob.overseasadsbridge.OverSeasAdsManager;

public final class SdkInitAppTask implements Runnable {
    public final Application application;
    public final String appId;
    public final String appKey;
    public final String channelId;

    public SdkInitAppTask(Application application, String appId, String appKey, String channelId) {
        this.application = application;
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
    }

    @Override public final void run() {
        // Unlike the activity-based task, the application is fixed at construction, so no activity
        // is needed at run time.
        OverSeasAdsManager.InitSdk(application, appId, appKey, channelId);
    }
}
