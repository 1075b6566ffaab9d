/*
 * Keeps one row of counters, read by id 1, that tally customers, sales, transfers, incomes,
 * expenses, withdrawals, presales and pending pre-loan, pre-egress and transfer approvals.
 * saveQuantity loads that row or starts a new one, overwrites every counter and saves.
 * getQuantityObject reads the same row back and hands out a zeroed, unsaved instance when it does
 * not exist.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "Quantity")
public class Quantity extends Model {

    @Column(name = "qCustomers")
    public int qCustomers;

    @Column(name = "qSalesToCollect")
    public int qSalesToCollect;

    @Column(name = "qNewSales")
    public int qNewSales;

    @Column(name = "qTransferIN")
    public int qTransferIN;

    @Column(name = "qTransferO")
    public int qTransferO;

    @Column(name = "qIncomes")
    public int qIncomes;

    @Column(name = "qExpenses")
    public int qExpenses;

    @Column(name = "qPreEgress")
    public int qPreEgress;

    @Column(name = "qWithdrawal")
    public int qWithdrawal;

    @Column(name = "qPresales")
    public int qPresales;

    @Column(name = "qPreLoansPendingAproved")
    public int qPreLoansPendingAproved;

    @Column(name = "qPreLoansPendingConfirm")
    public int qPreLoansPendingConfirm;

    @Column(name = "qPreEgressPendingAproved")
    public int qPreEgressPendingAproved;

    @Column(name = "qPreEgressPendingConfirm")
    public int qPreEgressPendingConfirm;

    @Column(name = "qTransferPendingAproved")
    public int qTransferPendingAproved;

    /**
     * Arguments are matched by position, and their order differs from the field order: withdrawal
     * comes before presales, and pre-egress follows presales. Callers must follow this signature,
     * not the column list.
     */
    public void saveQuantity(int quantityCustomers, int quantitySalesTotals, int quantityNewSales,
                             int quatityTransfersIn, int quantityTransferOut, int quantityIncomes, int quantityExpenses,
                             int quantityWithdrawal,int qPreSales,int qPreEgres,int qPreLoansPendingAproved,
                             int qPreLoansPendingConfirm, int qPreEgressPendingAproved, int qPreEgressPendingConfirm,
                             int quantityTransferPendingAproved){
        // Only the row whose id is 1 is read, so the table is treated as a single record and any
        // other rows are ignored.
        Quantity quantity = new Select().from(Quantity.class).where("id =  ?", 1).executeSingle();
        if (quantity == null) {
            quantity = new Quantity();
        }
        // Every counter is overwritten. A caller changing one value must pass the current values
        // of the rest, for example as read through getQuantityObject.
        quantity.qCustomers = quantityCustomers;
        // The sales total argument fills qSalesToCollect.
        quantity.qSalesToCollect = quantitySalesTotals;
        quantity.qNewSales = quantityNewSales;
        quantity.qTransferIN = quatityTransfersIn;
        quantity.qTransferO = quantityTransferOut;
        quantity.qIncomes = quantityIncomes;
        quantity.qExpenses = quantityExpenses;
        quantity.qWithdrawal = quantityWithdrawal;
        quantity.qPresales = qPreSales;
        quantity.qPreEgress = qPreEgres;
        quantity.qPreLoansPendingAproved = qPreLoansPendingAproved;
        quantity.qPreLoansPendingConfirm = qPreLoansPendingConfirm;
        quantity.qPreEgressPendingAproved = qPreEgressPendingAproved;
        quantity.qPreEgressPendingConfirm = qPreEgressPendingConfirm;
        quantity.qTransferPendingAproved = quantityTransferPendingAproved;
        quantity.save();
    }

    public Quantity getQuantityObject(){
        Quantity quantity = new Select().from(Quantity.class).where("id =  ?", 1).executeSingle();
        // With no row yet, a new instance is returned without being saved, so every counter reads
        // 0 and nothing is written.
        if(quantity == null){
            quantity = new Quantity();
        }
        return quantity;
    }
}
