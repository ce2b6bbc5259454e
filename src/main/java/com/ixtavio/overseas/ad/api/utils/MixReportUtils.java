/*
 * Builds and sends analytics events for mixed feed ads: exposure, click, close, download, install
 * and their results, filtering, video playback, rewards, exceptions and tracking-link outcomes.
 * Each report method copies fields from the ad entity, plus strategy data looked up by position
 * id, into a string map and passes it to EventReportDelegate. Most of them pass the code "102" and
 * a trace key built from the ad id and ad source. Exposure and click also fire third-party
 * tracking URLs through reportTracks, whose callback can save links to disk for retry and report
 * link results back as a "mix_fr_track" event. The exposure, click and click-area entry points
 * hand their work to the network thread pool; the rest run on the caller's thread and mostly log
 * exceptions instead of throwing them.
 */
package com.ixtavio.overseas.ad.api.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.ixtavio.ad.overseas.base.cmn.crypt.UrlCoderTool;
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool;
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate;
import com.ixtavio.ad.overseas.base.utils.CmnUtils;
import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent;
import com.ixtavio.overseas.ad.api.EventEnums;
import com.ixtavio.overseas.ad.api.FeedbackReason;
import com.ixtavio.overseas.ad.api.IAdData;
import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.ReportEvent;
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr;
import com.ixtavio.overseas.ad.api.tracklink.RetryTrackLinkManager;
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackData;
import com.ixtavio.overseas.ad.api.tracklink.entity.TrackData;
import com.ixtavio.overseas.ad.cmn.base.AppManager;
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate;
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate;
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate;
import com.ixtavio.overseas.ad.cmn.interapi.tracklink.FormatTrackLinksUtils;
import com.ixtavio.overseas.ad.cmn.interapi.tracklink.TrackLinkReporter;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;

public final class MixReportUtils {
    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "OVERSEAS_AD:REPORT:MixReportUtils";

    /**
     * The class only holds static helpers, so the private constructor keeps it from being
     * instantiated.
     */
    private MixReportUtils() {
    }


    /**
     * 上报信息流广告曝光事件
     */
    public static void recordAdExpEvent(Context context, IAdEntity adData) {
        // Defaults to a successful exposure: reqRet "1" and the EXPOSE_SUCCESS code. No extra map
        // is passed, so no item index is read and only the ad-level exposure links fire.
        recordAdExpEvent(context, adData, "1", ResponseErr.Expose.EXPOSE_SUCCESS.getValue());
    }

    /**
     * 上报信息流广告曝光事件
     */
    public static void recordAdExpEvent(Context context, IAdEntity adData, String reqRet, int errCode) {
        // A null extra map makes getItemIndex return -1. A rankings ad then skips its per-item
        // exposure links, and the ad-level links get idx "-1".
        recordAdExpEvent(context, adData, reqRet, errCode, null);
    }

    /**
     * 上报信息流广告曝光事件，自带线程池
     */
    public static void recordAdExpEvent(final Context context, final IAdEntity adData, final String reqRet,
                                        final int errCode, final Map<String, String> extMap) {
        // All of the work below, including the null check, runs later on a network pool thread, so
        // the caller returns at once and never sees a failure. Within this one task the exposure
        // event goes first, then the ad-level links, then the item links.
        ThreadPoolTool.executeNetTask(new Runnable() {
            @Override
            public void run() {
                String prefix = "recordAdExpEvent ===> " + "OVERSEAS_AD:REPORT_AD_EXPOSE: posId:" + (adData == null ? "null" : adData.getPosId());

                AdLogUtils.i(TAG, prefix);
                // A null ad is only logged at error level; no event and no links are sent.
                if (adData == null) {
                    AdLogUtils.e(TAG, prefix + " param err!  adData == null");
                    return;
                }
                try {
                    // This local shadows the context argument, so the event and the links always
                    // use the application context, whatever the caller passed in.
                    Context context = ContextHelper.getAppContext();
                    // Strategy data for the position may be null. The map builders then fall back
                    // to an empty strategy id, empty exp ids and sttype 0.
                    PosIdInfoData posIdInfoData = AdStrategyDelegate.INSTANCE.getPosIdInfoData(adData.getPosId());

                    recordAdExpOnlyEvent(context, reqRet, errCode, adData, posIdInfoData, extMap);

                    // Reads "itemIndex" from the extra map: {"itemIndex":"2"} gives 2, while a
                    // missing key, a non-number or a null map gives -1. The index then goes to the
                    // ad-level exposure links (link type 1) as a string, so "-1" is sent when
                    // there is no item.
                    int itemIdx = getItemIndex(extMap);
                    // 1: 曝光链接类型
                    reportTracks(adData, "mix_fr_expose", 1,
                            adData.getTrackEventList(1), null, null,
                            itemIdx + "", null);
                    // Rankings ads carry per-item links too. Only when a valid index is given are
                    // that item's exposure links (link type 1) reported as a second batch, after
                    // the ad-level ones and with a null idx.
                    if (OvAdStyleUtil.isRankingsAd(adData) && itemIdx >= 0) {//排行榜广告需要上报子卡的曝光链接
                        reportTracks(adData, "mix_fr_expose", 1,
                                adData.getTrackEventListFromItem(itemIdx, 1), null,
                                null, null, null);
                    }
                } catch (Exception e) {
                    // A failure while building the event map or reporting links lands here and is
                    // only logged with the posId prefix. A failure in the map stage also skips the
                    // link reports that follow it.
                    AdLogUtils.w(TAG, prefix, e);
                }
            }
        });

    }

    /**
     * 上报信息流硬核曝光
     */
    private static void recordAdExpOnlyEvent(Context context, String reqRet, int errCode,
                                             IAdEntity adData, PosIdInfoData posIdInfoData, Map<String, String> extMap) {
        String report = "OVERSEAS_AD:REPORT_AD_EXPOSE";
        String prefix = "recordAdExpEvent ===> " + report + ": posId:" + (adData == null ? "null" : adData.getPosId());
        // Builds the exposure map with initial capacity 16. adData must be non-null here, which
        // recordAdExpEvent, the only caller in this class, checks before calling.
        Map<String, String> map = new ArrayMap<>(16);
        map.put("appId", AppManager.Companion.getInstance().getAppId());
        map.put("sdkVersion", CmnUtils.getSdkVerName());
        map.put("dataType", "mix_fr_expose");
        map.put("adId", adData.getId());
        map.put("reqId", adData.getReqId());
        map.put("chainId", adData.getChainId());
        map.put("adPos", adData.getPosId());

        // mdPos and placementId both carry the same placement id.
        map.put("mdPos", adData.getPlacementId());
        map.put("placementId", adData.getPlacementId());
        map.put("traceId", adData.getTraceId());
        map.put("stgId", posIdInfoData != null ? posIdInfoData.strategyId : "");

        map.put("extsType", adData.getTypeCode());
        map.put("adSpec", Integer.toString(adData.getCreative()));
        map.put("adSource", adData.getAdSource());
        map.put("adServerSource", Integer.toString(adData.getAdmSource()));
        map.put("expIds", posIdInfoData != null ? posIdInfoData.expIds : "");
        // sttype is written as a string and is "0" when the position has no strategy data.
        map.put("sttype", String.valueOf(posIdInfoData != null ? posIdInfoData.sttype : 0));
        // The boolean offline flag is encoded as "1" or "0".
        map.put("offlineShow", adData.getOfflineShow() ? "1" : "0");
        map.put("posType", adData.getPosType() + "");
        map.put("posStyle", adData.getPosStyle() + "");
        map.put("matSpec", adData.getMatSpec() + "");
        map.put("reqType", adData.getAdRequestType() + "");
        map.put("obtainType", adData.getObtainType() + "");
        // reqRet and errCode come straight from the caller; the short overloads supply "1" and
        // EXPOSE_SUCCESS.
        map.put("reqRet", reqRet);
        map.put("errCode", errCode + "");
        map.put("mediaTransparency", adData.getMediaTransparency() + "");
        // adInfo wraps this single ad in a one-element list under the exposure event. itemInfo is
        // derived from the extra map, which is null when the short overloads are used.
        map.put("adInfo", ReportInfoDelegate.INSTANCE.getAdInfo(ReportEvent.EVENT_EXP, List.of(adData)));
        map.put("itemInfo", ReportInfoDelegate.INSTANCE.getItemInfo(extMap));
        // The debug line is built inside a lambda handed to delayAsyncLog, so concatenating the
        // whole map into text is deferred.
        AdLogUtils.delayAsyncLog(() -> AdLogUtils.d(TAG, prefix + " recordAdExpEvent " + " " + report + "  map=" + map));
        // Trace key: the ad id and ad source are joined with "&" and encoded by UrlCoderTool, and
        // any "-" left in the result becomes "$". For id "a1" and source "x" the encoder receives
        // "a1&x". Every "102" event in this class builds the key this way, so events for one ad
        // share it.
        String traceUnique = UrlCoderTool.encode(adData.getId() + "&" + adData.getAdSource()).replace("-", "$");
        try {
            // Send errors are caught and logged at error level here, so the calling task still
            // goes on to the link reports.
            EventReportDelegate.INSTANCE.onEvent(context, map, "102", traceUnique);
        } catch (Exception e) {
            AdLogUtils.e(TAG, prefix + "recordAdExpEvent " + " " + report + " error", e);
        }
    }

    /**
     * 上报信息流广告的点击事件
     */
    public static void recordAdClickEvent(Context context, String clickArea, String evtType, String jumpRet,
                                          IAdEntity adData, String clickElement,
                                          PosIdInfoData posIdInfoData) {
        // Defaults dlType to "0" and passes no extra map, so itemInfo is built from null.
        recordAdClickEvent(context, clickArea, evtType, jumpRet, adData, clickElement, posIdInfoData, "0", null);
    }

    /**
     * 上报信息流广告的点击事件，自带线程池
     */
    public static void recordAdClickEvent(final Context context, final String clickArea, final String evtType,
                                          final String jumpRet,
                                          final IAdEntity adData, final String clickElement, final PosIdInfoData posIdInfoData,
                                          final String dlType, final Map<String, String> extMap) {
        // Submitted as its own pool task. When reached from reportClickArea, this is a second
        // task, so the click event and the click links are not ordered against each other.
        ThreadPoolTool.executeNetTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String report = "OVERSEAS_AD:REPORT_AD_CLICK";
                    Map<String, String> map = new ArrayMap<>(16);
                    map.put("appId", AppManager.Companion.getInstance().getAppId());
                    map.put("sdkVersion", CmnUtils.getSdkVerName());
                    map.put("dataType", "mix_fr_click");
                    map.put("chainId", adData.getChainId());
                    map.put("traceId", adData.getTraceId());
                    map.put("adPos", adData.getPosId());
                    map.put("mdPos", adData.getPlacementId());
                    map.put("placementId", adData.getPlacementId());
                    map.put("adId", adData.getId());
                    // Strategy fields fall back to "" and "0" when the position has no strategy
                    // data.
                    map.put("stgId", posIdInfoData != null ? posIdInfoData.strategyId : "");
                    map.put("reqId", adData.getReqId());
                    map.put("extsType", adData.getTypeCode());
                    map.put("adSpec", Integer.toString(adData.getCreative()));
                    map.put("adSource", adData.getAdSource());
                    map.put("adServerSource", Integer.toString(adData.getAdmSource()));
                    // clickArea, evtType, jumpRet and clickElement are copied unchanged, so null
                    // arguments reach the map as null values.
                    map.put("clickArea", clickArea);
                    map.put("evtType", evtType);
                    map.put("jumpRet", jumpRet);
                    map.put("expIds", posIdInfoData != null ? posIdInfoData.expIds : "");
                    map.put("sttype", String.valueOf(posIdInfoData != null ? posIdInfoData.sttype : 0));
                    map.put("offlineShow", adData.getOfflineShow() ? "1" : "0");
                    map.put("clickElement", clickElement);
                    map.put("posType", adData.getPosType() + "");
                    map.put("posStyle", adData.getPosStyle() + "");
                    map.put("matSpec", adData.getMatSpec() + "");
                    map.put("reqType", adData.getAdRequestType() + "");
                    map.put("obtainType", adData.getObtainType() + "");
                    map.put("mediaTransparency", adData.getMediaTransparency() + "");
                    map.put("adInfo", ReportInfoDelegate.INSTANCE.getAdInfo(ReportEvent.EVENT_CLICK, List.of(adData)));
                    // dlType is the deeplink type given by the caller, "0" by default.
                    map.put("dlType", dlType);
                    map.put("itemInfo", ReportInfoDelegate.INSTANCE.getItemInfo(extMap));
                    // The cloud config flag is read when the task runs, not when the click
                    // happened, and is encoded as "1" or "0".
                    map.put("ignoreClickActionControl", CloudJsonConfigDelegate.INSTANCE.ignoreClickActionControl() ? "1" : "0");

                    AdLogUtils.delayAsyncLog(() -> AdLogUtils.d(TAG, "recordAdClickEvent " + " " + report + " map=" + map));
                    // Uses the two-argument onEvent, without the "102" code and the trace key that
                    // the other ad events pass.
                    EventReportDelegate.INSTANCE.onEvent(context, map);
                } catch (Exception e) {
                    // Any failure, including a null adData, ends here with only a warning.
                    AdLogUtils.w(TAG, "", e);
                }
            }
        });
    }


    /**
     * 上报信息流广告关闭事件
     */
    public static void reportClose(Context context, IAdEntity adData) {
        // Uses FeedbackReason.NONE, so the "feedback" key is left out of the map.
        reportClose(context, adData, FeedbackReason.NONE.getI());
    }

    /**
     * 上报信息流广告关闭按钮点击事件
     */
    public static void reportClose(Context context, IAdEntity adData, int feedbackCode) {
        AdLogUtils.i(TAG, "reportClose ===> " + "posId:" + (adData == null ? "null" : adData.getPosId()));
        // Both the context and the ad are required; if either is null, nothing is sent, not even
        // the close links.
        if (context == null || adData == null) {
            AdLogUtils.e(TAG, "reportClose param err! context == null or adData == null");
            return;
        }

        // 5: 关闭链接类型
        TrackLinkReporter.INSTANCE.reportEventUrls(context, adData.getEventUrlList(5));
        // The close links (event URL type 5) are fired before this try and outside it, so they
        // have already gone out if building or sending the map fails.
        try {
            String report = "OVERSEAS_AD:REPORT_AD_CLOSE";
            // Strategy lookup by position id; a null result yields an empty strategy id and sttype
            // "0".
            PosIdInfoData posIdInfoData = AdStrategyDelegate.INSTANCE.getPosIdInfoData(adData.getPosId());

            Map<String, String> map = new ArrayMap<>(16);
            map.put("appId", AppManager.Companion.getInstance().getAppId());
            map.put("dataType", "mix_fr_close");
            map.put("chainId", adData.getChainId());
            map.put("mdPos", adData.getPlacementId());
            map.put("placementId", adData.getPlacementId());
            map.put("adPos", adData.getPosId());
            map.put("stgId", posIdInfoData != null ? posIdInfoData.strategyId : "");
            map.put("reqId", adData.getReqId());
            map.put("traceId", adData.getTraceId());
            map.put("adSpec", Integer.toString(adData.getCreative()));
            map.put("adSource", adData.getAdSource());
            map.put("adServerSource", Integer.toString(adData.getAdmSource()));
            // A close is always reported with reqRet "1".
            map.put("reqRet", "1");
            map.put("adId", adData.getId());
            map.put("extsType", adData.getTypeCode());
            map.put("sdkVersion", CmnUtils.getSdkVerName());
            map.put("sttype", String.valueOf(posIdInfoData != null ? posIdInfoData.sttype : 0));

            // "feedback" is only added for a real reason code. For NONE the key is omitted rather
            // than sent with the NONE value.
            if (FeedbackReason.NONE.getI() != feedbackCode) {
                map.put("feedback", String.valueOf(feedbackCode));
            }
            map.put("posType", adData.getPosType() + "");
            map.put("posStyle", adData.getPosStyle() + "");
            map.put("matSpec", adData.getMatSpec() + "");
            map.put("reqType", adData.getAdRequestType() + "");
            map.put("mediaTransparency", adData.getMediaTransparency() + "");
            // adInfo is built for this one ad under the close event.
            map.put("adInfo", ReportInfoDelegate.INSTANCE.getAdInfo(ReportEvent.EVENT_CLOSE, List.of(adData)));

            AdLogUtils.delayAsyncLog(() -> AdLogUtils.d(TAG, "recordAdCloseEvent " + report + " map=" + map));

            // Same trace key recipe as the other "102" events: the encoded "id&source" with "-"
            // replaced by "$".
            String traceUnique = UrlCoderTool.encode(adData.getId() + "&" + adData.getAdSource()).replace("-", "$");
            EventReportDelegate.INSTANCE.onEvent(context, map, "102", traceUnique);

        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    /**
     * 上报信息流广告下载事件
     */
    public static void reportDownload(Context context, String pkgName, String host, boolean hasEstablish, IAdEntity adData) {
        AdLogUtils.i(TAG, "reportDownload ===> " + "posId:" + (adData == null ? "null" : adData.getPosId()));
        // An empty package name is rejected along with a null context or ad, and returns before
        // any link is fired.
        if (context == null || adData == null || TextUtils.isEmpty(pkgName)) {
            AdLogUtils.w(TAG, "reportDownload: context == null or adData == null or area is empty!");
            return;
        }
        try {
            // The click result type is "5" when hasEstablish is true and "6" otherwise, with host
            // as the jump result. This overload only fires the download links (event URL type 3)
            // with an empty data type and the package name, tagged as app download or GP download
            // by the same flag. No analytics map is sent, and the context is only null-checked.
            MonitorTrackEvent trackEvent = new MonitorTrackEvent.Builder().setClickResultType(hasEstablish ? "5" : "6").setJumpRet(host).build();
            // 3: 下载链接类型
            TrackLinkReporter.INSTANCE.reportTrackLinks("", false, adData.getEventUrlList(3), pkgName, (hasEstablish ? EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD.getValue() : EventEnums.EventType.EVENT_TYPE_GP_DOWNLOAD.getValue()) + "", trackEvent, null);
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    /**
     * 上报信息流广告下载事件
     */
    public static void reportDownload(Context context, IAdEntity adData) {
        AdLogUtils.i(TAG, "reportDownload 2" + " ===> " + "posId:" + (adData == null ? "null" : adData.getPosId()));
        // With a null context or ad, neither the event nor the download links go out.
        if (context == null || adData == null) {
            AdLogUtils.e(TAG, "reportDownload start param err! OVERSEAS_AD:REPORT_AD_DOWNLOAD" + " context == null or adData == null!");
            return;
        }
        try {
            String report = "OVERSEAS_AD:REPORT_AD_DOWNLOAD";
            PosIdInfoData posIdInfoData = AdStrategyDelegate.INSTANCE.getPosIdInfoData(adData.getPosId());

            // The download map carries price (from getAp) and the store source but no adSource
            // key; the ad source only feeds the trace key.
            Map<String, String> map = new ArrayMap<>(16);
            map.put("appId", AppManager.Companion.getInstance().getAppId());
            map.put("dataType", "mix_fr_down");
            map.put("chainId", adData.getChainId());
            map.put("mdPos", adData.getPlacementId());
            map.put("adPos", adData.getPosId());
            map.put("stgId", posIdInfoData != null ? posIdInfoData.strategyId : "");
            map.put("reqId", adData.getReqId());
            map.put("traceId", adData.getTraceId());
            map.put("adSpec", Integer.toString(adData.getCreative()));
            map.put("price", Long.toString(adData.getAp()));
            map.put("adServerSource", Integer.toString(adData.getAdmSource()));
            map.put("storeSource", Integer.toString(adData.getStoreType()));
            map.put("adId", adData.getId());
            map.put("sdkVersion", CmnUtils.getSdkVerName());
            map.put("sttype", String.valueOf(posIdInfoData != null ? posIdInfoData.sttype : 0));
            map.put("posType", adData.getPosType() + "");
            map.put("posStyle", adData.getPosStyle() + "");
            map.put("matSpec", adData.getMatSpec() + "");
            map.put("reqType", adData.getAdRequestType() + "");

            // The log text renames "price" to "ap", but the map itself still sends "price". The
            // replace runs over the whole string, so any value containing "price" is also changed
            // in the log.
            AdLogUtils.delayAsyncLog(() -> AdLogUtils.d(TAG, "reportDownload start " + report + " map=" + map.toString().replace("price", "ap")));
            String traceUnique = UrlCoderTool.encode(adData.getId() + "&" + adData.getAdSource()).replace("-", "$");
            // After the event, the same type-3 download links are fired under "mix_fr_down". If
            // onEvent throws, the catch below skips them.
            EventReportDelegate.INSTANCE.onEvent(context, map, "102", traceUnique);
            //信息流上报第三方

            TrackLinkReporter.INSTANCE.reportTrackLinks("mix_fr_down", false, adData.getEventUrlList(3), null, null, null, null);
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    /**
     * 信息流上报安装
     */
    public static void reportInstall(Context context, final IAdEntity adData) {
        AdLogUtils.i(TAG, "reportInstall ===> " + "posId:" + (adData == null ? "null" : adData.getPosId()));
        // Both arguments are required; with either null, no install links and no event are sent.
        if (context == null || adData == null) {
            AdLogUtils.e(TAG, "reportInstall param err! context == null or adData == null!");
            return;
        }
        // 4: 安装链接类型
        TrackLinkReporter.INSTANCE.reportEventUrls(context, adData.getEventUrlList(4));
        // The install links (event URL type 4) go out first and outside any try here, then
        // recordInstall sends the event.
        recordInstall(context, adData);
    }

    /**
     * Builds and sends the "mix_fr_install" event. Its null check repeats the one in
     * reportInstall, its only caller in this class.
     */
    private static void recordInstall(Context context, IAdEntity adData) {
        String route = "OVERSEAS_AD:REPORT_AD_INSTALL";
        AdLogUtils.i(TAG, "recordInstall ===> " + "posId:" + (adData == null ? "null" : adData.getPosId()));
        if (context == null || adData == null) {
            AdLogUtils.e(TAG, "reportDownload start param err! context == null or adData == null!");
            return;
        }

        try {
            PosIdInfoData posIdInfoData = AdStrategyDelegate.INSTANCE.getPosIdInfoData(adData.getPosId());

            // Same field set as the download event: price, store source and strategy fields, with
            // no adSource key.
            Map<String, String> map = new ArrayMap<>(16);
            map.put("appId", AppManager.Companion.getInstance().getAppId());
            map.put("sdkVersion", CmnUtils.getSdkVerName());
            map.put("dataType", "mix_fr_install");
            map.put("chainId", adData.getChainId());
            map.put("mdPos", adData.getPlacementId());
            map.put("adPos", adData.getPosId());
            map.put("stgId", posIdInfoData != null ? posIdInfoData.strategyId : "");
            map.put("reqId", adData.getReqId());
            map.put("traceId", adData.getTraceId());
            map.put("adSpec", Integer.toString(adData.getCreative()));
            map.put("price", Long.toString(adData.getAp()));
            map.put("adServerSource", Integer.toString(adData.getAdmSource()));
            map.put("storeSource", Integer.toString(adData.getStoreType()));
            map.put("adId", adData.getId());
            map.put("sttype", String.valueOf(posIdInfoData != null ? posIdInfoData.sttype : 0));
            map.put("posType", adData.getPosType() + "");
            map.put("posStyle", adData.getPosStyle() + "");
            map.put("matSpec", adData.getMatSpec() + "");
            map.put("reqType", adData.getAdRequestType() + "");

            // As with download, "price" is shown as "ap" only in the log text.
            AdLogUtils.delayAsyncLog(() -> AdLogUtils.d(TAG, "recordInstall start " + route + " map=" + map.toString().replace("price", "ap")));
            String traceUnique = UrlCoderTool.encode(adData.getId() + "&" + adData.getAdSource()).replace("-", "$");
            EventReportDelegate.INSTANCE.onEvent(context, map, "102", traceUnique);
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    /**
     * 信息流上报下载结果
     */
    public static void reportDownloadResult(Context context, String downRes, int errCode, IAdEntity adData) {
        // The route name only labels log lines.
        String route = "OVERSEAS_AD:REPORT_AD_DOWNLOAD_RESULT";
        AdLogUtils.i(TAG, "reportDownloadResult ===> " + "posId:" + (adData == null ? "null" : adData.getPosId()));
        if (context == null || adData == null) {
            AdLogUtils.e(TAG, "reportDownloadResult param err! " + route + " context == null or adData == null!");
            return;
        }
        try {
            PosIdInfoData posIdInfoData = AdStrategyDelegate.INSTANCE.getPosIdInfoData(adData.getPosId());

            // The download result map mirrors the download map, plus the caller's result string
            // and error code.
            Map<String, String> map = new ArrayMap<>(16);
            map.put("appId", AppManager.Companion.getInstance().getAppId());
            map.put("sdkVersion", CmnUtils.getSdkVerName());
            map.put("dataType", "mix_fr_downresult");
            map.put("chainId", adData.getChainId());
            map.put("mdPos", adData.getPlacementId());
            map.put("adPos", adData.getPosId());
            map.put("stgId", posIdInfoData != null ? posIdInfoData.strategyId : "");
            map.put("reqId", adData.getReqId());
            map.put("traceId", adData.getTraceId());
            map.put("adId", adData.getId());
            map.put("adSpec", Integer.toString(adData.getCreative()));
            map.put("price", Long.toString(adData.getAp()));
            map.put("adServerSource", Integer.toString(adData.getAdmSource()));
            map.put("storeSource", Integer.toString(adData.getStoreType()));
            // downRes is passed as given; errCode is sent as text under "downFail".
            map.put("downRes", downRes);
            map.put("downFail", Integer.toString(errCode));
            map.put("sttype", String.valueOf(posIdInfoData != null ? posIdInfoData.sttype : 0));
            map.put("posType", adData.getPosType() + "");
            map.put("posStyle", adData.getPosStyle() + "");
            map.put("matSpec", adData.getMatSpec() + "");
            map.put("reqType", adData.getAdRequestType() + "");

            // The logged map shows "price" as "ap", while the map sent keeps "price".
            AdLogUtils.delayAsyncLog(() -> AdLogUtils.d(TAG, "reportDownloadResult " + route + " map=" + map.toString().replace("price", "ap")));

            String traceUnique = UrlCoderTool.encode(adData.getId() + "&" + adData.getAdSource()).replace("-", "$");

            EventReportDelegate.INSTANCE.onEvent(context, map, "102", traceUnique);

        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }


    /**
     * 信息流上报安装结果
     */
    public static void reportInstallRes(Context context, String installRes, int errCode, IAdEntity adData) {
        AdLogUtils.i(TAG, "reportInstallRes ===> " + "posId:" + (adData == null ? "null" : adData.getPosId()));
        if (context == null || adData == null) {
            AdLogUtils.e(TAG, "reportDownloadResult param err! context == null or adData == null!");
            return;
        }
        try {
            // Strategy data may be null, giving an empty strategy id and sttype "0".
            PosIdInfoData posIdInfoData = AdStrategyDelegate.INSTANCE.getPosIdInfoData(adData.getPosId());

            Map<String, String> map = new ArrayMap<>(16);
            map.put("appId", AppManager.Companion.getInstance().getAppId());
            map.put("sdkVersion", CmnUtils.getSdkVerName());
            map.put("dataType", "mix_fr_installres");
            map.put("chainId", adData.getChainId());
            map.put("mdPos", adData.getPlacementId());
            map.put("adPos", adData.getPosId());
            map.put("stgId", posIdInfoData != null ? posIdInfoData.strategyId : "");
            map.put("reqId", adData.getReqId());
            map.put("traceId", adData.getTraceId());
            map.put("adId", adData.getId());
            map.put("adSpec", Integer.toString(adData.getCreative()));
            map.put("price", Long.toString(adData.getAp()));
            map.put("adServerSource", Integer.toString(adData.getAdmSource()));
            map.put("storeSource", Integer.toString(adData.getStoreType()));
            // installRes is passed as given, and errCode is sent as text under "installFail".
            map.put("installRes", installRes);
            map.put("installFail", Integer.toString(errCode));
            map.put("sttype", String.valueOf(posIdInfoData != null ? posIdInfoData.sttype : 0));
            map.put("posType", adData.getPosType() + "");
            map.put("posStyle", adData.getPosStyle() + "");
            map.put("matSpec", adData.getMatSpec() + "");
            map.put("reqType", adData.getAdRequestType() + "");

            AdLogUtils.delayAsyncLog(() -> AdLogUtils.d(TAG, "reportInstallRes map==" + map.toString().replace("price", "ap")));
            String traceUnique = UrlCoderTool.encode(adData.getId() + "&" + adData.getAdSource()).replace("-", "$");
            EventReportDelegate.INSTANCE.onEvent(context, map, "102", traceUnique);
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    /**
     * 上报异常信息
     */
    public static void reportException(Context context, String pkgName, final String reqId,
                                       final String chainId, final String errCode,
                                       final String errMsg, String posId) {
        // Logged at error level, identified only by the position id.
        AdLogUtils.e(TAG, "reportException ===> " + "posId:" + posId);
        try {
            // There is no null check, so the ids and messages go into the map as given. Initial
            // capacity 8 matches the eight keys.
            Map<String, String> map = new ArrayMap<>(8);
            map.put("appId", AppManager.Companion.getInstance().getAppId());
            map.put("sdkVersion", CmnUtils.getSdkVerName());
            map.put("dataType", "mix_fr_ept");
            map.put("chainId", chainId);
            map.put("reqId", reqId);
            map.put("errCode", errCode);
            map.put("errMsg", errMsg);
            // sttype comes from getStType on the raw posId rather than from PosIdInfoData. The map
            // is sent with the two-argument onEvent, without "102" or a trace key.
            map.put("sttype", String.valueOf(AdStrategyDelegate.INSTANCE.getStType(posId)));

            AdLogUtils.delayAsyncLog(() -> AdLogUtils.e(TAG, "reportException map=" + map));
            EventReportDelegate.INSTANCE.onEvent(context, map);
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    /**
     * 上报过滤事件
     */
    public static void reportFilter(Context context, String pkgName, String reqId, IAdData adData, String filterType) {
        String route = "OVERSEAS_AD:REPORT_AD_FILTER";
        AdLogUtils.i(TAG, "reportFilter ===> " + "posId:" + (adData == null ? "null" : adData.getPosId()));
        if (context == null || adData == null) {
            AdLogUtils.e(TAG, "reportFilter param err! context == null or adData == null!");
            return;
        }
        try {
            PosIdInfoData posIdInfoData = AdStrategyDelegate.INSTANCE.getPosIdInfoData(adData.getPosId());
            // Disk-cache ads still have their map built and logged, but they are never sent; see
            // the check below.
            boolean isDiskCacheAd = adData.isDiskCacheAd();

            Map<String, String> map = new ArrayMap<>(16);
            map.put("appId", AppManager.Companion.getInstance().getAppId());
            map.put("sdkVersion", CmnUtils.getSdkVerName());
            map.put("dataType", "mix_fr_filter");
            map.put("chainId", adData.getChainId());
            // Unlike the other events, this map has placementId but no mdPos.
            map.put("placementId", adData.getPlacementId());
            map.put("adPos", adData.getPosId());
            map.put("stgId", posIdInfoData != null ? posIdInfoData.strategyId : "");
            // reqId comes from the parameter, not from the ad.
            map.put("reqId", reqId);
            map.put("traceId", adData.getTraceId());
            map.put("adId", adData.getId());
            map.put("adSpec", Integer.toString(adData.getCreative()));
            map.put("sttype", String.valueOf(posIdInfoData != null ? posIdInfoData.sttype : 0));
            map.put("adServerSource", Integer.toString(adData.getAdmSource()));
            // The ad's package name is reported under "pkg" next to the caller's filter type.
            map.put("pkg", adData.getPkg());
            map.put("filterType", filterType);
            map.put("posType", adData.getPosType() + "");
            map.put("posStyle", adData.getPosStyle() + "");
            map.put("matSpec", adData.getMatSpec() + "");
            map.put("reqType", adData.getAdRequestType() + "");

            AdLogUtils.delayAsyncLog(() -> AdLogUtils.d(TAG, "reportFilter " + route + " isDiskCacheAd:" + isDiskCacheAd + ", map=" + map));

            String traceUnique = UrlCoderTool.encode(adData.getId() + "&" + adData.getAdSource()).replace("-", "$");

            // Only ads that did not come from the disk cache are reported. For a disk-cache ad the
            // call ends after the log line.
            if (!isDiskCacheAd) {
                EventReportDelegate.INSTANCE.onEvent(context, map, "102", traceUnique);
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    /**
     * 上报视频播放结束事件
     */
    public static void recordAdPlayEnd(Context context, long playedLength, boolean isPlayEnd, IAdEntity adData) {
        // Returns silently, without logging, when the context or ad is null.
        if (context == null || adData == null) {
            return;
        }
        try {
            PosIdInfoData posIdInfoData = AdStrategyDelegate.INSTANCE.getPosIdInfoData(adData.getPosId());

            Map<String, String> map = new ArrayMap<>(16);
            map.put("appId", AppManager.Companion.getInstance().getAppId());
            map.put("dataType", "mix_fr_end");
            map.put("chainId", adData.getChainId());
            map.put("mdPos", adData.getPlacementId());
            map.put("adPos", adData.getPosId());
            map.put("stgId", posIdInfoData != null ? posIdInfoData.strategyId : "");
            map.put("reqId", adData.getReqId());
            map.put("traceId", adData.getTraceId());
            map.put("adSource", adData.getAdSource());
            map.put("adServerSource", Integer.toString(adData.getAdmSource()));
            map.put("reqRet", "1");
            map.put("adId", adData.getId());
            // playedLength is the caller's raw long value. endType is "1" when playback reached
            // the end and "0" otherwise.
            map.put("playedLength", playedLength + "");
            map.put("endType", isPlayEnd ? "1" : "0");
            map.put("sdkVersion", CmnUtils.getSdkVerName());
            map.put("sttype", String.valueOf(posIdInfoData != null ? posIdInfoData.sttype : 0));
            map.put("reqType", adData.getAdRequestType() + "");

            AdLogUtils.delayAsyncLog(() -> AdLogUtils.d(TAG, "recordAdPlayEnd map=" + map));

            String traceUnique = UrlCoderTool.encode(adData.getId() + "&" + adData.getAdSource()).replace("-", "$");
            EventReportDelegate.INSTANCE.onEvent(context, map, "102", traceUnique);
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    /**
     * 上报视频资源播放失败事件
     */
    public static void recordAdPlayFail(Context context, int errCode, IAdEntity adData) {
        // Returns silently, without logging, when the context or ad is null.
        if (context == null || adData == null) {
            return;
        }
        try {
            PosIdInfoData posIdInfoData = AdStrategyDelegate.INSTANCE.getPosIdInfoData(adData.getPosId());

            Map<String, String> map = new ArrayMap<>(16);
            map.put("appId", AppManager.Companion.getInstance().getAppId());
            map.put("dataType", "mix_fr_fail");
            map.put("chainId", adData.getChainId());
            map.put("mdPos", adData.getPlacementId());
            map.put("adPos", adData.getPosId());
            map.put("stgId", posIdInfoData != null ? posIdInfoData.strategyId : "");
            map.put("reqId", adData.getReqId());
            map.put("traceId", adData.getTraceId());
            map.put("adSource", adData.getAdSource());
            map.put("adServerSource", Integer.toString(adData.getAdmSource()));
            map.put("reqRet", "1");
            map.put("adId", adData.getId());
            // The player error code is sent as text; reqRet is always "1".
            map.put("errCode", errCode + "");
            map.put("sdkVersion", CmnUtils.getSdkVerName());
            map.put("sttype", String.valueOf(posIdInfoData != null ? posIdInfoData.sttype : 0));
            map.put("reqType", adData.getAdRequestType() + "");

            AdLogUtils.delayAsyncLog(() -> AdLogUtils.d(TAG, "recordAdPlayFail map=" + map));

            String traceUnique = UrlCoderTool.encode(adData.getId() + "&" + adData.getAdSource()).replace("-", "$");
            EventReportDelegate.INSTANCE.onEvent(context, map, "102", traceUnique);
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    /**
     * 上报视频功能事件
     */
    public static void recordAdPlayFunc(Context context, String type, IAdEntity adData) {
        // An empty function type is rejected along with a null context or ad. The rejection is
        // only logged at debug level.
        if (context == null || TextUtils.isEmpty(type) || adData == null) {
            AdLogUtils.d(TAG, "recordAdPlayFunc param err! context == null or funcType is empty or adData == null!");
            return;
        }
        try {
            PosIdInfoData posIdInfoData = AdStrategyDelegate.INSTANCE.getPosIdInfoData(adData.getPosId());

            Map<String, String> map = new ArrayMap<>(16);
            map.put("appId", AppManager.Companion.getInstance().getAppId());
            map.put("dataType", "mix_fr_func");
            map.put("chainId", adData.getChainId());
            map.put("mdPos", adData.getPlacementId());
            map.put("adPos", adData.getPosId());
            map.put("stgId", posIdInfoData != null ? posIdInfoData.strategyId : "");
            map.put("reqId", adData.getReqId());
            map.put("traceId", adData.getTraceId());
            map.put("adSource", adData.getAdSource());
            map.put("adServerSource", Integer.toString(adData.getAdmSource()));
            map.put("reqRet", "1");
            map.put("adId", adData.getId());
            // The caller's function type string is sent unchanged as "funcType".
            map.put("funcType", type);
            map.put("sdkVersion", CmnUtils.getSdkVerName());
            map.put("sttype", String.valueOf(posIdInfoData != null ? posIdInfoData.sttype : 0));
            map.put("reqType", adData.getAdRequestType() + "");

            AdLogUtils.delayAsyncLog(() -> AdLogUtils.d(TAG, "recordAdPlayFunc map=" + map));
            String traceUnique = UrlCoderTool.encode(adData.getId() + "&" + adData.getAdSource()).replace("-", "$");
            EventReportDelegate.INSTANCE.onEvent(context, map, "102", traceUnique);
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    /**
     * 上报自渲染广告的点击区域
     *
     * @param clickArea    点击区域
     * @param evtType      点击类型
     * @param jumpRet      触发结果
     * @param trackEvent   MonitorTrackEvent
     * @param adData       广告数据
     * @param clickElement 元素名称
     */
    public static void reportClickArea(final Context context, final String clickArea,
                                       final String evtType, final String jumpRet,
                                       MonitorTrackEvent trackEvent,
                                       final IAdEntity adData, final String clickElement) {
        // Forwards with dlType "0" and no extra map.
        reportClickArea(context, clickArea, evtType, jumpRet, trackEvent, adData, clickElement, "0", null);
    }

    /**
     * 上报自渲染广告的点击区域
     *
     * @param clickArea    点击区域
     * @param evtType      点击类型
     * @param jumpRet      触发结果
     * @param trackEvent   MonitorTrackEvent
     * @param adData       广告数据
     * @param clickElement 元素名称
     * @param dlType       deeplink技术类型
     */
    public static void reportClickArea(final Context context, final String clickArea,
                                       final String evtType, final String jumpRet,
                                       MonitorTrackEvent trackEvent,
                                       final IAdEntity adData, final String clickElement, final String dlType) {
        // Forwards with no extra map, so the item index is -1 and rankings item links are skipped.
        reportClickArea(context, clickArea, evtType, jumpRet, trackEvent, adData, clickElement, dlType, null);
    }

    /**
     * 上报自渲染广告的点击区域，自带线程池
     *
     * @param clickArea    点击区域
     * @param evtType      点击类型
     * @param jumpRet      触发结果
     * @param trackEvent   MonitorTrackEvent
     * @param adData       广告数据
     * @param clickElement 元素名称
     * @param dlType       deeplink技术类型
     */
    public static void reportClickArea(final Context context, final String clickArea,
                                       final String evtType, final String jumpRet,
                                       final MonitorTrackEvent trackEvent,
                                       final IAdEntity adData, final String clickElement,
                                       final String dlType,
                                       final Map<String, String> extMap) {
        // Logged on the caller's thread before the task is submitted; the argument checks run
        // inside the task.
        AdLogUtils.i(TAG, "reportClickArea ===> " + "posId:" + (adData == null ? "null" : adData.getPosId()));
        ThreadPoolTool.executeNetTask(new Runnable() {
            @Override
            public void run() {
                // An empty click area or a null ad stops the whole report: no click event and no
                // links.
                if (TextUtils.isEmpty(clickArea) || adData == null) {
                    AdLogUtils.e(TAG, "reportClickArea param err! adData == null");
                    return;
                }
                try {
                    // Shadows the context argument, so the app context is always used.
                    Context context = ContextHelper.getAppContext();
                    PosIdInfoData posIdInfoData = AdStrategyDelegate.INSTANCE.getPosIdInfoData(adData.getPosId());

                    // Submits the click event as its own pool task instead of building it on this
                    // thread.
                    recordAdClickEvent(context, clickArea, evtType, jumpRet, adData, clickElement, posIdInfoData, dlType, extMap);

                    // -1 when the extra map has no usable "itemIndex". It is passed to the
                    // ad-level click links (link type 2) as a string.
                    int itemIdx = getItemIndex(extMap);

                    // 2: 点击链接类型
                    reportTracks(adData, "mix_fr_click", 2,
                            adData.getTrackEventList(2), clickArea, evtType,
                            itemIdx + "", trackEvent);
                    // For rankings ads with a valid index, the item's click links (link type 2)
                    // are reported after the ad-level ones, with a null idx.
                    if (OvAdStyleUtil.isRankingsAd(adData) && itemIdx >= 0) {//排行榜广告需要上报子卡的点击上报链接
                        reportTracks(adData, "mix_fr_click", 2,
                                adData.getTrackEventListFromItem(itemIdx, 2),
                                clickArea, evtType, null, trackEvent);
                    }

                } catch (Exception e) {
                    AdLogUtils.w(TAG, "", e);
                }
            }
        });

    }

    /**
     * Returns the "itemIndex" value from the extra map. It returns -1 when the map is null, when
     * the key is missing (requireNonNull throws) or when the text is not an int. "5" gives 5 and
     * "x" gives -1. "-3" parses to -3, which callers treat like no index because they test >= 0.
     */
    private static int getItemIndex(Map<String, String> extMap) {
        int itemIdx = -1;
        try {
            if (null != extMap) {
                itemIdx = Integer.parseInt(Objects.requireNonNull(extMap.get("itemIndex")));
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "getItemIndex cast exception.", e);
        }
        return itemIdx;
    }

    /**
     * 上报激励事件
     */
    public static void reportReward(final IAdData adData, boolean success, int rewardType, int errCode) {
        // The route name and prefix only label log lines.
        String report = "OVERSEAS_AD:REPORT_AD_REWARD";
        String prefix = "reportReward ===> " + report + ": posId:" + (adData == null ? "null" : adData.getPosId());
        AdLogUtils.i(TAG, prefix);
        if (adData == null) {
            AdLogUtils.e(TAG, prefix + " param err! adData == null");
            return;
        }
        try {
            PosIdInfoData posIdInfoData = AdStrategyDelegate.INSTANCE.getPosIdInfoData(adData.getPosId());
            // adInfo is built for this one ad under the reward event.
            String adInfoJson = ReportInfoDelegate.INSTANCE.getAdInfo(ReportEvent.EVENT_REWARD, List.of(adData));

            // The reward actions are joined as "1|3|5"-style text by getRewardActionString.
            String rewardAction = getRewardActionString(adData);

            // A raw Map type. mediaTransparency is put as IAdData returns it, without the string
            // conversion used elsewhere.
            Map map = new ArrayMap<>(16);
            map.put("dataType", "mix_fr_reward");
            map.put("appId", AppManager.Companion.getInstance().getAppId());
            map.put("sdkVersion", CmnUtils.getSdkVerName());
            map.put("expIds", posIdInfoData != null ? posIdInfoData.expIds : "");
            map.put("sttype", String.valueOf(posIdInfoData != null ? posIdInfoData.sttype : 0));
            map.put("stgId", posIdInfoData != null ? posIdInfoData.strategyId : "");
            map.put("traceId", adData.getTraceId());
            map.put("chainId", adData.getChainId());
            map.put("adPos", adData.getPosId());
            map.put("mdPos", adData.getPlacementId());
            map.put("placementId", adData.getPlacementId());
            map.put("adSource", adData.getAdSource());
            map.put("reqType", adData.getAdRequestType() + "");
            map.put("reqId", adData.getReqId());
            map.put("posType", adData.getPosType() + "");
            map.put("mediaTransparency", adData.getMediaTransparency());
            map.put("adInfo", adInfoJson);
            map.put("rewardAction", rewardAction);
            map.put("rewardType", rewardType + "");
            // reqRet is "1" on success and "0" otherwise, next to the caller's reward type and
            // error code.
            map.put("reqRet", success ? "1" : "0");
            map.put("errCode", errCode + "");

            AdLogUtils.delayAsyncLog(() -> AdLogUtils.d(TAG, prefix + " reportReward " + " " + report + "  map=" + map));

            String traceUnique = UrlCoderTool.encode(adData.getId() + "&" + adData.getAdSource()).replace("-", "$");

            try {
                // The context comes from AppManager, not from a parameter. Send errors are logged
                // at error level by this inner catch, while map-building errors fall to the outer
                // one.
                Context context = AppManager.Companion.getInstance().getContext();
                EventReportDelegate.INSTANCE.onEvent(context, map, "102", traceUnique);
            } catch (Exception e) {
                AdLogUtils.e(TAG, prefix + "reportReward " + " " + report + " error", e);
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, prefix, e);
        }
    }

    /**
     * 上报重试
     */
    public static void reportTrackLinkUpdateResult(Context context, RetryTrackData retryTrackData) {
        // Null retry data is ignored. For stored data, the link info is formatted from the saved
        // link bean and isRetry is true.
        if (retryTrackData == null) {
            return;
        }
        reportTrackLinkUpdateResult(context, retryTrackData.getId(), retryTrackData.getReqId(), retryTrackData.getChainId(), retryTrackData.getPosId(),
                retryTrackData.getTraceId(), retryTrackData.getTypeCode(), retryTrackData.getAdmSource(), retryTrackData.getMediaTransparency(),
                retryTrackData.getAdSource(), retryTrackData.getLinkType(),
                FormatTrackLinksUtils.formatLinkBean(retryTrackData.getLinkBean()), true);
    }

    /**
     * 上报重试
     */
    public static void reportRetryTrackLinkUpdateResult(Context context, int linkType, IAdEntity ad, List<Pair<String, Integer>> trackLinks) {
        // Skips reporting when there is no ad or no link results. The link info is formatted from
        // the pairs, and isRetry is false.
        if (ad == null) {
            return;
        }
        if (trackLinks == null || trackLinks.isEmpty()) {
            return;
        }
        reportTrackLinkUpdateResult(context, ad.getId(), ad.getReqId(), ad.getChainId(), ad.getPosId(),
                ad.getTraceId(), ad.getTypeCode(), ad.getAdmSource(), ad.getMediaTransparency(),
                ad.getAdSource(), linkType,
                FormatTrackLinksUtils.formatTrackLinks(trackLinks), false);
    }

    /**
     * 上报信息流广告追踪事件
     */
    public static void reportTrackLinkUpdateResult(Context context, String adId, String reqId, String chainId, String posId,
                                                   String traceId, String extsType, int adServerSource, String mediaTransparency, String adSource,
                                                   int linkType, String linkInfo, boolean isRetry) {
        String report = "OVERSEAS_AD:REPORT_AD_EXPOSE";
        String prefix = "recordAdExpEvent ===> " + report + ": posId:" + posId;
        // The map holds only ad identifiers and link details; the source is used just for the
        // trace key.
        Map map = new ArrayMap<>(16);
        map.put("dataType", "mix_fr_track");
        map.put("adId", adId);
        map.put("reqId", reqId);
        map.put("chainId", chainId);
        map.put("adPos", posId);
        map.put("traceId", traceId);
        map.put("extsType", extsType);
        map.put("adServerSource", Integer.toString(adServerSource));
        map.put("mediaTransparency", mediaTransparency);
        map.put("linkType", linkType + "");
        map.put("linkInfo", linkInfo);
        // isRetry is "1" for a retried link and "2" for a first report, never "0".
        map.put("isRetry", isRetry ? "1" : "2");
        AdLogUtils.delayAsyncLog(() -> AdLogUtils.d(TAG, prefix + " recordAdExpEvent " + " " + report + "  map=" + map));
        String traceUnique = UrlCoderTool.encode(adId + "&" + adSource).replace("-", "$");
        try {
            // Send errors are logged, not thrown, so the retry and metric callers are not
            // interrupted.
            EventReportDelegate.INSTANCE.onEvent(context, map, "102", traceUnique);
        } catch (Exception e) {
            AdLogUtils.e(TAG, prefix + "recordAdExpEvent " + " " + report + " error", e);
        }
    }

    /**
     * 上报数据
     *
     * @param ad            广告数据
     * @param dataType      数据类型
     * @param linkType      链接类型
     * @param trackLinkList 链接列表
     * @param clickArea     点击区域
     * @param evtType       点击类型
     * @param idx           索引
     * @param trackEvent    MonitorTrackEvent
     */
    public static void reportTracks(IAdEntity ad, String dataType, int linkType, List<TrackData> trackLinkList,
                                    String clickArea, String evtType,
                                    String idx, MonitorTrackEvent trackEvent) {
        // Everything here sits in one try; a null or empty list reports nothing.
        try {
            if (trackLinkList != null && !trackLinkList.isEmpty()) {
                // Only the first TrackData decides retry and metric behavior, so its isNeedRetry
                // and getMetricSwitch flags apply to the combined links of every entry.
                final TrackData trackData0 = trackLinkList.get(0);
                // The context and strategy data are captured now so the callback can use them
                // whenever TrackLinkReporter invokes it.
                Context context = ContextHelper.getAppContext();
                PosIdInfoData posIdInfoData = AdStrategyDelegate.INSTANCE.getPosIdInfoData(ad.getPosId());
                // The URLs of all entries are flattened by getTrackUrl into one list. The callback
                // receives the link results from TrackLinkReporter.
                TrackLinkReporter.INSTANCE.reportTrackLinksWithIndex(dataType, false, getTrackUrl(trackLinkList), clickArea, evtType, idx, trackEvent,
                        (trackLinks) -> {
                            // When retry is needed, the results and the first entry are turned
                            // into RetryTrackData and saved to disk; a null result saves nothing.
                            if (trackData0.isNeedRetry()) {
                                RetryTrackData retryTrackData = FormatTrackLinksUtils.INSTANCE.createRetryTrackData(trackLinks, ad, linkType,
                                        clickArea, evtType, idx, trackEvent, posIdInfoData, trackData0);
                                if (retryTrackData != null) {
                                    RetryTrackLinkManager.saveRetryDataToDisk(retryTrackData);
                                }
                            }
                            // With the metric switch on, the results are reported as a
                            // first-attempt "mix_fr_track" event, which is skipped when the result
                            // list is empty.
                            if (trackData0.getMetricSwitch()) {
                                reportRetryTrackLinkUpdateResult(context, linkType, ad, trackLinks);
                            }
                        });
            }
        } catch (Exception exception) {
            AdLogUtils.w(TAG, "", exception);
        }
    }


    /**
     * 获取上报连接链接集合
     */
    private static List<String> getTrackUrl(List<TrackData> trackLinkList) {
        // Flattens each TrackData's URL array in order, skipping null arrays and null or empty
        // strings. Entries ["a",""], null and ["b"] give ["a","b"]. Null or empty input returns an
        // empty list, and an exception mid-loop returns what was collected so far.
        List<String> processLinkList = new ArrayList<>();
        try {
            if (trackLinkList != null && !trackLinkList.isEmpty()) {
                for (TrackData trackData : trackLinkList) {
                    String[] urls = trackData.getUrls();
                    if (urls != null) {
                        for (String url : urls) {
                            if (!TextUtils.isEmpty(url)) {
                                processLinkList.add(url);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "getTrackUrl ====>", e);
        }
        return processLinkList;
    }

    /**
     * Joins the reward action codes with "|": [1, 3, 5] gives "1|3|5", [7] gives "7" and an empty
     * list gives "".
     */
    private static String getRewardActionString(IAdData adData) {
        List<Integer> rewardActionList = adData.getRewardAction();
        String rewardAction = "";
        if (!rewardActionList.isEmpty()) {
            StringBuilder tmp = new StringBuilder();
            for (int i = 0; i < rewardActionList.size(); i++) {
                tmp.append(rewardActionList.get(i));
                // The separator is added after every element but the last, so there is no trailing
                // "|".
                if (i < rewardActionList.size() - 1) {
                    tmp.append("|");
                }
            }
            rewardAction = tmp.toString();
        }
        return rewardAction;
    }

}
