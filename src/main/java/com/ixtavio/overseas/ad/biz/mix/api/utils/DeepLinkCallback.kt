/*
 * Handles the result of the first deep-link jump for a click in the given area, using the area's
 * value as the event id. Success reports a deep-link click with the extra map. Failure falls back
 * in order: if deepLinkUrl is non-empty it is tried through openAppByDeepLink, chaining
 * DeepLinkFallbackCallback so that a second failure ends at targetUrl; otherwise targetUrl is
 * opened directly.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import android.text.TextUtils
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

internal class DeepLinkCallback(
    private val area:ActionArea,
    private val entity:IAdEntity,
    private val map:MutableMap<String, String>?,
    private val deepLinkUrl: String?,
    private val context: Context,
    private val needUnlock: Boolean,
    private val targetUrl: String?
) : Function1<Boolean, Unit>{
    override fun invoke(p1: Boolean) {
        if (p1) {
            MixAdClickActionUtil.reportClickEvent(
                "${area.value}",
                EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                EventEnums.JumpResult.JUMP_SUCCESS,
                EventEnums.ClickResultType.DEEP_LINK, entity,
                extMap = map
            )
        } else {
            AdLogUtils.d(MixAdClickActionUtil.TAG, "dpUrl jump failed")
            // TextUtils.isEmpty treats null and "" alike, so the elvis below only satisfies the
            // non-null parameter type.
            if(!TextUtils.isEmpty(deepLinkUrl)){
                MixAdClickActionUtil.openAppByDeepLink(
                    context,
                    needUnlock,
                    deepLinkUrl?:"",
                    "${area.value}",
                    entity, map, DeepLinkFallbackCallback(area, entity, map, context, needUnlock, targetUrl))
            }else{
                AdLogUtils.d(MixAdClickActionUtil.TAG, "edlUrl is empty, jump to targetUrl")
                // A null targetUrl is passed as "" and no result callback is given, so nothing
                // reports back to this class from here.
                MixAdClickActionUtil.openTargetUrl(
                    context,
                    needUnlock,
                    "${area.value}",
                    targetUrl ?: "",
                    entity,
                    map, null
                )
            }
        }
    }


}
