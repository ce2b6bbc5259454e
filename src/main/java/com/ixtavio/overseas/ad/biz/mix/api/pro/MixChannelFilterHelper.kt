package com.ixtavio.overseas.ad.biz.mix.api.pro

import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * Drops from the answer the ads that may not be shown: expired ones, ones whose style the slot does
 * not have, and app ads (typeCode "2") whose package is installed already.
 */
object MixChannelFilterHelper {
    private const val TAG = "MixChannelFilterHelper"

    /** Returns the ads that remain, by placement id; throws when none remains. */
    @JvmStatic
    fun filterAd(
        placementIdToPosIdInfo: Map<String, PosIdInfoData>,
        placementIds: List<String>,
        ad: MixAdData,
        bidSwitch: Boolean = false
    ): Map<String, Any> {
        val remained = HashMap<String, Any>()
        placementIds.forEach { placementId ->
            val posIdInfo = placementIdToPosIdInfo[placementId] ?: return@forEach
            val ads = ad.getPosData(placementId).ads
            ads.removeAll { reason(posIdInfo, it)?.also { r -> OverseasAdLoaderLogger.d(TAG, "filter ${it.id}: $r", posIdInfo.adPosId) } != null }
            if (ads.isNotEmpty()) remained[placementId] = ads.toList()
        }
        if (remained.isEmpty()) {
            throw ChannelException(ResponseErr.Show.Common.L2.ERROR_OTHER, "no ad left after filter, bidSwitch:$bidSwitch")
        }
        return remained
    }

    private fun reason(posIdInfo: PosIdInfoData, ad: AdData): String? = when {
        !ad.isAdValid -> "expired"
        MixAdUtils.isNotInChannelPosList(posIdInfo, ad) -> "style not in slot"
        ad.typeCode == "2" && InstallPkgUtil.hasPkgInstalled(ad.pkg) -> "installed"
        else -> null
    }
}
