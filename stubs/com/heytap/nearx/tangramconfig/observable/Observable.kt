// Part of the cloud-config client's working replacement: the answer of a query, handed to the
// subscriber's callbacks when it subscribes (the rows, or the failure).
package com.heytap.nearx.tangramconfig.observable

class Observable<T>(private val source: () -> T) {
    fun subscribe(onNext: (T) -> Unit, onError: (Throwable) -> Unit) {
        val value = try {
            source()
        } catch (e: Exception) {
            return onError(e)
        }
        onNext(value)
    }
}
