/*
 * Prepares WebView before its first use and keeps WebView data directories separate between
 * processes. initWebComponents chooses a warm-up by type: reading the default user agent, fetching
 * the WebView provider by reflection on the hidden WebViewFactory, or fetching the provider and
 * then adding WebView asset paths and calling the provider's getStatics. The supportMultiProcess
 * overloads call WebView.setDataDirectorySuffix on Android P and later whenever the process name
 * differs from the package name.
 */
package com.ixtavio.overseas.ad.api.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.internal.UnsafeAllocator;
import com.ixtavio.overseas.ad.api.TraceUtil;
import com.ixtavio.overseas.ad.cmn.base.InitBaseParams;
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil;

import java.lang.reflect.Method;

public class WebViewHelper {
    private static final String TAG = "WebViewHelper";
    /**
     * Set only by supportMultiProcess(Context), after a pass that does not throw. The overload
     * that takes a process name neither reads nor sets it.
     */
    public static Boolean isMultiProcessSupported = false;

    /**
     * Returns null when the class or method can't be found or the call throws. The error is
     * logged, not rethrown.
     */
    private static Object getWebViewFactoryProvider() {
        try {
            Class webViewFactory = Class.forName("android.webkit.WebViewFactory");
            Method getProvider = webViewFactory.getDeclaredMethod("getProvider");
            getProvider.setAccessible(true);
            return getProvider.invoke(null);

        } catch (Throwable e) {
            AdLogUtils.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 初始化WebView相关组件,可以提升webview性能
     */
    public static boolean initWebComponents(Context context, InitBaseParams.WebViewOptimizeType webViewOptimizeType) {
        // Returns true once the chosen warm-up finishes, and false for OPTIMIZE_TYPE_NONE or when
        // a step ends early. Each return after beginSection is preceded by endSection, so the
        // trace section stays balanced.
        AdLogUtils.w(TAG, "initWebComponents ===>  webViewOptimizeType:" + webViewOptimizeType);
        if(webViewOptimizeType == InitBaseParams.WebViewOptimizeType.OPTIMIZE_TYPE_NONE){
            return false;
        }
        TraceUtil.beginSection("OVERSEAS_AD:SDK_INIT: WebView OPTIMIZE:" + webViewOptimizeType);

        if(webViewOptimizeType == InitBaseParams.WebViewOptimizeType.OPTIMIZE_TYPE_NORMAL) {
            try {
                WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                AdLogUtils.w(TAG, "initWebComponents ===> ", e);
                TraceUtil.endSection();
                return false;
            }

        }else if (webViewOptimizeType == InitBaseParams.WebViewOptimizeType.OPTIMIZE_TYPE_ONLY_PROVIDER){
            // The provider result is not checked, so this branch returns true even when the
            // reflection failed.
            getWebViewFactoryProvider();

        } else {
            // Every type not handled above runs this full sequence, which needs the provider to
            // continue.
            Object provider = getWebViewFactoryProvider();
            if (provider == null) {
                TraceUtil.endSection();
                return false;
            }
            try {
                Class webViewDelegate = Class.forName("android.webkit.WebViewDelegate");
                // UnsafeAllocator creates the delegate without running a constructor. A failure in
                // this block is only logged, and the getStatics step still runs.
                UnsafeAllocator allocator = UnsafeAllocator.INSTANCE;
                Object newInstance = allocator.newInstance(webViewDelegate);
                Method addWebViewAssetPath = webViewDelegate.getMethod("addWebViewAssetPath", android.content.Context.class);
                addWebViewAssetPath.invoke(newInstance, context);
                AdLogUtils.d(TAG, "addWebViewAssetPath");
            } catch (Throwable e) {
                AdLogUtils.w(TAG, "initWebComponents ===> ", e);
            }

            // Unlike the asset-path step, a failure here makes the method return false.
            try {
                Method method = provider.getClass().getMethod("getStatics");
                method.setAccessible(true);
                Object getStaticsObject = method.invoke(provider);
                AdLogUtils.d(TAG, "getStatics: " + getStaticsObject);
            } catch (Throwable e) {
                AdLogUtils.w(TAG, "initWebComponents ===> ", e);
                TraceUtil.endSection();
                return false;
            }
        }
        TraceUtil.endSection();
        return true;
    }

    public static void supportMultiProcess(Context context) {

        // setDataDirectorySuffix exists only from API 28 (P). Once a call has succeeded, the flag
        // turns later calls into no-ops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && !isMultiProcessSupported) {
            try {
                String processName = SystemUtil.getProcessName(context);
                // The main process, whose name equals the package name, keeps the default
                // directory. Every other process gets its own suffix.
                if (!context.getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
                AdLogUtils.i(TAG, "INIT " + " setDataDirectorySuffix " + processName);
                // Set even when the main process skipped the suffix.
                isMultiProcessSupported = true;
            } catch (Throwable e) {
                AdLogUtils.e(TAG, "INIT " + " setDataDirectorySuffix error:", e);
            }
        }
    }

    /**
     * Uses the given name instead of looking up the current process, and runs on every call
     * because it never consults the flag.
     */
    public static void supportMultiProcess(Context context, String hostAppProcessName) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                if (!context.getPackageName().equals(hostAppProcessName)) {
                    WebView.setDataDirectorySuffix(hostAppProcessName);
                }
                AdLogUtils.i(TAG, "INIT " + " setDataDirectorySuffix " + hostAppProcessName);
            } catch (Throwable e) {
                AdLogUtils.e(TAG, "INIT " + " setDataDirectorySuffix error:", e);
            }
        }
    }

}
