package com.ixtavio.overseas.ad.api.utils

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.os.Build

/**
 * Whether the screen is locked, and asking the keyguard to unlock it before an ad click goes on.
 */
object ScreenLockUtil {

    fun interface ScreenUnlockedCallback {
        fun onUnlockCallback(success: Boolean)
    }

    @JvmStatic
    fun isScreenLock(context: Context): Boolean =
        (context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)?.isKeyguardLocked ?: false

    /** Only an activity can ask the keyguard to go (API 26 on); anything else is answered false. */
    @JvmStatic
    fun unlockScreen(context: Context, callback: ScreenUnlockedCallback) {
        val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        if (context !is Activity || keyguard == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callback.onUnlockCallback(false)
            return
        }
        keyguard.requestDismissKeyguard(context, object : KeyguardManager.KeyguardDismissCallback() {
            override fun onDismissSucceeded() = callback.onUnlockCallback(true)
            override fun onDismissError() = callback.onUnlockCallback(false)
            override fun onDismissCancelled() = callback.onUnlockCallback(false)
        })
    }
}
