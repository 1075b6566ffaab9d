/*
 * Stores per-customer product lines (quantity, unit value, total) in TempSaleDetails.
 * saveTempSaleDetail adds lines and getTempDetailsByIdCustomer reads them back by customer.
 * updateTempSaleDetail changes a line, and the delete methods remove lines per customer or per
 * customer and product.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "TempSaleDetails")
public class TempSaleDetail extends Model {
    @Column(name = "idCustomer")
    public int idCustomer;
    @Column(name = "idProduct")
    public int idProduct;
    @Column(name = "quantity")
    public int quantity;
    @Column(name = "unitValue")
    public Double unitValue;
    @Column(name = "totValue")
    public Double totValue;

    /**
     * Always inserts without looking for an existing line, so saving the same product twice for a
     * customer gives two rows, of which updateTempSaleDetail changes only the first.
     */
    public TempSaleDetail saveTempSaleDetail(int idCustomer, int idProduct, int quantity, Double unitValue, Double totValue) {
        TempSaleDetail tempSaleDetail = new TempSaleDetail();
        tempSaleDetail.idCustomer = idCustomer;
        tempSaleDetail.idProduct = idProduct;
        tempSaleDetail.quantity = quantity;
        tempSaleDetail.unitValue = unitValue;
        tempSaleDetail.totValue = totValue;
        tempSaleDetail.save();
        return tempSaleDetail;
    }

    public List<TempSaleDetail> getTempDetailsByIdCustomer(int idCustomer) {
        return new Select().from(TempSaleDetail.class).where("idCustomer = ?",idCustomer).execute();
    }

    public void deleteTempSaleDetail(int idCustomer) {
        new Delete().from(TempSaleDetail.class).where("idCustomer = ?",idCustomer).execute();
    }

    /**
     * Deletes every line for that customer and product, duplicates included.
     */
    public void deleteTempSaleDetail(int idCustomer, int idProduct) {
        new Delete().from(TempSaleDetail.class).where("idCustomer = ? and idProduct = ?",idCustomer, idProduct).execute();
    }

    /**
     * totValue is stored as given and is not recomputed from quantity and unitValue, which stays
     * unchanged. Returns null when no line matches.
     */
    public TempSaleDetail updateTempSaleDetail(int idCustomer, int idProduct, int quantity, Double totValue) {
        TempSaleDetail tempSaleDetail = new Select().from(TempSaleDetail.class).where("idCustomer = ? and idProduct = ?",idCustomer, idProduct).executeSingle();
        if(tempSaleDetail != null){
            tempSaleDetail.quantity = quantity;
            tempSaleDetail.totValue = totValue;
            tempSaleDetail.save();
        }
        return tempSaleDetail;
    }
}
