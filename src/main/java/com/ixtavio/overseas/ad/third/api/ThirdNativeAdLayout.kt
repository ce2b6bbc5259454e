package com.ixtavio.overseas.ad.third.api

import android.content.Context
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout

/**
 * The layout an app puts a third-party native ad's views in.
 */
class ThirdNativeAdLayout(context: Context, val nativeAd: INativeAd) : AbsNativeAdLayout(context)
