/*
 * Declares how named tasks are launched and tracked: the coroutine forms return a Deferred or a
 * Job, and the thread-pool form runs a Callable and returns a Future.
 */
package com.ixtavio.overseas.ad.api.pro.context

import java.util.concurrent.Callable
import java.util.concurrent.Future

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

interface ITaskTracker {
    @Deprecated("多次执行任务可能会无法执行任务，该方法不安全")
    fun<T> asyncTrackedTask(taskName: String = "asyncTrackedTask", block: suspend () -> T): Deferred<T>

    fun<T> asyncTrackedTaskInThreadPool(taskName: String, callable: Callable<T>): Future<T>

    @Deprecated("多次执行任务可能会无法执行任务，该方法不安全")
    fun launchTrackedTask(taskName: String, block: suspend () -> Unit): Job
}
