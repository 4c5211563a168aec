// Stand-in for the magicshow camera view and its engine: a device can't be had here, so the
// "camera" shows a plain preview and takes a picture of it (a plain frame of the preview's size).
package com.zero.magicshow.core.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.zero.magicshow.common.base.MagicBaseView
import com.zero.magicshow.common.iface.InitFilterListener
import com.zero.magicshow.common.iface.TakePhotoListener
import kotlin.concurrent.thread

class MagicCameraView2(context: Context) : MagicBaseView(context) {
    private var initFilterListener: InitFilterListener? = null
    private var takePhotoListener: TakePhotoListener? = null
    val cameraEngine2 = CameraEngine2()

    fun setInitFilterListener(listener: InitFilterListener) {
        initFilterListener = listener
    }

    fun setTakePhotoListener(listener: TakePhotoListener) {
        takePhotoListener = listener
    }

    fun switchCamera() = cameraEngine2.switchCamera()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post { initFilterListener?.onInitFilter() }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(if (cameraEngine2.front) Color.DKGRAY else Color.GRAY)
    }

    inner class CameraEngine2 {
        var front = false
        private var flash = false
        private val main = Handler(Looper.getMainLooper())

        fun takePicture() {
            thread {
                val bitmap = Bitmap.createBitmap(maxOf(width, 480), maxOf(height, 640), Bitmap.Config.ARGB_8888)
                Canvas(bitmap).drawColor(if (front) Color.DKGRAY else Color.GRAY)
                takePhotoListener?.onTakePhoto(bitmap)
            }
        }

        fun clickFocus(x: Float, y: Float, callback: () -> Unit) {
            main.postDelayed(callback, 500)
        }

        /** The front camera has no flash: it reports off. */
        fun switchFlash(on: Boolean): Boolean {
            flash = on && !front
            return flash
        }

        fun switchCamera() {
            front = !front
            flash = false
            invalidate()
        }

        fun releaseCamera() {
            flash = false
        }

        fun releaseThread() {
            main.removeCallbacksAndMessages(null)
        }
    }
}
