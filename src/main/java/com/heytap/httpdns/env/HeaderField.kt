/*
 * Holds string constants for HTTP header names and related keys. Keeping them in one object lets
 * callers share one spelling of each header, such as the TAP- prefixed names and the trace and
 * request IDs.
 */
package com.heytap.httpdns.env

/**
 * @description: HTTP头中的字段
 */
object HeaderField {
    const val TRACE_ID = "traceId"
    const val HEADER_DN_UNIT_SET = "TAP-SET"
    const val MAX_RETRY = "MAX-RETRY"
    const val LOCAL_DNS = "LOCAL-DNS"

    const val HEYTAP_APP = "TAP-APP"
    const val HEYTAP_GSLB = "TAP-GSLB"
    const val TAP_GSLB_KEY = "TAP-GSLB-KEY"
    const val HEYTAP_RETRY_IP = "TAP-RETRY-IP"
    const val ROUTE_DATA = "Route-Data"
    const val LAST_IP = "Last-Ip"
    const val GSLB_OKHTTP = "GSLB-OKHTTP"
    const val KEY_HEADER_REQUEST_ID = "t-request-id"
    /**
     * Unlike the header names above, this value and the next one are lowercase with underscores,
     * and this one ends in an underscore.
     */
    const val KEY_GSLB_FORCE_LOCAL_DNS = "gslb_force_local_dns_"
    const val HTTP_DNS_SERVER_PORT_DEBUG = "httpdns_debug_port"
    const val PACKAGE_NAME = "Package-Name"
    const val LEVEL = "level"
    const val FORCE_HTTPS = "forceHttps"
    const val HTTPDNS_SIGNATURE = "httpdns-signature"
}
