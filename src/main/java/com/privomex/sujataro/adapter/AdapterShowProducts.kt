/*
 * Fills a ListView with products and keeps each product's chosen size and price on the Product
 * object itself. Because of that, the choice survives row recycling and is still there when the
 * add button hands the row position to the listener. getView fills a new or recycled row,
 * reconciles selectedQuantity with the sorted inventory keys, and wires up the size spinner.
 * changeData swaps in a whole new list and redraws.
 */
package com.privomex.sujataro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.bumptech.glide.Glide
import com.privomex.sujataro.R
import com.privomex.sujataro.model.Product

/**
 * A row per product of a category: picture, name, the size choice from its inventory, the
 * chosen size's price and an add button. The chosen size and its price are kept in the product's
 * selectedQuantity and selectedPrice; a product without sizes is sold at its price, with an empty
 * selectedQuantity.
 */
class AdapterShowProducts(private val context: Context, private var productList: ArrayList<Product>) : BaseAdapter() {

    /**
     * Reports only the row position, which indexes the list currently held here.
     */
    interface addProduct {
        fun onClick(pos: Int)
    }

    private var listener: addProduct? = null

    fun setAddListener(addListener: addProduct) {
        listener = addListener
    }

    fun changeData(list: ArrayList<Product>) {
        productList = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return productList.size
    }

    override fun getItem(position: Int): Any {
        return productList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.row_product, parent, false)
        val product = productList[position]
        val sizes: Spinner = view.findViewById(R.id.productSize)
        val price: TextView = view.findViewById(R.id.productPrice)

        view.findViewById<TextView>(R.id.productName).text = product.product_name
        Glide.with(context).load(product.image_url).placeholder(R.drawable.no_image).error(R.drawable.no_image)
            .into(view.findViewById<ImageView>(R.id.productImage))

        // A recycled row's old listener belongs to the product it showed before. It is cleared
        // first so the spinner changes below are not sent to that product.
        sizes.onItemSelectedListener = null
        val inventory = product.inventory
        if (inventory == null || inventory.isEmpty()) {
            sizes.visibility = View.GONE
            product.selectedQuantity = ""
            product.selectedPrice = product.price
        } else {
            // Sorted so the order is the same on every bind. The sort compares strings, so "10kg"
            // comes before "2kg".
            val labels = inventory.keys.sorted()
            // A size missing from the keys, including the "" left by an earlier bind without
            // sizes, falls back to the first sorted label; for example, keys "500g" and "1kg" give
            // "1kg".
            if (product.selectedQuantity !in labels) {
                product.selectedQuantity = labels[0]
            }
            product.selectedPrice = inventory[product.selectedQuantity]
            sizes.visibility = View.VISIBLE
            val sizeAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, labels)
            sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            sizes.adapter = sizeAdapter
            sizes.setSelection(labels.indexOf(product.selectedQuantity))
            sizes.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, selected: View?, pos: Int, id: Long) {
                    // A pick updates the product and this row's price text at once, without
                    // redrawing the list.
                    product.selectedQuantity = labels[pos]
                    product.selectedPrice = inventory[labels[pos]]
                    price.text = "Rs " + product.selectedPrice
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
        // Runs for both branches, so the price text matches the selectedPrice set above.
        price.text = "Rs " + product.selectedPrice

        // A new listener is set on each bind, so a recycled row reports the position it currently
        // shows.
        view.findViewById<TextView>(R.id.productAdd).setOnClickListener { listener?.onClick(position) }
        return view
    }
}
