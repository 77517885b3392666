package com.jallevo.widget

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.TextureView
import kotlin.math.max

/**
 * A TextureView that fills itself with the video it shows, keeping the video's aspect ratio and
 * cropping what overflows (centre crop). The player reports the video's size through setWH.
 */
class TextureVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr) {

    private var mVideoWidth = 0f
    private var mVideoHeight = 0f

    fun setWH(width: Float, height: Float) {
        mVideoWidth = width
        mVideoHeight = height
        updateTransform()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateTransform()
    }

    private fun updateTransform() {
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        if (mVideoWidth <= 0f || mVideoHeight <= 0f || viewWidth <= 0f || viewHeight <= 0f) return
        // The texture is stretched to the view; scale each axis back to the video's ratio at the
        // size that covers the whole view.
        val scale = max(viewWidth / mVideoWidth, viewHeight / mVideoHeight)
        val matrix = Matrix()
        matrix.setScale(mVideoWidth * scale / viewWidth, mVideoHeight * scale / viewHeight, viewWidth / 2, viewHeight / 2)
        setTransform(matrix)
    }
}
