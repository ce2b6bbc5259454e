package com.ixtavio.overseas.ad.entry.api.delegate

import android.content.Context
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.acs.st.api.CloudConfigHelper
import com.ixtavio.overseas.ad.api.delegate.ISdkInitConfigDelegate
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.AdChannelInitHelper

/**
 * Channel init gating from the cloud config; GDPR when the region is one of the statistics
 * config's GDPR countries.
 */
object SdkInitConfigDelegateImpl : ISdkInitConfigDelegate {
    override fun canInit(context: Context?, channel: Int?, region: String?): Boolean =
        AdChannelInitHelper.canInit(context, channel, region)

    override fun isGDPR(): Boolean {
        val context = ContextHelper.getAppContext() ?: return false
        return CloudConfigHelper.getGdprConfig(context)?.contains(RegionTool.getRegion(context)) == true
    }
}
