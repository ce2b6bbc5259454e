package com.ixtavio.acs.base.ad.api.utils

import android.graphics.Bitmap
import java.util.Locale

object Utils {
    private val VIDEO_EXTENSIONS = listOf(".mp4", ".3gp", ".webm", ".mkv", ".m3u8")

    /** The centre of [src], at most [width] x [height]; [recycle] frees [src] when a new bitmap is made. */
    @JvmStatic
    fun cropBitmap(src: Bitmap, height: Int, width: Int, recycle: Boolean): Bitmap {
        val w = minOf(src.width, width)
        val h = minOf(src.height, height)
        val out = Bitmap.createBitmap(src, (src.width - w) / 2, (src.height - h) / 2, w, h)
        if (recycle && out !== src) src.recycle()
        return out
    }

    /** Whether the creative URL's path names a video file. */
    @JvmStatic
    fun isVideoAd(url: String?): Boolean {
        val path = url?.substringBefore('?')?.lowercase(Locale.US) ?: return false
        return VIDEO_EXTENSIONS.any { path.endsWith(it) }
    }
}
