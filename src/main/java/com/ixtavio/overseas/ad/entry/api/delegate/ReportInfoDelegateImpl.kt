/*
 * Builds the ad-info and item-info strings used for reporting. Each ad becomes one record of 17
 * colon-separated fields, and several records are joined with "|". The field layout is the same
 * whether the ad is an IBaseAd or an IAdEntity, so fields such as isVideo (5th), posStyle (8th)
 * and ecpm (14th) sit at the same positions in both. The last three fields (chainId, placementId,
 * ad source) are filled only for ReportEvent.EVENT_RES.
 */
package com.ixtavio.overseas.ad.entry.api.delegate

import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.IThirdMediationAd
import com.ixtavio.overseas.ad.api.ReportEvent
import com.ixtavio.overseas.ad.api.delegate.IReportInfoDelegate
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.api.IMixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate

object ReportInfoDelegateImpl : IReportInfoDelegate {

    private const val TAG = "ReportInfoDelegateImpl"

    // 字符 | 分割每个广告主信息
    private const val AD_SEPARATOR = "|"
    // 字符 : 分割每个字段
    private const val FIELD_SEPARATOR = ":"

    /**
     * If the raw data is a mix ad, every non-null ad of every position in its pos map becomes its
     * own record. Any other raw data, or else the ad itself, gives a single record. An exception
     * is logged, and "" is returned, because adInfoStr is assigned only after formatting finishes.
     */
    override fun getAdInfo(event: ReportEvent, multipleAd: IBaseAd?): String {
        var adInfoStr = ""
        if (multipleAd == null) {
            return adInfoStr
        }
        try {
            val adRealData = multipleAd.getRawData()
            val adInfoSb = StringBuilder()
            if (adRealData is IMixAdData) {
                val adDataList = arrayListOf<AdData>()
                val posDataMap = adRealData.getPosMap()
                for ((key, value) in posDataMap) {
                    val adInfoData = value?.getAds()
                    adInfoData?.forEach {
                        it?.let { adDataList.add(it) }
                    }
                }

                for (adData in adDataList) {
                    adInfoSb.append(getAdInfoStr(adData, event)).append(AD_SEPARATOR)
                }
                // 去掉末尾多余的分隔符
                adInfoStr = adInfoSb.toString().replaceFirst(".$".toRegex(), "")

            } else if (adRealData is IAdData) {
                adInfoStr = getAdInfoStr(adRealData, event)
            } else {
                adInfoStr = getAdInfoStr(multipleAd, event)
            }

        } catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
        }
        return adInfoStr
    }

    override fun getAdInfo(
        event: ReportEvent,
        adDataList: List<IAdEntity>?
    ): String {
        var adInfoStr = ""
        // A null or empty list returns "" without entering the try block. Null entries inside the
        // list are skipped.
        if (adDataList.isNullOrEmpty()) {
            return adInfoStr
        }
        try {
            var adInfoSb = StringBuilder()
            for (adData in adDataList) {
                if (adData != null) {
                    adInfoSb.append(getAdInfoStr(adData, event)).append(AD_SEPARATOR)
                }
            }
            adInfoStr = adInfoSb.toString().replaceFirst(".$".toRegex(), "")
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
        }
        return adInfoStr
    }

    override fun getItemInfo(extMap: Map<String, String>?): String? {
        if (extMap == null) {
            return ""
        }

        // Missing keys become empty fields, so {"itemIndex": "3"} gives "3:" and an empty map
        // gives ":".
        val itemIndex = extMap.get("itemIndex") ?: ""
        val showMore = extMap.get("showMore") ?: ""
        return "$itemIndex$FIELD_SEPARATOR$showMore"
    }

    /**
     * Fields 4, 6, 7 and 9 are fixed padding, "0" or empty, so that the positions line up with the
     * IAdEntity format.
     */
    private fun getAdInfoStr(
        adAd: IBaseAd,
        event: ReportEvent,
    ): String {
        var aggregateStr = ""
        // Mediation ads fill fields 10–13 with win and show network and eCPM. For other ads, ":::"
        // leaves those four fields empty.
        if (adAd is IThirdMediationAd) {
            aggregateStr = "${adAd.getWinAdn()}$FIELD_SEPARATOR${adAd.getWinEcpmForReport()}$FIELD_SEPARATOR${adAd.getShowAdn()}$FIELD_SEPARATOR${adAd.getShowEcpmForReport()}"
        } else {
            aggregateStr = ":::"
        }
        val adInfoSb = StringBuilder()
            .append(adAd.getAdId()).append(FIELD_SEPARATOR)
            .append(adAd.getAp()).append(FIELD_SEPARATOR)
            .append(adAd.getObtainType()).append(":0:")
            .append(adAd.isVideo()).append(":::")
            .append(adAd.getPosStyle()).append("::")
            .append(aggregateStr).append(FIELD_SEPARATOR)
            .append(adAd.getEcpm()).append(FIELD_SEPARATOR)
        // For events other than EVENT_RES, "::" after the trailing colon still gives three empty
        // fields, so the record keeps 17 fields.
        if (event == ReportEvent.EVENT_RES) {
            adInfoSb.append(adAd.getChainId()).append(FIELD_SEPARATOR)
                .append(adAd.getPlacementId()).append(FIELD_SEPARATOR)
                .append(AdStrategyDelegate.getAdSource(adAd.getChannel()))
        } else {
            adInfoSb.append("::")
        }
        return adInfoSb.toString()
    }

    private fun getAdInfoStr(
        adData: IAdEntity,
        event: ReportEvent,
    ): String {

        // Here fields 4, 6, 7 and 9 carry filter, offlineShow, admSource and matSpec, and ":::::"
        // leaves fields 10–13 empty before ecpm.
        val adInfoSb = StringBuilder()
            .append(adData.id).append(FIELD_SEPARATOR)
            .append(adData.ap).append(FIELD_SEPARATOR)
            .append(adData.obtainType).append(FIELD_SEPARATOR)
            .append(adData.filter).append(FIELD_SEPARATOR)
            .append(adData.isVideo()).append(FIELD_SEPARATOR)
            .append(adData.offlineShow).append(FIELD_SEPARATOR)
            .append(adData.admSource).append(FIELD_SEPARATOR)
            .append(adData.posStyle).append(FIELD_SEPARATOR)
            .append(adData.matSpec).append(":::::")
            .append(adData.ecpm).append(FIELD_SEPARATOR)
        if (event == ReportEvent.EVENT_RES) {
            // Unlike the IBaseAd overload, which looks up the source from the channel through
            // AdStrategyDelegate, the ad source is read directly from the entity.
            adInfoSb.append(adData.chainId).append(FIELD_SEPARATOR)
                .append(adData.placementId).append(FIELD_SEPARATOR)
                .append(adData.adSource)
        } else {
            adInfoSb.append("::")
        }
        return adInfoSb.toString()
    }
}
