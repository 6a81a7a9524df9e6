/*
 * Draws a rounded rectangle filled with a two-colour linear gradient that fits the drawable's
 * bounds. When the bounds change, onBoundsChange rebuilds both the gradient shader and the rounded
 * path, and draw only fills that cached path with the shaded paint. Each setter stores its value,
 * rebuilds just the part it affects and asks for a redraw. The gradient runs along a line through
 * the centre as long as the bounds' diagonal, so it covers the whole rectangle at any angle.
 */
package com.galnevex.businesssdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import kotlin.math.cos
import kotlin.math.sin

/**
 * 自定义渐变圆角矩形Drawable
 * 支持设置渐变颜色和圆角半径
 */
class GradientRoundRectDrawable : Drawable() {

    /**
     * One paint is reused for every draw. Its FILL style is set once in init, and its shader is
     * swapped in by updateGradient.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val rectF = RectF()

    // 渐变颜色
    private var startColor: Int = Color.parseColor("#75FFFFFF") // 默认起始颜色（半透明白色）
    /**
     * Colours are ARGB ints, so the leading byte of each default sets its alpha.
     */
    private var endColor: Int = Color.parseColor("#00FFFFFF")   // 默认结束颜色（透明）

    // 渐变方向角度（0-360度）
    private var gradientAngle: Float = 180f // 从右到左渐变

    // 圆角半径
    private var cornerRadius: Float = 200f // 默认圆角半径

    // 渐变着色器
    private var gradientShader: LinearGradient? = null

    init {
        setupPaint()
    }

    private fun setupPaint() {
        paint.style = Paint.Style.FILL
    }

    /**
     * 更新渐变着色器
     */
    private fun updateGradient() {
        // With zero width or height no shader is built. Colour or angle changes made before real
        // bounds arrive take effect at the next onBoundsChange.
        val bounds = bounds
        if (bounds.width() == 0 || bounds.height() == 0) return

        // 计算渐变起点和终点坐标
        val angleRad = Math.toRadians(gradientAngle.toDouble())
        val width = bounds.width()
        val height = bounds.height()

        // 根据角度计算渐变的起点和终点
        val diagonal = kotlin.math.sqrt((width * width + height * height).toDouble())
        val centerX = bounds.exactCenterX()
        val centerY = bounds.exactCenterY()

        // With width 300 and height 400 the diagonal is 500, so half is 250. At 180° cos is -1, so
        // the start point is centreX+250 and the end point is centreX-250, which runs right to
        // left. The rectangle's right edge then sits 20% of the way along the gradient. Since y
        // grows downward, 90° runs top to bottom.
        val halfDiagonal = diagonal / 2
        val startX = (centerX - halfDiagonal * cos(angleRad)).toFloat()
        val startY = (centerY - halfDiagonal * sin(angleRad)).toFloat()
        val endX = (centerX + halfDiagonal * cos(angleRad)).toFloat()
        val endY = (centerY + halfDiagonal * sin(angleRad)).toFloat()

        // CLAMP holds the end colours past the endpoints, although both endpoints lie on or
        // outside the rectangle.
        gradientShader = LinearGradient(
            startX, startY, endX, endY,
            startColor, endColor,
            Shader.TileMode.CLAMP
        )

        paint.shader = gradientShader
    }

    /**
     * 更新路径形状
     */
    private fun updatePath() {
        // The path is rebuilt from the current bounds, so before bounds are set it is an empty
        // rectangle.
        path.reset()
        rectF.set(bounds)
        path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
    }

    /**
     * No allocation happens here. The path and shader must already be prepared by onBoundsChange
     * or a setter.
     */
    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateGradient()
        updatePath()
    }

    /**
     * Paint alpha scales the shader's colours, so it fades the whole gradient.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * This always reports TRANSLUCENT, whatever colours are set.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * 设置圆角半径（像素）
     */
    fun setCornerRadius(radius: Float) {
        // Only the path depends on the radius, so the shader is left as it is.
        cornerRadius = radius
        updatePath()
        invalidateSelf()
    }

    /**
     * 设置圆角半径（dp）
     */
    fun setCornerRadiusDp(context: Context, radiusDp: Float) {
        // For example, 8dp at density 2.75 gives 22px.
        val density = context.resources.displayMetrics.density
        val radiusPx = radiusDp * density
        setCornerRadius(radiusPx)
    }

    /**
     * 设置渐变起始颜色
     */
    fun setStartColor(color: Int) {
        startColor = color
        updateGradient()
        invalidateSelf()
    }

    /**
     * 设置渐变结束颜色
     */
    fun setEndColor(color: Int) {
        endColor = color
        updateGradient()
        invalidateSelf()
    }

    /**
     * 设置渐变角度（0-360度）
     */
    fun setGradientAngle(angle: Float) {
        // The angle is not clamped. cos and sin repeat every 360°, so 450 acts like 90.
        gradientAngle = angle
        updateGradient()
        invalidateSelf()
    }
}
