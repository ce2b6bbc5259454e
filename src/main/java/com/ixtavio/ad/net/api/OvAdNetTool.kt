package com.ixtavio.ad.net.api

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.st.net.impl.IOvAdNetImpl
import com.ixtavio.ad.st.net.impl.OkHttpNetImpl
import java.io.IOException

/** Sends the SDK's requests on its network engine. */
object OvAdNetTool {

    /** The engines; [i] is the number reported as "netEngine". */
    enum class NetImplType(val i: Int) {
        OK_HTTP(1)
    }

    private val netImpl: IOvAdNetImpl by lazy { OkHttpNetImpl() }

    @JvmStatic
    fun getNetImplType(): NetImplType = NetImplType.OK_HTTP

    @JvmStatic
    @Throws(IOException::class)
    fun execSync(request: HttpRequest): HttpResponse {
        val context = ContextHelper.getAppContext() ?: throw IOException("the SDK has no context yet")
        return netImpl.execSync(context, request.request)
    }
}
