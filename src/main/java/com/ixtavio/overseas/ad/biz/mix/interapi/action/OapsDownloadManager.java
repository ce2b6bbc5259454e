/*
 * Singleton over the OAPS DownloadApi. init starts the service with a context, the support checks
 * gate its use, and start, pause and listener calls go to it by package name. Each
 * ProgressCallback is wrapped in a DownloadApi listener kept in a map keyed by that callback, so
 * the same callback can later remove exactly that listener.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;
import android.text.TextUtils;

import com.fenrenia.oaps.api.download.DownloadApi;
import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.OapsDownloadConfig;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads of ads' packages through the store's OAPS download service.
 */
public final class OapsDownloadManager {

    private static final String TAG = "OapsDownloadManager";
    /** Store type of the vendor market, whose packages the OAPS service downloads. */
    private static final int STORE_TYPE_MARKET = 1;
    private static final OapsDownloadManager INSTANCE = new OapsDownloadManager();

    private final Map<ProgressCallback, DownloadApi.Listener> listeners = new ConcurrentHashMap<>();

    private OapsDownloadManager() {
    }

    public static OapsDownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OapsDownloadConfig config) {
        // With a null context the service is not started, and only its support state is logged.
        if (context != null) {
            DownloadApi.init(context);
        }
        AdLogUtils.d(TAG, "init, supported:" + DownloadApi.isSupported());
    }

    public boolean isOapsSupported(IAdEntity ad) {
        // Support needs a non-null ad, a supported service and a non-empty package name.
        return ad != null && DownloadApi.isSupported() && !TextUtils.isEmpty(ad.getPkg());
    }

    public boolean isSupportMarkDownload(IAdEntity ad) {
        return isOapsSupported(ad) && ad.getStoreType() == STORE_TYPE_MARKET;
    }

    public void startDownload(IAdEntity ad) {
        AdLogUtils.d(TAG, "startDownload:" + ad.getPkg());
        // Only the package name is passed, so the ad must carry a non-empty one; isOapsSupported
        // checks that.
        DownloadApi.start(ad.getPkg());
    }

    public void pauseDownload(String pkg) {
        AdLogUtils.d(TAG, "pauseDownload:" + pkg);
        DownloadApi.pause(pkg);
    }

    public void addDownloadListener(String pkg, ProgressCallback callback) {
        if (callback == null) {
            return;
        }
        DownloadApi.Listener listener = callback::onProgressChanged;
        listeners.put(callback, listener);
        DownloadApi.addListener(pkg, listener);
    }

    public void removeDownloadListener(String pkg, ProgressCallback callback) {
        // A null or never-added callback finds no listener, and nothing is removed.
        DownloadApi.Listener listener = callback == null ? null : listeners.remove(callback);
        if (listener != null) {
            DownloadApi.removeListener(pkg, listener);
        }
    }
}
