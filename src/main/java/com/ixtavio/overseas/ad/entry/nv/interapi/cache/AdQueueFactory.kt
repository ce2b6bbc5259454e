/*
 * Creates a new thread-safe queue on every call and ignores its string argument.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import java.util.concurrent.ConcurrentLinkedQueue

internal val AdQueueFactory: (String) -> ConcurrentLinkedQueue<PoolAd> = {
    ConcurrentLinkedQueue()
}
