/*
 * Wraps the Usercentrics consent SDK in one process-wide controller that starts the SDK, waits for
 * it to be ready within a time limit, shows the first or second consent layer, and stores the
 * vendors the user accepted. init does its work in a coroutine on an IO scope and may wait first.
 * showLayer and showSecondLayer check the Activity through executeCmpOperation and start the SDK
 * if nothing has done so, then wait on Usercentrics.isReady and show a banner on the main thread.
 * hasInit, initSuccess, banner and dialogShown are shared by all these paths. Results go to
 * callers through handlerCallback as CmpError codes, and banner answers go through
 * handlerUserResponse to applyConsents.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.app.Activity
import android.content.Context
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.api.cmp.CmpInitErr
import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.cmp.ICmpInitCallback
import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsBanner
import com.usercentrics.sdk.UsercentricsConsentUserResponse
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.UsercentricsServiceConsent
import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class UsercentricsCmpBusiness : CmpController {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent getInstance calls all get the same
         * instance.
         */
        private val instanceLazy = lazy { UsercentricsCmpBusiness() }

        fun getInstance(): UsercentricsCmpBusiness = instanceLazy.value
    }

    /**
     * Holds the stored flag read at the start of the latest init launch; when true, that launch
     * waited lazyInitDelayTime before starting the SDK.
     */
    internal var lazyInit = false
    /**
     * Set on the main thread when a banner is shown, and cleared on the main thread after a
     * non-null user response.
     */
    internal var dialogShown = false
    internal var banner: UsercentricsBanner? = null
    /**
     * The scope is created on first use, by init, checkReady, showSecondLayer or destroy.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.IO) }

    /**
     * True if Usercentrics service ready.
     */
    internal var initSuccess = false
    /**
     * Records that starting the SDK has been claimed; nothing here resets it to false. init and
     * ensureInitialization claim it with compareAndSet, and showSecondLayer sets it after its own
     * attempt.
     */
    private val hasInit = AtomicBoolean(false)

    override fun destroy() {
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "destroy")
        // 取消关联的 UI 资源
        banner?.dismiss()
        banner = null
        // This cancels only coroutines launched in scope, which are those from init, checkReady
        // and showSecondLayer. handlerUserResponse uses its own scope. The scope itself stays
        // active, so later init launches still run.
        scope.coroutineContext.cancelChildren() // 终止所有关联协程
    }

    /** CMP未集成 */
    internal fun notSupportError() = CmpError(1504, "not support cmp")

    /** 展示/操作超时 */
    internal fun dialogTimeoutError() =
        CmpError(1506, "cmp dialog display timeout")

    /** 不需要展示 */
    internal fun notNeedShowError() =
        CmpError(1507, "cmp not need show dialog")

    /** 状态错误（如上下文不合法） */
    private fun errorMessage(errorCode: Int): String {
        // For example, 1505 gives "context Not Activity", and a code such as 1504 gives "Unknown
        // context error".
        return when (errorCode) {
            1505 -> "context Not Activity"
            1503 -> "context Finishing or context Destroyed"
            else -> "Unknown context error"
        }
    }

    /**
     * 统一错误处理（永不返回null）
     * 优先级：
     * 1. 功能不支持 → "not support cmp"
     * 2. 上下文错误 → 根据具体状态返回
     */
    internal fun createCmpError(errorCode: Int): CmpError {
        // Example: createCmpError(1503) gives (1503, "context Finishing or context Destroyed")
        // when CMP is supported, and (1503, "not support cmp") when it isn't.
        return when {
            // 高优先级：CMP功能未启用（无论上下文状态如何）
            !CmpManager.isSupportCmp() ->
                CmpError(errorCode, "not support cmp")

            // 低优先级：上下文状态错误
            else ->
                CmpError(errorCode, errorMessage(errorCode))
        }
    }

    /** 创建错误对象 */
    internal fun createMessageError(message: String?) =
        CmpError(1501, message ?: "")

    override fun isReady(): Boolean {
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "isCmpInitCompleted called, returning $initSuccess")
        // initSuccess is false until init's readiness check succeeds, or until checkReady or
        // showSecondLayer sees isReady succeed.
        return initSuccess
    }

    override fun init(callback: ICmpInitCallback?) {
        AdLogUtils.d(
            "OVERSEAS_AD:CMPBusiness", "initialize: " +
                "CmpManager.isSupportCmp()=${CmpManager.isSupportCmp()} " +
                "is refreshInitialize ? =${callback != null}"
        )
        // The checks run in this order: support, started ad SDK with an app context, settings ID,
        // then an earlier success. The first failure is reported once and nothing is launched.
        if (!CmpManager.isSupportCmp()) {
            AdLogUtils.w("OVERSEAS_AD:CMPBusiness", "initialize: CMP not supported")
            callback?.onInitErr(CmpInitErr.ERR_NOT_SUPPORT_CMP.value, "ERR_NOT_SUPPORT_CMP")
            return
        }
        val appContext = ContextHelper.getAppContext()
        if (!AdInitCallbacks.getHasStartInit() || appContext == null) {
            AdLogUtils.w(
                "OVERSEAS_AD:CMPBusiness", "initialize: Ad SDK not initialized or appContext is null. " +
                    "hasStartInit=${AdInitCallbacks.getHasStartInit()}, appContext=$appContext"
            )
            callback?.onInitErr(CmpInitErr.ERR_AD_SDK_NOT_INIT.value, "ERR_AD_SDK_NOT_INIT")
            return
        }

        val settingsId = AppManager.getInstance().cmpInitOptions?.settingsId
        // Falls back to 5000 ms when there are no options or no delay value. The delay is used
        // only when the stored flag read below is true.
        val lazyInitDelayTime = AppManager.getInstance().cmpInitOptions?.lazyInitDelayTime ?: 5000L
        AdLogUtils.d(
            "OVERSEAS_AD:CMPBusiness",
            "initialize options: settingsId=$settingsId, lazyInitDelayTime=$lazyInitDelayTime"
        )
        if (settingsId.isNullOrEmpty()) {
            AdLogUtils.w("OVERSEAS_AD:CMPBusiness", "initialize: Settings ID is null or empty")
            callback?.onInitErr(CmpInitErr.ERR_HAVE_NO_CMP_PARAM.value, "ERR_HAVE_NO_CMP_PARAM")
            return
        }
        // After a successful check, repeated init calls answer at once without touching the SDK
        // again.
        if (initSuccess) {
            AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "initialize: Already initialized successfully")
            callback?.onInitSuccess()
            return
        }
        scope.launch {
            try {
                // 是否初始化过cmp
                lazyInit = CmpManager.getBoolean2("first_init_cmp", false)
                val lazyInitDelay = if (lazyInit) lazyInitDelayTime else 0L
                AdLogUtils.d(
                    "OVERSEAS_AD:CMPBusiness",
                    "Is lazy initialization needed? $lazyInit ,lazyInitDelay --->$lazyInitDelay"
                )
                if (lazyInit) delay(lazyInitDelay)
                // If showLayer already claimed hasInit and the SDK is ready, this reports success.
                // If the claim is taken but the SDK isn't ready, the code falls through and calls
                // initialize and the readiness check again.
                val set = hasInit.compareAndSet(false, true)
                if (!set && initSuccess) {
                    AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "initialize: hasInit is true, already initialized")
                    callback?.onInitSuccess()
                    return@launch
                }
                // settingsId was checked non-empty above, so this can't return false. With a null
                // callback, an exception from initialize is only logged, and the readiness check
                // still runs.
                initializeUsercentrics(appContext,settingsId,null)
                // The lambda runs on whatever thread Usercentrics uses for its callback, and it
                // writes initSuccess there.
                initializeStatus { ready ->
                    initSuccess = ready
                    if (ready) {
                        callback?.onInitSuccess()
                    } else {
                        callback?.onInitErr(
                            CmpInitErr.ERR_CMP_CHECK_READY_FAIL.value,
                            "ERR_CMP_CHECK_READY_FAIL"
                        )
                    }
                }
            } catch (e: Throwable) {
                // This also runs when destroy cancels the launch during the delay, because delay
                // then throws CancellationException. The caller gets ERR_CMP_CHECK_READY_FAIL.
                callback?.onInitErr(
                    CmpInitErr.ERR_CMP_CHECK_READY_FAIL.value,
                    "ERR_CMP_CHECK_READY_FAIL"
                )
                AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "init error --->", e)
            }
        }
    }

    override fun showLayer(
        context: Context?,
        showLayerTimeoutMillis: Long,
        callback: ICmpFinishedCallback?
    ) {
        AdLogUtils.d(
            "OVERSEAS_AD:CMPBusiness",
            "showFirstLayer called: context=$context, timeout=$showLayerTimeoutMillis"
        )
        executeCmpOperation(context, callback) { activity ->
            // 3. 安全执行主逻辑
            try {
                // The labeled return leaves only the lambda. ensureInitialization has already
                // reported the missing settings ID as 1504.
                if (!ensureInitialization(activity, callback)) return@executeCmpOperation
                // Returns at once; the outcome reaches the callback later from checkReady's
                // coroutine.
                checkReady(activity, showLayerTimeoutMillis, callback)
            } catch (e: Throwable) {
                AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "showFirstLayer failed", e)
                handlerCallback(callback, error = createMessageError(e.message))
            }
        }
    }

    /**
     * 安全执行方法
     * 1. 上下文检查
     * 2. 生命周期验证
     * 3. SDK可用性检查
     */
    private inline fun executeCmpOperation(
        context: Context?,
        callback: ICmpShowResultCallback?,
        action: (Activity) -> Unit
    ) {
        // Example: a non-Activity context reports 1505. A finishing Activity reports 1503, or "not
        // support cmp" when CMP is off. When all checks pass, the action runs synchronously on the
        // caller's thread.
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "executeCmpOperation called with context=$context")
        try {
            // 1. 上下文 检查
            if (context !is Activity) {
                val error = createCmpError(1505)
                callback?.onFailure(error.errorCode, error.errorMsg)
                return
            }
            if (context.isFinishing || context.isDestroyed) {
                val error = createCmpError(1503)
                callback?.onFailure(error.errorCode, error.errorMsg)
                return
            }
            // 2. CMP 功能可用性
            if (!CmpManager.isSupportCmp()) {
                val error = notSupportError()
                callback?.onFailure(error.errorCode, error.errorMsg)
                return
            }
            action(context)
        } catch (e: Exception) {
            AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "CMP operation failed", e)
            // Exceptions thrown by the action also land here and are reported as 1501 with their
            // message.
            val error = createMessageError(e.message)
            callback?.onFailure(error.errorCode, error.errorMsg)
        }
    }

    /**
     * 检查 CMP 是否就绪，超时则回调失败
     */
    fun checkReady(context: Context, showLayerTimeoutMillis: Long, callback: ICmpFinishedCallback?) {
        AdLogUtils.d(
            "OVERSEAS_AD:CMPBusiness",
            "isReady called: context=$context, timeout=$showLayerTimeoutMillis"
        )
        // 超时标记，超时后不再展示弹窗
        var isTimeOut = false
        // 协程初始化任务
        scope.launch {
            // 确保已开始初始化
            if (!hasInit.get()) {
                withContext(Dispatchers.Main) {
                    handlerCallback(callback, error = notSupportError())
                }
                return@launch
            }
            // 检查弹窗状态
            try {
                // Example: with a timeout of 3000 ms and no isReady answer within 3 s, the block
                // is cancelled and the caller gets 1506.
                withTimeout(showLayerTimeoutMillis) {
                    // The isActive checks skip a resume once the wait has been cancelled or
                    // already resumed.
                    val shouldCollectConsent = suspendCancellableCoroutine<Boolean> { continuation ->
                        Usercentrics.isReady(
                            onSuccess = { status ->
                                if (continuation.isActive) continuation.resume(status.shouldCollectConsent)
                            },
                            onFailure = { error ->
                                if (continuation.isActive) {
                                    // An SDK failure becomes an IllegalStateException, which the
                                    // generic catch reports as 1501 with the SDK's message.
                                    continuation.resumeWithException(IllegalStateException(error.message))
                                }
                            }
                        )
                    }
                    initSuccess = true
                    withContext(Dispatchers.Main) {
                        if (isTimeOut) return@withContext
                        // The caller first gets onShouldCollectConsent. Only when it is true is a
                        // banner shown and onShowSuccess sent after it; false ends with that
                        // single callback.
                        handlerCallback(callback, shouldCollectConsent = shouldCollectConsent)
                        if (shouldCollectConsent) {
                            dialogShown = true
                            // The banner is built on the Activity that showLayer checked, and the
                            // user's answer is routed to handlerUserResponse.
                            banner = UsercentricsBanner(context).also { newBanner ->
                                newBanner.showFirstLayer { response -> handlerUserResponse(response, callback) }
                            }
                            handlerCallback(callback, showSuccess = true)
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // TimeoutCancellationException is itself an Exception, so this catch must stay
                // above the generic one, or a timeout would be reported as 1501.
                AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "Usercentrics isReady timeout--->", e)
                isTimeOut = true
                withContext(Dispatchers.Main) {
                    handlerCallback(callback, error = dialogTimeoutError())
                }
            } catch (e: Exception) {
                AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "Usercentrics isReady error--->", e)
                withContext(Dispatchers.Main) {
                    handlerCallback(callback, error = createMessageError(e.message))
                }
            }
        }
    }

    /**
     * 初始化 Usercentrics
     */
    /**
     * False only when this call started initialization and initializeUsercentrics refused it,
     * which it has already reported.
     */
    private fun ensureInitialization(context: Context, callback: ICmpShowResultCallback?): Boolean {
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "ensureInitialization called")
        // 初始化 Usercentrics
        val startsInit = hasInit.compareAndSet(false, true)
        if (startsInit) {
            AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "readyShowFirstLayer init not start")
            val options = AppManager.getInstance().cmpInitOptions
            return initializeUsercentrics(context, options?.settingsId, callback)
        }
        return true
    }

    private fun initializeUsercentrics(
        context: Context,
        settingsId: String?,
        callback: ICmpShowResultCallback?
    ): Boolean {
        // A missing ID is reported as 1504, not as a missing parameter.
        if (settingsId.isNullOrEmpty()) {
            AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "initializeUsercentrics: settingsId is null or empty")
            handlerCallback(callback = callback, error = notSupportError())
            return false
        }
        // SDK logging follows the ad log switch: DEBUG when it is open, NONE otherwise.
        val loggerLevel =
            if (AdLogUtils.isAdLogOpen()) UsercentricsLoggerLevel.DEBUG else UsercentricsLoggerLevel.NONE
        try {
            AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "initializeUsercentrics --start with settingsId=$settingsId")
            // The application context is passed so the SDK does not keep the Activity. The request
            // timeout is 3000 ms and the init timeout 10000 ms.
            Usercentrics.initialize(
                context.applicationContext,
                UsercentricsOptions(
                    settingsId = settingsId,
                    timeoutMillis = 3000L,
                    loggerLevel = loggerLevel,
                    initTimeoutMillis = 10000L,
                )
            )
        } catch (e: Exception) {
            AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "initializeUsercentrics --fail ${e.message}", e)
            // This clears initSuccess and reports 1501, yet the method still returns true below.
            initSuccess = false
            handlerCallback(
                callback = callback,
                error = createMessageError(e.message)
            )
        }
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "initializeUsercentrics called --end")
        // The return value reflects only the settings ID check.
        return true
    }

    private fun initializeStatus(callback: (Boolean) -> Unit) {
        // Maps the SDK's ready result to true and any failure to false, ignoring the error
        // details.
        Usercentrics.isReady(
            onSuccess = { callback(true) },
            onFailure = { callback(false) }
        )
    }

    /**
     * 展示三方cmp的二级弹窗
     */
    override fun showSecondLayer(
        context: Context?, showSecondLayerTimeoutMillis: Long, callback: ICmpShowResultCallback?
    ) {
        AdLogUtils.d(
            "OVERSEAS_AD:CMPBusiness", "showSecondLayer -->hasInit.get()=${hasInit.get()} " +
                    "initSuccess=$initSuccess, timeout=$showSecondLayerTimeoutMillis"
        )
        var isTimeOut = false
        // canShow stays false if executeCmpOperation rejected the context; it has then already
        // reported the failure.
        var canShow = false
        executeCmpOperation(context, callback) { activity ->
            canShow = true
            // Starts the SDK again when it was never claimed or has not yet been seen ready, for
            // example after init's check failed.
            if (!hasInit.get() || !initSuccess) {
                AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "showSecondLayer() init not start")
                // A missing ID becomes "", which initializeUsercentrics reports as 1504, and
                // nothing more is shown or reported.
                val settingsId = AppManager.getInstance().cmpInitOptions?.settingsId ?: ""
                canShow = initializeUsercentrics(activity, settingsId, callback)
                // The flag is set after the attempt, whatever initializeUsercentrics returned.
                hasInit.set(true)
            }
        }
        if (!canShow) return
        scope.launch {
            try {
                // Same bounded wait as checkReady, but only readiness matters here, not whether
                // consent should be collected.
                withTimeout(showSecondLayerTimeoutMillis) {
                    suspendCancellableCoroutine<Unit> { continuation ->
                        Usercentrics.isReady(
                            onSuccess = {
                                if (continuation.isActive) continuation.resume(Unit)
                            },
                            onFailure = { error ->
                                if (continuation.isActive) {
                                    continuation.resumeWithException(IllegalStateException(error.message))
                                }
                            }
                        )
                    }
                    initSuccess = true
                    withContext(Dispatchers.Main) {
                        // isTimeOut is set by the timeout handler, so a late ready result is dropped. A
                        // null context also skips the banner, and no callback fires from this
                        // block.
                        if (isTimeOut || context == null) return@withContext
                        dialogShown = true
                        banner = UsercentricsBanner(context).also { newBanner ->
                            newBanner.showSecondLayer { response -> handlerUserResponse(response, callback) }
                        }
                        // Success is reported only after the second-layer banner has been created
                        // and shown.
                        handlerCallback(callback, showSuccess = true)
                    }
                }
            } catch (e: TimeoutCancellationException) {
                isTimeOut = true
                withContext(Dispatchers.Main) {
                    handlerCallback(callback, error = dialogTimeoutError())
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    handlerCallback(callback, error = createMessageError(e.message))
                }
            }
        }
    }

    internal fun handlerCallback(
        callback: ICmpShowResultCallback?,
        error: CmpError? = null,
        shouldCollectConsent: Boolean? = null,
        showSuccess: Boolean = false
    ) {
        AdLogUtils.d(
            "OVERSEAS_AD:CMPBusiness", "handlerCallback: error=$error," +
                " shouldCollectConsent=$shouldCollectConsent, showSuccess=$showSuccess"
        )
        // 如果 callback 为空，之间返回
        if (callback == null) return
        // Only one callback fires, in this priority: error, then showSuccess, then
        // shouldCollectConsent. For example, passing both an error and showSuccess reports only
        // onFailure. Passing none of them does nothing.
        when {
            error != null -> callback.onFailure(error.errorCode, error.errorMsg)
            showSuccess -> callback.onShowSuccess()
            // Callers must pass shouldCollectConsent only with an ICmpFinishedCallback, as
            // checkReady does; other callback types would fail this cast.
            shouldCollectConsent != null ->
                (callback as ICmpFinishedCallback).onShouldCollectConsent(shouldCollectConsent)
        }
    }

    /**
     * 处理用户响应
     */
    internal fun handlerUserResponse(
        userResponse: UsercentricsConsentUserResponse?,
        callback: ICmpShowResultCallback?
    ) {
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "handlerUserResponse: userResponse=$userResponse")
        // A null response returns here, so dialogShown and banner stay as they were.
        if (userResponse == null) {
            return
        }
        // The reset is posted to the main thread through a separate scope that destroy does not
        // cancel. applyConsents and handlerUserResponseRequest are not ordered after it.
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                dialogShown = false
                banner = null
            }
        }
        applyConsents(userResponse.consents)
        handlerUserResponseRequest(callback, this)
    }

    internal fun applyConsents(consents: List<UsercentricsServiceConsent>) {
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "applyConsent: consents size=${consents.size}")
        val list = arrayListOf<String>()
        // Example: consents (A, true), (B, false), (C, true) give [A, C]. Order and duplicates are
        // kept, and an empty or all-refused list gives an empty list.
        consents.forEach { consent ->
            if (consent.status) list.add(consent.templateId)
        }
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "vendorId--->$list")
        CmpManager.setSelectedVendorIds(list)
    }

    class CmpError(val errorCode: Int, val errorMsg: String) {
        /**
         * Two errors are equal when both code and message match, so two CmpError(1506, "cmp dialog
         * display timeout") instances compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CmpError) return false
            if (errorCode != other.errorCode) return false
            if (errorMsg != other.errorMsg) return false
            return true
        }

        override fun hashCode(): Int {
            // Example: for code 1506 the result is 31 * 1506 + errorMsg.hashCode(), which is 46686
            // plus the message hash, in Int arithmetic.
            var result = errorCode
            result = 31 * result + errorMsg.hashCode()
            return result
        }

        override fun toString(): String {
            // The text is labeled "CmpErr", not the class name.
            return "CmpErr(errorCode=$errorCode, errorMsg=$errorMsg)"
        }
    }
}
