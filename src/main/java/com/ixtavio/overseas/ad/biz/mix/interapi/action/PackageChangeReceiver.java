/*
 * Receives package broadcasts and reports the ad's own package to the callback.
 * ACTION_PACKAGE_ADDED reports INSTALLED at 100 percent, and any other action it receives reports
 * UNINITIALIZED at zero.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrenia.oaps.api.download.DownloadStatus;

/**
 * Tells the progress callback when the ad's package is installed or removed.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    private final String pkg;
    private ProgressCallback progressCallback;

    public PackageChangeReceiver(String pkg, ProgressCallback progressCallback) {
        this.pkg = pkg;
        this.progressCallback = progressCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ProgressCallback callback = progressCallback;
        // The package name is the data URI's scheme-specific part; for example,
        // package:com.example.app gives com.example.app. Broadcasts for other packages are
        // ignored.
        if (callback == null || intent.getData() == null
                || !pkg.equals(intent.getData().getSchemeSpecificPart())) {
            return;
        }
        boolean added = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
        callback.onProgressChanged(
                added ? DownloadStatus.INSTALLED.index() : DownloadStatus.UNINITIALIZED.index(), added ? 100 : 0, added ? 100f : 0f);
    }

    /**
     * After release, broadcasts still arriving are ignored; the receiver itself stays registered.
     */
    public void release() {
        progressCallback = null;
    }
}
