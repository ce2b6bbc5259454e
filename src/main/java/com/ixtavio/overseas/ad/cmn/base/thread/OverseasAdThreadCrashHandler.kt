/*
 * Installs itself as the process-wide default uncaught exception handler and sorts each crash into
 * ad-related or not. On a crash, checkIsAdException gathers the message, the exception's simple
 * class name and the class name of each stack frame, then asks ExceptionInterceptorHelper whether
 * a registered interceptor matches; setExceptionDefineFromCloudConfig adds one such interceptor
 * built from a string list. Matches are reported to the server and passed to the previous handler
 * only in non-release builds, while every other exception goes straight to that previous handler.
 * install has to run before anything is caught, and it saves the previous handler in
 * defaultHandler.
 */
package com.ixtavio.overseas.ad.cmn.base.thread

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.BaseExceptionInterceptor
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object OverseasAdThreadCrashHandler : Thread.UncaughtExceptionHandler {

    /**
     * Handler that was the default before install ran; it stays null until then, or if no default
     * existed, and in that case forwarding does nothing.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * 异常上报
     * Exception reported
     */
    private fun reportToServer(thread: Thread, throwable: Throwable, costTime: Long) {
        val err = throwable.message
        AdLogUtils.d("OVERSEAS_AD:EXCEPTION:OverseasAdThreadCrashHandler", "reportToServer ===> \nthread:$thread \nerr:$err")
        // Passes no request object and an empty string, tags the source as the global thread
        // handler and adds the time the interceptor check took.
        EventReportUtils.reportException(
            null, "",
            ResponseErr.ExpFrom.EXCEPTION_FROM_GLOBAL_THREAD_HANDLER, throwable, costTime
        )
    }

    /**
     * 异常处理，接管catch到的异常
     * Exception handling. take over the caught exceptions
     */
    private fun handleException(thread: Thread, throwable: Throwable) {
        //检测耗时 check cost time
        val checkBeginTime = System.currentTimeMillis()

        // Any build that AppManager does not mark as release counts as a dev build, which keeps
        // normal crash behaviour for ad exceptions.
        val isDevSdk = !AppManager.getInstance().isRelease
        //是否是Ad相关的异常
        // Whether the exception is related to ad
        val hasInterceptor = checkIsAdException(thread, throwable)

        // Only the interceptor check is timed, and this figure is what reportToServer sends as the
        // cost time.
        val checkCostTime = System.currentTimeMillis() - checkBeginTime
        if (AdLogUtils.isAdLogOpen()) {
            AdLogUtils.e("OVERSEAS_AD:EXCEPTION:OverseasAdThreadCrashHandler", "Uncaught exception in thread " +
                    " \nprocessName:${SystemUtil.getProcessName(ContextHelper.getAppContext())}" +
                    "\nthread:${thread.name}" +
                    " \nisDevSdk:$isDevSdk \ncheckIsAdException:$hasInterceptor " +
                    ",check cost time:$checkCostTime" +
                    "\nThrowable: ${throwable.message} ", throwable)
        }

        // Ad exceptions are always reported, and in release builds they stop here, so the previous
        // handler never sees them.
        if (hasInterceptor) {
            reportToServer(thread, throwable, checkCostTime)
            if (isDevSdk) {
                // Forwarding is posted to the main dispatcher instead of being called directly on
                // the crashing thread.
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    // Dev builds pass the ad exception on to the default handler on the main thread
                    defaultHandler?.uncaughtException(thread, throwable)
                }
            }
        } else {
            AdLogUtils.w("OVERSEAS_AD:EXCEPTION:OverseasAdThreadCrashHandler", "defaultHandler handler err====>handler is " +
                "$defaultHandler ", throwable)
            //其他异常交给默认的处理
            //Other exceptions are handled by default handling
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }

    /**
     * 设置安装全局捕获异常处理
     * Setting and installing global capture exception handling
     */
    @JvmStatic
    fun install() {
        val old = Thread.getDefaultUncaughtExceptionHandler()
        // Skipping a second install keeps defaultHandler from pointing at this object, which would
        // make forwarding call back into itself without end.
        if (old == this) {
            AdLogUtils.d("OVERSEAS_AD:EXCEPTION:OverseasAdThreadCrashHandler", " install ===> has already set defaultHandler:$defaultHandler")
        } else {
            defaultHandler = old
            Thread.setDefaultUncaughtExceptionHandler(OverseasAdThreadCrashHandler)
            AdLogUtils.d("OVERSEAS_AD:EXCEPTION:OverseasAdThreadCrashHandler", " install ===> defaultHandler:$defaultHandler")
        }
    }

    /**
     * 设置来自Cloud的拦截异常信息
     * Setting interception exception information from Cloud
     */
    @JvmStatic
    fun setExceptionDefineFromCloudConfig(list: List<String>?) {
        AdLogUtils.d("OVERSEAS_AD:EXCEPTION:OverseasAdThreadCrashHandler", " setCloudExceptionInfo ===> :$list")
        // A null or empty list adds nothing, and each non-empty call registers a separate
        // interceptor.
        if (list?.isNotEmpty() == true) {
            ExceptionInterceptorHelper.addNewInterceptor(
                object : BaseExceptionInterceptor() {
                    override var tag: String = "CloudConfigExceptionInterceptor"
                    override val exceptionInfoList = ArrayList<String>()

                    init {
                        // addAll copies the elements, so later changes to the caller's list do not
                        // reach the interceptor.
                        exceptionInfoList.addAll(list)
                    }
                }
            )
        }
    }
    /**
     * 捕获到异常
     * Exception caught
     */
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        handleException(thread, throwable)
    }

    /**
     * 是否包含有拦截器
     * Whether to include an interceptor
     */
    private fun checkIsAdException(thread: Thread, throwable: Throwable): Boolean {
        val infoList = ArrayList<String>()

        //add throwable info
        val errInfo = throwable.message.toString()

        val shortClassName = throwable.javaClass.simpleName

        // A null message becomes the text "null" through toString, so the list always starts with
        // these two entries.
        infoList.add(errInfo)
        infoList.add(shortClassName)
        //add full stack info
        throwable.stackTrace?.forEach {
            // Frames with an empty class name are skipped; for example, a trace of 3 frames adds
            // up to 3 more entries, giving up to 5 strings to match.
            val param = it.className ?: ""
            if (param.isNotEmpty()) {
                infoList.add(param)
            }
        }
        return ExceptionInterceptorHelper.checkNeedIntercept(infoList)
    }


}
