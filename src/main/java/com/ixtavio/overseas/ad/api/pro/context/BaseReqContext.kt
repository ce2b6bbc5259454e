/*
 * Serves as the base for request contexts tied to one position id. It forwards the tracked-task
 * calls to a TaskTracker built on first use and named from tag and posId, and it exposes the
 * executor held by TaskTracker.
 */
package com.ixtavio.overseas.ad.api.pro.context

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

abstract class BaseReqContext(val posId: String) : ITaskTracker {
    open val tag = "BaseReqContext"

    /**
     * The value is lazy so that tag is read after construction, which picks up a subclass's
     * overridden tag instead of the value it would have while the base constructor runs.
     */
    val taskTracker:TaskTracker by lazy { TaskTracker("$tag:${posId}") }

    @Deprecated("多次执行任务可能会无法执行任务，该方法不安全")
    override fun <T> asyncTrackedTask(taskName: String, block: suspend () -> T): Deferred<T> {
        return taskTracker.asyncTrackedTask(taskName, block)
    }

    override fun <T> asyncTrackedTaskInThreadPool(taskName: String, callable: Callable<T>): Future<T> {
        return taskTracker.asyncTrackedTaskInThreadPool(taskName, callable)
    }

    /**
     * Reached through the TaskTracker class rather than this instance's tracker, so every context
     * returns the same executor.
     */
    fun getExecutor(): ExecutorService {
        return TaskTracker.executor
    }

    @Deprecated("多次执行任务可能会无法执行任务，该方法不安全")
    override fun launchTrackedTask(taskName: String, block: suspend () -> Unit): Job {
        return taskTracker.launchTrackedTask(taskName, block)
    }

}
