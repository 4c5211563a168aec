/*
 * Icon list whose backing list is the same object as the base adapter's data, so setData swaps one
 * icon in place and redraws only that row.
 */
package com.cyderel.film.camera.adapter

import android.view.View
import com.cyderel.film.camera.R
import kotlinx.android.synthetic.main.item_mine.view.*

class MineAdapter(private val list: MutableList<Int>) : BaseAdapter<Int>(list, R.layout.item_mine) {

    override fun convert(view: View, item: Int, position: Int) {
        view.iv_icon.setImageResource(item)
    }

    fun setData(position: Int, resId: Int) {
        list[position] = resId
        notifyItemChanged(position)
    }
}
