/*
 * Tracks two positions over the filter list, and both start at the constructor's checkPos:
 * checkPos for the highlighted name and selPos for the marker on the applied filter. Each update
 * redraws only the old row and the new row.
 */
package com.cyderel.film.camera.adapter

import android.view.View
import com.cyderel.film.camera.R
import com.zero.magicshow.core.filter.utils.MagicFilterType
import kotlinx.android.synthetic.main.item_filter.view.*

/**
 * Filter names; the checked one (last tapped) is highlighted and the selected one (applied) marked.
 */
class FilterAdapter(filters: List<MagicFilterType>, private var checkPos: Int) :
    BaseAdapter<MagicFilterType>(filters, R.layout.item_filter) {
    private var selPos = checkPos

    override fun convert(view: View, item: MagicFilterType, position: Int) {
        view.tv_filter_name.text = item.name
        view.tv_filter_name.isSelected = position == checkPos
        view.iv_filter_sel.visibility = if (position == selPos) View.VISIBLE else View.GONE
    }

    /** Moves the check; false when it was already there. */
    fun updateCheckPosition(position: Int): Boolean {
        if (position == checkPos) return false
        // The old row is redrawn against the changed checkPos, so convert removes its highlight.
        notifyItemChanged(checkPos)
        checkPos = position
        notifyItemChanged(position)
        return true
    }

    // Unlike updateCheckPosition, this redraws even when the position has not changed.
    fun updateSelPos(position: Int) {
        notifyItemChanged(selPos)
        selPos = position
        notifyItemChanged(position)
    }
}
