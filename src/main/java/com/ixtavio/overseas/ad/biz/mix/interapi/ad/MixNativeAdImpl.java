/*
 * Exposes AdData through the native ad interface. Each text getter reads one field: translation
 * from ad text, body from the description, and call to action from the button text. The icon URL
 * is taken from the material list.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad;

import android.text.TextUtils;

import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.entity.MatData;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData;

import java.util.List;

public class MixNativeAdImpl extends MixBaseAd implements INativeAd {

    public MixNativeAdImpl(AdData model) {
        super(model);
    }

    @Override
    public String getAdTranslation() {
        return adData.getAdText();
    }

    @Override
    public String getHeadline() {
        return adData.getTitle();
    }

    @Override
    public String getBody() {

        return adData.getAdDesc();
    }

    @Override
    public String getAdvertiser() {
        return adData.getAdvertiser();
    }

    @Override
    public String getAdCallToAction() {
        return adData.getBtnText();
    }

    @Override
    public String getIconUrl() {
        // Scans materials in order and skips null entries and empty URLs. For example, [null, mat
        // with empty URL, mat with "a"] returns "a". A null or empty list, or one with no usable
        // URL, returns an empty string.
        List<MatData> mats = adData.getMats();
        if (mats != null && !mats.isEmpty()) {
            for (MatData mat : mats) {
                if (mat == null) {
                    continue;
                }
                String url = mat.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        }
        return "";
    }

    public String toString() {
        return "\n MixNativeAdImpl{" +
                "} " + super.toString();
    }
}
