// Stand-in for the magicshow seek bar (not served here): a track from min to max with a line from
// the base value to the current one; dragging moves the value in steps.
package com.zero.magicshow.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

class TwoLineSeekBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint().apply { strokeWidth = 6f }
    private var min = 0
    private var max = 100
    private var base = 0
    private var step = 1f
    private var value = 0f
    private var listener: OnSeekChangeListener? = null

    interface OnSeekChangeListener {
        fun onSeekChanged(value: Float, step: Float)

        fun onSeekStopped(value: Float, step: Float)
    }

    fun setOnSeekChangeListener(listener: OnSeekChangeListener) {
        this.listener = listener
    }

    fun setSeekLength(min: Int, max: Int, base: Int, step: Float) {
        this.min = min
        this.max = max
        this.base = base
        this.step = step
        value = base.toFloat()
        invalidate()
    }

    fun setValue(value: Float) {
        this.value = value.coerceIn(min.toFloat(), max.toFloat())
        invalidate()
    }

    fun reset() = setSeekLength(0, 100, 0, 1f)

    private fun x(v: Float) = paddingLeft + (width - paddingLeft - paddingRight) * (v - min) / (max - min)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val ratio = ((event.x - paddingLeft) / (width - paddingLeft - paddingRight)).coerceIn(0f, 1f)
        value = ((min + ratio * (max - min)) / step).roundToInt() * step
        invalidate()
        when (event.action) {
            MotionEvent.ACTION_MOVE -> listener?.onSeekChanged(value, step)
            MotionEvent.ACTION_UP -> listener?.onSeekStopped(value, step)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        paint.color = Color.GRAY
        canvas.drawLine(x(min.toFloat()), y, x(max.toFloat()), y, paint)
        paint.color = Color.WHITE
        canvas.drawLine(x(base.toFloat()), y, x(value), y, paint)
        canvas.drawCircle(x(value), y, 12f, paint)
    }
}
