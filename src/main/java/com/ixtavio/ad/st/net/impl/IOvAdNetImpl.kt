/*
 * Network engine contract: execSync runs a request on the calling thread and may throw
 * IOException, and cancelRequest stops one by request or requestId.
 */
package com.ixtavio.ad.st.net.impl

import android.content.Context
import com.ixtavio.ad.st.net.api.HttpRequest
import com.ixtavio.ad.st.net.api.HttpResponse
import java.io.IOException

/** A network engine. */
interface IOvAdNetImpl {
    fun supportHttpDns(): Boolean

    @Throws(IOException::class)
    fun execSync(context: Context, httpRequest: HttpRequest): HttpResponse

    fun cancelRequest(requestId: String)

    fun cancelRequest(httpRequest: HttpRequest)
}
