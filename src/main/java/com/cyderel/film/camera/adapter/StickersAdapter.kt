/*
 * Shows one sticker drawable per row; taps reach the caller through the base adapter's listener.
 */
package com.cyderel.film.camera.adapter

import android.view.View
import com.cyderel.film.camera.R
import kotlinx.android.synthetic.main.item_sticker.view.*

class StickersAdapter(stickers: List<Int>) : BaseAdapter<Int>(stickers, R.layout.item_sticker) {

    override fun convert(view: View, item: Int, position: Int) {
        view.iv_sticker.setImageResource(item)
    }
}
