/*
 * A Kotlin shortcut for WinMgrTool.dip2px on the receiver context, rounding to the nearest pixel.
 */
package com.ixtavio.ad.overseas.base.utils

import android.content.Context
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool

fun Context.dp2px(dp: Int): Int = WinMgrTool.dip2px(this, dp)
