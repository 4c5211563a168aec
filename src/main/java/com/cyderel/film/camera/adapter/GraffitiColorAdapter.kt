/*
 * Colour swatches for drawing, with a check mark on one position (the first one at start);
 * updateCheck moves the mark by redrawing the old and new rows.
 */
package com.cyderel.film.camera.adapter

import android.view.View
import com.cyderel.film.camera.R
import kotlinx.android.synthetic.main.item_graffiti_color.view.*

class GraffitiColorAdapter(colors: List<Int>) : BaseAdapter<Int>(colors, R.layout.item_graffiti_color) {
    private var checkPos = 0

    override fun convert(view: View, item: Int, position: Int) {
        view.v_color.setBackgroundColor(item)
        view.v_check.visibility = if (position == checkPos) View.VISIBLE else View.GONE
    }

    fun updateCheck(position: Int) {
        notifyItemChanged(checkPos)
        checkPos = position
        notifyItemChanged(position)
    }
}
