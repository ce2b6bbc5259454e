/*
 * Subclasses supply the ad's identity getters and buildTemplateView, and call onAdExpose,
 * onAdClick and onAdClose to report events. Each event method copies the listener into a local
 * first, so a destroy on another thread between the null check and the call can't cause a null
 * dereference. After destroy the listener is gone, so later events reach nobody.
 */
package com.ixtavio.overseas.ad.api.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate;
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo;

/**
 * The base of template ads: it keeps the context, the root view and the listener, and passes the
 * ad's events to the listener.
 */
public abstract class AbstractTemplateAd implements ITemplateAd {
    /**
     * Replaceable through resetContext, so it may differ from the context the ad was created with.
     */
    protected Context mContext;
    /**
     * Set only by destroy here and never cleared.
     */
    protected boolean mIsDestroy = false;
    protected boolean needCheckScreenLock = false;
    /**
     * Assigned by subclasses when they build the view; AbstractNativeTemplateAd stores the root it
     * returns here.
     */
    protected ViewGroup templateAdViewRootContainer;
    protected IMixAdActionTemplateDelegate mMixAdActionTemplateDelegate;
    protected IAdListener mAdListener;

    public AbstractTemplateAd(Context context) {
        mContext = context;
    }

    protected void resetContext(Context context) {
        mContext = context;
    }

    /**
     * Whether exposure waits until the view is not covered.
     */
    protected boolean needCheckAdViewCoverInsert() {
        // The default waits for an uncovered view; subclasses override it to expose without that
        // check.
        return true;
    }

    public abstract View buildTemplateView(Context context);

    public abstract String getAdId();

    public abstract String getAdReqId();

    public abstract String getReqId();

    public abstract String getCustomReqId();

    public abstract String getMediaReqId();

    public abstract String getChainId();

    public abstract String getTraceId();

    public abstract String getPosId();

    public abstract String getPkg();

    public abstract String getAdUrl();

    public abstract AppInfo getAppInfo();

    public abstract long getEcpm();

    public abstract int getUiType();

    public abstract boolean isAdValid();

    @Override
    public void setAdListener(IAdListener listener) {
        // Replaces any earlier listener; null stops event delivery.
        mAdListener = listener;
    }

    @Override
    public void switchUiMode(boolean isNightMode) {
    }

    protected void onAdExpose() {
        // A local copy, because destroy may null the field between the check and the call.
        IAdListener listener = mAdListener;
        if (listener != null) {
            listener.onAdExpose();
        }
    }

    protected void onAdClick() {
        IAdListener listener = mAdListener;
        if (listener != null) {
            listener.onAdClick();
        }
    }

    protected void onAdClose() {
        IAdListener listener = mAdListener;
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public void destroy() {
        // Subclasses that override destroy need to call super, or events keep reaching the old
        // listener.
        mIsDestroy = true;
        mAdListener = null;
    }
}
