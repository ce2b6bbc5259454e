/*
 * Reports a rewarded show's outcome: the reward was earned, or it failed, with a message.
 */
package com.ixtavio.overseas.ad.api

interface IRewardCallback {
    fun onReward()

    fun onFailed(message: String?)
}
