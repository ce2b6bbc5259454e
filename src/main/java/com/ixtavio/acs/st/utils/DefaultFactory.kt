/*
 * Creates threads named tag_N with the factory's priority, where N counts up from 1 for each
 * factory, so the first IO thread is st_coroutine_io_1.
 */
package com.ixtavio.acs.st.utils

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class DefaultFactory(
    private val tag: String,
    private val priority: Int
) : ThreadFactory {
    private val mCount = AtomicInteger(0)

    override fun newThread(r: Runnable): Thread {
        return Thread(r, "${tag}_${mCount.incrementAndGet()}").apply {
            this.priority = this@DefaultFactory.priority
        }
    }
}
