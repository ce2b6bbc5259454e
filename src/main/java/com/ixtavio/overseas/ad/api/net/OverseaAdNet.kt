package com.ixtavio.overseas.ad.api.net

import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.OvAdNetTool
import java.io.IOException

/** The SDK's HTTP entry: a request out, its answer back, on the calling thread. */
object OverseaAdNet {

    @JvmStatic
    @Throws(IOException::class)
    fun execSync(request: HttpRequest): HttpResponse = OvAdNetTool.execSync(request)
}
