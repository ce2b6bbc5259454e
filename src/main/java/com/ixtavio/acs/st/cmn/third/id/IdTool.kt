package com.ixtavio.acs.st.cmn.third.id

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.IdUtil

/** The statistics side's ids are the SDK's ([IdUtil]). */
object IdTool {

    @JvmStatic
    fun updateGAID(context: Context?) = IdUtil.updateGAID(context)

    @JvmStatic
    fun updateOpenId(context: Context?) = IdUtil.updateOpenId(context)
}
