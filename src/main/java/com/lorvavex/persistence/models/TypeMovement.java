/*
 * Holds movement types in the TypeMovements table: saveTypeMovements adds a type once by
 * idTypeMovement, getTypeMovementsByType filters on the type column, and deleteTable empties the
 * table so it can be reloaded.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "TypeMovements")
public class TypeMovement extends Model {

    @Column(name = "idTypeMovement")
    public int idTypeMovement;

    @Column(name = "nameTypeMovement")
    public String nameTypeMovement;

    @Column(name = "type")
    public String type;

    public void saveTypeMovements(int idTypeMovement, String nameTypeMovement, String type) {
        TypeMovement tMovement = new Select().from(TypeMovement.class).where("idTypeMovement = ?", idTypeMovement).executeSingle();

        // Insert-only: when the id already exists, the new name and type are ignored rather than
        // updated.
        if (tMovement == null) {
            tMovement = new TypeMovement();
            tMovement.idTypeMovement = idTypeMovement;
            tMovement.nameTypeMovement = nameTypeMovement;
            tMovement.type = type;
            tMovement.save();
        }
    }

    public List<TypeMovement> getTypeMovementsByType(String type) {

        // Exact string match on the type column.
        return new Select().from(TypeMovement.class).where("type = ?", type).execute();
    }

    public void deleteTable() {
        new Delete().from(TypeMovement.class).execute();
    }
}
