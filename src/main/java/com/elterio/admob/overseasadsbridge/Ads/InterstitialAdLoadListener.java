/*
 * Load listener for one interstitial position id. A loaded ad is stored in
 * InterstitialAd.interstitialAd and given an InterstitialAdEventListener that carries this posId
 * forward. The optional callback is then told through onAdLoaded. A failure posts an
 * InterstitialAdRetryTask on the main thread 3 seconds later, which requests the same posId again
 * with no limit on attempts.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixtavio.overseas.ad.api.IErrorResult;
import com.ixtavio.overseas.ad.api.IInterstitialAd;
import com.ixtavio.overseas.ad.api.IInterstitialAdListener;

/**
 * 插屏广告加载监听
 */
public final class InterstitialAdLoadListener implements IInterstitialAdListener {

    public final InterstitialAd interstitialAd;
    public final String posId;

    public InterstitialAdLoadListener(final InterstitialAd interstitialAd,
                               final String id) {
        this.interstitialAd = interstitialAd;
        this.posId = id;
    }

    @Override
    public void onError(final IErrorResult errorResult) {
        Log.e(
                "InterstitialAdActivity",
                "onError: "
                        + " Code:" + errorResult.getErrCode()
                        + "   Msg:" + errorResult.getErrMsg());
        // 创建一个Handler对象
        Handler handler = new Handler(Looper.getMainLooper());
        // 延迟3秒后执行消息
        handler.postDelayed(
                new InterstitialAdRetryTask(this), 3000);
    }

    @Override
    public void onInterstitialAdLoaded(final IInterstitialAd ad) {
        // This replaces any earlier stored ad. InterstitialAdShowTask shows whatever this field
        // holds when it runs.
        this.interstitialAd.interstitialAd = ad;
        Log.d("InterstitialAdActivity", "onInterstitialAdLoaded: ");
        this.interstitialAd.interstitialAd.registerAdListener(new InterstitialAdEventListener(this));
        if (this.interstitialAd.callback != null) {
            this.interstitialAd.callback.onAdLoaded();
        }
    }
}
