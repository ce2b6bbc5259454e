package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.content.Context
import com.ixtavio.overseas.ad.api.IFloatAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

/**
 * A house floater ad; its view is the float template (MixTemplateAdFactory).
 */
class MixFloaterAd(val context: Context, adData: AdData) : MixBaseAd(adData), IFloatAd
