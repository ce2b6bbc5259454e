package com.ixtavio.ad.overseas.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {

    /** Local time of a millisecond timestamp, e.g. "2024-05-01 12:30:00.000". */
    @JvmStatic
    fun formatTime(time: Long?): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(time ?: 0L))
}
