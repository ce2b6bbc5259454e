package com.ixtavio.ad.overseas.base.cmn.tp

import com.ixtavio.acs.st.utils.DefaultFactory
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The SDK's pools: IO and net tasks run on the statistics side's pools
 * ([com.ixtavio.acs.st.utils.ThreadPoolTool]); business tasks (init steps, reports) on a pool of
 * their own, so that they never wait behind network calls.
 */
object ThreadPoolTool {
    private const val TAG = "ThreadPoolTool"

    private val bizExecutor = ThreadPoolExecutor(
        4, 4, 3L, TimeUnit.SECONDS, LinkedBlockingQueue(),
        DefaultFactory("ov_ad_biz", Thread.NORM_PRIORITY)
    ).apply { allowCoreThreadTimeOut(true) }

    @JvmStatic
    fun executeIOTask(runnable: Runnable?) = com.ixtavio.acs.st.utils.ThreadPoolTool.executeIOTask(runnable)

    @JvmStatic
    fun executeNetTask(runnable: Runnable?) = com.ixtavio.acs.st.utils.ThreadPoolTool.executeNetTask(runnable)

    @JvmStatic
    fun executeBizTask(runnable: Runnable?) {
        if (runnable == null) return
        bizExecutor.execute {
            try {
                runnable.run()
            } catch (e: Exception) {
                CmnLogUtils.e(TAG, "executeBizTask error", e)
            }
        }
    }
}
