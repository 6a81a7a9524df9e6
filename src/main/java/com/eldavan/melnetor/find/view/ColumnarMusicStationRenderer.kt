/*
 * Draws a wave visualizer as a row of rounded bars mirrored about the vertical middle of the draw
 * area. onStart creates up to 40 columns and clears the cached area; calculate recomputes column x
 * positions only when the area changes, then samples the wave bytes into bar heights; render
 * paints the background and bars. onStart must run before calculate or render, because the columns
 * array is lateinit.
 */
package com.eldavan.melnetor.find.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import com.melnetor.radioplayer.baselibrary.widget.StaticVisualizerImageView
import com.eldavan.melnetor.find.R
import java.lang.ref.WeakReference
import kotlin.math.min
import me.bogerchan.niervisualizer.renderer.IRenderer

class ColumnarMusicStationRenderer : IRenderer {
    private val mLastDrawArea = Rect()
    private lateinit var mRenderColumns: Array<RectF>
    private var mHalfHeight = 0f

    private val mGapRatio: Float = 1f // 占一个宽度单位的比例
    private val mPaint: Paint

    private val mRadius: Float = 10f

    /**
     * Held weakly, so the renderer does not keep the image view reachable; it only receives the
     * column count.
     */
    private var imageViewWR: WeakReference<StaticVisualizerImageView>? = null
    private val mBgPaint: Paint
    private var mBgColor = 0

    /**
     * Bars are red, and mBgColor stays 0, so drawColor paints transparent.
     */
    constructor() {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.color = Color.RED
    }

    constructor(
        context: Context,
        image: StaticVisualizerImageView
    ) {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.color = context.resources.getColor(R.color.color_353535)
        imageViewWR = WeakReference<StaticVisualizerImageView>(image)
        mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBgPaint.color = context.resources.getColor(R.color.app_main_color)
        mBgColor = context.resources.getColor(R.color.app_main_color)
    }

    /**
     * The same paint serves bars and background.
     */
    constructor(paint: Paint) {
        mPaint = paint
        mBgPaint = mPaint
    }

    override fun onStart(captureSize: Int) {
        // Caps the bar count at 40 regardless of capture size.
        val length = min(40, captureSize)
        mRenderColumns = Array(length) { RectF(0f, -5f, 0f, 5f) }
        // Zeroes the cached area so the next calculate sees a change and lays out the new columns.
        mLastDrawArea[0, 0, 0] = 0
        val view = imageViewWR?.get()
        view?.setVisualizerCount(mRenderColumns.size)
    }

    override val inputDataType: IRenderer.DataType
        get() = IRenderer.DataType.WAVE

    override fun calculate(drawArea: Rect, data: ByteArray) {
        if (drawArea != mLastDrawArea) {
            calculateRenderData(drawArea)
            mLastDrawArea.set(drawArea)
        }
        updateWave(data)
    }

    private fun transformWaveValue(
        value: Byte,
        rectF: RectF
    ) {
        // Unsigned byte minus 128 gives -128..127, scaled to ±mHalfHeight; with half height 100,
        // byte 0xC0 gives 64/128*100 = 50.
        rectF.bottom = (((value.toInt() and 0xFF) - 128) / 128f * mHalfHeight)
        // Map small amplitudes to fixed column heights
        rectF.bottom = when {
            rectF.bottom <= 1f -> 5f
            rectF.bottom <= 1.5f -> 8f
            rectF.bottom <= 2f -> 12f
            rectF.bottom <= 2.5f -> 16f
            rectF.bottom <= 3f -> 12f
            rectF.bottom <= 3.5f -> 18f
            rectF.bottom <= 4f -> 12f
            rectF.bottom <= 4.5f -> 10f
            rectF.bottom <= 5f -> 5f
            else -> {
                rectF.bottom
            }
        }
        // Top mirrors bottom, so each bar is centred on y = 0, which render moves to the area's
        // middle.
        rectF.top = -rectF.bottom
    }

    private fun updateWave(data: ByteArray) {
        // With 1024 bytes and 40 columns, step is 25, so columns read indices 0, 25, ... 975.
        if (mRenderColumns.size < data.size) {
            val step: Int =
                data.size / mRenderColumns.size
            for (i in mRenderColumns.indices) {
                transformWaveValue(data[i * step], mRenderColumns[i])
            }
        } else {
            // Index i and length are the same value; when data has fewer bytes than columns, the
            // remaining columns keep their old heights.
            for ((i, length) in data.indices.withIndex()) {
                transformWaveValue(data[length], mRenderColumns[i])
            }
        }
    }

    private fun calculateRenderData(captureArea: Rect) {
        mHalfHeight = captureArea.height() / 2f
        // Each column takes 1 + mGapRatio units plus one leading gap, e.g. width 810 with 40
        // columns gives gap 10; column 1 spans 10 to 20.
        val gap = captureArea.width() / (mRenderColumns.size * (mGapRatio + 1) + 1)
        var gapNum = 0
        for (rectF in mRenderColumns) {
            gapNum++
            rectF.left = (gap * (gapNum * (1 + mGapRatio) - mGapRatio))
            rectF.right = (rectF.left + mGapRatio * gap)
        }
    }

    override fun render(canvas: Canvas) {
        // Save and restore confine the translation to this draw.
        canvas.save()
        canvas.translate(
            mLastDrawArea.left.toFloat(),
            (mLastDrawArea.top + mLastDrawArea.bottom) / 2f
        )
        try {
            // Fills the whole clip before the bars are drawn.
            canvas.drawColor(mBgColor)
            for (rectF in mRenderColumns) {
                canvas.drawRoundRect(rectF, mRadius, mRadius, mPaint)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        canvas.restore()
    }

    override fun onStop() {
    }
}
