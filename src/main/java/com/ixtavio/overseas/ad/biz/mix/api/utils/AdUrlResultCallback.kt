/*
 * Adapts IResultCallback to the deep-link click flow. It captures every argument of a click up
 * front and, once the URL check reports back, forwards them all to
 * MixAdClickActionUtil.handleDeepLinkClick together with the reported URL type and handle flag.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IResultCallback
import com.ixtavio.overseas.ad.api.delegate.AdUrlType
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate

internal class AdUrlResultCallback(
    private val area:ActionArea,
    private val entity: IAdEntity,
    private val map: MutableMap<String, String>?,
    private val deepLinkUrl: String?,
    private val targetUrl: String?,
    private val delegate: IMixAdActionTemplateDelegate?,
    private val context: Context,
    private val autoUnlock: Boolean,
    private val pkgName: String?,
): IResultCallback{
    /**
     * Nothing is decided here. The captured values and the two reported ones go straight through,
     * so any change to handleDeepLinkClick's parameters must be mirrored in this call.
     */
    override fun onResult(adUrlType: AdUrlType, canHandle: Boolean) {
        MixAdClickActionUtil.handleDeepLinkClick(
            area = area, entity = entity, map = map, deepLinkUrl = deepLinkUrl, targetUrl = targetUrl,
            clickActionDelegate = delegate, context = context, autoUnlock = autoUnlock, pkgName = pkgName,
            adUrlType = adUrlType, canHandle = canHandle
        )
    }
}
