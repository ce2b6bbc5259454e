package com.ixtavio.overseas.ad.api.utils

import android.util.Log
import com.ixtavio.acs.st.utils.DefaultFactory
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import java.util.concurrent.Executors

/**
 * The SDK's log. d and i are written only while debug logging is on (AdLoaderManager.openDebugLog,
 * or the strategy server's switch); w and e always.
 */
object AdLogUtils {
    private const val ASYNC_TAG = "OVERSEAS_AD:AsyncLog"

    private val logExecutor by lazy {
        Executors.newSingleThreadExecutor(DefaultFactory("ov_ad_log", Thread.MIN_PRIORITY))
    }

    /** A log line built only when it is written. */
    interface AsyncLogProvider {
        fun getLogMessage(): String

        fun getThrowable(): Throwable?
    }

    @JvmStatic
    fun openDebugLog() = CmnLogUtils.enableDebug()

    @JvmStatic
    fun isAdLogOpen(): Boolean = CmnLogUtils.isDebug()

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, msg: String?, t: Throwable? = null) {
        if (isAdLogOpen()) Log.d(tag, msg ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, msg: String?, t: Throwable? = null) {
        if (isAdLogOpen()) Log.i(tag, msg ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String?, t: Throwable? = null) {
        Log.w(tag, msg ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String?, t: Throwable? = null) {
        Log.e(tag, msg ?: "", t)
    }

    @JvmStatic
    fun w(tag: String, t: Throwable?) = w(tag, t?.message, t)

    @JvmStatic
    fun e(tag: String, t: Throwable?) = e(tag, t?.message, t)

    /** Runs a logging task later on the log thread, and only while debug logging is on. */
    @JvmStatic
    fun delayAsyncLog(task: Runnable) {
        if (isAdLogOpen()) logExecutor.execute(task)
    }

    @JvmStatic
    fun delayAsyncLog(provider: AsyncLogProvider) {
        if (isAdLogOpen()) logExecutor.execute { d(ASYNC_TAG, provider.getLogMessage(), provider.getThrowable()) }
    }
}
