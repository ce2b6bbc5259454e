/*
 * Runs after a screen-unlock attempt to open the advertised app's home screen and report the
 * outcome. A true argument means the screen is unlocked, so it tries ActionUtils.executeAppHome
 * with the entity's package and maps the result to JUMP_SUCCESS or JUMP_ERR_APP. False yields
 * JUMP_ERR_SCREEN_UNLOCK without trying. Either way one open-app click event is reported and a log
 * line is written.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.ActionUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

internal class AppHomeCallback(
    private val context: Context,
    private val entity: IAdEntity,
    private val eventId: String,
    private val logPrefix: String
): Function1<Boolean, Unit>{
    override fun invoke(p1: Boolean) {
        // Stays false on the locked path, so the log shows no open attempt was made.
        var openAppSuccess = false
        val jumpResult: EventEnums.JumpResult
        if (p1) {
            openAppSuccess = ActionUtils.executeAppHome(context, entity.pkg)
            jumpResult = if (openAppSuccess) {
                EventEnums.JumpResult.JUMP_SUCCESS
            } else {
                EventEnums.JumpResult.JUMP_ERR_APP
            }
        } else {
            jumpResult =
                EventEnums.JumpResult.JUMP_ERR_SCREEN_UNLOCK
        }
        MixAdClickActionUtil.reportClickEvent(
            eventId,
            EventEnums.EventType.EVENT_TYPE_OPEN_APP,
            jumpResult,
            EventEnums.ClickResultType.APP_HOME,
            entity
        )
        AdLogUtils.i(
            MixAdClickActionUtil.TAG,
            "$logPrefix \nscreenUnlockedCallback :screenUnlocked is " +
                    "$p1" +
                    "\nopenAppByPKgSuccess:$openAppSuccess"

        )
    }

}
