/*
 * Shows areas as selectable text chips in a RecyclerView, labelled by getAreaName. Each bind
 * styles a chip by whether its Area is in selectedItems. A tap makes that Area the only selection
 * and redraws every row. No listener is notified, so callers read the choice through
 * getSelectedArea or getSelected.
 */
package com.privomex.sujataro.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privomex.sujataro.R
import com.privomex.sujataro.model.Area

/**
 * A null list yields zero items, so onBindViewHolder never reaches the non-null assertion.
 */
class TimeSlotAdapter(private val itemDtoList: List<Area>?) : RecyclerView.Adapter<TimeSlotAdapter.TimeSlotAdapterHolder>() {

    /**
     * Holds one entry after a tap. It can hold several after setSelected, which appends to it.
     */
    val selectedItems = mutableListOf<Area>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeSlotAdapterHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.time_slot_item, parent, false)
        return TimeSlotAdapterHolder(view)
    }

    override fun onBindViewHolder(holder: TimeSlotAdapterHolder, position: Int) {
        holder.textItem.text = itemDtoList!![position].getAreaName()
        // Uses Area's equals to decide between the selected white-on-sel_search_round style and
        // the grey-on-search_round_new style.
        if (!selectedItems.contains(itemDtoList[position])) {
            holder.textItem.setBackgroundResource(R.drawable.search_round_new)
            holder.textItem.setTextColor(Color.parseColor("#808080"))
        } else {
            holder.textItem.setBackgroundResource(R.drawable.sel_search_round)
            holder.textItem.setTextColor(Color.parseColor("#ffffff"))
        }

        holder.textItem.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // Single selection: only the tapped item stays selected
                selectedItems.clear()
                // The position captured at bind time picks the Area. The full rebind below keeps
                // that capture in step with each row.
                selectedItems.add(itemDtoList[position])
                holder.textItem.setBackgroundResource(R.drawable.sel_search_round)
                holder.textItem.setTextColor(Color.parseColor("#ffffff"))
                // The full rebind clears the highlight from the previously chosen row.
                this@TimeSlotAdapter.refreshAdapter()

            }

        })
    }

    override fun getItemCount(): Int {
        return itemDtoList?.size ?: 0
    }

    fun getSelected(): List<Area> {
        return selectedItems
    }

    fun getSelectedArea(): Area? {
        return if (selectedItems.size > 0) {
            // The first entry is the tapped Area. The result is null when the list is empty.
            selectedItems[0]
        } else {
            null
        }
    }


    class TimeSlotAdapterHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var textItem = itemView.findViewById<TextView>(R.id.tv_time)
    }

    /**
     * Selects every Area whose name equals the target's name, keeping any earlier selections. If
     * nothing matches, the method only refreshes.
     */
    public fun setSelected(target: Area) {
        for ((index, item) in itemDtoList!!.withIndex()) {
            if (item.getAreaName().equals(target.getAreaName())) {
                selectedItems.add(itemDtoList[index])

            }
        }
        refreshAdapter()
    }

    public fun refreshAdapter() {
        notifyDataSetChanged()
    }

}
