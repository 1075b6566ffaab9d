/*
 * Holds three mutable ints for one product (an id, a quantity and a current stock) with a getter
 * and setter for each; CarAdapter fetches Integer-keyed maps of these holders from Application.
 */
package com.lorvavex.Singleton;

public class Globals {

    private int productcId;
    private int productStockCurrent;
    private int productQuantity;

    /**
     * Arguments come in the order id, quantity, stock, which is not the field order, so callers
     * must pass quantity second.
     */
    public Globals(int productcId, int productQuantity, int productStockCurrent) {
        this.productcId = productcId;
        this.productStockCurrent = productStockCurrent;
        this.productQuantity = productQuantity;
    }

    public int getProductStockCurrent() {
        return productStockCurrent;
    }

    public void setProductStockCurrent(int productStockCurrent) {
        this.productStockCurrent = productStockCurrent;
    }

    public int getProductcId() {
        return productcId;
    }

    public void setProductcId(int productcId) {
        this.productcId = productcId;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }
}
