/*
 * Load listener for app-open ads that are kept for a later show. A loaded ad gets an
 * AppOpenAdEventListener and is stored in AppOpenAd.appOpenAd without being shown. A failure posts
 * an AppOpenAdRetryTask on the main thread 3 seconds later, and this listener sets no limit on how
 * many times that happens.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixtavio.overseas.ad.api.IAppOpenAd;
import com.ixtavio.overseas.ad.api.IAppOpenAdListener;
import com.ixtavio.overseas.ad.api.IErrorResult;

public final class AppOpenAdRequestListener implements IAppOpenAdListener {

    public final AppOpenAd appOpenAd;

    public AppOpenAdRequestListener(final AppOpenAd appOpenAd) {
        this.appOpenAd = appOpenAd;
    }

    @Override
    public void onAppOpenAdLoaded(final IAppOpenAd iAppOpenAd) {
        Log.d("AppOpenAdActivity", "onAppOpenAdLoaded: ");
        // The event listener is attached before the ad is stored. Any show started from the stored
        // field therefore already reports close and exposure back to AppOpenAd.
        iAppOpenAd.registerAdListener(new AppOpenAdEventListener(this));
        this.appOpenAd.appOpenAd = iAppOpenAd;
    }

    @Override
    public void onError(final IErrorResult iErrorResult) {
        Log.e(
                "AppOpenAdActivity",
                "onError: "
                        + " Code:" + iErrorResult.getErrCode()
                        + "   Msg:" + iErrorResult.getErrMsg());
        // 创建一个Handler对象
        Handler handler = new Handler(Looper.getMainLooper());
        // 延迟3秒后执行消息
        handler.postDelayed(
                new AppOpenAdRetryTask(this), 3000);
    }
}
