// Stand-in for the heytap common library (com.heytap.common): a value or its default.
package com.heytap.common.util

fun Long?.default(): Long = this ?: 0L
