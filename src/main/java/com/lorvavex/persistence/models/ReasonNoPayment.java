/*
 * Caches the list of reasons a payment was not made, keyed by idReasonNoPayment.
 * saveReasonsNoPayment adds a reason only when its id is not yet stored, and getReasonsNoPayment
 * returns every row. restartWorkDays empties the table.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "ReasonsNoPayment")
public class ReasonNoPayment extends Model {

    @Column(name = "idReasonNoPayment")
    public int idReasonNoPayment;

    @Column(name = "nameReasonNoPayment")
    public String nameReasonNoPayment;


    public void saveReasonsNoPayment(int id, String name) {
        ReasonNoPayment currentReasonNoPayment = new Select().from(ReasonNoPayment.class)
                .where("idReasonNoPayment = ?", id).executeSingle();
        // An id already present keeps its stored name, so a changed name sent for the same id is
        // not written.
        if (currentReasonNoPayment == null) {
            currentReasonNoPayment = new ReasonNoPayment();
            currentReasonNoPayment.idReasonNoPayment = id;
            currentReasonNoPayment.nameReasonNoPayment = name;
            currentReasonNoPayment.save();
        }
    }

    public List<ReasonNoPayment> getReasonsNoPayment() {
        List<ReasonNoPayment> reasonNoPaymentList = new Select().from(ReasonNoPayment.class).execute();
        return reasonNoPaymentList;
    }

    /**
     * Removes every reason, so later saves start from an empty table.
     */
    public void restartWorkDays(){
        new Delete().from(ReasonNoPayment.class).execute();
    }
}
