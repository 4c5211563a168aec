// Stand-in for the magicshow sticker view (not served here): holds stickers the finger can drag
// while unlocked, and draws them into a bitmap of the view's size.
package com.zero.magicshow.stickers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class StickerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val stickers = mutableListOf<Pair<Bitmap, PointF>>()
    private var dragged: PointF? = null
    private val last = PointF()
    private var locked = false

    val isNoneSticker get() = stickers.isEmpty()

    fun addSticker(bitmap: Bitmap) {
        stickers.add(bitmap to PointF((width - bitmap.width) / 2f, (height - bitmap.height) / 2f))
        invalidate()
    }

    fun removeAllStickers() {
        stickers.clear()
        invalidate()
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    fun createBitmap(): Bitmap = Bitmap.createBitmap(maxOf(width, 1), maxOf(height, 1), Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (locked) return false
        if (event.action == MotionEvent.ACTION_DOWN) {
            dragged = stickers.lastOrNull { (b, p) -> event.x in p.x..p.x + b.width && event.y in p.y..p.y + b.height }?.second
        } else {
            dragged?.offset(event.x - last.x, event.y - last.y)
            invalidate()
        }
        last.set(event.x, event.y)
        return dragged != null
    }

    override fun onDraw(canvas: Canvas) {
        stickers.forEach { (bitmap, at) -> canvas.drawBitmap(bitmap, at.x, at.y, null) }
    }
}
