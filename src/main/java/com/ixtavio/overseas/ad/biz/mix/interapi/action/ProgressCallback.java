package com.ixtavio.overseas.ad.biz.mix.interapi.action;

/**
 * Download progress of an ad's package: status is a DownloadStatus index.
 */
public interface ProgressCallback {
    void onProgressChanged(int status, int levelPercent, float percent);
}
