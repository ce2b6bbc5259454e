/*
 * Generic template ad whose platform view is a ViewGroup of type NativeAdView, with a content
 * object of type NativeAd. generateAdViewRootContainer creates both through the abstract factories
 * once and returns the view as the template root. Each set*View callback first fills its view from
 * the wrapped ad, then hands the view to an abstract bind* hook for the subclass. Choices,
 * description, domain, more-button and sponsored slots are left untouched. The abstract methods
 * are package-private, so only subclasses in this package can implement them.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.ADLogoParams;
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;

import java.util.Arrays;

public abstract class GenericTemplateNativeAd<NativeAdView extends ViewGroup, NativeAd>
        extends AbsThirdTemplateNativeAd {

    private static final String TAG = "GlTemplateNativeAdImpl";
    /**
     * Created on the first root-container request and reused after that. destroy empties it but
     * keeps the reference.
     */
    protected NativeAdView adView;
    protected NativeAd adContent;

    public GenericTemplateNativeAd(Context mContext, INativeAd nativeAd) {
        super(mContext, nativeAd);
        AdLogUtils.d(TAG, "init thirdAd=" + nativeAd);
    }

    @Nullable
    @Override
    public View buildTemplateView(Context context) {
        // Returns the templateAdViewRootContainer field as it stands after the base build, not the
        // base method's own result.
        super.buildTemplateView(context);
        return templateAdViewRootContainer;
    }

    @Override
    public void destroy() {
        try {
            // super.destroy releases nativeAd before the view is emptied. adContent is kept, and
            // failures are only logged at debug level with the stack trace.
            super.destroy();
            if (adView != null) {
                adView.removeAllViews();
            }
        } catch (Exception e) {
            AdLogUtils.d(TAG, "destroy..." + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    protected ViewGroup generateAdViewRootContainer(Context context) {
        // nativeAd is null after destroy, and then no root container is supplied.
        if (nativeAd == null) {
            AdLogUtils.d("ThirdTemplateNativeAd", "buildTemplateView: NativeAd is null!");
            return null;
        }
        // The guard makes both factories run once. The view is created before the content object,
        // with the same context.
        if (adView == null) {
            adView = createAdView(context);
            adContent = createNativeAd(context);
        }
        return adView;
    }

    @Override
    public String getAdUrl() {
        return "";
    }

    @Override
    public void setAdChoicesView(ViewGroup adChoicesContainer) {
        //doNothing
    }

    @Override
    protected void setAdDescView(TextView descView) {
        //doNothing
    }

    @Override
    public void setAdTextView(TextView adView) {
        // Unlike the base version, this override adds the ad's translated label as content. It has
        // no try/catch, so helper exceptions reach the caller.
        if (nativeAd == null) {
            AdLogUtils.d(TAG, "setAdText: mNativeAd == null || mIsBanner || adChoicesContainer == null");
            return;
        }
        ADLogoParams params = new ADLogoParams.Builder().setChannel(getChannel())
                .setType(2).setOnlyShowInRussia(false)
                .setContent(nativeAd.getAdTranslation()).build();
        ADLogoTvHelper.setAdLogoTvInfo(adView, params);
    }

    @Override
    public void setAdvertiserView(TextView advertiserView) {
        if (nativeAd == null || advertiserView == null) {
            AdLogUtils.d(TAG, "setAdvertiserView: mNativeAd == null || mIsBanner || view == null");
            return;
        }
        // Text is set before the hook runs, so the subclass sees and may replace it.
        advertiserView.setText(nativeAd.getAdvertiser());
        bindAdvertiserView(advertiserView);
    }

    @Override
    public void setCallToActionView(DownloadProgressButton ctaButton, TemplateAdViewAttributes attributes) {
        // The base styling is only posted, so it runs after bindCallToActionView. Its
        // setCurrentText then overrides any text the hook set synchronously.
        super.setCallToActionView(ctaButton, attributes);
        if (nativeAd == null) {
            AdLogUtils.d(TAG, "setCallToActionView: mNativeAd == null || mIsBanner || ctaButton == null");
            return;
        }
        try {
            bindCallToActionView(ctaButton);
        } catch (Exception e) {
            AdLogUtils.d(TAG, "setCallToActionView...", e);
        }
    }

    @Override
    public void setCloseView(ImageView closeView, TemplateAdViewAttributes  attributes) {
        if (nativeAd == null || closeView == null) {
            AdLogUtils.d(TAG, "setCloseView: NativeAd is null or closeView is null");
            return;
        }
        // A click only opens the feedback dialog; teardown happens later, once a close reason is
        // chosen.
        closeView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showFeedbackDialog();
            }
        });
    }

    @Override
    protected void setDomainView(TextView domainView) {
        //doNothing
    }

    @Override
    public void setHeadlineView(TextView headlineView) {
        if (nativeAd == null || headlineView == null) {
            AdLogUtils.d(TAG, "setHeadlineView: mNativeAd == null || mIsBanner || view == null");
            return;

        }
        try {
            headlineView.setText(nativeAd.getHeadline());
            bindHeadlineView(headlineView);
        } catch (Exception e) {
            AdLogUtils.d(TAG, "setHeadlineView..." + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    protected void setMediaView(ViewGroup mediaContainer) {
        if (nativeAd == null) {
            AdLogUtils.d(TAG, "setMediaContainer: mNativeAd == null || mIsBanner || mediaContainer == null");
            return;
        }
        try {
            // The container is emptied first so repeated binding does not stack views. A null
            // container throws here and is caught and logged.
            mediaContainer.removeAllViews();
            bindMediaView(mediaContainer);
        } catch (Exception e) {
            AdLogUtils.d(TAG, "setMediaContainer..." + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    protected void setMoreBtnView(TextView moreBtnView) {
        //doNothing
    }

    @Override
    protected void setSponsoredView(TextView sponsoredView) {
        //doNothing
    }

    @Nullable
    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes attributes) {
        // As in the single-argument overload, the field is returned after the base build.
        super.buildTemplateView(context, attributes);
        return templateAdViewRootContainer;
    }

    /**
     * Called once each from generateAdViewRootContainer, and only while nativeAd is non-null.
     */
    abstract NativeAdView createAdView(Context context);

    abstract NativeAd createNativeAd(Context context);

    /**
     * Each bind hook runs only while nativeAd is non-null, after this class has filled the view's
     * standard content.
     */
    abstract void bindMediaView(ViewGroup mediaContainer);

    abstract void bindAdvertiserView(TextView advertiserView);

    abstract void bindCallToActionView(DownloadProgressButton ctaButton);

    abstract void bindHeadlineView(TextView headlineView);
}
