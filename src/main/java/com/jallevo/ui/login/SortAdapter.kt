/*
 * RecyclerView adapter for the country-code list. Each row shows a SortModel's area and code, and
 * a click reports the row's current position to one optional listener. getPositionForSection finds
 * the first row for a letter.
 */
package com.jallevo.ui.login

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jallevo.R
import com.jallevo.entity.SortModel

/**
 * Countries with their codes; the list is the caller's, changed in place.
 */
class SortAdapter(context: Context?, private val data: List<SortModel>) : RecyclerView.Adapter<SortAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    private val inflater = LayoutInflater.from(context)
    /**
     * Only one listener is held: setting another replaces it, and clicks made before any listener
     * is set do nothing.
     */
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /** The first row whose letter is the one given, or -1. */
    fun getPositionForSection(section: Char): Int = data.indexOfFirst { it.letters.firstOrNull()?.uppercaseChar() == section.uppercaseChar() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(inflater.inflate(R.layout.item_sort, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = data[position].area
        holder.code.text = data[position].code
        // The position is read when the row is clicked, not when it is bound, so it stays correct
        // after items move. It can be -1 (NO_POSITION) while the row is being removed.
        holder.itemView.setOnClickListener { listener?.onItemClick(it, holder.adapterPosition) }
    }

    override fun getItemCount() = data.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvName)
        val code: TextView = view.findViewById(R.id.tvCode)
    }
}
