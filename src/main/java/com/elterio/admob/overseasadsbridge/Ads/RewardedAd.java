/*
 * Single shared holder for one rewarded ad. Init sets both the loader activity and the activity
 * used for UI posting and network checks. reqRewardAd clears the loaded ad and starts a load whose
 * listener gets the position id. proLoadAds, showRewardAd and showProLoadRewardAd each post their
 * own task to currentActivity's UI thread.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.elterio.admob.overseasadsbridge.Utils.NetworkUtils;
import com.elterio.admob.overseasadsbridge.Utils.Utils;
import com.ixtavio.overseas.ad.api.IRewardedAd;
import com.ixtavio.overseas.ad.entry.api.RewardedAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

public class RewardedAd {
    public static final RewardedAd instance = new RewardedAd();
    public IRewardedAd rewardedAd;
    public AdsCallback callback;
    public Activity activity;
    public Activity currentActivity;
    public String posId;
    public RewardedAdLoader loader;

    public static RewardedAd getInstance(){
        return instance;
    }
    public void Init(Activity activity) {
        this.currentActivity = activity;
        this.activity = activity;
    }

    public void SetCallback(AdsCallback callback) {
        this.callback = callback;
    }

    public boolean isReady() {
        // Ready needs a network connection, a loaded ad and the ad reporting itself valid. The
        // null check comes before isAdValid, so a missing ad never reaches that call.
        if (NetworkUtils.isNetworkAvailable(this.currentActivity) && this.rewardedAd != null && this.rewardedAd.isAdValid()) {
            return true;
        } else {
            Log.d("RewardedAdActivity", "mIRewardedAd is null || mIRewardedAd is not isAdValid!");
            return false;
        }
    }

    public void proLoadAds(Context context,String posId)
    {
        // Posts to currentActivity as set by Init; it is not refreshed from UnityPlayer here.
        this.currentActivity.runOnUiThread(new PreloadRewardedAdTask(this,context,posId));
    }

    public void reqRewardAd(String posId) {
        // Cleared before loading, so isReady stays false until a new ad is assigned.
        this.rewardedAd=null;
        RewardedAdLoader loader = new RewardedAdLoader(this.activity, posId, new RewardedAdLoadListener(this,posId));
        ReqNativeAdParams params = (new ReqNativeAdParams.Builder()).setTestDeviceList(Utils.getTestDevices()).build();
        currentActivity.runOnUiThread(new LoadRewardedAdTask(loader,params));
    }

    public void showProLoadRewardAd() {
        this.currentActivity.runOnUiThread(new RewardedAdShowTask(this));
    }

    public void showRewardAd() {
        this.currentActivity.runOnUiThread(new ShowRewardedAdTask(this));
    }
}
