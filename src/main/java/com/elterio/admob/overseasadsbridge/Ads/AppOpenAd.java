/*
 * Single shared holder for one app-open ad placement. Init must run first: it stores the activity
 * used for loading and UI posting, creates a single-thread scheduler that a shutdown hook stops,
 * and registers a process lifecycle observer. reqAppOpenAd starts a normal load,
 * resumeReqAppOpenAd a cache-only load and resumeShowAppOpenAd a show; each posts a task to the
 * host activity's UI thread, where the SDK calls are made.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.app.Activity;
import android.util.Log;

import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.ixtavio.overseas.ad.api.AdRequestType;
import com.ixtavio.overseas.ad.api.IAppOpenAd;
import com.ixtavio.overseas.ad.entry.api.AppOpenAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AppOpenAd {
    public static final AppOpenAd instance = new AppOpenAd();
    public AdsCallback callback;
    public String posId;
    public IAppOpenAd appOpenAd;
    public Activity activity;
    public Activity hostActivity;
    public AppOpenAdLoader loader;
    public ScheduledExecutorService scheduler;
    public boolean adShown;
    public boolean readyFlag;
    public int retryCount = 0;

    public boolean resumeRequested = false;
    public boolean autoShow=true;

    public static AppOpenAd getInstance(){
        return instance;
    }
    public void Init(Activity activity) {
        this.activity=activity;
        this.hostActivity = activity;
        this.scheduler=Executors.newSingleThreadScheduledExecutor();
        Runtime.getRuntime().addShutdownHook(new Thread(()-> this.scheduler.shutdown()));
        // ProcessLifecycleOwner observers must be added on the main thread, hence the post. Each
        // Init call registers another observer and creates another scheduler.
        this.hostActivity.runOnUiThread(new RegisterLifecycleObserverTask());
    }

    public void SetCallback(AdsCallback callback) {
        this.callback = callback;
    }

    public void SetPosId(String posId) {
        this.posId = posId;
    }

    /**
     * Ready means only that appOpenAd is non-null; neither validity nor network state is checked
     * here.
     */
    public boolean isReady() {
        if (this.appOpenAd != null) {
            return true;
        } else {
            Log.d("AppOpenAdActivity", "mInterstitialAd is null || mInterstitialAd is not isAdValid!");
            return false;
        }
    }

    public void reqAppOpenAd()
    {
        // The listener receives the request time in milliseconds.
        AppOpenAdLoader loader=new AppOpenAdLoader(this.activity,posId,new AppOpenAdLoadListener(this,System.currentTimeMillis()));
        ReqNativeAdParams reqNativeAdParams=new ReqNativeAdParams.Builder().build();
        hostActivity.runOnUiThread(new AppOpenAdLoadTask(loader,reqNativeAdParams));
    }

    public void resumeReqAppOpenAd()
    {
        // One-shot guard: after the first call, every later call returns at once, since nothing in
        // this class clears resumeRequested.
        if(this.resumeRequested==true){
            return;
        }else{
            this.resumeRequested=true;
        }
        loader=new AppOpenAdLoader(activity,posId,new AppOpenAdRequestListener(this));
        // REQUEST_ONLY_USE_CACHE limits this load to the SDK's cache. The loader is stored in the
        // field before the task, which receives this instance, is posted.
        ReqNativeAdParams reqNativeAdParams=new ReqNativeAdParams.Builder().setAdRequestType(AdRequestType.REQUEST_ONLY_USE_CACHE).build();
        hostActivity.runOnUiThread(new AppOpenAdReloadTask(this,reqNativeAdParams));
    }

    public void resumeShowAppOpenAd()
    {
        hostActivity.runOnUiThread(new AppOpenAdResumeTask(this));
    }
}
