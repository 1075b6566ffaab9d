/*
 * Holds one charge amount applied to a sale, linking idSaleHeader and idCharge with the value of
 * that charge.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SaleCharges")
public class SaleCharge extends Model {

    @Column(name = "idSaleHeader")
    public int idSaleHeader;

    @Column(name = "idCharge")
    public int idCharge;

    @Column(name = "valueSaleCharge")
    public Double valueSaleCharge;

    /**
     * Only fills the fields; nothing is stored until save is called on the instance.
     */
    public SaleCharge(int idSaleHeader, int idCharge, Double valueSaleCharge) {
        this.idSaleHeader = idSaleHeader;
        this.idCharge = idCharge;
        this.valueSaleCharge = valueSaleCharge;
    }

}
