package com.ixtavio.overseas.ad.api.utils

/** The channel-init log: tags get "OVERSEAS_AD:INIT:". */
object OvAdInitLogger {

    @JvmStatic
    fun d(tag: String, msg: String) = AdLogUtils.d("OVERSEAS_AD:INIT:$tag", msg)
}
