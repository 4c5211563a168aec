/*
 * Finds the most recently modified .jpg in the app's picture folder and passes its path to the
 * callback on the calling thread; when the folder is missing or has no JPEG, the callback never
 * runs.
 */
package com.cyderel.film.camera.util

import android.content.Context
import com.cyderel.film.camera.entity.MediaModel

object MediaUtils {

    interface LoadFirstMediaCallback {
        fun callback(model: MediaModel)
    }

    /** Hands on the newest picture of the app's picture folder, if there is one. */
    fun loadFirstPicture(context: Context, callback: LoadFirstMediaCallback) {
        ImageUtils.pictureDir(context).listFiles { file -> file.name.endsWith(".jpg") }
            ?.maxByOrNull { it.lastModified() }
            ?.let { callback.callback(MediaModel(it.absolutePath)) }
    }
}
