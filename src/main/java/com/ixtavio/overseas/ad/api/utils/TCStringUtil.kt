/*
 * Stores a TC string and a DISABLE_ADS flag in an MMKV store, and turns consent data into settings
 * for that flag and for IdUtil data collection. isValidAdRequestByTCString first decides whether
 * the TC string applies. If it does not, requests go ahead normally. If it does, the string comes
 * from storage or from CmpManager, and configAdRequestByTCString then sets the flag from cloud
 * config, or forbids ads when the string is empty. tcStringParse decodes a string, checks purpose
 * positions 0 and 6, updates both settings, stores the string and reports an event. Storage calls
 * do nothing when MMKV is unavailable.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.ExceptionUtil
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate
import com.ixtavio.overseas.ad.cmn.interapi.cmp.CmpManager
import com.tencent.mmkv.MMKV


object TCStringUtil {
    private const val tag = "OVERSEAS_AD:ParseTCString"


    @JvmStatic
    val DISABLE_ADS="disable_ads"

    @JvmStatic
    val TCSTRING_KEY="TCString"

    /**
     * The block returns null when there is no app context. MMKV.initialize is tried only if the
     * first lookup returns null, followed by one retry. Because lazy runs once, a null result
     * stays null for the rest of the process.
     */
    private val mmkv: MMKV? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        if(ContextHelper.getAppContext()==null){
            AdLogUtils.d(tag, "getMmkv.err  ContextHelper.getAppContext()==null")
            return@lazy null
        }
        var mmkv = MMKV.mmkvWithID("ad_parse_tc_string")
        if (mmkv == null) {
            MMKV.initialize(ContextHelper.getAppContext())
            mmkv = MMKV.mmkvWithID("ad_parse_tc_string")
            AdLogUtils.d(tag, "getMmkv.err:mmkv:$mmkv")
            if (mmkv == null) {
                return@lazy null
            }
        }
        mmkv
    }

    /**
     * Returns true when the key is absent or MMKV is unavailable.
     */
    fun isEuropeanAdTrackingDisabled():Boolean=
        mmkv?.getBoolean(DISABLE_ADS,true)?:true

    @JvmStatic
    fun setOpenEuropeanAdTracking(disableAllTracking:Boolean){
        mmkv?.putBoolean(DISABLE_ADS,disableAllTracking)
    }

    /**
     * Writes false to DISABLE_ADS and passes true to IdUtil.setDataCollectionEnabled.
     * shouldRequestAdNormally writes the opposite pair.
     */
    @JvmStatic
    fun setAdForbiddenInEu(){
        setOpenEuropeanAdTracking(false)
        IdUtil.setDataCollectionEnabled(true)
    }
    @JvmStatic
    fun shouldRequestAdNormally(){
        setOpenEuropeanAdTracking(true)
        IdUtil.setDataCollectionEnabled(false)
    }

    @JvmStatic
    fun isValidAdRequestByTCString(initParams:InitParams, isTCStringRegion:Boolean){
        val isEu = initParams.cmpOptions?.isEU
        AdLogUtils.d("$tag:","isTCStringRegion is :${isTCStringRegion}  params isEu ${isEu}")
        // An explicit isEU from cmpOptions wins, and isTCStringRegion decides only when isEU is
        // null. For example, isEU=false with isTCStringRegion=true still takes the normal path.
        val shouldUseTCString=isEu?:isTCStringRegion
        AdLogUtils.d("$tag:","shouldUseTCString is :${shouldUseTCString}")
        if(shouldUseTCString==false){
            shouldRequestAdNormally()
            return
        }
        var tcstring:String?=null
        val value = initParams.cmpOptions?.settingsId?:""
        // Without a settingsId, the last stored string is used. With one, the CMP is refreshed and
        // the string is read back from AppManager.
        if(value.isEmpty()){
            tcstring=getTCString(TCSTRING_KEY)
        }else{
            AppManager.instance.cmpInitOptions?.isEU = true
            // CMP failures are only logged, so whatever AppManager.tcString holds afterwards is
            // still passed on.
            try{
                CmpManager.initCmp()
                CmpManager.refreshTcString(initParams.context,false)
                CmpManager.refreshSelectedVendorIds()
            }catch (e:Throwable){
                AdLogUtils.e(tag,ExceptionUtil.stackTraceToString(e))
            }
            tcstring = AppManager.instance.tcString
        }
        configAdRequestByTCString(tcstring)
    }

    private fun configAdRequestByTCString(tcString:String?){
        if(!tcString.isNullOrEmpty()){
            // The cloud value is stored as the flag as-is. Data collection is enabled only when
            // that value is false.
            val openEuropeanAdTracking = CloudJsonConfigDelegate.openEuropeanAdTracking()
            AdLogUtils.d("$tag:", "openEuropeanAdTracking is :${openEuropeanAdTracking} tcString is :$tcString")
            /** tcString 有效  */
            AppManager.instance.tcString = tcString
            setOpenEuropeanAdTracking(openEuropeanAdTracking)
            if(openEuropeanAdTracking==false){
                IdUtil.setDataCollectionEnabled(true)
            }
        } else {
            /** tcString 为空 */
            setAdForbiddenInEu()
        }
    }




    @JvmStatic
    fun getTCString(key:String):String?{
        // Returns an empty string for a missing key and null only when MMKV is unavailable. Either
        // way, the configure step takes the forbidden branch.
        return mmkv?.getString(key,"")
    }

    private fun saveTCString(tag: String, purposesConsentString: String?) {
        mmkv?.putString(tag, purposesConsentString)
    }

    /**
     * Returns true only for a non-null string with at least one index, where every index is in
     * range and holds '1'. Example: "1000001" with 0 and 6 gives true, while "100000" gives false
     * because index 6 is out of range.
     */
    private fun checkPrivacyAgreement(
        purposesConsentString: String?,
        vararg requiredIndices: Int
    ): Boolean {
        if (purposesConsentString == null || requiredIndices.size == 0) {
            return false
        }

        for (index in requiredIndices) {
            // 检查索引是否在字符串长度范围内，并且该位置的字符是否为 '1'
            when (index) {
                in 0..<purposesConsentString.length -> {
                    if (purposesConsentString[index] != '1') {
                        return false
                    }
                }

                else -> {
                    // 如果任何要求的索引超出范围
                    return false
                }
            }
        }

        // 如果所有要求的索引都存在并且值都是 '1'
        return true
    }


    @JvmStatic
    fun tcStringParse(tcString: String?, openEuropeanAdTracking:Boolean): String {
        // These markers are reported when parsing does not fill them. "NULL" means empty input,
        // "NULL_PURPOSES" means no purposes, and "-1" means an exception.
        var purposesConsentString: String = "-1"
        var phoneString = "-1"
        var bundleID: String = "-1"
        var success: Boolean = true
        try {
            if (tcString == null || tcString.isEmpty()) {
                setOpenEuropeanAdTracking(openEuropeanAdTracking)
                purposesConsentString = "NULL"
                success = false
            } else {
                // 解析 TC 字符串
                val data: TCStringParse.TCStringData = TCStringParse.parse(tcString)
                val purposesConsent = data.getPurposesConsent()
                if (purposesConsent == null || purposesConsent.isEmpty()) {
                    AdLogUtils.d(tag, "purposesConsent 为空，使用默认处理")
                    setOpenEuropeanAdTracking(openEuropeanAdTracking)
                    purposesConsentString = "NULL_PURPOSES"
                } else {
                    AdLogUtils.d(
                        tag, "tcString 解析" + "  parse   " + data
                                + "  purposesConsentString:  " + data.getPurposesConsentString()
                    )
                    purposesConsentString = data.getPurposesConsentString()
                    // These reads are not bounds-checked. A purposes string shorter than seven
                    // characters throws, and the catch below then reports "-1" with success false.
                    phoneString = purposesConsentString[0].toString()
                    bundleID = purposesConsentString[6].toString()
                    val isAgree = checkPrivacyAgreement(purposesConsentString, 0, 6) /* 是否可以授权 */
                    AdLogUtils.d(tag, "  isAgree:  " + isAgree)
                    // With consent, data collection is turned off, DISABLE_ADS is set to true and
                    // both IDs are fetched. Without consent, data collection is turned on and the
                    // caller's flag is stored.
                    when (isAgree) {
                        true -> {
                            IdUtil.setDataCollectionEnabled(false);
                            setOpenEuropeanAdTracking(true)
                            IdUtil.getDUID(ContextHelper.getAppContext())
                            IdUtil.getGAID(ContextHelper.getAppContext())
                        }

                        false -> {
                            IdUtil.setDataCollectionEnabled(true)
                            setOpenEuropeanAdTracking(openEuropeanAdTracking)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Even after an exception, the string is still saved and the event is still reported
            // below.
            success = false
            setOpenEuropeanAdTracking(openEuropeanAdTracking)
            AdLogUtils.e(tag, "tcStringParse.err:　　${e.message}  tcString${tcString}")
            purposesConsentString = "-1"
        }
        // Runs after every branch, including the catch. The value stored here is what
        // isValidAdRequestByTCString reads later when there is no settingsId.
        saveTCString(TCSTRING_KEY,tcString?:"") // 不能传NULL
        // phoneString and bundleID stay "-1" unless purposes were parsed.
        EventReportUtils.recordPurposesConsentEvent(purposesConsentString,tcString,phoneString,bundleID,success)
        return purposesConsentString
    }

}
