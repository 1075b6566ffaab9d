/*
 * ActiveAndroid model for the Devolutions table. Each row is tied to a sale header and detail and
 * holds a product, a quantity, prices, and a second product with its quantity and unit value.
 * saveDevolution only inserts: when the idDevolution already exists, that row is returned
 * unchanged. Local rows get negative ids from getMinIdDevolution, and updateIdDevolution later
 * replaces them.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Devolutions")
public class Devolution extends Model {

    @Column(name = "idDevolution")
    public int idDevolution;

    @Column(name = "idSaleDetail")
    public int idSaleDetail;

    @Column(name = "idSaleHeader")
    public int idSaleHeader;

    @Column(name = "idProduct")
    public int idProduct;

    @Column(name = "quantity")
    public int quantity;

    @Column(name = "initialUnitPrice")
    public double initialUnitPrice;

    @Column(name = "valueMoneyReturn")
    public double valueMoneyReturn;

    @Column(name = "valueUnitProductChange ")
    public double valueUnitProductChange;

    @Column(name = "idProductChange")
    public int idProductChange;

    @Column(name = "quantityProductChange")
    public int quantityProductChange;

    @Column(name = "typeDevolution")
    public String typeDevolution;

    @Column(name = "prDateReturn")
    public String prDateReturn;

    /**
     * Insert-only: if idDevolution already exists, none of the arguments are written and the
     * stored row is returned, so changed values for an existing id are ignored. Otherwise every
     * field is set and saved.
     */
    public Devolution saveDevolution(int idDevolution, int idSaleDetail, int idSaleHeader, int idProduct, int quantity, double initialUnitPrice,
                                     double valueMoneyReturn, double valueUnitProductChange, int idProductChange, int quantityProductChange,
                                     String typeDevolution, String prDateReturn) {
        Devolution devolution = new Select().from(Devolution.class).where("idDevolution = ?", idDevolution).executeSingle();

        if (devolution == null) {
            devolution = new Devolution();
            devolution.idDevolution = idDevolution;
            devolution.idSaleDetail = idSaleDetail;
            devolution.idSaleHeader = idSaleHeader;
            devolution.idProduct = idProduct;
            devolution.quantity = quantity;
            devolution.initialUnitPrice = initialUnitPrice;
            devolution.valueMoneyReturn = valueMoneyReturn;
            devolution.valueUnitProductChange = valueUnitProductChange;
            devolution.idProductChange = idProductChange;
            devolution.quantityProductChange = quantityProductChange;
            devolution.typeDevolution = typeDevolution;
            devolution.prDateReturn = prDateReturn;
            devolution.save();
        }

        return devolution;
    }

    public int getMinIdDevolution() {
        try {
            // Negated row count plus one: 4 rows give -5, and an empty table or an exception gives
            // -1.
            int counter = new Select().from(Devolution.class).execute().size();
            int idResult = counter + 1;
            return idResult * -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns every row for the header across all its details, or an empty list when there are
     * none.
     */
    public List<Devolution> getdevolutionsbyIdSaleHeader(int idSaleHeader) {
        return new Select().from(Devolution.class).where("idSaleHeader = ?", idSaleHeader).execute();
    }

    /**
     * Replaces the id of the row found under idDevolutionOld and returns null, writing nothing, if
     * that row is absent. idSaleHeader and idSaleDetail keep their values.
     */
    public Devolution updateIdDevolution(int idDevolution, int idDevolutionOld) {
        Devolution devolution = new Select().from(Devolution.class).where("idDevolution = ?", idDevolutionOld).executeSingle();

        if (devolution != null) {
            devolution.idDevolution = idDevolution;
            devolution.save();
        }

        return devolution;
    }

}
