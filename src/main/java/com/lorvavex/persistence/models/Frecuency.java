/*
 * ActiveAndroid model for the Frecuencies lookup table: saveFrecuency inserts ids not yet stored,
 * getFrecuencies lists them, and restartFrequency empties the table.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Frecuencies")
public class Frecuency extends Model {

    @Column(name = "idFrecuency")
    public int idFrecuency;

    @Column(name = "nameFrecuency")
    public String nameFrecuency;

    /**
     * Insert-only, so an existing id keeps its old name; calling restartFrequency first lets a
     * full reload store new names.
     */
    public void saveFrecuency(int idFrecuency, String nameFrecuency) {
        Frecuency frecuency = new Select().from(Frecuency.class).where("idFrecuency = ?", idFrecuency).executeSingle();

        if (frecuency == null) {
            frecuency = new Frecuency();
            frecuency.idFrecuency = idFrecuency;
            frecuency.nameFrecuency = nameFrecuency;
            frecuency.save();
        }
    }

    public List<Frecuency> getFrecuencies() {
        // Loads only the row Id and the two listed columns.
        return new Select("Id","idFrecuency","nameFrecuency").from(Frecuency.class).execute();
    }

    public void restartFrequency() {

        // Deletes every row, with no condition.
        new Delete().from(Frecuency.class).execute();
    }
}
