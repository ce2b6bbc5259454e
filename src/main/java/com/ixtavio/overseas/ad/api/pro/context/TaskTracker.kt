/*
 * Runs work for one task id, either as coroutines on a lazily built IO scope or as Callables on a
 * thread pool shared by every tracker. Each coroutine task gets a key before it starts and is
 * added to activeTaskRecord, then removed in finally, so the map holds only tasks still in flight.
 * Thread-pool submissions skip this bookkeeping.
 */
package com.ixtavio.overseas.ad.api.pro.context

import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * @description: 任务管理
 */
class TaskTracker(taskId: String) : ITaskTracker {

    private val tag: String = "TaskTracker[$taskId]"

    /**
     * Only ever increments, so each registration gets a distinct key. activeTaskRecord.size, not
     * this value, is the live count.
     */
    private val activeTaskCount = AtomicInteger(0)
    private val activeTaskRecord = ConcurrentHashMap<Int, String>()

    /**
     * Both NonCancellable and SupervisorJob are Job elements, so the right-hand SupervisorJob
     * replaces NonCancellable. A failing child therefore does not cancel its siblings.
     */
    private val coroutineScope: CoroutineScope by lazy {
        CoroutineScope(
            NonCancellable + (SupervisorJob() + Dispatchers.IO)
        )
    }

    init {
        OverseasAdLoaderLogger.d(tag, "create TaskTracker")
    }

    private fun registerTask(taskName:String): Int {
        val count = activeTaskCount.incrementAndGet()
        OverseasAdLoaderLogger.d(tag, "registerTask:${count},${taskName}")
        return count.also {
            activeTaskRecord[count] = "$taskName:$count"
        }
    }

    private fun unregisterTask(key:Int,taskName:String) {
        activeTaskRecord.remove(key)
        OverseasAdLoaderLogger.d(tag, "unregisterTask:${key},${taskName},${activeTaskRecord.size}")
    }

    @Deprecated(message = "多次执行任务可能会无法执行任务，该方法不安全")
    override fun <T> asyncTrackedTask(taskName: String, block: suspend () -> T): Deferred<T> {
        val key = registerTask(taskName)
        // The error is logged and rethrown, so await() sees it. Unregistering runs on success,
        // failure and cancellation.
        return coroutineScope.async {
            try {
                block()
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(tag, "asyncTrackedTask.err:${taskName},${e.message}")
                throw e
            } finally {
                unregisterTask(key,taskName)
            }
        }
    }

    /**
     * Not registered or tracked; taskName is unused here.
     */
    override fun <T> asyncTrackedTaskInThreadPool(taskName: String, callable: Callable<T>): Future<T> {
        return executor.submit(callable)
    }

    @Deprecated(message = "多次执行任务可能会无法执行任务，该方法不安全")
    override fun launchTrackedTask(taskName: String, block: suspend () -> Unit): Job {
        val key = registerTask(taskName)
        // Exceptions are swallowed after logging, so the Job completes normally and nothing
        // reaches the scope.
        return coroutineScope.launch {
            try {
                block()
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(tag, "launchTrackedTask.err:${taskName},${e.message}")
            } finally {
                unregisterTask(key,taskName)
            }
        }
    }

    companion object{
        /**
         * One cached pool for all instances; it creates threads on demand and reuses idle ones.
         */
        val executor: ExecutorService = Executors.newCachedThreadPool()
    }

}
