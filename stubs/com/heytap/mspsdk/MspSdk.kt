// Stand-in for the MSP system service SDK (com.heytap.mspsdk), whose service app is not on this
// device: a client is handed back to call the service when [MspSdk.serviceAvailable] says the
// service is present, and the call fails with MspSdkException when it is not.
package com.heytap.mspsdk

import android.content.Context
import com.heytap.mspsdk.exception.MspSdkException

object MspSdk {
    private const val CODE_SERVICE_NOT_FOUND = 2001

    /** Whether the system service is present. None is on this device; a test may set it. */
    @JvmField
    @Volatile
    var serviceAvailable = false

    @JvmStatic
    fun init(context: Context) {}

    @JvmStatic
    fun <T> apiProxy(client: T): T {
        if (!serviceAvailable) throw MspSdkException(CODE_SERVICE_NOT_FOUND, "msp service not found")
        return client
    }
}
