/*
 * Keeps a fixed catalogue of fifteen mobile movement types in the TypesMovementsMobiles table. The
 * four-argument saveTypesMovementsMobiles upserts one row by tmmId, the no-argument overload
 * writes all fifteen seed rows through it, and getMovementTypeById runs that seeding before every
 * lookup, so ids 1 to 15 are present whenever it reads.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "TypesMovementsMobiles")
public class TypesMovementsMobiles extends Model {

    @Column(name= "tmmId")
    public int tmmId;

    @Column(name= "tmmName")
    public String tmmName;

    @Column(name= "tmmDescription")
    public String tmmDescription;

    @Column(name= "tmmStatus")
    public int tmmStatus;


    public void saveTypesMovementsMobiles(int tmmId, String tmmName, String tmmDescription, int tmmStatus){
        // Looks up by tmmId so repeated seeding overwrites the same rows instead of duplicating
        // them.
        TypesMovementsMobiles typesMovementsMobiles = new Select().from(TypesMovementsMobiles.class).where("tmmId = ?",tmmId).executeSingle();

        if (typesMovementsMobiles  == null) {
            typesMovementsMobiles = new TypesMovementsMobiles();
        }

        typesMovementsMobiles.tmmId = tmmId;
        typesMovementsMobiles.tmmName = tmmName;
        typesMovementsMobiles.tmmDescription = tmmDescription;
        typesMovementsMobiles.tmmStatus = tmmStatus;
        typesMovementsMobiles.save();

    }

    public void saveTypesMovementsMobiles() {

        // A throwaway instance only used to call the overload; the rows saved are separate
        // objects.
        TypesMovementsMobiles typesMovementsMobiles = new TypesMovementsMobiles();

        // Each line is a lookup plus a save, so one call runs fifteen selects and fifteen writes,
        // all with status 1. Ids 1 and 5 share the description Inicio de sesión.
        typesMovementsMobiles.saveTypesMovementsMobiles(1,"Inicio de sesión","Inicio de sesión",1);
        typesMovementsMobiles.saveTypesMovementsMobiles(2,"Venta","Venta",1);
        typesMovementsMobiles.saveTypesMovementsMobiles(3,"Pago","Pago",1);
        typesMovementsMobiles.saveTypesMovementsMobiles(4,"Preventa","Preventa",1);
        typesMovementsMobiles.saveTypesMovementsMobiles(5,"Inicio sesión","Inicio de sesión",1);
        typesMovementsMobiles.saveTypesMovementsMobiles(6,"Ingreso","Ingreso",1);
        typesMovementsMobiles.saveTypesMovementsMobiles(7,"Gasto","Gasto",1);
        typesMovementsMobiles.saveTypesMovementsMobiles(8,"PreGasto","PreGasto",1);
        typesMovementsMobiles.saveTypesMovementsMobiles(9,"Llaves","Llaves",1);
        typesMovementsMobiles.saveTypesMovementsMobiles(10,"Transferencia de dinero","Transferencia de dinero",1);
        typesMovementsMobiles.saveTypesMovementsMobiles(11,"Traslado de productos","Traslado de productos",1);
        typesMovementsMobiles.saveTypesMovementsMobiles(12,"Vinculación de dispositivo","Vinculación de dispositivo",1);
        typesMovementsMobiles.saveTypesMovementsMobiles(13,"Cierre de caja","Cierre de caja",1);
        typesMovementsMobiles.saveTypesMovementsMobiles(14,"Apertura de caja","Apertura de caja",1);
        typesMovementsMobiles.saveTypesMovementsMobiles(15,"Seguros","Seguros",1);

    }

    public TypesMovementsMobiles getMovementTypeById(int tmmId) {

        TypesMovementsMobiles typesMovementsMobiles = new TypesMovementsMobiles();

        // Reseeding first also restores any seed row changed or removed since the last call, at
        // the cost of the fifteen writes above.
        typesMovementsMobiles.saveTypesMovementsMobiles();

        return new Select().from(TypesMovementsMobiles.class).where("tmmId = ?",tmmId).executeSingle();

    }
}
