/*
 * Handles the user's response to the consent UI by asking the Usercentrics SDK for TCF data, then
 * refreshing the stored consent state, passing it to the caller and possibly setting the
 * first_init_cmp flag. All of this runs inside the SDK callback, so nothing below happens until
 * the SDK invokes it.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.usercentrics.sdk.Usercentrics

/**
 * 用户响应处理函数
 */
internal fun handlerUserResponseRequest(
    callback: ICmpShowResultCallback?,
    business: UsercentricsCmpBusiness
) {
    Usercentrics.instance.getTCFData {
        AdLogUtils.d(
            "OVERSEAS_AD:CMPBusiness",
            "handlerUserResponse() Usercentrics.instance.getTCFData callback"
        )

        val purposesConsent = CmpManager.refreshTcString(ContextHelper.getAppContext(), true)
        // A null tcString from AppManager is sent as an empty string.
        callback?.onTCFDataReady(AppManager.instance.tcString ?: "", purposesConsent)

        AdLogUtils.d(
            "OVERSEAS_AD:CMPBusiness",
            "onTCFDataReady--> tcString = ${AppManager.instance.tcString}, purposesConsent = $purposesConsent"
        )

        // 尚未懒加载初始化且 tcString 非空时，保存首次初始化标记
        if (!business.lazyInit && !AppManager.instance.tcString.isNullOrEmpty()) {
            AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "save isLazyInit value")
            CmpManager.setBoolean("first_init_cmp", true)
        }
    }
}
