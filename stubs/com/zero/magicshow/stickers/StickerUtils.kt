// Stand-in for the magicshow sticker helper (not served here).
package com.zero.magicshow.stickers

import android.graphics.BitmapFactory

object StickerUtils {
    @JvmStatic
    fun addSticker(view: StickerView, resId: Int) = view.addSticker(BitmapFactory.decodeResource(view.resources, resId))
}
