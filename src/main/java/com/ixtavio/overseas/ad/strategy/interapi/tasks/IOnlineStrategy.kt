/*
 * Contract for fetching strategy online and resetting its request time.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

interface IOnlineStrategy {
    fun doRequest()

    fun resetRequestTime()
}
