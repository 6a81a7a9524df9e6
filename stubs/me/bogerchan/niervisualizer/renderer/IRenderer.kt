// Stand-in for me.bogerchan.niervisualizer.renderer.IRenderer (NierVisualizer, not served by any
// Maven registry): a visualizer renderer that is started with the capture size, turns each
// captured block into its drawing (calculate) and draws it (render).
package me.bogerchan.niervisualizer.renderer

import android.graphics.Canvas
import android.graphics.Rect

interface IRenderer {

    /** Which captured data the renderer wants: the waveform. */
    enum class DataType {
        WAVE
    }

    fun onStart(captureSize: Int)

    fun onStop()

    fun calculate(drawArea: Rect, data: ByteArray)

    fun render(canvas: Canvas)

    val inputDataType: DataType
}
