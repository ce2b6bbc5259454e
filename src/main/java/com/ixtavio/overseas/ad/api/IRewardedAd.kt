/*
 * A rewarded ad, shown on an activity with an optional reward callback.
 */
package com.ixtavio.overseas.ad.api

import android.app.Activity

interface IRewardedAd : IMultipleAd {
    fun isLoaded(): Boolean

    fun show(activity: Activity, rewardCallBack: IRewardCallback?)
}
