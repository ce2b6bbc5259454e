/*
 * Runs fire-and-forget Runnables on two coroutine scopes, one backed by an IO thread pool and one
 * by a net thread pool. Both pools hand tasks through a SynchronousQueue, so a task starts only on
 * a free thread or a newly created one, and past the maximum the pool's rejection handler takes
 * over. IO overflow moves to a lazily built backup pool, while net overflow is only logged. Task
 * errors are caught and logged, never rethrown to callers.
 */
package com.ixtavio.acs.st.utils

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

object ThreadPoolTool {
    private const val TAG = "ThreadPoolTool"

    /**
     * The two core IO threads stay alive; threads 3 to 20 exist only under load and end after
     * KEEP_ALIVE_TIME idle seconds.
     */
    private const val IO_CORE_POOL_SIZE = 2
    private const val IO_MAX_POOL_SIZE = 20

    /**
     * io 线程备用线程池
     */
    private const val IO_BACKUP_POOL_SIZE = 5

    private const val NET_CORE_POOL_SIZE = 2
    /**
     * Since nothing is queued, the 65th concurrent net task is rejected.
     */
    private const val NET_MAX_POOL_SIZE = 64

    private const val KEEP_ALIVE_TIME = 3L

    private const val IO_BACKUP_THREAD_TAG = "st_coroutine_io_backup"
    private const val IO_THREAD_TAG = "st_coroutine_io"
    private const val NET_THREAD_TAG = "st_coroutine_net"

    // Lock 用于 IO 主线程池拒绝时安全回退到备用线程池
    private val ioLock = Any()

    /**
     * io 任务备用线程池。
     */
    private val ioBackupExecutor: ThreadPoolExecutor by lazy {
        // Five fixed threads over an unbounded queue, so a sixth overflow task waits instead of
        // being rejected; core timeout lets all five end after 3 idle seconds, and lazy creation
        // builds the pool only on the first IO rejection.
        ThreadPoolExecutor(
            IO_BACKUP_POOL_SIZE,
            IO_BACKUP_POOL_SIZE,
            KEEP_ALIVE_TIME, TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            DefaultFactory(IO_BACKUP_THREAD_TAG, Thread.NORM_PRIORITY),
        ).apply {
            this.allowCoreThreadTimeOut(true)
        }
    }

    /**
     * io任务线程池。
     */
    private val ioExecutor = ThreadPoolExecutor(
        IO_CORE_POOL_SIZE,
        IO_MAX_POOL_SIZE,
        KEEP_ALIVE_TIME, TimeUnit.SECONDS,
        SynchronousQueue(),
        DefaultFactory(IO_THREAD_TAG, Thread.NORM_PRIORITY),
        createIORejectedExecutionHandler()
    )

    private val ioDispatcher = ioExecutor.asCoroutineDispatcher()
    /**
     * SupervisorJob keeps one failed task from cancelling the scope and its other tasks.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + ioDispatcher)

    /**
     * net任务线程池。
     */
    private val netExecutor = ThreadPoolExecutor(
        NET_CORE_POOL_SIZE,
        NET_MAX_POOL_SIZE,
        KEEP_ALIVE_TIME, TimeUnit.SECONDS,
        SynchronousQueue(),
        DefaultFactory(NET_THREAD_TAG, Thread.NORM_PRIORITY),
        createNetRejectedExecutionHandler()
    )

    private val netDispatcher = netExecutor.asCoroutineDispatcher()
    private val netScope = CoroutineScope(SupervisorJob() + netDispatcher)

    /**
     * Receives only Throwables that are not Exceptions, since the try blocks in both launch bodies
     * catch every Exception.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        LogUtil.e(TAG, "Coroutine exception occurred", exception)
    }

    @JvmStatic
    fun executeIOTask(runnable: Runnable?) {
        if (runnable == null) return
        ioScope.launch(exceptionHandler) {
            // Runnable 包装成协程执行，捕获可能的异常
            try {
                runnable.run()
            } catch (e: Exception) {
                LogUtil.e(TAG, "executeIOTask error", e)
            }
        }
    }

    @JvmStatic
    fun executeNetTask(runnable: Runnable?) {
        if (runnable == null) return
        netScope.launch(exceptionHandler) {
            try {
                runnable.run()
            } catch (e: Exception) {
                LogUtil.e(TAG, "executeNetTask error", e)
            }
        }
    }

    private fun createIORejectedExecutionHandler(): RejectedExecutionHandler {
        // Runs on the submitting thread; with 20 IO threads busy, the 21st task arrives here and
        // runs on a backup thread.
        return RejectedExecutionHandler { runnable, _ ->
            synchronized(ioLock) {
                // IO 主线程池超负载，拒绝后放到备用线程池执行
                try {
                    ioBackupExecutor.execute(runnable)
                } catch (e: Exception) {
                    LogUtil.e(TAG, "IO backup executor rejected task", e)
                }
            }
        }
    }

    private fun createNetRejectedExecutionHandler(): RejectedExecutionHandler {
        // The rejected task is only logged; this handler does not run it.
        return RejectedExecutionHandler { _, _ ->
            LogUtil.e(TAG, "Net executor is full, task rejected")
        }
    }

}
