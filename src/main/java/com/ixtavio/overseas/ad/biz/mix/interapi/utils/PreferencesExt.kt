package com.ixtavio.overseas.ad.biz.mix.interapi.utils

import android.content.SharedPreferences

/** Writes one string and applies it at once. */
fun SharedPreferences.putAndApply(key: String, value: String) = edit().putString(key, value).apply()
