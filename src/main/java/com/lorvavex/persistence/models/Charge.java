/*
 * Stores named charges with a percentage in the Charges table, upserted by idCharge and later read
 * or adjusted by nameCharge.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "Charges")
public class Charge extends Model {
    @Column(name = "idCharge")
    public int idCharge;
    @Column(name = "nameCharge")
    public String nameCharge;
    @Column(name = "percentage")
    public Double percentage;
    @Column(name = "descriptionCharge")
    public String descriptionCharge;

    /**
     * Upsert: reuses the row with this idCharge if present, otherwise creates one, and overwrites
     * all four fields either way.
     */
    public void saveCharges(int idCharge,String nameCharge, Double percentage, String descriptionCharge) {
        Charge charge = new Select().from(Charge.class).where("idCharge = ?", idCharge).executeSingle();
        if(charge == null){
            charge = new Charge();
        }
        charge.idCharge = idCharge;
        charge.nameCharge = nameCharge;
        charge.percentage = percentage;
        charge.descriptionCharge = descriptionCharge;
        charge.save();
    }

    public Double getChargePercentage(String name){
        Double percentage = 0.0;
        try{
            // With no charge of this name, executeSingle gives null, the field access throws, and
            // the caught exception leaves the 0.0 default; a stored null percentage comes back as
            // null.
            percentage = ((Charge) new Select().from(Charge.class).where("nameCharge = ?", name).executeSingle()).percentage;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return percentage;
    }

    /**
     * Does nothing when no charge has this name; with duplicate names only the first match
     * changes.
     */
    public void updateChargeByName(String name,double porcentage){
        Charge charge = new Select().from(Charge.class).where("nameCharge = ?", name).executeSingle();
        if(charge != null){
            charge.percentage = porcentage;
            charge.save();
        }
    }
}
