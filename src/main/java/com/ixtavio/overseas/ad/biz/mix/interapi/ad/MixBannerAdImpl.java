/*
 * Banner ad shown as a single picture. getAdView builds an ImageView that loads the picture URL
 * over a gray placeholder and sends taps to the click helper for the media area. It also attaches
 * a ViewMonitor whose first exposure records the exposure, notifies the listener, reports it and
 * updates the frequency record. The listener and ad data come from MixBaseAd.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.heytap.ad.show.gateway.overseas.ActionArea;
import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.IBannerAd;
import com.ixtavio.overseas.ad.api.IViewMonitorListener;
import com.ixtavio.overseas.ad.api.utils.AdImageUtils;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData;
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.MixAdExtKt;
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.ViewMonitor;

public class MixBannerAdImpl extends MixBaseAd implements IBannerAd {

    private final Context context;
    /**
     * Holds the monitor of the view built most recently. It is null once that view has been
     * exposed or replaced.
     */
    ViewMonitor viewMonitor;

    public MixBannerAdImpl(Context context, AdData model) {
        super(model);
        this.context = context;
    }

    @Override
    public void bindActivityLifeCycle(Activity activity) {

    }

    @Override
    public int getBannerHeight() {
        // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT.
        return -2;
    }


    /**
     * Every call builds a new ImageView and a new ViewMonitor and overwrites the field; a previous
     * monitor is detached first.
     */
    public View getAdView() {

        String picUrl = adData.getPicUrl();
        AdLogUtils.d("MixBannerAdImpl", "buildSmallBannerImpl..." + picUrl);
        ImageView bannerAdView = new ImageView(context);
        bannerAdView.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerAdView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(final View v) {
                // Records the click internally first, then runs the click action with no delegate
                // and mark download off. The listener is called last, and its exceptions are
                // caught so they do not escape the click handler.
                MixAdExtKt.onAdClicked(MixBannerAdImpl.this, ActionArea.ACTION_AREA_MEDIA, "");
                MixAdClickActionUtil
                        .onMixAdClick(context, ActionArea.ACTION_AREA_MEDIA, adData, null, false);
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdClick();
                    }
                } catch (Exception e) {
                    AdLogUtils.e("MixBannerAdImpl", e);
                }
            }
        });
        // Detaching here stops the previous view's monitor from reporting an exposure for a view
        // that is no longer current.
        detachViewMonitor();
        // The monitor is given a handler on the main looper.
        Handler viewMonitorHandler = new Handler(Looper.getMainLooper());
        viewMonitor = new ViewMonitor(getPosId(), true, viewMonitorHandler, new IViewMonitorListener() {
            @Override
            public void isViewCover(final boolean b) {
            }

            @Override
            public void onExpose() {
                // Exposure handling runs in a fixed order: internal exposure record, listener
                // callback (exceptions caught), exposure report, then the frequency timestamp for
                // this position.
                MixAdExtKt.onAdExposed(MixBannerAdImpl.this);
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdExpose();
                    }
                } catch (Exception e) {
                    AdLogUtils.e("MixBannerAdImpl", e);
                }
                MixReportUtils.recordAdExpEvent(context, adData);
                AdFrequencyDelegate.INSTANCE.recordAdExpTime(context, getPosId());
                // Detaching after the first exposure means each built view reports its exposure
                // once.
                detachViewMonitor();
            }
        });
        viewMonitor.onAttach(bannerAdView);
        // The gray drawable is passed as the placeholder for the image load.
        AdImageUtils.loadImageIntoView(context, picUrl, bannerAdView, new ColorDrawable(Color.GRAY));

        return bannerAdView;
    }

    private void detachViewMonitor() {
        if (viewMonitor != null) {
            viewMonitor.onDetach();
            viewMonitor = null;
        }
    }

    public String toString() {
        return "\n MixBannerAdImpl{" +
               "context: " + context +
               ", viewMonitor: "+viewMonitor +
               "} " + super.toString();
    }
}
