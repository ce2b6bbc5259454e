package com.ixtavio.ad.overseas.base.ktext

import com.google.gson.Gson

private val gson = Gson()

/** The object as JSON ("null" for null). */
fun Any?.toJson(): String = gson.toJson(this)
