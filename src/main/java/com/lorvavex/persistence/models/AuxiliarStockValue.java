/*
 * Tracks a per-product integer amount in its own table, keyed by idProduct without any uniqueness
 * check.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

public class AuxiliarStockValue extends Model {

    @Column(name = "idProduct")
    public int idProduct;
    @Column(name = "amountValue")
    public int amountValue;

    /**
     * Always inserts, so two calls for one product leave two rows and the lookups below see only
     * the first.
     */
    public AuxiliarStockValue saveAuxiliarStock(int idProduct, int amountValue) {
        AuxiliarStockValue auxiliarStockValue = new AuxiliarStockValue();
        auxiliarStockValue.idProduct = idProduct;
        auxiliarStockValue.amountValue = amountValue;
        auxiliarStockValue.save();
        return auxiliarStockValue;
    }

    public AuxiliarStockValue getAuxiliarStock(int idProduct) {
        return new Select().from(AuxiliarStockValue.class).where("idProduct = ?", idProduct).executeSingle();
    }

    /**
     * Lowers amountValue by amount, e.g. 10 with amount 3 becomes 7; requires an existing row for
     * idProduct.
     */
    public void addAuxiliarQuantity(int idProduct, int amount) {
        AuxiliarStockValue auxiliarStockValue = new Select().from(AuxiliarStockValue.class).where("idProduct = ?", idProduct).executeSingle();
        auxiliarStockValue.amountValue -= amount;
        auxiliarStockValue.save();
    }

    /**
     * Raises amountValue by amount, e.g. 7 with amount 3 becomes 10, and likewise requires an
     * existing row.
     */
    public void removeAuxiliarQuantity(int idProduct, int amount) {
        AuxiliarStockValue auxiliarStockValue = new Select().from(AuxiliarStockValue.class).where("idProduct = ?", idProduct).executeSingle();
        auxiliarStockValue.amountValue += amount;
        auxiliarStockValue.save();
    }

    public void deleteAuxiliarQuantity() {
        new Delete().from(AuxiliarStockValue.class).execute();
    }
}
