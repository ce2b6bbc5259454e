/*
 * Renders a mixed-source app-open ad as either a video or a still image. It picks between them by
 * checking the ad's picUrl, and it loads the media from the ad's storeUri. Clicks on the CTA,
 * video or image all go through handleClick, which ends the show before dispatching the click.
 * Image decoding runs in a coroutine kept in loadJob, and video playback is held in videoWidget.
 * destroy tears both down before the inherited teardown runs, and the inherited endShow flag stops
 * late results from being shown or reported.
 */
package com.ixtavio.overseas.ad.biz.mix.api.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils
import com.ixtavio.acs.base.ad.api.utils.Utils
import com.ixtavio.acs.splash.ui.listener.IVideoActionListener
import com.ixtavio.acs.splash.ui.widget.VideoWidget
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.AdEventDispatcher
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAdReportData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils

import java.io.File
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MixAppOpenAdView(mContext: Context, mAdData: AdData) : AbstractAppOpenAdView(mContext, mAdData) {
    /**
     * Set only when the ad is a video. It is read by the play-time reports, and destroy ends
     * playback through it.
     */
    private var videoWidget: VideoWidget? = null
    /**
     * Holds the latest image-decoding coroutine so destroy can cancel it. Each call to
     * createImageView replaces it.
     */
    private var loadJob: Job? = null

    private val TAG = "OVERSEAS_AD:RENDER_VIEW:MixAppOpenAdView"

    override fun createAdView(width: Int, height: Int): View {
        return if (Utils.isVideoAd(adData.picUrl)) {
            AdLogUtils.i(TAG, "video")
            createVideoView()
        } else {
            createImageView(width, height, false)
        }
    }

    /**
     * Same media choice as createAdView, but it first paints the ad background colour. A failure
     * to resolve that colour is only logged, so the media view is still built.
     */
    override fun createFullscreenAdView(width: Int, height: Int): View {
        try {
            setBackgroundColor(ContextCompat.getColor(context, R.color.ad_background_color))
        } catch (e: Exception) {
            AdLogUtils.w(TAG, e)
        }
        return if (Utils.isVideoAd(adData.picUrl)) {
            AdLogUtils.i(TAG, "video")
            createVideoView()
        } else {
            createImageView(width, height, true)
        }
    }

    override fun onContentReady() {
        startShow()
    }

    /**
     * No listener is bound when the inherited getCtaView returns null.
     */
    override fun bindCtaAction() {
        getCtaView()?.let {
            MixAdUtils.setOnActionListener(
                it,
                ActionArea.ACTION_AREA_CTA,
                adData,
                ::handleClick,
                null
            )
        }
    }

    /**
     * Cancels decoding first, so a pending bitmap is not applied after teardown. Video playback is
     * then ended before the parent's destroy runs.
     */
    override fun destroy() {
        loadJob?.cancel()
        loadJob = null
        videoWidget?.endPlay()
        super.destroy()
    }

    /**
     * Shared click handler for the CTA, video and image areas. The view's tag picks the reported
     * area, and any non-ActionArea or null tag maps to ACTION_AREA_UNKNOWN.
     */
    private fun handleClick(sourceView: View) {
        try {
            val actionArea = if (sourceView.tag != null && sourceView.tag is ActionArea) sourceView.tag as ActionArea else ActionArea.ACTION_AREA_UNKNOWN
            val clickMsg = "onAdClick == > actionArea:$actionArea"
            val errorResult = AcsAdUtils.checkClickAble(adData)
            // Only errCode 0 counts as clickable. Any other code skips the click entirely and is
            // only written to the debug log.
            if (errorResult.errCode == 0) {
                finishShow()
                // The click action and the click notification run 100 ms after finishShow, on the
                // view's handler. Failures inside that delayed block are logged rather than
                // thrown.
                postDelayed({
                    try {
                        MixAdClickActionUtil.onMixAdClick(context, actionArea, adData, AdEventDispatcher.getAdListener(), false)
                        AdEventDispatcher.notifyAdClick(AdEventDispatcher.SOURCE_APP_OPEN)
                    } catch (e: Exception) {
                        AdLogUtils.e(TAG, e)
                    }
                }, 100)
            }
            if (AdLogUtils.isAdLogOpen()) {
                AdLogUtils.d(TAG, "$clickMsg, errCode:${errorResult.errCode}")
            }
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "onViewClickListener...", e)
        }
    }

    /**
     * Logs the failure and reports it against the ad's posId, passing null as the first report
     * argument.
     */
    private fun reportError(expFrom: ResponseErr.ExpFrom, msg: String, throwable: Throwable?) {
        AdLogUtils.w(TAG, "handleError expFrom:$expFrom, msg:$msg")
        EventReportUtils.reportException(null, adData.posId, expFrom, throwable)
    }

    private fun createVideoView(): View {
        videoWidget = VideoWidget(context)
        videoWidget?.let {
            // The listener and click binding are attached only when the storeUri path is accepted.
            // Otherwise the bare video view is returned with neither.
            if (it.setVideoPath(adData.storeUri)) {
                it.setIVideoActionListener(object : IVideoActionListener {
                    override fun onPlayError(what: Int, extra: Int) {
                        val msg = "play video error! ${adData.picUrl}"
                        AdLogUtils.d(TAG, msg)
                        // The view is destroyed before the error is dispatched, so decoding and
                        // playback are already stopped when listeners hear of it.
                        destroy()
                        AdEventDispatcher.notifyVideoError(AdEventDispatcher.SOURCE_APP_OPEN, what, msg)
                    }

                    override fun onPlayStart() {
                        reportPlayStart()
                    }

                    override fun onPlayEnd() {
                        AdLogUtils.d(TAG, "play video end. ${adData.picUrl}")
                        // Reaching the end of the video ends the show the same way a click does.
                        finishShow()
                    }
                })
                it.videoView?.run {
                    MixAdUtils.setOnActionListener(this, ActionArea.ACTION_AREA_VIDEO, adData, ::handleClick, null)
                }
            }
        }
        return videoWidget!!.videoView
    }

    private fun reportPlayStart() {
        // Sends a 0 ms report at once and a 2000 ms report two seconds later on the inherited
        // countDownHandler. The delayed one is never scheduled if that handler is null.
        reportPlayTime(0L)
        countDownHandler?.postDelayed({
            reportPlayTime(2000L)
        }, 2000)
    }

    private fun reportPlayTime(timePoint: Long) {
        // Skipped once the show has ended or the video view is gone, so a delayed 2000 ms report
        // after an early close is dropped.
        if (!endShow) {
            if (videoWidget != null && videoWidget?.videoView != null) {
                EventReportUtils.reportPlay(MixAdReportData(adData), "101", timePoint.toString())
            }
        }
    }

    /**
     * 创建图片视图，异步加载图片并显示。
     * 
     * @param width 图片宽度（像素）
     * @param height 图片高度（像素）
     * @param isFullscreen 是否为全屏视图
     * 
     * @return 创建的图片视图
     */
    private fun createImageView(width: Int, height: Int, isFullscreen: Boolean): View {
        val imageView = ImageView(context).apply {
            // 设置图片缩放类型为居中裁剪
            scaleType = ImageView.ScaleType.CENTER_CROP
            // 设置背景色为白色
            setBackgroundColor(Color.WHITE)
        }
        // Decoding runs on the IO dispatcher, and every UI change or error report after it
        // switches to Main. The view is returned at once, before any bitmap is set.
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // 检查图片文件是否存在
                val imageFile = File(adData.storeUri ?: "")
                // A missing path, or one that is not a regular file, is reported and ends the job
                // before any decode is tried.
                if (!imageFile.exists() || !imageFile.isFile) {
                    withContext(Dispatchers.Main) {
                        val errorMsg = "Image file not found: ${adData.storeUri}"
                        reportError(ResponseErr.ExpFrom.FROM_MIX_APP_OPEN_AD_LOAD_RESOURCE_EXCEPTION, errorMsg, Throwable(errorMsg))
                    }
                    return@launch
                }

                // 记录开始时间
                val startTime = System.currentTimeMillis()
                // 解码图片
                val bitmap: Bitmap? = BitmapFactory.decodeFile(adData.storeUri)
                // 计算解码耗时
                val cost = System.currentTimeMillis() - startTime
                AdLogUtils.d(TAG, "Decode bitmap cost time: $cost")
                // 在主线程更新UI
                withContext(Dispatchers.Main) {
                    // The decode can finish after the show has ended. In that case the bitmap is
                    // recycled instead of shown.
                    if (endShow) {
                        AdLogUtils.d(TAG, "Ad show ended, skip setting bitmap")
                        bitmap?.recycle()
                        return@withContext
                    }
                    if (bitmap != null) {
                        // 设置图片
                        imageView.setImageBitmap(bitmap)
                    } else {
                        val errorMsg = "Failed to decode bitmap from ${adData.storeUri}, Bitmap is null."
                        reportError(ResponseErr.ExpFrom.FROM_MIX_APP_OPEN_AD_LOAD_RESOURCE_EXCEPTION, errorMsg, Throwable(errorMsg))
                    }
                }
            } catch (e: CancellationException) {
                val errorMsg = "Bitmap decoding cancelled"
                reportError(ResponseErr.ExpFrom.FROM_MIX_APP_OPEN_AD_LOAD_RESOURCE_EXCEPTION, errorMsg, Throwable(errorMsg))
            } catch (e: Exception) {
                // 捕获其他异常
                withContext(Dispatchers.Main) {
                    // 报告错误，包含具体错误信息
                    reportError(
                        ResponseErr.ExpFrom.FROM_MIX_APP_OPEN_AD_LOAD_RESOURCE_EXCEPTION, "Bitmap decoding exception: ${e.message}", e
                    )
                }
            }
        }
        AdLogUtils.i(TAG, "addImageMediaView width = $width, height = $height")
        // The click listener is bound right away, so a tap on the white placeholder is handled
        // even before the bitmap arrives.
        MixAdUtils.setOnActionListener(
            imageView,
            ActionArea.ACTION_AREA_MEDIA,
            adData,
            ::handleClick,
            null
        )
        return imageView
    }
}
