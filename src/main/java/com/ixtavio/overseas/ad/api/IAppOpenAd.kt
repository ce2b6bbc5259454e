/*
 * An app-open ad, which the app shows on a given activity.
 */
package com.ixtavio.overseas.ad.api

import android.app.Activity

interface IAppOpenAd : IMultipleAd {
    fun show(activity: Activity)
}
