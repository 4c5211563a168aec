// Stand-in for the magicshow image view, a GL renderer that can't be had here: it shows the picture
// fitted in the view and hands it back; filters are kept as state only.
package com.zero.magicshow.core.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import com.zero.magicshow.common.base.MagicBaseView
import com.zero.magicshow.core.filter.utils.MagicFilterType

class MagicImageView(context: Context, attrs: AttributeSet?) : MagicBaseView(context, attrs) {
    private var scaleType = ScaleType.CENTER_INSIDE
    lateinit var bitmap: Bitmap
        private set

    fun setGLScaleType(type: ScaleType) {
        scaleType = type
    }

    fun setImageBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        invalidate()
    }

    var adjust: Pair<MagicFilterType, Float>? = null
        private set

    fun adjustFilter(value: Float, type: MagicFilterType) {
        adjust = type to value
    }

    fun commit() {
    }

    fun restore() {
        filterType = MagicFilterType.NONE
    }

    fun refreshDisplay() = invalidate()

    override fun onDraw(canvas: Canvas) {
        if (!::bitmap.isInitialized) return
        val fit = if (scaleType == ScaleType.FIT_XY) Matrix.ScaleToFit.FILL else Matrix.ScaleToFit.CENTER
        val matrix = Matrix()
        matrix.setRectToRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), RectF(0f, 0f, width.toFloat(), height.toFloat()), fit)
        canvas.drawBitmap(bitmap, matrix, null)
    }
}
