/*
 * Draws a call-to-action button whose rounded background also serves as a progress bar. Callers
 * set the state and progress, and each of those setters recolours the text and redraws. The label
 * is set separately through the text helpers. onDraw paints the background first and then lets
 * TextView draw the text on top.
 */
package com.ixtavio.overseas.ad.cmn.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * An ad's call-to-action button that shows download progress: state 0 normal, 1 downloading,
 * 2 paused, 3 finished (the progress fills the button behind its text).
 */
class DownloadProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var radius = 0f
    private var progress = 0f
    private var state = STATE_NORMAL
    private var isNormal = true
    private var backgroundColorNormal = Color.parseColor("#2D7BF4")
    private var backgroundColorFinish = backgroundColorNormal
    private var progressBackgroundColor = backgroundColorNormal
    private var progressBackgroundSecondColor = Color.LTGRAY
    private var textColorNormal = Color.WHITE
    private var textColorFinish = Color.WHITE
    private var textCoverColor = Color.WHITE
    private var textNotCoverColor = Color.WHITE
    private var iconTextSize = 0f

    init {
        // Centre gravity puts the label in the middle, where the progress fill reaches at 50
        // percent.
        gravity = Gravity.CENTER
        setTextColor(textColorNormal)
    }

    fun setIsNormal(normal: Boolean) { isNormal = normal }
    fun setButtonRadius(radius: Float) { this.radius = radius; invalidate() }
    fun setBackgroundColorNormal(color: Int) { backgroundColorNormal = color; invalidate() }
    fun setBackgroundColorFinish(color: Int) { backgroundColorFinish = color; invalidate() }
    fun setProgressBackgroundColor(color: Int) { progressBackgroundColor = color; invalidate() }
    fun setProgressBackgroundSecondColor(color: Int) { progressBackgroundSecondColor = color; invalidate() }
    fun setTextColorNormal(color: Int) { textColorNormal = color; updateTextColor() }
    fun setTextColorFinish(color: Int) { textColorFinish = color; updateTextColor() }
    fun setTextCoverColor(color: Int) { textCoverColor = color; updateTextColor() }
    fun setTextNotCoverColor(color: Int) { textNotCoverColor = color; updateTextColor() }
    fun setIconTextSize(unit: Int, size: Float) { iconTextSize = size; setTextSize(unit, size) }

    fun setState(state: Int) {
        this.state = state
        updateTextColor()
        invalidate()
    }

    fun setProgress(progress: Float) {
        // Progress is a percentage, so values outside 0..100 are clamped: 130 draws a full bar and
        // -5 an empty one.
        this.progress = progress.coerceIn(0f, 100f)
        updateTextColor()
        invalidate()
    }

    fun setCurrentText(text: CharSequence?) { this.text = text }
    /**
     * The progress is truncated, not rounded: prefix "Downloading " with 42.9 shows "Downloading
     * 42%".
     */
    fun setProgressText(prefix: String, progress: Float) { text = "$prefix${progress.toInt()}%" }
    fun setCurrentResume() { text = "Resume" }
    fun setCurrentInstalling() { text = "Installing" }
    fun setCurrentTextOpen() { text = "Open" }

    private fun updateTextColor() = setTextColor(
        when (state) {
            // While downloading or paused, the text takes the cover colour from 50 on, once the
            // fill has reached the middle under the centred label. At 49.9 it still uses the
            // not-cover colour.
            STATE_DOWNLOADING, STATE_PAUSED -> if (progress >= 50f) textCoverColor else textNotCoverColor
            STATE_FINISHED -> textColorFinish
            else -> textColorNormal
        }
    )

    override fun onDraw(canvas: Canvas) {
        // The rect is reset to the full size on every draw, because the progress branch shrinks
        // its right edge.
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        if (state == STATE_DOWNLOADING || state == STATE_PAUSED) {
            // The whole button is first painted in the second colour as the empty track, and the
            // filled part goes on top of it.
            paint.color = progressBackgroundSecondColor
            canvas.drawRoundRect(rect, radius, radius, paint)
            // The fill ends at progress percent of the width: width 200 and progress 30 give a
            // right edge of 60.
            rect.right = width * progress / 100f
            paint.color = progressBackgroundColor
        } else {
            paint.color = if (state == STATE_FINISHED) backgroundColorFinish else backgroundColorNormal
        }
        // This one draw paints either the progress fill or the full background in the normal or
        // finished colour.
        canvas.drawRoundRect(rect, radius, radius, paint)
        // The text is drawn last so it stays above the background.
        super.onDraw(canvas)
    }

    /**
     * Any state value other than downloading, paused or finished is coloured and drawn like the
     * normal state.
     */
    companion object {
        const val STATE_NORMAL = 0
        const val STATE_DOWNLOADING = 1
        const val STATE_PAUSED = 2
        const val STATE_FINISHED = 3
    }
}
