/*
 * Runs after a screen-unlock request for a Play download. When unlocked, it calls
 * downloadAppByGooglePlay and maps its boolean to JUMP_SUCCESS or JUMP_ERR_APP; when locked, the
 * result is JUMP_ERR_SCREEN_UNLOCK. The one result is reported both as a download, with false as
 * the last argument, and as a GP-download click, with pkgName or "" as the event id.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdEntity

internal class UnlockDownloadCallback(
    private val context: Context,
    private val entity: IAdEntity,
    private val pkgName: String?,
): Function1<Boolean, Unit>{
    override fun invoke(p1: Boolean) {
        val result: EventEnums.JumpResult = if (p1) {
            if (MixAdClickActionUtil.downloadAppByGooglePlay(context, entity)) {
                EventEnums.JumpResult.JUMP_SUCCESS
            } else {
                EventEnums.JumpResult.JUMP_ERR_APP
            }
        } else {
            EventEnums.JumpResult.JUMP_ERR_SCREEN_UNLOCK
        }
        MixAdClickActionUtil.reportDownload(pkgName ?: "", result, entity, false)
        MixAdClickActionUtil.reportClickEvent(
            pkgName ?: "",
            EventEnums.EventType.EVENT_TYPE_GP_DOWNLOAD, result, EventEnums.ClickResultType.DOWNLOADER, entity
        )
    }

}
