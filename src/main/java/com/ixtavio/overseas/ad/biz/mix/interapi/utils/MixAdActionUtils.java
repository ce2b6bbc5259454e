/*
 * Turns a click on an ad area into an action and reports its outcome. onClickArea switches on the
 * ad's type code: for "2" it checks whether the package is installed and either opens the app or
 * starts a download flow, for "1" and "3" it chooses between deep link and target URL, and for
 * "10" it opens the onelink URL. The private openers pass a URL to the delegate's
 * executeBrowserWeb and, inside the callback, work out a jump result, event type and click result
 * type for MixReportUtils.reportClickArea. The class keeps no fields; the download status is the
 * only value carried across calls, passed in by the caller and handed back as the return value.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.ad.show.gateway.overseas.ActionArea;
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil;
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent;
import com.ixtavio.overseas.ad.api.EventEnums.ClickResultType;
import com.ixtavio.overseas.ad.api.EventEnums.EventType;
import com.ixtavio.overseas.ad.api.EventEnums.JumpResult;
import com.ixtavio.overseas.ad.api.IAdData;
import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.IResultCallback;
import com.ixtavio.overseas.ad.api.delegate.AdUrlType;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionDelegate;
import com.ixtavio.overseas.ad.api.utils.ActionUtils;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;

/**
 * 统一的广告点击处理
 *
 * @deprecated
 */
@Deprecated
public class MixAdActionUtils {


    /**
     * 点击行为处理
     *
     * @param context           上下文context
     * @param area              广告区域
     * @param downloadStatus    下载状态
     * @param adData            广告数据
     * @param mixAdActionDelegate 广告事件监听
     */
    @Deprecated
    public static int onClickArea(Context context, String area, int downloadStatus, IAdData adData, IMixAdActionDelegate mixAdActionDelegate) {
        AdLogUtils.w("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "onClickArea: context=" + context + ",area=" + area + ",downloadStatus=" + downloadStatus + ",adData=" + adData + ",mixAdActionDelegate=" + mixAdActionDelegate);

        // Missing inputs return the status unchanged with no action or report; the same guard is
        // repeated in each opener because openTargetUrl can also be entered from inside a deep
        // link callback.
        if (context == null || TextUtils.isEmpty(area) || adData == null || mixAdActionDelegate == null) {
            return downloadStatus;
        }

        // 状态为6时不处理点击
        if (downloadStatus == 6) {
            return downloadStatus;
        }

        // Any exception thrown below is only logged. That includes the one a string switch throws
        // when getTypeCode returns null. The method then returns whatever status had been set
        // before the throw.
        try {
            AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "onClickArea urls>>" + (adData.getEventUrlList(2) != null ? adData.getEventUrlList(2).toString() : null));
            String typeCode = adData.getTypeCode();
            switch (typeCode) {
                case "2":
                    // app下载
                    // 再次确认一遍是否安装
                    if (InstallPkgUtil.hasPkgInstalled(adData.getPkg())) {
                        // app是安装状态
                        downloadStatus = 7;
                        // The status is set to 7 before the deep link is tried, so the caller
                        // receives 7 whatever the deep link's outcome; that outcome is reported
                        // later, from the delegate callback.
                        MixAdActionUtils.openDeepLink(context, area, adData, mixAdActionDelegate);
                    } else {
                        // app是未安装状态
                        AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "apk no install and targetUrl is empty!");
                        // These three strings are filled by whichever branch runs below and are
                        // shared by the single click report at the end of this branch.
                        String eventType;
                        String resultType;
                        String jumpRet;
                        if (adData.getStoreType() == 2) {
                            //google play 渠道
                            AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "apk no install and open targetUrl err, execute gp download!");
                            eventType = EventType.EVENT_TYPE_GP_DOWNLOAD.getValue() + "";
                            resultType = ClickResultType.DOWNLOADER.getValue() + "";
                            // jumpGooglePlayDownload returns false for an empty edl URL or a
                            // failed start, and that maps to JUMP_ERR_APP. This download report
                            // passes false as its fourth argument, unlike the non-store branch,
                            // which passes true.
                            jumpRet = (MixAdActionUtils.jumpGooglePlayDownload(context, adData.getEdlUrl()) ? (JumpResult.JUMP_SUCCESS.getValue() + "") : (JumpResult.JUMP_ERR_APP.getValue() + ""));
                            MixReportUtils.reportDownload(context, area, jumpRet, false, adData);
                        } else {
                            // 非google play
                            if (area.equals(String.valueOf(ActionArea.ACTION_AREA_CTA.getValue()))) {
                                //cta的区域
                                switch (downloadStatus) {
                                    // Worked transitions: 0 or 2 becomes 1 and also reports a
                                    // successful CTA download, 1 becomes 2, and 3 becomes 0. Any
                                    // other value, such as 5, is kept. In every case the CTA jump
                                    // below is recorded as a success.
                                    case 0:
                                    case 2:
                                        downloadStatus = 1;
                                        MixReportUtils.reportDownload(context, String.valueOf(ActionArea.ACTION_AREA_CTA.getValue()), String.valueOf(JumpResult.JUMP_SUCCESS.getValue()), true, adData);
                                        break;
                                    case 1:
                                        downloadStatus = 2;
                                        break;
                                    case 3:
                                        downloadStatus = 0;
                                        break;
                                    default:
                                        break;
                                }
                                jumpRet = JumpResult.JUMP_SUCCESS.getValue() + "";
                                AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "mixAdListener != null downloadStatus>>" + downloadStatus);
                                // The delegate is told the new status before onDownloadImpl is
                                // called, and this same value is what onClickArea returns to the
                                // caller.
                                mixAdActionDelegate.onCTAStatusChanged(downloadStatus);
                                mixAdActionDelegate.onDownloadImpl(adData.getPkg(), adData.getPlacementId(), adData.getChannel(), adData.getTraceId(), adData.getAppSize());
                            } else {
                                // 其他点击区域跳转下载详情页
                                AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "apk no install and no targetUrl, to browser jumpDownloadDetail!");
                                // Clicks outside the CTA area do not change downloadStatus. A
                                // false result from jumpDownloadDetail is reported as
                                // JUMP_ERR_APP.
                                jumpRet = (mixAdActionDelegate.jumpDownloadDetail(adData.getPkg(), adData.getPlacementId(), adData.getChannel(), adData.getTraceId()) ? (JumpResult.JUMP_SUCCESS.getValue() + "") : (JumpResult.JUMP_ERR_APP.getValue() + ""));
                            }
                            eventType = EventType.EVENT_TYPE_APP_DOWNLOAD.getValue() + "";
                            resultType = ClickResultType.APP_SHOP.getValue() + "";
                            MixReportUtils.reportDownload(context, area, jumpRet, true, adData);
                        }
                        // Both download paths end in one click report built from the event type,
                        // result type and jump result chosen above.
                        MixReportUtils.reportClickArea(context, area, eventType, jumpRet, new MonitorTrackEvent.Builder().setClickResultType(resultType).setJumpRet(jumpRet).build(), adData, "");
                    }
                    break;
                // The deep link is tried only when the package is installed and a deep link
                // exists; otherwise the target URL is opened. For these types the status is always
                // returned unchanged.
                case "1":
                case "3":
                    // h5跳转或deeplink跳转
                    if (!InstallPkgUtil.hasPkgInstalled(adData.getPkg()) || TextUtils.isEmpty(adData.getDplUrl())) {
                        // 未安装apk 或 无deeplink，直接打开TargetUrl
                        MixAdActionUtils.openTargetUrl(context, area, adData, mixAdActionDelegate);
                    } else {
                        // 已安装状态
                        MixAdActionUtils.openDeepLink(context, area, adData, mixAdActionDelegate);
                    }
                    break;
                case "10":
                    // Type "10" goes straight to the onelink URL whatever the install state. Any
                    // other type code does nothing and returns the status as given.
                    MixAdActionUtils.openOnelinkUrl(context, area, adData, mixAdActionDelegate);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            AdLogUtils.w("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "", e);
        }
        return downloadStatus;
    }

    /**
     * 打开onelink page
     *
     * @param context           上下文context
     * @param area              广告的区域
     * @param adData            广告的数据
     * @param mixAdActionDelegate 打开浏览器的接口
     */
    private static void openOnelinkUrl(Context context, String area, IAdEntity adData, IMixAdActionDelegate mixAdActionDelegate) {
        AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "onBrowserOpenTargetUrl...context=" + context + ",area=" + area + ",adData=" + adData);
        if (context == null || TextUtils.isEmpty(area) || adData == null || mixAdActionDelegate == null) {
            return;
        }
        // The report is made only inside the callback, so it happens only if the delegate calls
        // onResult. The adUrlType passed back is logged but does not affect which values are
        // reported.
        mixAdActionDelegate.executeBrowserWeb(adData.getOnelinkUrl(), AdUrlType.URL_ONELINK, new IResultCallback() {
            @Override public void onResult(AdUrlType adUrlType, boolean isSuccess) {
                AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "iMixAdListener.executeBrowserWeb...urlType=" + adUrlType + ",isSuccess=" + isSuccess + ",typeCode=" + adData.getTypeCode());
                String jumpRet = (isSuccess ? (JumpResult.JUMP_SUCCESS.getValue() + "") : (JumpResult.JUMP_ERR_ONE_LINK.getValue() + ""));
                String eventType = EventType.EVENT_TYPE_ONE_LINK.getValue() + "";
                String resultType = ClickResultType.ONE_LINK.getValue() + "";
                // When a type "2" ad fails here, the code falls back to the download detail page
                // and switches the report to app-download values. The reported jump result is then
                // that of the fallback, not of the onelink.
                if (!isSuccess && "2".equals(adData.getTypeCode())) {
                    // 下载app，且targetUrl打开失败，跳到含下载按钮的商店页
                    AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "open targetUrl err and this is app download ad, to jumpDownloadDetail");
                    jumpRet = (mixAdActionDelegate.jumpDownloadDetail(adData.getPkg(), adData.getPlacementId(), adData.getChannel(), adData.getTraceId()) ? (JumpResult.JUMP_SUCCESS.getValue() + "") : (JumpResult.JUMP_ERR_APP.getValue() + ""));
                    eventType = EventType.EVENT_TYPE_APP_DOWNLOAD.getValue() + "";
                    resultType = ClickResultType.APP_SHOP.getValue() + "";
                }
                MonitorTrackEvent event = new MonitorTrackEvent.Builder().setClickResultType(resultType).setJumpRet(jumpRet).build();
                MixReportUtils.reportClickArea(context, area, eventType, jumpRet, event, adData, "");
            }
        });
    }

    /**
     * 打开targetUrl
     *
     * @param context           上下文context
     * @param area              广告的区域
     * @param adData            广告的数据
     * @param mixAdActionDelegate 打开浏览器的接口
     */
    private static void openTargetUrl(Context context, final String area, final IAdEntity adData, final IMixAdActionDelegate mixAdActionDelegate) {
        AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "onBrowserOpenTargetUrl...context=" + context + ",area=" + area + ",adData=" + adData);
        if (context == null || TextUtils.isEmpty(area) || adData == null || mixAdActionDelegate == null) {
            return;
        }
        // Works the same way as the onelink opener, but with the target URL, URL_NORMAL and
        // JUMP_ERR_TARGET_URL as the failure code. openDeepLink also reaches it as its fallback
        // for types "1" and "3".
        mixAdActionDelegate.executeBrowserWeb(adData.getTargetUrl(), AdUrlType.URL_NORMAL, new IResultCallback() {
            @Override public void onResult(AdUrlType adUrlType, boolean isSuccess) {
                AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "iMixAdListener.executeBrowserWeb...urlType=" + adUrlType + ",isSuccess=" + isSuccess + ",typeCode=" + adData.getTypeCode());
                String jumpRet = (isSuccess ? (JumpResult.JUMP_SUCCESS.getValue() + "") : (JumpResult.JUMP_ERR_TARGET_URL.getValue() + ""));
                String eventType = EventType.EVENT_TYPE_TARGET_LINK.getValue() + "";
                String resultType = ClickResultType.WEB_URL.getValue() + "";
                // A type "2" ad whose target URL fails is sent to the download detail page, so one
                // click yields one report describing the final jump.
                if (!isSuccess && "2".equals(adData.getTypeCode())) {
                    // 下载app，且targetUrl打开失败，跳到含下载按钮的商店页
                    AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "open targetUrl err and this is app download ad, to jumpDownloadDetail");
                    jumpRet = (mixAdActionDelegate.jumpDownloadDetail(adData.getPkg(), adData.getPlacementId(), adData.getChannel(), adData.getTraceId()) ? (JumpResult.JUMP_SUCCESS.getValue() + "") : (JumpResult.JUMP_ERR_APP.getValue() + ""));
                    eventType = EventType.EVENT_TYPE_APP_DOWNLOAD.getValue() + "";
                    resultType = ClickResultType.APP_SHOP.getValue() + "";
                }
                MonitorTrackEvent event = new MonitorTrackEvent.Builder().setClickResultType(resultType).setJumpRet(jumpRet).build();
                MixReportUtils.reportClickArea(context, area, eventType, jumpRet, event, adData, "");
            }
        });
    }

    /**
     * 打开deeplink
     *
     * @param context           上下文context
     * @param area              广告的区域
     * @param adData            广告的数据
     * @param mixAdActionDelegate 打开浏览器的接口
     */
    private static void openDeepLink(Context context, String area, final IAdEntity adData, IMixAdActionDelegate mixAdActionDelegate) {
        AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "onBrowserOpenDeepLink...context=" + context + ",area=" + area + ",adData=" + adData);
        if (context == null || TextUtils.isEmpty(area) || adData == null || mixAdActionDelegate == null) {
            return;
        }
        // Without a deep link, a type "2" ad launches the app's home screen and reports at once,
        // without going through the delegate. Types "1" and "3" hand over to openTargetUrl, which
        // reports for itself. Any other type returns with no report.
        if (TextUtils.isEmpty(adData.getDplUrl())) {
            AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "dplUrl is null, typeCode=" + adData.getTypeCode());
            // app下载类型，没有dplUrl，直接拉起apk
            if ("2".equals(adData.getTypeCode())) {
                AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "InteractionTools.executeAppHome");
                // 该广告没有deepLink，需要手动拉起应用
                String eventType = EventType.EVENT_TYPE_OPEN_APP.getValue() + "";
                // ActionUtils.executeAppHome returning false is recorded as JUMP_ERR_APP under the
                // open-app event type.
                String jumpRet = (ActionUtils.executeAppHome(context, adData.getPkg()) ? (JumpResult.JUMP_SUCCESS.getValue() + "") : (JumpResult.JUMP_ERR_APP.getValue() + ""));
                String resultType = ClickResultType.APP_HOME.getValue() + "";
                MixReportUtils.reportClickArea(context, area, eventType, jumpRet, new MonitorTrackEvent.Builder().setClickResultType(resultType).setJumpRet(jumpRet).build(), adData, "");
            } else if ("1".equals(adData.getTypeCode()) || "3".equals(adData.getTypeCode())) {
                // H5 或者 h5下载，直接打开targetUrl
                MixAdActionUtils.openTargetUrl(context, area, adData, mixAdActionDelegate);
            }
            return;
        }
        // The callback can report either the deep link itself (URL_DEEPLINK) or a fallback to a
        // normal URL (URL_NORMAL). Any other url type returns without a report.
        mixAdActionDelegate.executeBrowserWeb(adData.getDplUrl(), AdUrlType.URL_DEEPLINK, new IResultCallback() {
            @Override public void onResult(AdUrlType adUrlType, boolean isSuccess) {
                AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "iMixAdListener onResult urlType=" + adUrlType + ",isSuccess=" + isSuccess);
                String jumpRet = null;
                String eventType = null;
                // The click result type starts as DEEP_LINK and is overwritten only by the
                // open-app and normal-URL branches.
                String resultType = ClickResultType.DEEP_LINK.getValue() + "";
                if (adUrlType == AdUrlType.URL_DEEPLINK) {
                    // deeplink 结果
                    if (isSuccess) {
                        jumpRet = JumpResult.JUMP_SUCCESS.getValue() + "";
                        eventType = EventType.EVENT_TYPE_DEEPLINK.getValue() + "";
                    } else {
                        AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "typeCode=" + adData.getTypeCode());
                        // app下载类型，deeplink打开失败，直接拉起apk
                        if ("2".equals(adData.getTypeCode())) {
                            AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "InteractionTools.executeAppHome");
                            // deepLink打开失败，需要手动拉起应用
                            eventType = EventType.EVENT_TYPE_OPEN_APP.getValue() + "";
                            resultType = ClickResultType.APP_HOME.getValue() + "";
                            // On deep link failure a type "2" ad launches the app directly, so the
                            // report reflects whether that launch worked, not the failed deep
                            // link.
                            jumpRet = (ActionUtils.executeAppHome(context, adData.getPkg()) ? (JumpResult.JUMP_SUCCESS.getValue() + "") : (JumpResult.JUMP_ERR_APP.getValue() + ""));
                        } else if ("1".equals(adData.getTypeCode()) || "3".equals(adData.getTypeCode())) {
                            // H5 或者 h5下载，直接打开targetUrl
                            MixAdActionUtils.openTargetUrl(context, area, adData, mixAdActionDelegate);
                            // The return is needed because openTargetUrl makes its own report;
                            // falling through would report the same click twice.
                            return;
                        }
                    }
                } else if (adUrlType == AdUrlType.URL_NORMAL) {
                    // 降级结果处理
                    jumpRet = (isSuccess ? (JumpResult.JUMP_SUCCESS.getValue() + "") : (JumpResult.JUMP_ERR_DEEPLINK.getValue() + ""));
                    eventType = EventType.EVENT_TYPE_TARGET_LINK.getValue() + "";
                    resultType = ClickResultType.WEB_URL.getValue() + "";
                } else {
                    return;
                }
                // If no branch set jumpRet, as on a failed deep link for a type code other than
                // "1", "2" or "3", the event carries JUMP_ERR_UN_KNOW. reportClickArea still
                // receives the null jumpRet and a null eventType.
                MonitorTrackEvent event = new MonitorTrackEvent.Builder().setClickResultType(resultType).setJumpRet(jumpRet == null ? JumpResult.JUMP_ERR_UN_KNOW.getValue() + "" : jumpRet).build();
                MixReportUtils.reportClickArea(context, area, eventType, jumpRet, event, adData, "");
            }
        });
    }

    /**
     * google play 下载
     *
     * @param context 上下文
     * @param edlUrl  下载地址
     * @return 结果
     */
    public static boolean jumpGooglePlayDownload(Context context, String edlUrl) {
        AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "jumpGooglePlayDownload context=" + context + ",edlUrl=" + edlUrl);
        // A null context or an empty URL returns false without building an intent.
        if (context == null || TextUtils.isEmpty(edlUrl)) {
            return false;
        }
        boolean ret = false;
        try {
            Uri uri = Uri.parse(edlUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Limiting the intent to this one package stops any other app from handling the URL.
            // If that package is missing, startActivity throws, and the catch turns that into
            // false.
            intent.setPackage("com.android.vending");
            // NEW_TASK lets the activity start from a context that is not an Activity, such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // ret becomes true only after startActivity returns without throwing. That shows the
            // launch was accepted, not that the page loaded.
            ret = true;
            AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "jumpGooglePlayDownload success!");
        } catch (Exception e) {
            AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixAdActionUtils", "jumpGooglePlayDownload failed!");
        }
        return ret;
    }
}
