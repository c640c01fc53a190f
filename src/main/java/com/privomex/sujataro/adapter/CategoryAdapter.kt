/*
 * Shows categories as text chips in a RecyclerView and tracks which one the user picked. Binding
 * styles each chip by whether its model is in selectedItems. A tap replaces the selection, redraws
 * every row and then tells the optional listener. Callers can preselect with setSelected, which
 * matches on the displayed text, and can read the choice back with getSelectedCategory.
 */
package com.privomex.sujataro.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privomex.sujataro.R
import com.privomex.sujataro.model.CategoryHomeModel

/**
 * itemDtoList may be null. getItemCount then reports zero, so binding never dereferences it.
 * clickListener may also be null, in which case a tap only changes the selection.
 */
class CategoryAdapter(private val itemDtoList: ArrayList<CategoryHomeModel>?,val clickListener: CategoryAdapter.OnItemClickListener?) :
    RecyclerView.Adapter<CategoryAdapter.CategoryAdapterHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: CategoryHomeModel?, position: Int)
    }

    /**
     * A tap leaves exactly one entry here. setSelected appends without clearing, so after it the
     * list can hold more than one.
     */
    val selectedItems = mutableListOf<CategoryHomeModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryAdapterHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.category_item, parent, false)

        return CategoryAdapterHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryAdapterHolder, position: Int) {
        holder.textItem.text = itemDtoList!![position].getmTextCategoryHome()
        // Membership uses the model's equals. A selected row gets white text on sel_search_round,
        // and any other row gets grey text on search_round_new.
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
                // This uses the position captured when the row was bound. It stays correct because
                // refreshAdapter rebinds every row after each change.
                selectedItems.add(itemDtoList[position])
                holder.textItem.setBackgroundResource(R.drawable.sel_search_round)
                holder.textItem.setTextColor(Color.parseColor("#ffffff"))
                // Rebinding all rows is what removes the selected style from the previous chip,
                // because only the tapped holder was restyled directly.
                this@CategoryAdapter.refreshAdapter()
                // The listener runs after the selection and styling are updated, so it can read
                // getSelectedCategory.
                if (clickListener != null) {
                    clickListener.onItemClick(itemDtoList[position], position)
                }

            }

        })
    }

    override fun getItemCount(): Int {
        return itemDtoList?.size ?: 0
    }

    fun getSelected(): List<CategoryHomeModel> {
        return selectedItems
    }

    /**
     * Returns the first selected entry, or null when nothing is selected.
     */
    fun getSelectedCategory(): CategoryHomeModel? {
        return if (selectedItems.size > 0) {
            selectedItems[0]
        } else {
            null
        }
    }


    class CategoryAdapterHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var textItem = itemView.findViewById<TextView>(R.id.tv_time)
    }

    /**
     * Adds every item whose getmTextCategoryHome equals the target's, so two items with the same
     * text are both selected. A target with no match adds nothing but still triggers a full
     * refresh.
     */
    public fun setSelected(target: CategoryHomeModel) {
        for ((index, item) in itemDtoList!!.withIndex()) {
            if (item.getmTextCategoryHome().equals(target.getmTextCategoryHome())) {
                selectedItems.add(itemDtoList[index])

            }
        }
        refreshAdapter()
    }

    public fun refreshAdapter() {
        notifyDataSetChanged()
    }

}
