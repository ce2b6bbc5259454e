package com.elterio.admob.overseasadsbridge.Ads;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elterio.admob.overseasadsbridge.Activity.ExternalViewHost;
import com.elterio.admob.overseasadsbridge.Utils.Utils;
import com.ixtavio.overseas.ad.entry.api.TemplateAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

/**
 * Starts one template ad request for posId and removes any current template view first.
 */
public final class TemplateAdRequestTask implements Runnable {

    public final TemplateAds templateAds;
    public final String posId;
    public TemplateAdRequestTask(final TemplateAds ads, final String posId) {
        this.templateAds = ads;
        this.posId = posId;
    }

    @Override
    public void run() {
        try {
            // nightMode is the in-flight guard. While it is true, new requests return at once. It
            // is cleared by the close, error, retry and reload tasks, the empty-slot return and the
            // catch below.
            if (this.templateAds.nightMode) {
                return;
            }
            this.templateAds.nightMode = true;
            Log.d("TemplateAdActivity", "reqTemplateAd: ");
            // currentActivity must implement ExternalViewHost. Otherwise the cast throws and the
            // catch releases the guard.
            if (this.templateAds.templateView != null) {
                ((ExternalViewHost) this.templateAds.currentActivity)
                        .RemoveViewByExternal(this.templateAds.templateView);
                this.templateAds.templateView = null;
            }
            Log.d("TemplateAdActivity", "reqTemplateAd: posId>" + posId);
            // TextUtils.isEmpty covers both null and "". Either one stops the request with a short
            // toast.
            if(TextUtils.isEmpty(posId)) {
                Toast.makeText(this.templateAds.activity,"广告位id不能为空",Toast.LENGTH_SHORT).show();
                this.templateAds.nightMode = false;
                return;
            }
            // lastPosId is stored before the load info is built, and the load info reads it.
            this.templateAds.lastPosId = posId;
            Log.d("TemplateAdActivity", "reqTemplateAd: posId2>" + posId);
            this.templateAds.listener = new TemplateAdLoadInfo(templateAds, templateAds.currentActivity, templateAds.lastPosId);
            final ReqNativeAdParams params =
                    new ReqNativeAdParams.Builder()
                            .setTestDeviceList(Utils.getTestDevices())
                            .build();
            final TemplateAdLoadInfo loadInfo = this.templateAds.listener;
            Log.d("TemplateAdActivity", "loadAd: ");
            // Load results go to the TemplateAds singleton, its own listener. The info object only
            // supplies the activity and posId.
            new TemplateAdLoader(loadInfo.activity, loadInfo.posId, this.templateAds).loadAd(params);
        } catch ( Exception e) {
            // Any exception releases the guard so a later request can run.
            this.templateAds.nightMode = false;
            Log.e("TemplateAdActivity", "reqTemplateAd Error:" + e.toString(), e);
        }
    }
}
