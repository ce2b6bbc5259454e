package com.ixtavio.overseas.ad.api.template;

import android.content.Context;
import android.view.View;

import com.ixtavio.overseas.ad.api.IAdListener;

/**
 * An ad that builds its own view from a template. Kotlin templates override the channel as a
 * getter and the creative as a property, so the two come from a Java and a Kotlin declaration.
 */
public interface ITemplateAd extends ITemplateAdCreative {
    int getChannel();

    View buildTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes);

    void setAdListener(IAdListener listener);

    void switchUiMode(boolean isNightMode);

    void destroy();
}
