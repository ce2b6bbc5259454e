package com.ixtavio.overseas.ad.biz.mix.api.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.heytap.ad.show.gateway.overseas.ActionArea;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.AdEventDispatcher;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;

/**
 * The full-screen view of a house app-open ad: the ad's content (built by the subclass), a skip
 * count-down, the "Ad" logo and, when the ad has a button text, a call-to-action. The show starts
 * when the content is ready (onContentReady, or onRenderComplete for H5) and ends on skip, on the
 * end of the count-down, or on a click; each end goes to AdEventDispatcher.
 */
public abstract class AbstractAppOpenAdView extends FrameLayout {

    private static final int DEFAULT_COUNT_DOWN = 5;
    private static volatile AbstractAppOpenAdView showing;

    protected final AdData adData;
    protected Handler countDownHandler = new Handler(Looper.getMainLooper());
    protected boolean endShow = false;
    protected long initViewTime = System.currentTimeMillis();
    protected TextView skipTextView;
    protected View topLogoView;
    private TextView ctaView;
    private boolean started = false;
    private int secondsLeft;

    public AbstractAppOpenAdView(Context context, AdData adData) {
        super(context);
        this.adData = adData;
        secondsLeft = adData.getCountDown() > 0 ? adData.getCountDown() : DEFAULT_COUNT_DOWN;
    }

    public static boolean isShowing() {
        return showing != null;
    }

    public String getTAG() {
        return "AbstractAppOpenAdView";
    }

    public AdData getAdData() {
        return adData;
    }

    /** Builds the views into the container, full screen. */
    public void show(ViewGroup container) {
        int w = container.getWidth();
        int h = container.getHeight();
        boolean fullscreen = adData.getPosStyle() == ChannelPlacement.PosStyle.FULL.getValue();
        View content = fullscreen ? createFullscreenAdView(w, h) : createAdView(w, h);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        skipTextView = label("Skip " + secondsLeft, Gravity.TOP | Gravity.END);
        skipTextView.setOnClickListener(v -> finishShow());
        topLogoView = label("Ad", Gravity.TOP | Gravity.START);
        if (!TextUtils.isEmpty(adData.getBtnText())) {
            ctaView = label(adData.getBtnText(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            bindCtaAction();
        }
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = this;
        onContentReady();
    }

    private TextView label(String text, int gravity) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0x66000000);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        addView(tv, lp);
        return tv;
    }

    protected View createAdView(int width, int height) {
        return buildAdView(width, height);
    }

    protected View createFullscreenAdView(int width, int height) {
        return buildContentView(width, height);
    }

    protected View buildAdView(int width, int height) {
        return new View(getContext());
    }

    protected View buildContentView(int width, int height) {
        return buildAdView(width, height);
    }

    /** Called once the content is built; H5 content starts the show when it has rendered. */
    protected void onContentReady() {
        onPrepared();
    }

    protected void onPrepared() {
        startShow();
    }

    protected void onRenderComplete() {
        startShow();
    }

    protected void bindCtaAction() {
    }

    protected View getCtaView() {
        return ctaView;
    }

    protected void hideSkipAndLogoViews() {
        if (skipTextView != null) skipTextView.setVisibility(View.GONE);
        if (topLogoView != null) topLogoView.setVisibility(View.GONE);
    }

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            if (endShow) return;
            secondsLeft--;
            if (secondsLeft <= 0) {
                finishShow();
                return;
            }
            if (skipTextView != null) skipTextView.setText("Skip " + secondsLeft);
            countDownHandler.postDelayed(this, 1000);
        }
    };

    /** Starts the show once: exposes the ad and starts the count-down. */
    protected void startShow() {
        if (started || endShow) return;
        started = true;
        AdLogUtils.d(getTAG(), "startShow, cost:" + (System.currentTimeMillis() - initViewTime));
        AdEventDispatcher.INSTANCE.dispatchEvent(AdEventDispatcher.EVENT_EXPOSE);
        countDownHandler.postDelayed(countDown, 1000);
    }

    /** Ends the show (skip, count-down, video end or click): the view goes and the ad is closed and dismissed. */
    protected void finishShow() {
        if (endShow) return;
        endShow = true;
        destroy();
        AdEventDispatcher.INSTANCE.dispatchEvent(AdEventDispatcher.EVENT_CLOSE);
        AdEventDispatcher.INSTANCE.dispatchEvent(AdEventDispatcher.EVENT_DISMISSED);
    }

    /** A jump in the H5 content: the show ends and the ad's click action runs. */
    protected void handleAdClick() {
        finishShow();
        MixAdClickActionUtil.onMixAdClick(getContext(), ActionArea.ACTION_AREA_WEB_VIEW, adData,
                AdEventDispatcher.INSTANCE.getAdListener(), false);
    }

    protected void onReleased() {
    }

    /** The view leaves its container on the next main-loop turn, so what the show posted on finishing (a click) still runs. */
    public void destroy() {
        endShow = true;
        countDownHandler.removeCallbacksAndMessages(null);
        if (showing == this) showing = null;
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            post(() -> parent.removeView(this));
        }
        onReleased();
    }
}
