/*
 * Shows an ad image in an ImageView, taking it from a local file path or an http(s) URL. The
 * placeholder goes on at once. The file is read and decoded on an IO thread from ThreadPoolTool,
 * and the result is posted back through MainHandlerManager, because views may only be touched on
 * the main thread. A null or empty url, an exception while reading, or a decode that gives no
 * bitmap all end with the error drawable.
 */
package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.overseas.ad.api.delegate.IImageDelegate
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import java.io.File
import java.net.URL

/**
 * Loads ad images into views: a local file (a downloaded creative) or an http(s) url, decoded off
 * the main thread; the placeholder shows meanwhile and the error drawable when it fails.
 */
object AdImageUtils {

    private const val TAG = "AdImageUtils"
    private var imageDelegate: IImageDelegate? = null

    @JvmStatic
    fun init(context: Context, imageDelegate: IImageDelegate?) {
        this.imageDelegate = imageDelegate
    }

    @JvmStatic
    fun isDrawableResource(context: Context?, resId: Int): Boolean = try {
        resId != 0 && context != null && context.resources.getResourceTypeName(resId) in setOf("drawable", "mipmap")
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    @JvmOverloads
    fun loadImageIntoView(context: Context, url: String?, imageView: ImageView, placeholder: Drawable?, error: Drawable? = placeholder) {
        // The placeholder is set first, so it shows until the background load posts its result.
        imageView.setImageDrawable(placeholder)
        if (url.isNullOrEmpty()) {
            imageView.setImageDrawable(error)
            return
        }
        ThreadPoolTool.executeIOTask {
            val bitmap = try {
                val file = File(url.removePrefix("file://"))
                if (file.isFile) BitmapFactory.decodeFile(file.path)
                else URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                AdLogUtils.w(TAG, "load $url", e)
                null
            }
            MainHandlerManager.getInstance().postRunnable {
                // BitmapFactory returns null for data it cannot decode, so such input shows the
                // error drawable just as an exception does.
                if (bitmap != null) imageView.setImageBitmap(bitmap) else imageView.setImageDrawable(error)
            }
        }
    }
}
