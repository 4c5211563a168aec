/*
 * Touch drawing layer backed by paintBit: each move draws a line from the previous touch point
 * into the bitmap, and onDraw copies that bitmap to the screen at 0,0. isPaint becomes true on the
 * first coloured stroke, and only setGraffitiSize or reset clear it.
 */
package com.cyderel.film.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Paints where the finger moves, in the set colour and width, onto a layer of the picture's size;
 * the eraser clears it.
 */
class GraffitiView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private var lastX = 0f
    private var lastY = 0f
    var isEraser = false
    var graffitiWidth = 10f
    var eraserWidth = 20f
    var isPaint = false
        private set
    lateinit var paintBit: Bitmap
        private set

    fun setColor(color: Int) {
        paint.color = color
    }

    /**
     * Must run before the first touch, because strokes draw into paintBit; a new size also throws
     * away any earlier drawing.
     */
    fun setGraffitiSize(width: Int, height: Int) {
        paintBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        isPaint = false
    }

    fun reset() {
        paintBit.eraseColor(Color.TRANSPARENT)
        isPaint = false
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // DOWN draws nothing and only records the start point for the next segment.
        if (event.action != MotionEvent.ACTION_DOWN) {
            paint.strokeWidth = if (isEraser) eraserWidth else graffitiWidth
            // CLEAR turns the eraser stroke into transparent pixels instead of painting a colour.
            paint.xfermode = if (isEraser) PorterDuffXfermode(PorterDuff.Mode.CLEAR) else null
            Canvas(paintBit).drawLine(lastX, lastY, event.x, event.y, paint)
            isPaint = isPaint || !isEraser
            invalidate()
        }
        lastX = event.x
        lastY = event.y
        return true
    }

    override fun onDraw(canvas: Canvas) {
        if (::paintBit.isInitialized) canvas.drawBitmap(paintBit, 0f, 0f, null)
    }
}
