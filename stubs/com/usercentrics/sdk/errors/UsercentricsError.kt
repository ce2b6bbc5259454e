// Stand-in for the Usercentrics consent SDK: the error that isReady reports.
package com.usercentrics.sdk.errors

class UsercentricsError(message: String) : Exception(message)
