/*
 * Working replacement for the network library's common helpers: only default(), which answers a
 * value or its type's default when the value is missing.
 */
@file:JvmName("Defaults")

package com.heytap.common.util

fun Long?.default(): Long = this ?: 0L
