/*
 * A banner ad that reports its height and follows an activity's lifecycle.
 */
package com.ixtavio.overseas.ad.api

import android.app.Activity

interface IBannerAd : IMultipleAd {
    fun getBannerHeight(): Int

    fun bindActivityLifeCycle(activity: Activity)
}
