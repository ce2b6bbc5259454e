package com.ixtavio.ad.overseas.base.utils

object ThreadExt {

    /** The calling thread's stack, one frame a line, without this helper's own frames. */
    @JvmStatic
    fun getMethodStacktrace(): String = Thread.currentThread().stackTrace
        .drop(3)
        .joinToString("\n") { it.toString() }
}
