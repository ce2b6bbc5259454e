/*
 * Plays a VAST video full screen. The video url is taken from the intent's VAST data, and events
 * are reported through the ad, listener and reward callback held in VastAdHolder. Starting
 * playback exposes the ad, and reaching the end grants the reward; flags make each happen once. A
 * video tap clicks the ad only when the intent asks for it. The close button reports the close and
 * finishes the activity. onDestroy then stops playback, sends onAdDismissed and releases the
 * holder.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.acs.splash.ui.listener.IVideoActionListener
import com.ixtavio.acs.splash.ui.widget.VideoWidget
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixVastRewardAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.VastAdHolder

/**
 * Plays a VAST video ad (its MediaFile) full screen: exposed when it starts, a tap on the video
 * clicks the ad (only when the full-screen click switch is on), the reward arrives when it has
 * played to its end, and the close button ends it.
 */
class MixVastAdActivity : BaseFullScreenAdActivity() {
    private val TAG = "MixVastAdActivity"
    internal var videoWidget: VideoWidget? = null
    /**
     * Playback callbacks can repeat, so these flags make exposure and reward happen once each.
     */
    private var exposed = false
    private var rewarded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        setContentView(root)
        // A missing extra becomes "", and mediaFileOf then gives "", so no video path is set.
        val mediaUrl = mediaFileOf(intent.getStringExtra(VAST_DATA_KEY) ?: "")
        val fullScreenClick = intent.getBooleanExtra(FULL_SCREEN_CLICK_KEY, false)
        val widget = VideoWidget(this)
        videoWidget = widget
        widget.setIVideoActionListener(object : IVideoActionListener {
            override fun onPlayStart() = onExpose()
            override fun onPlayEnd() = onReward()
            // A playback error is sent to both the listener and the reward callback.
            override fun onPlayError(what: Int, extra: Int) {
                VastAdHolder.listener?.onAdError(what, "vast play error:$extra")
                VastAdHolder.rewardCallback?.onFailed("vast play error:$what,$extra")
            }
        })
        // Without a media url, the activity stays open and the user can still close it.
        if (!widget.setVideoPath(mediaUrl)) {
            AdLogUtils.w(TAG, "no media file in the vast data")
        }
        // -1 is MATCH_PARENT in both directions, so the video fills the screen.
        root.addView(widget.videoView, FrameLayout.LayoutParams(-1, -1))
        if (fullScreenClick) {
            widget.videoView.setOnClickListener { onClick() }
        }
        val close = ImageView(this)
        close.setImageResource(R.drawable.ad_ic_close_vast)
        close.setOnClickListener { onClose() }
        // The close button is 96 by 96 pixels and sits at the top-left, FrameLayout's default
        // position.
        root.addView(close, FrameLayout.LayoutParams(96, 96))
    }

    internal fun onExpose() {
        if (exposed) return
        exposed = true
        VastAdHolder.ad?.let { MixReportUtils.recordAdExpEvent(this, it.rawAdData) }
        VastAdHolder.listener?.onAdExpose()
    }

    internal fun onReward() {
        if (rewarded) return
        rewarded = true
        (VastAdHolder.ad as? MixVastRewardAd)?.isEarnedReward = true
        VastAdHolder.rewardCallback?.onReward()
    }

    private fun onClick() {
        val ad = VastAdHolder.ad ?: return
        MixAdClickActionUtil.onMixAdClick(this, ActionArea.ACTION_AREA_VIDEO, ad.rawAdData, null, false)
        VastAdHolder.listener?.onAdClick()
    }

    private fun onClose() {
        VastAdHolder.ad?.let { MixReportUtils.reportClose(this, it.rawAdData) }
        VastAdHolder.listener?.onAdClose()
        // finish leads to onDestroy, so after onAdClose the listener also gets onAdDismissed.
        finish()
    }

    override fun onDestroy() {
        videoWidget?.endPlay()
        VastAdHolder.listener?.onAdDismissed()
        // The holder is released only after the listener has been read above.
        VastAdHolder.release()
        super.onDestroy()
    }

    companion object {
        const val VAST_DATA_KEY = "vast_data"
        const val FULL_SCREEN_CLICK_KEY = "full_screen_click"
        const val AD_COMPLIANCE_KEY = "ad_compliance"

        /**
         * DOT_MATCHES_ALL lets the url span line breaks, and the lazy group stops at the first
         * closing tag. An optional CDATA wrapper and surrounding whitespace are dropped, so
         * <MediaFile type="video/mp4"><![CDATA[ v.mp4 ]]></MediaFile> gives "v.mp4".
         */
        private val MEDIA_FILE = Regex("<MediaFile[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*(.*?)\\s*(?:]]>)?\\s*</MediaFile>", RegexOption.DOT_MATCHES_ALL)

        /** The first MediaFile url of a VAST document. */
        fun mediaFileOf(vast: String): String = MEDIA_FILE.find(vast)?.groupValues?.get(1) ?: ""
    }
}
