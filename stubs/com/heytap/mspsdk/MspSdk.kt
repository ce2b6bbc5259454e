// Stand-in for the MSP system service SDK (com.heytap.mspsdk), whose service app is not on this
// device. [MspSdk.service] plays the service: it answers a module's method (target class, method
// id) when set, and while it is null the service is absent and apiProxy fails with MspSdkException.
package com.heytap.mspsdk

import android.content.Context
import com.heytap.mspsdk.exception.MspSdkException

object MspSdk {
    private const val CODE_SERVICE_NOT_FOUND = 2001

    /** The system service's answers; none is on this device, a test may set it. */
    @JvmField
    @Volatile
    var service: ((targetClass: String, methodId: Int) -> Any?)? = null

    @JvmStatic
    fun init(context: Context) {}

    @JvmStatic
    fun <T> apiProxy(client: T): T {
        if (service == null) throw MspSdkException(CODE_SERVICE_NOT_FOUND, "msp service not found")
        return client
    }
}
