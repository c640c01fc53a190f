/*
 * Binds a list of CategoryHomeModel items into tiles, loading each picture with Glide and showing
 * no_image while loading or when the load fails. The row layout is a constructor argument, so a
 * subclass can reuse this binding with its own layout. @JvmOverloads gives Java callers a
 * constructor that uses the default tile layout.
 */
package com.privomex.sujataro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.privomex.sujataro.R
import com.privomex.sujataro.model.CategoryHomeModel

/**
 * The home screen's category tiles: picture and name; a tap hands the category to the listener,
 * when there is one. The row layout holds tileImage and tileName.
 */
open class CategoryRecyclerViewAdapter @JvmOverloads constructor(private val context: Context, private var itemList: ArrayList<CategoryHomeModel>, private val listener: ItemListener?, private val rowLayout: Int = R.layout.row_category_tile) :
    RecyclerView.Adapter<CategoryRecyclerViewAdapter.TileHolder>() {

    interface ItemListener {
        fun onItemClick(item: CategoryHomeModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileHolder {
        val view = LayoutInflater.from(parent.context).inflate(rowLayout, parent, false)
        return TileHolder(view)
    }

    override fun onBindViewHolder(holder: TileHolder, position: Int) {
        val item = itemList[position]
        holder.name.text = item.getmTextCategoryHome()
        Glide.with(context).load(item.getmImageCategoryHome()).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(holder.image)
        // The click closes over the bound item rather than the position, so a tap reports the
        // category last bound to this holder. With a null listener, taps do nothing.
        holder.itemView.setOnClickListener { listener?.onItemClick(item) }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun changeData(list: ArrayList<CategoryHomeModel>) {
        // Keeps the caller's list itself rather than a copy, and redraws every row.
        itemList = list
        notifyDataSetChanged()
    }

    class TileHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.tileImage)
        val name: TextView = itemView.findViewById(R.id.tileName)
    }
}
