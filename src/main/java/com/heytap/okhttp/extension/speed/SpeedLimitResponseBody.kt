/*
 * Wraps an OkHttp response body so that reads of its bytes can be throttled and measured. source()
 * wraps the inner source once and buffers it. Each read either passes straight through or, when
 * the speed manager reports a download limit, is bracketed by beforeRead and afterRead with the
 * detector's current down speed. After either path, bytes actually read are recorded when the
 * detector asks for flow recording.
 */
package com.heytap.okhttp.extension.speed

import com.heytap.common.util.default

import okhttp3.MediaType
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.Source

class SpeedLimitResponseBody(
    private val responseBody: ResponseBody,
    private val speedDetector: SpeedDetector,
    private val speedManager: SpeedManager
) : ResponseBody() {

    private var source: BufferedSource? = null

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength().default()
    }

    override fun source(): BufferedSource {
        // Built on the first call and then reused, so repeated calls share one buffer and bytes
        // already buffered are not dropped by a second wrapper.
        if (null == source) {
            source = wrap(responseBody.source()).buffer()
        }
        return source as BufferedSource
    }

    private fun wrap(source: Source): Source {
        return object : ForwardingSource(source) {
            override fun read(sink: Buffer, byteCount: Long): Long {
                val readByteCount: Long = if (!speedManager.isDownFlowLimit()) {
                    super.read(sink, byteCount)
                } else {
                    // The caller's byteCount is ignored on this path, so a request for 65536 bytes
                    // returns at most 8192 per throttled read.
                    val speedCount = 8192L
                    speedManager.beforeRead()
                    super.read(sink, speedCount).apply {
                        if (this != -1L) {
                            speedManager.afterRead(speedDetector.downSpeed, this)
                        }
                    }
                }
                // A result of -1 means end of stream, so it is never recorded as downloaded flow.
                if (readByteCount != -1L && speedDetector.shouldRecordFlow()) {
                    speedDetector.recordDownFlow(readByteCount)
                }
                return readByteCount
            }
        }
    }
}
