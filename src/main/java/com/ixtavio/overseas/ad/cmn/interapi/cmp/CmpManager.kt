/*
 * Central entry point for consent management, which loads the IAB TCF consent string and the
 * user's selected vendor IDs into AppManager and forwards CMP lifecycle calls (init, readiness,
 * first and second layer display, destroy) to the CmpController singleton returned by
 * getCmpBusiness. Vendor IDs and simple boolean flags live in the default MMKV instance, so
 * setSelectedVendorIds writes both memory and storage, while refreshSelectedVendorIds rebuilds the
 * in-memory list from storage. isSupportCmp decides from AppManager's init options whether the CMP
 * applies at all.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.content.Context
import android.preference.PreferenceManager
import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.cmp.ICmpInitCallback
import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.TCStringUtil
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate
import com.tencent.mmkv.MMKV

object CmpManager {

    /**
     * Opened on first use, so MMKV must have been initialized before any storage method here runs.
     */
    private val cmpMMKV: MMKV by lazy {
        MMKV.defaultMMKV()
    }

    @JvmStatic
    fun refreshTcString(context: Context?, isTCStringParse: Boolean): String {
        // Returned unchanged when parsing is not requested or when any step throws.
        var parsedString = "NULL"
        try {
            val prefs = if (context != null) PreferenceManager.getDefaultSharedPreferences(context) else null
            // With a null context or no stored value the raw string is empty, and that empty
            // string is still written to AppManager.
            val tcString = prefs?.getString("IABTCF_TCString", "") ?: ""
            AppManager.getInstance().tcString = tcString

            // The cloud config flag is handed to the parser as its second argument.
            val isCheckSubTCString = CloudJsonConfigDelegate.openEuropeanAdTracking()
            if (isTCStringParse) {
                parsedString = TCStringUtil.tcStringParse(tcString, isCheckSubTCString)
            }
            AdLogUtils.d("OVERSEAS_AD:CmpManager", "tcString--->$tcString")
        } catch (e: Throwable) {
            AdLogUtils.e("OVERSEAS_AD:CmpManager", "refreshTcString error--->${e.stackTraceToString()}")
        }
        return parsedString
    }

    fun setSelectedVendorIds(selectedVendorId: ArrayList<String>) {
        AdLogUtils.d("OVERSEAS_AD:CmpManager", "SelectedVendorId =$selectedVendorId")
        AppManager.getInstance().vendorId = selectedVendorId
        // Saving as a set drops duplicates and order, so ["a","a","b"] stays three entries in
        // AppManager but is stored as {"a","b"}.
        saveSelectedVendorIds(selectedVendorId.toSet())
    }

    fun saveSelectedVendorIds(selectedVendorId: Set<String>) {
        cmpMMKV.putStringSet("selected_vendor_id", selectedVendorId)
    }

    fun getSelectedVendorIds(): Set<String>? {
        return cmpMMKV.getStringSet("selected_vendor_id", emptySet())
    }

    @JvmStatic
    fun refreshSelectedVendorIds() {
        try {
            val set = getSelectedVendorIds()
            // A null set yields an empty list, and the rebuilt list follows the set's iteration
            // order, not the original selection order.
            val selectedVendorList: ArrayList<String> = ArrayList(set ?: emptySet())
            AppManager.getInstance().vendorId = selectedVendorList
        } catch (e: Throwable) {
            AdLogUtils.e("OVERSEAS_AD:CmpManager", "refreshSelectedVendorIds error--->${e.stackTraceToString()}")
        }
    }

    private fun getCmpBusiness(): CmpController {
        return UsercentricsCmpBusiness.getInstance()
    }

    @JvmStatic
    fun isSupportCmp(): Boolean {
        val settingId = AppManager.getInstance().cmpInitOptions?.settingsId ?: ""
        val isEU = AppManager.getInstance().cmpInitOptions?.isEU ?: false
        AdLogUtils.d("OVERSEAS_AD:CmpManager", "Support cmp ? isEU =$isEU settingId=$settingId")
        // Both conditions must hold, and missing init options make isEU false, which makes the
        // result false.
        return isEU && settingId.isNotEmpty()
    }

    @JvmStatic
    fun initCmp(cmpInitCallback: ICmpInitCallback? = null) {
        getCmpBusiness().init(cmpInitCallback)
    }

    @JvmStatic
    fun initCmpImmediately(cmpInitCallback: ICmpInitCallback?) {
        // Clearing the delay before init is the only difference from initCmp; with no init options
        // nothing is changed and init still runs.
        AppManager.getInstance().cmpInitOptions?.lazyInitDelayTime = 0
        getCmpBusiness().init(cmpInitCallback)
    }

    @JvmStatic
    fun isCmpEnabled(): Boolean {
        return getCmpBusiness().isReady()
    }

    @JvmStatic
    fun showCmpLayer(context: Context?, showLayerTimeoutMillis: Long, cmpCallback: ICmpFinishedCallback?) {
        getCmpBusiness().showLayer(context, showLayerTimeoutMillis, cmpCallback)
    }

    fun setBoolean(key: String, value: Boolean) {
        cmpMMKV.putBoolean(key, value)
    }

    /**
     * Reads from the same MMKV store that setBoolean writes to.
     */
    fun getBoolean2(key: String, defaultValue: Boolean): Boolean {
        return cmpMMKV.getBoolean(key, defaultValue)
    }

    fun destroyCmp() {

        getCmpBusiness().destroy()
    }

    @JvmStatic
    fun showCmpSecondLayer(context: Context, showSecondLayerTimeoutMillis: Long, cmpCallback: ICmpShowResultCallback?) {
        getCmpBusiness().showSecondLayer(context, showSecondLayerTimeoutMillis, cmpCallback)
    }
}
