package com.ixtavio.overseas.ad.api.widget

import android.content.Context
import android.widget.FrameLayout

/**
 * The layout a native ad of a third-party network is shown in.
 */
abstract class AbsNativeAdLayout(context: Context) : FrameLayout(context)
