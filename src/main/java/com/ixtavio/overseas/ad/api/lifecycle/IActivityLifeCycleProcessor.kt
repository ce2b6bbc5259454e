package com.ixtavio.overseas.ad.api.lifecycle

import android.app.Activity

/**
 * A step run on an activity's lifecycle event.
 */
interface IActivityLifeCycleProcessor {
    fun onProcess(activity: Activity)
}
