/*
 * Single image loader for the gallery picker. Plain loads pass the URL straight to Glide, and the
 * long-image overload ignores its extra view and callback and loads the same way. Folder and grid
 * thumbnails are centre-cropped.
 */
package com.cyderel.film.camera.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/** Loads the gallery picker's pictures with Glide. */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) = loadImage(context, url, imageView)

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) = loadFolderImage(context, url, imageView)

    companion object {
        // Created once and returned by every createGlideEngine call.
        private val instance = GlideEngine()

        @JvmStatic
        fun createGlideEngine() = instance
    }
}
