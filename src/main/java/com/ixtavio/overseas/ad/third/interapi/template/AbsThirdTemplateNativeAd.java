/*
 * Adapts a wrapped third-party INativeAd to the template-ad base class. Almost every getter
 * forwards to the wrapped ad and falls back to null, "" or 0 once the field is cleared. destroy
 * releases the wrapped ad and nulls the field, so later calls see those fallbacks. Subclasses
 * share three pieces: call-to-action styling, ad-logo text setup, and a close path.
 * showFeedbackDialog reports the chosen reason, calls onAdClose and then destroys the ad.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.AbstractNativeTemplateAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.ADLogoParams;
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper;
import com.ixtavio.overseas.ad.api.utils.AdFeedbackDialogInstance;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.EventReportUtils;
import com.ixtavio.overseas.ad.biz.third.nv.R;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo;
import com.ixtavio.overseas.ad.third.api.ext.ThirdAdExtKt;

public abstract class AbsThirdTemplateNativeAd extends AbstractNativeTemplateAd {
    private static final String TAG = "AbsThirdTemplateNativeAd";
    /**
     * Null after destroy, which is why each accessor checks it before forwarding.
     */
    protected INativeAd nativeAd;

    public AbsThirdTemplateNativeAd(Context context, final INativeAd ad) {
        // The ad is dereferenced before the field is assigned, so a null ad fails here in the
        // constructor.
        super(context, ad.getPosType(), ad.getPosStyle());
        this.mContext = context;
        this.nativeAd = ad;
    }

    @Override
    public void destroy() {
        // Base teardown runs first. The wrapped ad is then marked destroyed and unregistered
        // before its own destroy. Nulling the field makes a repeated destroy skip this block.
        super.destroy();
        this.animClickListener = null;
        if (nativeAd != null) {
            nativeAd.setAsDestroyed();
            nativeAd.unregisterAdListener();
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public String getAdId() {
        return nativeAd != null ? nativeAd.getAdId() : null;
    }

    @Override
    public AppInfo getAppInfo() {
        return null;
    }

    @Override
    public String getAdReqId() {
        // Request-id getters fall back to "" while ad, chain and pos ids fall back to null, so
        // callers must handle both empty and null.
        return nativeAd != null ? nativeAd.getAdReqId() : "";
    }

    @Override
    public String getChainId() {
        return nativeAd != null ? nativeAd.getChainId() : null;
    }

    @Override
    public int getChannel() {
        return nativeAd != null ? nativeAd.getChannel() : 0;
    }

    @Override
    public int getCreative() {
        if (nativeAd != null) {
            return nativeAd.getCreative();
        }
        return 0;
    }

    @Override
    public String getCustomReqId() {
        // The custom request id is the media request id; getReqId below reuses the ad request id.
        return getMediaReqId();
    }

    @Override
    public long getEcpm() {
        return nativeAd != null ? nativeAd.getEcpm() : 0;
    }

    @Override
    public String getMediaReqId() {
        return nativeAd != null ? nativeAd.getMediaReqId() : "";
    }

    @Override
    public String getPosId() {
        return nativeAd != null ? nativeAd.getPosId() : null;
    }

    @Override
    public String getReqId() {
        return getAdReqId();
    }

    @Override
    public String getTraceId() {
        return nativeAd != null ? nativeAd.getTraceId() : "";
    }

    @Override
    public boolean isAdValid() {
        return nativeAd != null ? nativeAd.isAdValid() : false;
    }

    @Override
    public void setAdListener(IAdListener listener) {
        try {
            super.setAdListener(listener);
            // After destroy, nativeAd is null and this line throws. The exception is caught and
            // logged, but the listener has already been passed to super.
            nativeAd.registerAdListener(listener);
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setAdRootView(ViewGroup adRootView) {
        // nothing
    }

    @Override
    protected void setAdTextView(TextView adView) {
        try {
            // The channel comes from the wrapped ad and is 0 once it has been destroyed.
            ADLogoParams params = new ADLogoParams.Builder().setChannel(getChannel()).setOnlyShowInRussia(false)
                    .setType(2).build();
            ADLogoTvHelper.setAdLogoTvInfo(adView, params);
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setCallToActionView(DownloadProgressButton ctaButton, TemplateAdViewAttributes attributes) {
        if (ctaButton != null) {
            // Styling is posted to the button's queue, so it runs after this method returns.
            // nativeAd is read only then, and a destroy in between ends in the Throwable catch.
            ctaButton.post(() -> {
                try {
                    ctaButton.setIsNormal(true);
                    ctaButton.setBackgroundColorNormal(ContextCompat.getColor(mContext, R.color.ad_progress_btn_background_color_normal));
                    ctaButton.setTextColorNormal(ContextCompat.getColor(mContext, R.color.ad_progress_btn_text_color_normal));
                    ctaButton.setCurrentText(nativeAd.getAdCallToAction());
                    ctaButton.setGravity(Gravity.CENTER);
                    ctaButton.postInvalidate();
                } catch (Throwable e) {
                    AdLogUtils.e(TAG, e);
                }
            });
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "AbsThirdTemplateNativeAd{"
                + "mNativeAd=" + nativeAd + "} " + super.toString();
    }

    protected void showFeedbackDialog() {
        if (nativeAd == null) {
            return;
        }
        // The callback receives the close reason i. It re-checks the field because the ad may have
        // been destroyed while the dialog was open.
        AdFeedbackDialogInstance.showAdFeedbackDialog(mContext, i -> {
            ThirdAdExtKt.logOnAdClosed(this.nativeAd, "close reason:" + i);
            if (this.nativeAd == null) {
                return;
            }
            EventReportUtils.reportClose(this.nativeAd, i);
            // onAdClose must run before destroy, because destroy clears nativeAd.
            onAdClose();
            destroy();
        });
    }
}
