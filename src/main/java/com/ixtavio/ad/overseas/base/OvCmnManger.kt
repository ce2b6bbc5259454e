package com.ixtavio.ad.overseas.base

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper

/** The base layer's start: keeps the app context and the app id, brand and region it was given. */
class OvCmnManger private constructor() {

    @Volatile
    var initParams: OvCmnManagerInitParams? = null
        private set

    fun init(params: OvCmnManagerInitParams) {
        initParams = params
        ContextHelper.setAppContext(params.context)
        CmnLogUtils.d(TAG, "init $params")
    }

    companion object {
        private const val TAG = "OvCmnManger"

        @JvmField
        val instance = OvCmnManger()

        @JvmStatic
        fun getInstance(): OvCmnManger = instance
    }
}
