/*
 * Keeps one shared cart of ItemProductCurrent entries behind a lazily created instance, plus a
 * seller type. Entries are matched by their product's idProduct, and merging in modifyItem also
 * needs an equal unit price, so one product can appear more than once at different prices.
 * getTotalSale sums every entry's total.
 */
package com.lorvavex.car;

import com.lorvavex.car.dto.ItemProductCurrent;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CarItems {

    /**
     * Null until the first getInstance call and again after cleanCarItems, which makes the next
     * call build a new, empty cart.
     */
    private static CarItems carItems;
    private List<ItemProductCurrent> itemsProductCurrent = new ArrayList<ItemProductCurrent>();

    private int typeSeller;

    public static CarItems getInstance() {
        if (carItems == null) {
            carItems = new CarItems();
        }

        return carItems;
    }

    private CarItems() {

    }

    public boolean addItem(ItemProductCurrent item) {
        return this.itemsProductCurrent.add(item);
    }

    public Product getItemByProductId(Integer idProduct) {
        Product prod = new Product();

        // Scans the shared instance's list; with no match the result is a new empty Product, not
        // null.
        for (int x = 0; x < getInstance().itemsProductCurrent.size(); x++) {
            if (getInstance().itemsProductCurrent.get(x).getProduct().idProduct == idProduct) {
                prod = new Product().findProductById(idProduct);
            }
        }
        return prod;
    }

    public Boolean getSingleValueItem(int id, double price) {
        Double priceSingle = 0.0;

        for (int x = 0; x < getInstance().itemsProductCurrent.size(); x++) {
            // Unit prices must be exactly equal as doubles, so 2.5 does not match 2.4999.
            if ((getInstance().itemsProductCurrent.get(x).getProduct().idProduct == id) && (getInstance().itemsProductCurrent.get(x).getPriceUnit().doubleValue() == price)) {
                return true;
            }
        }
        return false;
    }

    public void modifyItem(int id, Double priceUnit, Double priceTotal, int quantity) {

        for (int x = 0; x < getInstance().itemsProductCurrent.size(); x++) {
            if (getInstance().itemsProductCurrent.get(x).getProduct().idProduct == id) {
                if (getInstance().itemsProductCurrent.get(x).getPriceUnit().equals(priceUnit)) {
                    Double priceTotalClient = getInstance().itemsProductCurrent.get(x).getPriceTotal();
                    // The incoming total is added to the stored one while quantity is replaced:
                    // passing total 20.0 and quantity 3 for an entry at 30.0 leaves total 50.0 and
                    // quantity 3.
                    priceTotal += priceTotalClient;
                    getInstance().itemsProductCurrent.get(x).setPriceUnit(priceUnit);
                    getInstance().itemsProductCurrent.get(x).setPriceTotal(priceTotal);
                    getInstance().itemsProductCurrent.get(x).setQuantity(quantity);
                }
            }
        }

    }

    /**
     * Returns the live list, so edits made through it change the cart.
     */
    public List<ItemProductCurrent> getItemProductCurrents() {
        return itemsProductCurrent;
    }

    public void setItemProductCurrents(List<ItemProductCurrent> itemProductCurrents) {
        this.itemsProductCurrent = itemProductCurrents;
    }

    public Double getTotalSale() {
        double total = 0;
        for (ItemProductCurrent item : itemsProductCurrent) {
            total += item.getPriceTotal();
        }
        return total;
    }

    public void cleanCarItems() {
        // A caller still holding the old instance keeps its old list.
        if (carItems != null)
            carItems = null;
    }

    public void deleteCarItem(ItemProductCurrent itemCar) {
        itemsProductCurrent.remove(itemCar);
    }

    public int getTypeSeller() {
        return typeSeller;
    }

    public void setTypeSeller(int typeSeller) {
        Log.i("CarItems", "setTypeSeller " + typeSeller);
        this.typeSeller = typeSeller;
    }
}
