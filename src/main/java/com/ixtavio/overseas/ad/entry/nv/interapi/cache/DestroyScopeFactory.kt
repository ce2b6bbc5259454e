/*
 * Builds a new scope on each call, using the Default dispatcher and a SupervisorJob, so one failed
 * child leaves its siblings running.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal val DestroyScopeFactory: () -> CoroutineScope = {
    CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
