/*
 * Static entry points for starting the ad SDK. InitSdk does the work synchronously: it enables SDK
 * debug logging, records a first-activation time, builds InitParams from the app id, device brand
 * and region, and calls AdLoaderManager.init with a forwarding callback. The other entry points
 * only post prebuilt tasks to an activity's UI thread or to the main looper. SetCallback holds the
 * one process-wide init callback.
 */
package com.elterio.admob.overseasadsbridge;

import app.ads.AdInspectorOpenTask;
import app.ads.SdkInitActivityTask;
import app.ads.SdkInitAppTask;
import app.ads.SdkInitCallbackForwarder;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elterio.admob.overseasadsbridge.Interface.SdkInitCallBack;
import com.elterio.admob.overseasadsbridge.Utils.Utils;
import com.ixtavio.overseas.ad.api.AdLoaderManager;
import com.ixtavio.overseas.ad.api.OapsDownloadConfig;
import com.ixtavio.overseas.ad.api.params.InitParams;

public class OverSeasAdsManager {
    public static SdkInitCallBack callBack;

    public static boolean InitSdk(final Application context, final String APPId, final String SDKKey, final String ChannelID) {
        try {
            Log.d("OverSeasAdsManager", "InitSdk:  " + context);
            AdLoaderManager.getInstance().openDebugLog(context);
            Log.d("OverSeasAdsManager", "InitSdk: openDebugLog ");
            // A stored time of 0 counts as unset, so only the first InitSdk records the current
            // time and later calls keep it.
            if (Utils.getActiveTime(context) == 0L) {
                Utils.setActiveTime(context, System.currentTimeMillis());
            }
            String brand = Build.BRAND;
            String region = Utils.getRegion(context);
            Log.d("OverSeasAdsManager", "InitSdk:  APPid: " + APPId + "  Region: " + region);
            InitParams initParams = new InitParams.Builder(context).setSystemId("none").setChannel("none").setAppId(APPId).setBrand(brand).setRegion(region).setOapsDownloadConfig(new OapsDownloadConfig.Builder().build()).build();
            Log.d("OverSeasAdsManager", "InitSdk: InitParams ");
            AdLoaderManager.getInstance().init(initParams, new SdkInitCallbackForwarder());
            Log.d("OverSeasAdsManager", "InitSdk: init ");
            AdLoaderManager.getInstance().setTCString("tsString>>99");
        } catch (Exception e) {
            // Any exception from these steps is logged and reported as false; steps already done
            // are not undone.
            Log.e("OverSeasAdsManager", "InitSdk: " + e.toString(), e);
            return false;
        }

        // Returns true only when every step above completed without throwing.
        return true;
    }

    public static void InitSdkByActivity(final Activity activity, final String APPID, final String APPKEY, final String ChannelID) {
        activity.runOnUiThread(new SdkInitActivityTask(activity, APPID, APPKEY, ChannelID));
    }

    public static void InitSdkInMainLooper(final Application context, final String APPID, final String APPKEY, final String ChannelID) {
        // A main-looper handler lets initialisation be scheduled from an Application when no
        // activity is at hand.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SdkInitAppTask(context, APPID, APPKEY, ChannelID));
    }

    public static void OpenDebugPlane(final Activity activity) {
        activity.runOnUiThread(new AdInspectorOpenTask(activity));
    }

    /**
     * A later call replaces the earlier callback, since the field is static.
     */
    public static void SetCallback(SdkInitCallBack sdkInitCallBack) {
        callBack = sdkInitCallBack;
    }
}
