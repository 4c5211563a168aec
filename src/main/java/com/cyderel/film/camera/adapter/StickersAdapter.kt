package com.cyderel.film.camera.adapter

import android.view.View
import android.widget.ImageView
import com.cyderel.film.camera.R

class StickersAdapter(stickers: List<Int>) : BaseAdapter<Int>(stickers, R.layout.item_sticker) {

    override fun convert(view: View, item: Int, position: Int) {
        view.findViewById<ImageView>(R.id.iv_sticker).setImageResource(item)
    }
}
