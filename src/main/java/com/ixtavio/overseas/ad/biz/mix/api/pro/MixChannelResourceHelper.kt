package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.content.Context
import android.graphics.BitmapFactory
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import java.io.File
import java.net.URL
import java.security.MessageDigest

/**
 * Downloads a house ad's creative (its picture, or video) into the app's cache before the ad is
 * shown; the local file becomes the ad's storeUri. A picture must decode to a non-empty image.
 */
object MixChannelResourceHelper {
    private const val TAG = "MixChannelResourceHelper"
    private const val DIR = "mix_ad_res"

    open class ResourceException(msg: String = "", cause: Throwable? = null) : Exception(msg, cause)
    class ResourceDownloadException(msg: String = "", cause: Throwable? = null) : ResourceException(msg, cause)
    class ResourceSizeException(msg: String = "") : ResourceException(msg)
    class H5OfflineResDownloadException(msg: String = "") : ResourceException(msg)
    class H5OfflineResUnzipException(msg: String = "") : ResourceException(msg)

    /** True when the creative is on disk (downloaded now or before); H5 ads have no file to fetch. */
    @JvmStatic
    fun checkAndLoadResourceSync(context: Context, ad: AdData): Boolean {
        if (OvAdStyleUtil.isH5Ad(ad)) return true
        val url = ad.picUrl?.takeIf { it.isNotEmpty() } ?: ad.videoUrl?.takeIf { it.isNotEmpty() }
            ?: throw ResourceDownloadException("no creative url")
        val file = File(File(context.cacheDir, DIR).apply { mkdirs() }, md5(url))
        if (!file.isFile || file.length() == 0L) {
            try {
                val tmp = File(file.path + ".tmp")
                URL(url).openStream().use { input -> tmp.outputStream().use { input.copyTo(it) } }
                tmp.renameTo(file)
            } catch (e: Exception) {
                throw ResourceDownloadException("download $url: ${e.message}", e)
            }
        }
        if (!ad.isVideo() && url == ad.picUrl && !url.endsWith(".mp4")) {
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, opts)
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                file.delete()
                throw ResourceSizeException("not an image: $url")
            }
        }
        ad.storeUri = file.path
        AdLogUtils.d(TAG, "resource ready ${ad.id}: ${file.path}")
        return true
    }

    private fun md5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
