package com.cyderel.film.camera.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.cyderel.film.camera.R
import com.zero.magicshow.core.filter.utils.MagicFilterType

/**
 * Filter names; the checked one (last tapped) is highlighted and the selected one (applied) marked.
 */
class FilterAdapter(filters: List<MagicFilterType>, private var checkPos: Int) :
    BaseAdapter<MagicFilterType>(filters, R.layout.item_filter) {
    private var selPos = checkPos

    override fun convert(view: View, item: MagicFilterType, position: Int) {
        val name = view.findViewById<TextView>(R.id.tv_filter_name)
        name.text = item.name
        name.setTextColor(if (position == checkPos) Color.YELLOW else Color.WHITE)
        view.findViewById<View>(R.id.iv_filter_sel).visibility = if (position == selPos) View.VISIBLE else View.GONE
    }

    /** Moves the check; false when it was already there. */
    fun updateCheckPosition(position: Int): Boolean {
        if (position == checkPos) return false
        notifyItemChanged(checkPos)
        checkPos = position
        notifyItemChanged(position)
        return true
    }

    fun updateSelPos(position: Int) {
        notifyItemChanged(selPos)
        selPos = position
        notifyItemChanged(position)
    }
}
