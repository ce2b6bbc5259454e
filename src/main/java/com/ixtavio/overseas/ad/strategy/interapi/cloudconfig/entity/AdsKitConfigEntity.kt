/*
 * Holds one record of the ads kit control config: two nullable strings and two Long version codes,
 * each tagged with a FieldIndex position. Strings default to null and version codes to
 * Long.MAX_VALUE when no value is given, and the companion object exposes the property names as
 * string keys.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

data class AdsKitConfigEntity(
    @FieldIndex(index = 1)
    var appIDWhiteList: String? = null,
    @FieldIndex(index = 2)
    var sdkVersionNameWhiteList: String? = null,
    @FieldIndex(index = 3)
    var adsKitStartMSPVersionCode: Long = Long.MAX_VALUE,
    @FieldIndex(index = 4)
    var adsKitStartMCSVersionCode: Long = Long.MAX_VALUE,
) {
    override fun toString(): String {
        return "ADSKitConfigEntity(appIDWhiteList=$appIDWhiteList, " +
            "sdkVersionNameWhiteList=$sdkVersionNameWhiteList,"+
            "adsKitStartMSPVersionCode=$adsKitStartMSPVersionCode, " +
                "adsKitStartMCSVersionCode=$adsKitStartMCSVersionCode)"
    }

    companion object {
        /**
         * Each key is the property's own name, taken through a property reference, so
         * APPID_WHITE_LIST_KEY is "appIDWhiteList" and renaming a property changes its key.
         */
        val APPID_WHITE_LIST_KEY = AdsKitConfigEntity::appIDWhiteList.name
        val SDK_VERSION_NAME_WHITE_LIST_KEY = AdsKitConfigEntity::sdkVersionNameWhiteList.name
        val ADS_KIT_START_MSP_VERSION_CODE_KEY = AdsKitConfigEntity::adsKitStartMSPVersionCode.name
        val ADS_KIT_START_MCS_VERSION_CODE_KEY = AdsKitConfigEntity::adsKitStartMCSVersionCode.name
    }
}
