// Stand-in for the heytap common library (com.heytap.common): the log levels that the cloud-config
// client is built with.
package com.heytap.common

enum class LogLevel { LEVEL_VERBOSE, LEVEL_NONE }
