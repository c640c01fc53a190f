package com.privomex.sujataro.adapter

import android.content.Context

import com.privomex.sujataro.R
import com.privomex.sujataro.model.CategoryHomeModel

/**
 * The banners below the home pager: picture and caption; a tap goes to the listener when there
 * is one.
 */
class CategoryVerticalRecyclerViewAdapter(context: Context, itemList: ArrayList<CategoryHomeModel>, listener: CategoryRecyclerViewAdapter.ItemListener?) :
    CategoryRecyclerViewAdapter(context, itemList, listener, R.layout.row_banner)
