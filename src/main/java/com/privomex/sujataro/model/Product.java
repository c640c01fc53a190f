/*
 * Holds one catalogue product together with the choices made for it in a cart or an order. The
 * catalogue fields are name, category, description, image, price, inventory and stock. The
 * selection fields are quantity, selectedQuantity, selectedPrice, selectedSize and userId.
 * Utils.getTotal multiplies price by quantity, and the order screen prints name, selectedQuantity,
 * quantity and price.
 */
package com.privomex.sujataro.model;

import java.io.Serializable;
import java.util.HashMap;

public class Product implements Serializable {
    private String uid;
    private String product_name;
    private String category_name;
    private String description;
    private String image_url;
    /**
     * Kept as text; Utils.getTotal parses it with Double.parseDouble and skips the product when
     * parsing fails.
     */
    private String price;
    /**
     * A String-to-String map that nothing shown here reads.
     */
    private HashMap<String,String> inventory;
    private int stock;
    private String created_at;
    /**
     * Defaults to 1, so a product added without a chosen count still counts once in the total;
     * e.g. price "40" with the default quantity adds 40.
     */
    private int quantity = 1;
    /**
     * Printed in parentheses on the order screen, and printed as empty when null.
     */
    private String selectedQuantity;
    private String selectedPrice;
    private String selectedSize;
    private String userId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public HashMap<String,String> getInventory() {
        return inventory;
    }

    public void setInventory(HashMap<String,String> inventory) {
        this.inventory = inventory;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSelectedQuantity() {
        return selectedQuantity;
    }

    public void setSelectedQuantity(String selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    public String getSelectedPrice() {
        return selectedPrice;
    }

    public void setSelectedPrice(String selectedPrice) {
        this.selectedPrice = selectedPrice;
    }

    public String getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(String selectedSize) {
        this.selectedSize = selectedSize;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
