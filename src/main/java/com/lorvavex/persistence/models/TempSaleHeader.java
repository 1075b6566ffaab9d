/*
 * Keeps one pending sale header per customer in the TempSaleHeaders table, read and written
 * through ActiveAndroid queries keyed on idCustomer. saveTempSaleHeader overwrites the customer's
 * existing row instead of adding a second one, getTempSaleHeaderByIdCustomer reads it back, and
 * deleteTempSaleHeader removes it and then asks TempSaleDetail to delete by the same customer id.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "TempSaleHeaders")
public class TempSaleHeader extends Model {

    @Column(name = "idCustomer")
    public int idCustomer;

    @Column(name = "saleValue")
    public  String saleValue;


    @Column(name = "idFrecuency")
    public int idFrecuency;

    @Column(name = "payDay")
    public int payDay;


    @Column(name = "numberPayments")
    public String numberPayments;


    @Column(name = "chargeValue")
    public String chargeValue;


    @Column(name = "commentsSale")
    public String commentsSale;


    /**
     * The Java field is typeSeller but the column is typeSale, so where clauses must use typeSale.
     */
    @Column(name = "typeSale")
    public int typeSeller;

    public TempSaleHeader(){

    }


    public TempSaleHeader saveTempSaleHeader(int idCustomer, String saleValue, int idFrecuency, int payDay, String numberPayments, String chargeValue, String commentsSale, int typeSeller){

        // Looks up the customer's existing row first so a second save updates it in place; when
        // executeSingle finds nothing it yields null and a new row is built.
        TempSaleHeader tempSaleHeader = new Select().from(TempSaleHeader.class).where("idCustomer = ?", idCustomer).executeSingle();

        if(tempSaleHeader == null){
            tempSaleHeader = new TempSaleHeader();
        }

        tempSaleHeader.idCustomer = idCustomer;
        tempSaleHeader.saleValue = saleValue;
        tempSaleHeader.idFrecuency = idFrecuency;
        tempSaleHeader.payDay = payDay;
        tempSaleHeader.numberPayments = numberPayments;
        tempSaleHeader.chargeValue = chargeValue;
        tempSaleHeader.commentsSale = commentsSale;
        tempSaleHeader.typeSeller = typeSeller;
        tempSaleHeader.save();
        return tempSaleHeader;
    }

    public TempSaleHeader getTempSaleHeaderByIdCustomer(int idCustomer){
        return new Select().from(TempSaleHeader.class).where("idCustomer = ?",idCustomer).executeSingle();
    }

    public void deleteTempSaleHeader(int idCustomer){
        new Delete().from(TempSaleHeader.class).where("idCustomer = ?",idCustomer).execute();
        // Header delete runs first, then the detail delete, both keyed on the same customer id.
        new TempSaleDetail().deleteTempSaleDetail(idCustomer);
    }

    public List<TempSaleHeader> getTempSaleHeaders(){
        return new Select().from(TempSaleHeader.class).execute();
    }
}
