/*
 * Drives an OAPS-managed download from CTA clicks. The current download status picks start, pause
 * or open, and download work is queued on the IO pool. Every path except open then reports a CTA
 * download click. resume and pause add and remove the OAPS download listener for a package under
 * matching conditions. unregister removes the listener before the base class cleanup runs.
 * adEntity, actionDelegate and supportMarkDownload come from BaseActionStrategy.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;

import com.fenrenia.oaps.api.download.DownloadStatus;
import com.heytap.ad.show.gateway.overseas.ActionArea;
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool;
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent;
import com.ixtavio.overseas.ad.api.EventEnums;
import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdTitleAndPkg;

public class OapsActionStrategy extends BaseActionStrategy {

  public OapsActionStrategy(IAdEntity ad, boolean suportMarket) {
    super(ad, suportMarket);

  }

  @Override
  public void onClick(Context context, int status, final IAdEntity ad) {
    final DownloadStatus currentDownloadStatus = DownloadStatus.valueOf(status);
    String logInfo = "OVERSEAS_AD:AD_CLICK: onClickAction...status=" + status + " currentDownloadStatus:"
        + currentDownloadStatus + ",ad="
        + new AdTitleAndPkg(ad.getTitle(), ad.getPkg());
    AdLogUtils.d(getTag(), logInfo);
    if (currentDownloadStatus == DownloadStatus.UNINITIALIZED || currentDownloadStatus == DownloadStatus.FAILED
        || currentDownloadStatus == DownloadStatus.PAUSED) {
      AdLogUtils.d(getTag(),
          logInfo + "  [ Oaps start download ]");
      // Download calls are queued on the IO pool, so they may run after this method has returned
      // and the click report has been sent.
      ThreadPoolTool.executeIOTask(
          () -> OapsDownloadManager.getInstance().startDownload(ad));
    } else if (currentDownloadStatus == DownloadStatus.STARTED) {
      AdLogUtils.d(getTag(),
          logInfo + "  [ Oaps pause download ]");
      ThreadPoolTool.executeIOTask(
          () -> OapsDownloadManager.getInstance().pauseDownload(ad.getPkg()));
    } else if (currentDownloadStatus == DownloadStatus.INSTALLED
        || currentDownloadStatus == DownloadStatus.INSTALLING
        || currentDownloadStatus == DownloadStatus.FINISHED) {
      // INSTALLED, INSTALLING and FINISHED go to the click helper and return, so no download click
      // is reported for them. Any status outside the three branches skips all actions but is still
      // reported.
      AdLogUtils.d(getTag(),
          logInfo + "  [ onClickAreaCheckScreenLock ] ");
      MixAdClickActionUtil.onMixAdClick(context, ActionArea.ACTION_AREA_CTA, ad, actionDelegate, supportMarkDownload);
      return;
    }

    String EventTypes = EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD.getValue() + "";
    String clickResultType = "" + EventEnums.ClickResultType.APP_SHOP.getValue();
    // The jump result is an error only for FAILED. UNINITIALIZED, PAUSED, STARTED and unmatched
    // statuses are reported as a success.
    MonitorTrackEvent monitorTrackEvent = new MonitorTrackEvent.Builder().setClickResultType(clickResultType)
        .setJumpRet(currentDownloadStatus == DownloadStatus.FAILED ? "" + EventEnums.JumpResult.JUMP_ERR_APP.getValue()
            : "" + EventEnums.JumpResult.JUMP_SUCCESS.getValue())
        .build();

    MixReportUtils.reportClickArea(context, String.valueOf(ActionArea.ACTION_AREA_CTA.getValue()), EventTypes,
        monitorTrackEvent.getMJumpRet(), monitorTrackEvent, ad, "",
        "1");

  }

  @Override
  public void unregister(String pkg, ProgressCallback progressCallback) {
    // Removes the progress listener first so the callback is not left with the download manager
    // after the base class unregisters.
    pause(pkg, progressCallback);
    super.unregister(pkg, progressCallback);
  }

  @Override
  public void pause(String pkg, ProgressCallback progressCallback) {
    // Uses the same condition as resume, so a listener added there is removed here.
    if (actionDelegate == null || actionDelegate.justDelegateExecuteBrowserWeb()) {
      if (isSupportMarkDownload()) {
        ThreadPoolTool.executeIOTask(
            () -> OapsDownloadManager.getInstance().removeDownloadListener(pkg, progressCallback));
      }
    }
  }

  /**
   * The manager is asked on every call with the stored ad, so the answer can change between resume
   * and pause.
   */
  boolean isSupportMarkDownload() {
    return OapsDownloadManager.getInstance().isSupportMarkDownload(adEntity);
  }

  @Override
  public void resume(String pkg, ProgressCallback progressCallback) {
    // A listener is added only when no delegate exists or the delegate asks for browser web
    // handling, and mark download is supported. In other cases, progress has to come from
    // elsewhere, such as the delegate status callback in BrowserActionStrategy.
    if (actionDelegate == null || actionDelegate.justDelegateExecuteBrowserWeb()) {
      if (isSupportMarkDownload()) {
        ThreadPoolTool.executeIOTask(
            () -> OapsDownloadManager.getInstance().addDownloadListener(pkg, progressCallback));
      }
    }
  }

  @Override
  String getTag() {
    return "OapsActionStrategy";
  }

}
