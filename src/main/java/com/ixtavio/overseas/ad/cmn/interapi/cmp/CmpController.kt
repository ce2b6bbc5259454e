/*
 * Declares the contract for a consent-management controller: initialize, show a first or second
 * consent layer within a caller-given timeout in milliseconds, check readiness, and release
 * resources.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.content.Context
import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.cmp.ICmpInitCallback
import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback

/**
 * Every context and callback parameter is nullable, so callers may pass null.
 */
interface CmpController {

    /**
     * 初始化 CMP。
     */
    fun init(callback: ICmpInitCallback?)

    /**
     * 显示第一层 CMP UI。
     */
    fun showLayer(context: Context?, showLayerTimeoutMillis: Long, callback: ICmpFinishedCallback?)

    /**
     * 显示第二层 CMP UI。
     */
    fun showSecondLayer(context: Context?, showSecondLayerTimeoutMillis: Long, callback: ICmpShowResultCallback?)

    /**
     * 销毁资源。
     */
    fun destroy()

    fun isReady(): Boolean
}
