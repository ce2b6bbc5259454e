package com.ixtavio.overseas.ad.biz.mix.api

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager

/**
 * The SDK's full-screen ad screens: the screen stays on while the ad shows.
 */
abstract class BaseFullScreenAdActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
