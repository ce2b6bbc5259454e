// Stand-in for the MSP system service SDK: the failure of a call to the service, with its code.
package com.heytap.mspsdk.exception

class MspSdkException(val code: Int, message: String) : Exception(message)
