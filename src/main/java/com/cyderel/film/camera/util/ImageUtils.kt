/*
 * Picture file helpers around one folder, Pictures/<package name> on external storage: they save
 * new JPEGs there, turn a picker result into a path, decode a picture at reduced size and flatten
 * a drawing layer onto it.
 */
package com.cyderel.film.camera.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Environment
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

object ImageUtils {

    /** The app's picture folder on external storage. */
    fun pictureDir(context: Context) = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        context.packageName
    )

    /** Saves the bitmap as a new JPEG in the picture folder and returns its path. */
    fun saveBitmapJPG(context: Context, bitmap: Bitmap?): String {
        val dir = pictureDir(context)
        dir.mkdirs()
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        // Uses JPEG quality 95; with a null bitmap nothing is compressed, so the file is left
        // empty and its path is still returned.
        file.outputStream().use { bitmap?.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }

    fun getGalleryMediaPath(media: LocalMedia?): String =
        if (media?.realPath.isNullOrEmpty()) media!!.path else media!!.realPath

    /** Decodes the picture scaled down by powers of two until it fits width x height. */
    fun getBitmapBySimpleSize(path: String, width: Int, height: Int): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        // Doubles sample while one more halving would still leave either side at or above the
        // target; for example, 4000x3000 against 1000x1000 stops at 4 and decodes 1000x750.
        while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) sample *= 2
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }

    /** Draws the layer over the picture, stretched to the picture's size. */
    fun combineBitmap(bitmap: Bitmap, layer: Bitmap): Bitmap {
        // Copies into a mutable ARGB_8888 bitmap so the source stays unchanged; the null source
        // rectangle draws the whole layer.
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(result).drawBitmap(layer, null, Rect(0, 0, result.width, result.height), null)
        return result
    }
}
