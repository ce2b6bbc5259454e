package com.ixtavio.overseas.ad.api.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavio.overseas.ad.cmn.base.R;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;

/**
 * The base of native template ads: builds the native layout in the container of the slot's style,
 * puts it in the subclass's root view (or keeps it as the root) and hands each part of it to the
 * subclass's setter.
 */
public abstract class AbstractNativeTemplateAd extends AbstractTemplateAd {
    protected final int posType;
    protected final int posStyle;
    protected View.OnClickListener animClickListener;

    public AbstractNativeTemplateAd(Context context, int posType, int posStyle) {
        super(context);
        this.posType = posType;
        this.posStyle = posStyle;
    }

    @Override
    public View buildTemplateView(Context context) {
        return buildTemplateView(context, null);
    }

    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes attributes) {
        ViewGroup content = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.templatead_native_third, null);
        ITemplateAdView styled = TemplateViewManager.generateTemplateView(context, posType, posStyle, attributes);
        if (styled instanceof ViewGroup) {
            ((ViewGroup) styled).addView(content);
            content = (ViewGroup) styled;
        }
        ViewGroup root = generateAdViewRootContainer(context);
        if (root != null) {
            root.removeAllViews();
            root.addView(content);
        }
        templateAdViewRootContainer = root != null ? root : content;
        setAdRootView(templateAdViewRootContainer);
        setAdTextView(content.findViewById(R.id.ad_logo_text));
        setHeadlineView(content.findViewById(R.id.ad_title));
        setAdvertiserView(content.findViewById(R.id.ad_advertiser));
        setSponsoredView(content.findViewById(R.id.ad_sponsored));
        setAdDescView(content.findViewById(R.id.ad_body));
        setDomainView(content.findViewById(R.id.ad_domain));
        setMoreBtnView(content.findViewById(R.id.ad_more_btn));
        setAdChoicesView(content.findViewById(R.id.ad_choices_container));
        setCallToActionView(content.findViewById(R.id.ad_cta_btn), attributes);
        setCloseView(content.findViewById(R.id.ad_close), attributes);
        // The media view last: a network's view takes its ad there (AdMob's setNativeAd), once every other view is set.
        setMediaView(content.findViewById(R.id.ad_media_container));
        return templateAdViewRootContainer;
    }

    /** A network's native ad names no package and has no house-ad UI type. */
    @Override
    public String getPkg() {
        return "";
    }

    @Override
    public int getUiType() {
        return 0;
    }

    /** The view the template goes in, or null to keep the template as the root. */
    protected abstract ViewGroup generateAdViewRootContainer(Context context);

    protected abstract void setAdRootView(ViewGroup adRootView);

    protected abstract void setAdTextView(TextView adView);

    protected abstract void setHeadlineView(TextView headlineView);

    protected abstract void setAdvertiserView(TextView advertiserView);

    protected abstract void setSponsoredView(TextView sponsoredView);

    protected abstract void setAdDescView(TextView descView);

    protected abstract void setDomainView(TextView domainView);

    protected abstract void setMoreBtnView(TextView moreBtnView);

    protected abstract void setMediaView(ViewGroup mediaContainer);

    protected abstract void setAdChoicesView(ViewGroup adChoicesContainer);

    protected abstract void setCallToActionView(DownloadProgressButton ctaButton, TemplateAdViewAttributes attributes);

    protected abstract void setCloseView(ImageView closeView, TemplateAdViewAttributes attributes);
}
