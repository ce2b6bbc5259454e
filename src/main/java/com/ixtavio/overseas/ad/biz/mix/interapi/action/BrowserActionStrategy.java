/*
 * Handles CTA clicks for ads whose download actions go through a template delegate. It reuses the
 * OAPS strategy only when the delegate asks for browser web handling and the market supports mark
 * download. Otherwise it either hands the click to the shared click helper or turns the download
 * status into delegate start or pause calls, then reports a CTA download click. The constructor
 * routes the delegate's status updates to whichever progress callback is set when each update
 * arrives.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;

import com.fenrenia.oaps.api.download.DownloadStatus;
import com.heytap.ad.show.gateway.overseas.ActionArea;
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent;
import com.ixtavio.overseas.ad.api.EventEnums;
import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.delegate.IDownloadStatus;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;

public class BrowserActionStrategy extends OapsActionStrategy implements ActionStrategy {

    public BrowserActionStrategy(IAdEntity ad, IMixAdActionTemplateDelegate actionDelegate,
        boolean suportMarket) {
        super(ad, suportMarket);
        this.actionDelegate = actionDelegate;
        // Registered once per instance. Each status change reads progressCallback at that moment,
        // so a callback set after construction still receives updates.
        actionDelegate.onDownloadStatus(
            new IDownloadStatus() {
                @Override
                public void onChange(int status, int progress, float alreadyDownPercent) {
                    AdLogUtils.d(getTag(), "onChange:mProgressCallback=" + progressCallback);
                    // Copied to a local so the null check and the call both use the same
                    // reference, even if the field is changed between them.
                    ProgressCallback callback = progressCallback;
                    if (callback != null) {
                        callback.onProgressChanged(status, progress, alreadyDownPercent);
                    }
                }
            });
    }

    @Override
    public void onClick(Context context, int status, IAdEntity ad) {

        final boolean justDelegateExecuteBrowserWeb = actionDelegate.justDelegateExecuteBrowserWeb();
        final boolean isMarkDownloadSupported = isSupportMarkDownload();
        AdLogUtils.d(getTag(), "OVERSEAS_AD:AD_CLICK: onClickAction...status=" + status + ",area=" + ad.getPkg()
            + " justDelegateExecuteBrowserWeb = " + justDelegateExecuteBrowserWeb +
            " isSupportMarkDownload = " + isMarkDownloadSupported);
        // Both conditions must hold. If either is false, the click stays on the delegate path
        // below and the OAPS download manager is not used.
        if (justDelegateExecuteBrowserWeb && isMarkDownloadSupported) {
            super.onClick(context, status, ad);
            return;
        }

        // These type codes and store type 2 skip the status handling and the click report. The
        // helper gets the click together with the delegate.
        if ("1".equals(ad.getTypeCode()) || "3".equals(ad.getTypeCode()) || 2 == ad.getStoreType()) {
            MixAdClickActionUtil.onMixAdClick(context, ActionArea.ACTION_AREA_CTA, ad, actionDelegate, supportMarkDownload);
            return;
        }
        final DownloadStatus currentDownloadStatus = DownloadStatus.valueOf(status);
        // UNINITIALIZED, FAILED or PAUSED start the download through the delegate, and STARTED
        // pauses it. INSTALLED, INSTALLING or FINISHED open through the helper and return without
        // a report. Any other status falls through to the report with no action.
        if (currentDownloadStatus == DownloadStatus.UNINITIALIZED || currentDownloadStatus == DownloadStatus.FAILED
            || currentDownloadStatus == DownloadStatus.PAUSED) {
            actionDelegate
                .onStart(ad.getPkg(), ad.getPosId(), ad.getChannel(), ad.getTraceId(), ad.getAppSize());
        } else if (currentDownloadStatus == DownloadStatus.STARTED) {
            actionDelegate.onPause(ad.getPkg());
        } else if (currentDownloadStatus == DownloadStatus.INSTALLED
            || currentDownloadStatus == DownloadStatus.INSTALLING
            || currentDownloadStatus == DownloadStatus.FINISHED) {
            MixAdClickActionUtil.onMixAdClick(context, ActionArea.ACTION_AREA_CTA, ad, actionDelegate, supportMarkDownload);
            return;
        }
        String EventTypes = EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD.getValue() + "";
        String clickResultType = "" + EventEnums.ClickResultType.APP_SHOP.getValue();
        // The jump result is an error only when the clicked status was FAILED. A retry click after
        // a failure is therefore reported as an error even though onStart was just called.
        MonitorTrackEvent monitorTrackEvent = new MonitorTrackEvent.Builder().setClickResultType(clickResultType)
            .setJumpRet(currentDownloadStatus == DownloadStatus.FAILED ? "" + EventEnums.JumpResult.JUMP_ERR_APP.getValue()
                : "" + EventEnums.JumpResult.JUMP_SUCCESS.getValue())
            .build();

        // Uses the application context, unlike the parent class, which passes the caller's context
        // through.
        MixReportUtils.reportClickArea(context.getApplicationContext(), String.valueOf(ActionArea.ACTION_AREA_CTA.getValue()),
            EventTypes,
            monitorTrackEvent.getMJumpRet(), monitorTrackEvent, ad, "",
            "1");
    }

    @Override
    String getTag() {
        return "BrowserActionStrategy";
    }
}
