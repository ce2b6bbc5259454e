/*
 * The request verbs passed to the net layer's request builder, each carrying its HTTP method text.
 */
package com.ixtavio.ad.net.api

enum class HttpMethod(val value: String) {
    METHOD_GET("GET"),
    METHOD_POST("POST")
}
