package com.ixtavio.overseas.ad.api.utils

/** The request event's log line, built on the log thread. */
class ReportReqLog(private val map: Map<String, String>) : AdLogUtils.AsyncLogProvider {

    override fun getLogMessage(): String = "reportReq OVERSEAS_AD:REPORT_AD_REQ map=$map"

    override fun getThrowable(): Throwable? = null
}
