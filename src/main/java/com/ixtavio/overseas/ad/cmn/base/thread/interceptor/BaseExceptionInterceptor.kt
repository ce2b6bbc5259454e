package com.ixtavio.overseas.ad.cmn.base.thread.interceptor

/**
 * Claims a crash for the SDK when one of its entries occurs in the crash's facts (message, class
 * name, stack frame classes).
 */
abstract class BaseExceptionInterceptor {
    abstract var tag: String
    abstract val exceptionInfoList: List<String>

    /** True when any entry is contained in any of the facts. */
    open fun needIntercept(infoList: List<String>): Boolean =
        exceptionInfoList.any { entry -> entry.isNotEmpty() && infoList.any { it.contains(entry) } }
}
