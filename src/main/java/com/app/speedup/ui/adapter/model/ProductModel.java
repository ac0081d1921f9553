/*
 * Public-field holder for one product's price text, display name and identifier.
 */
package com.app.speedup.ui.adapter.model;

public class ProductModel {
    public String price;
    public String name;
    public String productId;
}
