/*
 * Holds one product line of a sale history: id, name, quantity and unit value, set once by the
 * constructor and read through getters. No line total is computed, so a caller must multiply
 * quantity by unitValue itself.
 */
package com.lorvavex.dto;

public class dtoProductsHistorySales
{
    private int idProduct;
    private String nameProduct;
    private int quantity;
    private double unitValue;

    public dtoProductsHistorySales(int idProduct, String nameProduct, int quantity, double unitValue) {
        this.idProduct = idProduct;
        this.nameProduct = nameProduct;
        this.quantity = quantity;
        this.unitValue = unitValue;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getUnitValue() {
        return unitValue;
    }
}
