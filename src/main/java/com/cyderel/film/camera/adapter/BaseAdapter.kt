/*
 * Generic RecyclerView adapter: it inflates one layout per row, leaves binding to convert and
 * shares one click listener across all rows. Subclasses that track a highlighted row call
 * notifyItemChanged, which runs onBindViewHolder and so convert again for that row only.
 */
package com.cyderel.film.camera.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over one item layout; the subclasses bind each item in convert.
 */
abstract class BaseAdapter<T>(val data: List<T>, private val layoutId: Int) :
    RecyclerView.Adapter<BaseAdapter.Holder>() {
    private var listener: ((BaseAdapter<T>, View, Int) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnItemClickListener(listener: (BaseAdapter<T>, View, Int) -> Unit) {
        this.listener = listener
    }

    fun getItem(position: Int) = data[position]

    abstract fun convert(view: View, item: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        convert(holder.itemView, data[position], position)
        // The click reads adapterPosition when it happens, not the position at bind time, so a row
        // that has moved reports where it is now; with no listener set, the click does nothing.
        holder.itemView.setOnClickListener { listener?.invoke(this, it, holder.adapterPosition) }
    }

    override fun getItemCount() = data.size
}
