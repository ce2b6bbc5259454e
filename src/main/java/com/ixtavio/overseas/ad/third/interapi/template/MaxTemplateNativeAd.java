/*
 * Shows AppLovin MAX native ads. Instead of filling template views itself, it maps the template's
 * view ids into a MaxNativeAdViewBinder. The loader then renders the cached MaxAd into a new
 * MaxNativeAdView, which is returned as the ad view. The wrapped ad must be a MaxNativeAdAdapter.
 * Most view setters stay empty because the SDK fills those views. Close goes through the shared
 * feedback dialog, and destroy clears the MAX view before the base teardown.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.R;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;
import com.ixtavio.overseas.ad.third.interapi.BannerWidthCache;
import com.ixtavio.overseas.ad.third.interapi.nt.MaxNativeAdAdapter;

public class MaxTemplateNativeAd extends AbsThirdTemplateNativeAd {
    private static final String TAG = "MaxTemplateNativeAdImpl";
    /**
     * Rebuilt on every build call, and null whenever the last build did not get far enough to
     * create it.
     */
    private MaxNativeAdView maxAdView;

    public MaxTemplateNativeAd(Context context, final INativeAd ad) {
        super(context, ad);
    }

    @Nullable
    @Override
    public View buildTemplateView(Context context) {
        // the base view is built with the given context, the Max view with the application context
        Context appContext = context instanceof Context ? context.getApplicationContext() : context;
        super.buildTemplateView(context);
        return buildMaxNativeAdView(appContext, templateAdViewRootContainer);
    }


    private View buildMaxNativeAdView(Context context, View rootView) {
        maxAdView = null;
        try {
            if (this.nativeAd == null) {
                AdLogUtils.d(TAG, "buildMaxNativeAdView...mNativeAd == null!");
            } else {
                // A wrapped ad of another type throws ClassCastException here; the catch below
                // turns that into a null result.
                MaxNativeAdAdapter nativeAdAdapter = (MaxNativeAdAdapter) nativeAd;
                // The MaxAd is looked up from the adapter's raw data. A miss, or a missing loader,
                // leaves nothing rendered and returns null.
                MaxAd maxAd = BannerWidthCache.getMaxAd(nativeAdAdapter.getRawData());
                MaxNativeAdLoader nativeAdLoader = nativeAdAdapter.getNativeAdLoader();
                if (maxAd == null || nativeAdLoader == null) {
                    AdLogUtils.d(TAG, "buildMaxNativeAdView...maxAd = " + maxAd + ", maxNativeAdLoader = " + nativeAdLoader);
                } else {
                    // The binder walks up to the topmost view of the template root. The ids must
                    // exist somewhere under it, and a null root throws and is caught.
                    MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder
                            .Builder(rootView.getRootView())
                            .setTitleTextViewId(R.id.ad_title)
                            .setAdvertiserTextViewId(R.id.ad_advertiser)
                            .setCallToActionButtonId(R.id.ad_cta_btn)
                            .setMediaContentViewGroupId(R.id.ad_media_container)
                            .setOptionsContentViewGroupId(R.id.ad_choices_container)
                            .setBodyTextViewId(R.id.ad_body)
                            .setIconImageViewId(R.id.ad_icon)
                            .build();

                    maxAdView = new MaxNativeAdView(binder, context);

                    nativeAdLoader.render(maxAdView, maxAd);
                    // Body and icon are hidden after rendering. If either getter returns null, the
                    // exception is caught after maxAdView was assigned, so the rendered view is
                    // still returned.
                    maxAdView.getBodyTextView().setVisibility(View.GONE);
                    maxAdView.getIconImageView().setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        AdLogUtils.d(TAG, "buildMaxNativeAdView>>" + maxAdView);
        // If this build fails before assigning maxAdView, null is returned.
        return maxAdView;
    }


    @Nullable
    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes attributes) {
        // Unlike the single-argument overload, the base template here is also built with the
        // application context.
        if (context instanceof Context) {
            context = context.getApplicationContext();
        }
        super.buildTemplateView(context, attributes);
        return buildMaxNativeAdView(context, templateAdViewRootContainer);
    }

    @Override
    public void destroy() {
        try {
            // The MAX view is emptied and dropped before the base destroy releases nativeAd. Any
            // failure is logged as a warning, and the final debug line is logged either way.
            if (maxAdView != null) {
                maxAdView.removeAllViews();
                maxAdView.destroyDrawingCache();
                maxAdView = null;
            }
            super.destroy();
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        AdLogUtils.d(TAG, "destroy...");
    }

    @Override
    protected ViewGroup generateAdViewRootContainer(Context context) {
        // This class supplies no root container of its own; the returned view comes from
        // buildMaxNativeAdView instead.
        return null;
    }

    @Override
    protected void setAdChoicesView(ViewGroup adChoicesContainer) {
        adChoicesContainer.getLayoutParams();
        // Only visibility is set; the binder maps this container as the options view for
        // rendering.
        adChoicesContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setAdDescView(TextView descView) {

    }

    @Override
    protected void setAdTextView(TextView adView) {
        super.setAdTextView(adView);
    }

    /**
     * Advertiser, domain, headline and media are left empty here. Advertiser, headline and media
     * ids are mapped in the binder for the SDK render.
     */
    @Override
    protected void setAdvertiserView(TextView advertiserView) {
    }

    @Override
    public String getAdUrl() {
        return null;
    }

    @Override
    protected void setCallToActionView(DownloadProgressButton ctaButton, TemplateAdViewAttributes attributes) {
        super.setCallToActionView(ctaButton, attributes);
    }

    @Override
    protected void setCloseView(ImageView closeView, TemplateAdViewAttributes attributes) {
        // No nativeAd check is needed here, because showFeedbackDialog already returns when the ad
        // has been destroyed.
        if (closeView == null) {
            AdLogUtils.d(TAG, "closeView == null");
            return;
        }
        closeView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showFeedbackDialog();
            }
        });
    }

    @Override
    protected void setDomainView(TextView domainView) {
    }

    @Override
    protected void setHeadlineView(TextView headlineView) {
    }

    @Override
    protected void setMediaView(ViewGroup mediaContainer) {
    }

    @Override
    protected void setMoreBtnView(TextView moreBtnView) {
    }

    @Override
    protected void setSponsoredView(TextView sponsoredView) {
    }
}
