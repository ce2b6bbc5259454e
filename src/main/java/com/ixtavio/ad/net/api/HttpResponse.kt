/*
 * The SDK's response is the net layer's response type itself, not a wrapper around it.
 */
package com.ixtavio.ad.net.api

typealias HttpResponse = com.ixtavio.ad.st.net.api.HttpResponse
