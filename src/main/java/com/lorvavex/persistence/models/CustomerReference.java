/*
 * ActiveAndroid model for the CustomerReferences table, where each row is keyed by prId and tied
 * to a customer through idCustomer. saveReference upserts by prId. getMinIdReferences hands out
 * negative prIds for local rows, getReferencesToSync picks those whose customer already has a
 * positive id, and updateIdPr replaces the negative prId once a new one is known.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name="CustomerReferences")
public class CustomerReference extends Model {

    @Column(name="prId")
    public int prId;

    @Column(name="idCustomer")
    public int idCustomer;

    @Column(name="prFullname")
    public String prFullname;

    @Column(name="dtId")
    public int dtId;

    @Column(name="prDocument")
    public String prDocument;

    @Column(name="prAddress")
    public String prAddress;

    @Column(name="prPhone")
    public String prPhone;

    @Column(name="prCellphone")
    public String prCellphone;

    @Column(name="prCommets")
    public String prCommets;

    /**
     * Loads the row with this prId or starts a new one, overwrites all fields, saves it and
     * returns the saved instance.
     */
    public CustomerReference saveReference(int prId, int idCustomer, String prFullname, int dtId, String prDocument, String prAddress, String prPhone, String prCellphone, String prCommets) {
        CustomerReference customerReferences = new Select().from(CustomerReference.class).where("prId = ?", prId).executeSingle();

        if(customerReferences == null){
            customerReferences = new CustomerReference();
        }

        customerReferences.prId = prId;
        customerReferences.idCustomer = idCustomer;
        customerReferences.prFullname = prFullname;
        customerReferences.dtId = dtId;
        customerReferences.prDocument = prDocument;
        customerReferences.prAddress = prAddress;
        customerReferences.prPhone = prPhone;
        customerReferences.prCellphone = prCellphone;
        customerReferences.prCommets = prCommets;

        customerReferences.save();

        return customerReferences;
    }

    public int getMinIdReferences() {
        try{
            // Negated row count plus one: 2 references give -3, and an empty table or any
            // exception gives -1.
            int counter = new Select().from(CustomerReference.class).execute().size();
            int idResult = counter+1;
            return idResult * -1;

        }catch (Exception e){
            return -1;
        }
    }

    public List<CustomerReference> getReferencesbyIdCustomer(int idCustomer){
        return new Select().from(CustomerReference.class).where("idCustomer = ?",idCustomer).execute();
    }

    public List<CustomerReference> getReferencesToSync (){
        // A reference qualifies only once its customer has a positive id, for example prId -3 with
        // idCustomer 57. A reference whose customer is still negative waits.
        return new Select().from(CustomerReference.class).where("prId < 0 and idCustomer > 0").execute();
    }

    /**
     * Looks the row up by the old prId and returns null, saving nothing, when it is absent. Unlike
     * Customer.updateIdCustomer, the old id is not kept.
     */
    public CustomerReference updateIdPr (int prId, int prIdOld){
        CustomerReference customerReference = new Select().from(CustomerReference.class).where("prId = ?", prIdOld).executeSingle();

        if(customerReference != null) {
            customerReference.prId = prId;
            customerReference.save();
        }
        return customerReference;
    }

}
