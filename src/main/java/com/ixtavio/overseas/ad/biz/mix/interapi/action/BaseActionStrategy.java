/*
 * Base of the click strategies. The ad and the market-download flag are fixed at construction, and
 * at most one progress callback is held at a time.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

/**
 * Keeps the ad, the click delegate and the progress callback that a download strategy reports to.
 */
public abstract class BaseActionStrategy implements ActionStrategy {

    protected final IAdEntity adEntity;
    protected final boolean supportMarkDownload;
    protected IMixAdActionTemplateDelegate actionDelegate = null;
    protected volatile ProgressCallback progressCallback = null;

    public BaseActionStrategy(IAdEntity ad, boolean supportMarket) {
        this.adEntity = ad;
        this.supportMarkDownload = supportMarket;
    }

    abstract String getTag();

    @Override
    public void register(String pkg, ProgressCallback progressCallback) {
        AdLogUtils.d(getTag(), "register:" + pkg);
        // Registering replaces any earlier callback, so only the latest one gets progress.
        this.progressCallback = progressCallback;
    }

    @Override
    public void unregister(String pkg, ProgressCallback progressCallback) {
        AdLogUtils.d(getTag(), "unregister:" + pkg);
        // Clears the callback whichever callback is passed in; pkg and the argument are only
        // logged.
        this.progressCallback = null;
    }
}
