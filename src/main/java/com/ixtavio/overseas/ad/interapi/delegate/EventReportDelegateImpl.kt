/*
 * Reports analytics events through STManager, whose initialization runs on a background pool
 * thread. Until the initialized flag is set, each onEvent variant wraps its arguments in a pending
 * object held by soft reference in initListeners, and initSdk replays that list under the lock.
 * Every event first gets the common network and publish parameters added. onEventWithReturn, pause
 * and resume always call STManager directly.
 */
package com.ixtavio.overseas.ad.interapi.delegate

import android.content.Context
import com.ixtavio.acs.st.Env
import com.ixtavio.acs.st.InitParams
import com.ixtavio.acs.st.STManager
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.delegate.IEventReport
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.overseas.ad.AdSdkConfig
import com.ixtavio.overseas.ad.api.manager.netstate.NetworkStateManager
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import java.lang.ref.SoftReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * des：事件上报
 */
object EventReportDelegateImpl : IEventReport {
    val tag = "EventReportDelegateImpl"

    /**
     * Only used as the monitor for initSdk's synchronized block.
     */
    private var lock = byteArrayOf(0)
    /**
     * Volatile so that a flag set on the init thread is seen at once by threads calling onEvent.
     * It is set even when STManager init throws.
     */
    @Volatile
    private var initialized = false // 标记位，表示sdk是否初始化完毕
    /**
     * Copy-on-write so replayPending can iterate a snapshot while other threads add to it.
     */
    private val initListeners = CopyOnWriteArrayList<SoftReference<InitCompleteListener>>()

    /**
     * Returns at once when already initialized; the flag is checked only outside the lock.
     */
    private fun initSdk(applicationContext: Context, brand: String, region: String) {
        if (!initialized) {
            synchronized(lock) {
                try {
                    val startTime = System.currentTimeMillis()
                    val adLogOpen = AdLogUtils.isAdLogOpen()
                    if (adLogOpen) {
                        STManager.getInstance().enableDebugLog()
                    }
                    // Release builds use the release environment and others use dev; ID collection
                    // follows IdUtil's switch.
                    val initParams = InitParams.Builder()
                        .setEnv(if (AppManager.getInstance().isRelease) Env.RELEASE else Env.DEV)
                        .enableIdCollection(!IdUtil.isCollectionOff())
                        .build()
                    STManager.getInstance().init(applicationContext, brand, region, initParams)
                    AdLogUtils.i(
                        tag,
                        "EventReportDelegateImpl  init:  adLogOpen：$adLogOpen " + " cost time:" + (System.currentTimeMillis() - startTime)
                    )
                } catch (t: Throwable) {
                    AdLogUtils.e(tag, "EventReportDelegateImpl  init error", t)
                }
                // Replay runs on the init thread while holding the lock, before and again after
                // initialized becomes true, so events queued meanwhile are also sent.
                replayPending()
                initialized = true
                replayPending()
            }
        }
    }

    interface InitCompleteListener {
        fun onInitComplete()
    }

    /**
     * remove returns true for only one caller, so each pending listener fires at most once, even
     * when onEvent and the init thread replay at the same time. A listener whose soft reference
     * was cleared is dropped without effect.
     */
    private fun replayPending() {
        initListeners.forEach {
            if (initListeners.remove(it)) {
                it.get()?.onInitComplete()
            }
        }
    }

    /**
     * 向平台上报数据，初始化完成前先缓存
     */
    override fun onEvent(context: Context?, dataMap: Map<String, String>?) {
        try {
            val applicationContext = context?.applicationContext
            addCommonParams(dataMap)
            if (initialized) {
                STManager.getInstance().onEvent(applicationContext, dataMap)
            } else {
                val listener = PendingContextEvent(applicationContext, dataMap)
                initListeners.add(SoftReference<InitCompleteListener>(listener))
                // Rechecks after adding: if init finished between the first check and the add, its
                // last replay may have missed this entry, so it is replayed here.
                if (initialized) replayPending()
            }
        } catch (t: Throwable) {
            AdLogUtils.i(tag, "EventReportDelegateImpl  onEvent 1  error:", t)
        }
    }

    /**
     * 上报并返回sdk的返回值
     */
    override fun onEventWithReturn(
        context: Context?,
        json: String?,
        dataMap: Map<String, String>?
    ): String {
        try {
            val applicationContext = context?.applicationContext
            addCommonParams(dataMap)
            // This call is not queued before init. It goes to STManager directly and returns an
            // empty string when the result is null or the call throws.
            return STManager.getInstance().onEvent(applicationContext, json, dataMap)?: ""
        } catch (t: Throwable) {
            AdLogUtils.i(tag, "EventReportDelegateImpl  onEventWithReturn  error:", t)
        }
        return ""
    }

    /**
     * 暂停事件上报
     */
    override fun pause(context: Context?) {
        // A null context is ignored.
        context?.let {
            STManager.getInstance().pause(it)
        }
    }

    /**
     * 恢复事件上报
     */
    override fun resume(context: Context?) {
        context?.let {
            STManager.getInstance().resume(it)
        }
    }

    @JvmStatic
    fun create(applicationContext: Context, brand: String, region: String): IEventReport {
        // Initialization runs on a business pool thread, so this returns the delegate before
        // STManager is ready.
        ThreadPoolTool.executeBizTask {
            initSdk(applicationContext, brand, region)
        }
        return this
    }

    override fun onEvent(context: Context?, dataMap: Map<String, String>?, biz: String?, bizTrace: String?) {
        try {
            val applicationContext = context?.applicationContext
            addCommonParams(dataMap)
            if (initialized) {
                STManager.getInstance().onEvent(applicationContext, dataMap, biz, bizTrace)
            } else {
                val listener = PendingBizEvent(applicationContext, dataMap, biz, bizTrace)
                initListeners.add(SoftReference<InitCompleteListener>(listener))
                if (initialized) replayPending()
            }
        } catch (t: Throwable) {
            AdLogUtils.i(tag, "EventReportDelegateImpl  onEvent 2  error:", t)
        }
    }

    /**
     * The map is changed in place, so the caller's own map gains networkId and isExtPub (1 or 0).
     * A map not seen as mutable is left as it is, and a failing put is only logged.
     */
    private fun addCommonParams(dataMap: Map<String, String>?) {
        try {
            if (dataMap is MutableMap) {
                dataMap.put("networkId", NetworkStateManager.getCurrentNetTypeDetail())
                dataMap.put("isExtPub", "${if (AdSdkConfig.IS_EXTERNAL_PUBLISH) 1 else 0}")
            }
        } catch (ex: Exception) {
            AdLogUtils.e(tag, ex)
        }
    }

    override fun onEvent(context: Context?, json: String?, dataMap: Map<String, String>?) {
        try {
            val applicationContext = context?.applicationContext
            addCommonParams(dataMap)
            if (initialized) {
                STManager.getInstance().onEvent(applicationContext, json, dataMap)
            } else {
                val listener = PendingJsonEvent(applicationContext, json, dataMap)
                initListeners.add(SoftReference<InitCompleteListener>(listener))
                if (initialized) replayPending()
            }
        } catch (t: Throwable) {
            AdLogUtils.i(tag, "EventReportDelegateImpl  onEvent 3  error:", t)
        }
    }
}
