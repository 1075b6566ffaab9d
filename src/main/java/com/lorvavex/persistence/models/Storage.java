/*
 * Stores storage locations keyed by idStorage. saveStorage(int, String) updates the first row with
 * that id or inserts a new one. The no-argument saveStorage inserts ids 1 to 7 without looking
 * them up, so each call adds seven more rows. findStorageById returns the first match or null.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Storage")
public class Storage extends Model {
    @Column(name = "idStorage")
    public int idStorage;
    @Column(name = "nameStorage")
    public String nameStorage;

    public void saveStorage(int idStorage, String nameStorage) {
        Storage storage = new Select().from(Storage.class).where("idStorage = ?",idStorage).executeSingle();
        if (storage == null) {
            storage = new Storage();
            storage.idStorage = idStorage;
            storage.nameStorage = nameStorage;
            storage.save();
        }else{
            storage.idStorage = idStorage;
            storage.nameStorage = nameStorage;
            storage.save();
        }
    }

    public void saveStorage(){
        // Names run from bodega 1 to bodega 7.
        for(int x = 1; x <= 7; x++){
            Storage storage = new Storage();
            storage.idStorage = x;
            storage.nameStorage = "bodega " +x;
            storage.save();
        }
    }

    public List<Storage> getStorage() {
        return new Select().from(Storage.class).execute();
    }

    public Storage findStorageById(int idStorage) {
        return new Select().from(Storage.class).where("idStorage = ?",idStorage).executeSingle();
    }
}
