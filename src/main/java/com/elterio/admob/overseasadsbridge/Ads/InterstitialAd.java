/*
 * Single shared holder for one interstitial ad. Init stores the activity the SDK loader is built
 * on. currentActivity is where work is posted to the UI thread and where network state is checked;
 * proLoadAds and showProLoadInterstitialAd first point it at UnityPlayer.currentActivity.
 * reqInterstitialAd clears the loaded ad and starts a fresh load whose listener gets the position
 * id.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.elterio.admob.overseasadsbridge.Utils.NetworkUtils;
import com.elterio.admob.overseasadsbridge.Utils.Utils;
import com.ixtavio.overseas.ad.api.IInterstitialAd;
import com.ixtavio.overseas.ad.entry.api.InterstitialAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;
import com.unity3d.player.UnityPlayer;

public class InterstitialAd {
    public static final InterstitialAd instance=new InterstitialAd();

    public IInterstitialAd interstitialAd;
    public Activity activity;
    public Activity currentActivity;
    public AdsCallback callback;
    public InterstitialAdLoader loader;

    public static InterstitialAd getInstance(){
        return instance;
    }
    public void Init(Activity activity) {
        this.activity=activity;
        this.currentActivity=activity;
    }

    public void SetCallback(AdsCallback callback) {
        this.callback = callback;
    }

    /**
     * Both a network connection and a non-null ad are required; the ad's own validity is not
     * consulted.
     */
    public boolean isReady() {
        if(NetworkUtils.isNetworkAvailable(this.currentActivity)&&this.interstitialAd!=null){
            return true;
        }else{
            Log.d("InterstitialAdActivity", "mInterstitialAd is null || mInterstitialAd is not isAdValid!");
            return false;
        }
    }

    public void proLoadAds(Context context,String posId)
    {
        // If UnityPlayer.currentActivity is null, currentActivity becomes null and the
        // runOnUiThread below throws NullPointerException.
        Activity mainActivity=UnityPlayer.currentActivity;
        if(mainActivity!=this.currentActivity) {
            this.currentActivity = mainActivity;
        }
        this.currentActivity.runOnUiThread(new InterstitialAdPreloadTask(this,context,posId));
    }

    public void reqInterstitialAd(String posId) {
        // Clearing first makes isReady false from now until a new ad is assigned.
        this.interstitialAd=null;
        InterstitialAdLoader loader = new InterstitialAdLoader(this.activity, posId, new InterstitialAdLoadListener(this,posId));
        // Test devices from Utils are attached to each request made here.
        ReqNativeAdParams params = (new ReqNativeAdParams.Builder()).setTestDeviceList(Utils.getTestDevices()).build();
        currentActivity.runOnUiThread(new InterstitialAdLoadTask(loader,params));
    }

    public void showInterstitialAd() {
        // Unlike the preload paths, this posts to currentActivity without refreshing it from
        // UnityPlayer.
        this.currentActivity.runOnUiThread(new InterstitialAdShowTask(this));
    }

    public void showProLoadInterstitialAd() {
        Activity mainActivity=UnityPlayer.currentActivity;
        if(mainActivity!=this.currentActivity) {
            this.currentActivity = mainActivity;
        }
        this.currentActivity.runOnUiThread(new InterstitialAdFromMemoryTask(this));
    }
}
