/*
 * Keeps one loan record per customer in TempsLoans, with the loan value, payment count and charge
 * stored as strings. saveTempLoan upserts by idCustomer, so a second save for the same customer
 * overwrites the first. getTempLoanByIdCustomer reads the record back, and deleteTempLoan removes
 * every row for that customer.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "TempsLoans")
public class TempLoan extends Model {
    @Column(name = "idCustomer")
    public int idCustomer;
    @Column(name = "LoanValue")
    public String LoanValue;
    @Column(name = "idFrecuency")
    public int idFrecuency;
    @Column(name = "payDay")
    public int payDay;
    @Column(name = "numberPayments")
    public String numberPayments;
    @Column(name = "chargeValue")
    public String chargeValue;
    /**
     * The Java field is commentsSales but the column is commentsSale, the same name as
     * saveTempLoan's parameter.
     */
    @Column(name = "commentsSale")
    public String commentsSales;


    /**
     * Both branches assign the same values; the lookup only decides whether save inserts a new row
     * or updates the found one, and the saved object is returned.
     */
    public TempLoan saveTempLoan(int idCustomer, String LoanValue, int idFrecuency, int payDay, String numberPayments, String chargeValue, String commentsSale) {
        TempLoan tempLoan = new Select().from(TempLoan.class).where("idCustomer = ?",idCustomer).executeSingle();
        if (tempLoan == null) {
            tempLoan = new TempLoan();
            tempLoan.idCustomer = idCustomer;
            tempLoan.LoanValue = LoanValue;
            tempLoan.idFrecuency = idFrecuency;
            tempLoan.payDay = payDay;
            tempLoan.numberPayments = numberPayments;
            tempLoan.chargeValue = chargeValue;
            tempLoan.commentsSales = commentsSale;
            tempLoan.save();
        }else{
            tempLoan.idCustomer = idCustomer;
            tempLoan.LoanValue = LoanValue;
            tempLoan.idFrecuency = idFrecuency;
            tempLoan.payDay = payDay;
            tempLoan.numberPayments = numberPayments;
            tempLoan.chargeValue = chargeValue;
            tempLoan.commentsSales = commentsSale;
            tempLoan.save();
        }
        return tempLoan;
    }

    public TempLoan getTempLoanByIdCustomer(int idCustomer) {
        return new Select().from(TempLoan.class).where("idCustomer = ?",idCustomer).executeSingle();
    }

    public void deleteTempLoan(int idCustomer) {
        new Delete().from(TempLoan.class).where("idCustomer = ?",idCustomer).execute();
    }

    public List<TempLoan> getTempLoans() {
        return new Select().from(TempLoan.class).execute();
    }
}
