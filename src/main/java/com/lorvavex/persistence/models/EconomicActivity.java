/*
 * ActiveAndroid model for the EconomicActivities lookup table of ecId and name, filled by
 * saveEconomicActivity and read back as a list by getEconomicActivities.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "EconomicActivities")
public class EconomicActivity extends Model {

    @Column(name = "ecId")
    public int ecId;

    @Column(name = "nameEconomicActivity")
    public String nameEconomicActivity;

    /**
     * Insert-only: for an ecId that is already stored nothing is written, so a new name for that
     * id is dropped and the first name saved stays.
     */
    public void saveEconomicActivity(int ecId, String nameEconomicActivity) {

        EconomicActivity economicActivity = new Select().from(EconomicActivity.class).where("ecId = ?", ecId).executeSingle();

        if (economicActivity == null) {
            economicActivity = new EconomicActivity();
            economicActivity.ecId = ecId;
            economicActivity.nameEconomicActivity = nameEconomicActivity;
            economicActivity.save();
        }
    }

    public List<EconomicActivity> getEconomicActivities() {
        // Only the row id and the two listed columns are selected, so other model fields are not loaded from this
        // query.
        return new Select("Id","ecId","nameEconomicActivity").from(EconomicActivity.class).execute();
    }
}
