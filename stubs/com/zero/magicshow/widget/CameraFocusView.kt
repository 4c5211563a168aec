// Stand-in for the magicshow focus view (not served here): draws the focus mark where the user
// tapped until it is cleared.
package com.zero.magicshow.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CameraFocusView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint().apply { color = Color.YELLOW; style = Paint.Style.STROKE; strokeWidth = 4f }
    var focusRect: RectF? = null
        private set

    fun setTouchFoucusRect(x: Float, y: Float) {
        focusRect = RectF(x - 60, y - 60, x + 60, y + 60)
        invalidate()
    }

    fun disDrawTouchFocusRect() {
        focusRect = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        focusRect?.let { canvas.drawRect(it, paint) }
    }
}
