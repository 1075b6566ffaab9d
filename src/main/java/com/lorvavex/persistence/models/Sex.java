/*
 * Keeps a lookup table of sex values and seeds its two fixed entries, ids 0 and 1, on demand.
 * saveSexValue inserts a row only when its id is missing and never changes an existing value.
 * getSexList runs that seeding on every call before returning all rows, so repeated calls add no
 * duplicates.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Sex")
public class Sex extends Model {
    @Column(name = "idSex")
    public int idSex;
    @Column(name = "sexValue")
    public String sexValue;

    public void saveSexValue(int idSex, String sexValue) {
        Sex sexs = new Select().from(Sex.class).where("idSex = ?", idSex).executeSingle();
        if (sexs == null) {
            sexs = new Sex();
            sexs.idSex = idSex;
            sexs.sexValue = sexValue;
            sexs.save();
        }
    }

    public List<Sex> getSexList() {
        Sex sex = new Sex();
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                sex.saveSexValue(i, "Hombre");
            } else {
                sex.saveSexValue(i, "Mujer");
            }
        }
        return new Select().from(Sex.class).execute();
    }

}
