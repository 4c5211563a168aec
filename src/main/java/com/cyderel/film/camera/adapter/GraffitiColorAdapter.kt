package com.cyderel.film.camera.adapter

import android.view.View
import com.cyderel.film.camera.R

class GraffitiColorAdapter(colors: List<Int>) : BaseAdapter<Int>(colors, R.layout.item_graffiti_color) {
    private var checkPos = 0

    override fun convert(view: View, item: Int, position: Int) {
        view.findViewById<View>(R.id.v_color).setBackgroundColor(item)
        view.findViewById<View>(R.id.v_check).visibility = if (position == checkPos) View.VISIBLE else View.GONE
    }

    fun updateCheck(position: Int) {
        notifyItemChanged(checkPos)
        checkPos = position
        notifyItemChanged(position)
    }
}
