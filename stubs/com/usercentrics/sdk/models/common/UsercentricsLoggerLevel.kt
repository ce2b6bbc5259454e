// Stand-in for the Usercentrics consent SDK: its log levels.
package com.usercentrics.sdk.models.common

enum class UsercentricsLoggerLevel { NONE, DEBUG }
