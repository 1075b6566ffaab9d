/*
 * Holds one cart line as a mutable holder: the customer id and product are fixed at construction,
 * while unit price, total and quantity can be changed later through setters.
 */
package com.lorvavex.car.dto;

import com.lorvavex.persistence.models.Product;

/**
 * One cart line: the customer it is sold to, the product, its unit price, the line total and the
 * quantity.
 */
public class ItemProductCurrent {

    private int idCustomer;
    private Product product;
    private Double priceUnit;
    /**
     * Nothing here recomputes the total when quantity or unit price changes, so a caller changing
     * one sets the others itself; for example, quantity 3 at 2.5 needs priceTotal 7.5 set
     * separately.
     */
    private Double priceTotal;
    private int quantity;

    public ItemProductCurrent(int idCustomer, Product product, Double priceUnit, Double priceTotal, int quantity) {
        this.idCustomer = idCustomer;
        this.product = product;
        this.priceUnit = priceUnit;
        this.priceTotal = priceTotal;
        this.quantity = quantity;
    }

    public int getIdCustomer() {
        return idCustomer;
    }

    public Product getProduct() {
        return product;
    }

    public Double getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(Double priceUnit) {
        this.priceUnit = priceUnit;
    }

    public Double getPriceTotal() {
        return priceTotal;
    }

    public void setPriceTotal(Double priceTotal) {
        this.priceTotal = priceTotal;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
