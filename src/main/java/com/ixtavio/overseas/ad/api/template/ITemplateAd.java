package com.ixtavio.overseas.ad.api.template;

import android.content.Context;
import android.view.View;

import com.ixtavio.overseas.ad.api.IAdListener;

/**
 * An ad that builds its own view from a template.
 */
public interface ITemplateAd {
    int getChannel();

    /**
     * The slot kind, a PosType value.
     */
    int getCreative();

    View buildTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes);

    void setAdListener(IAdListener listener);

    void switchUiMode(boolean isNightMode);

    void destroy();
}
