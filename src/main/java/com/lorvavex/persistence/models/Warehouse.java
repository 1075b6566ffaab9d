/*
 * Stores warehouses in an ActiveAndroid table keyed by a caller-supplied idWarehouse, which is
 * separate from the Model's own row id. saveWarehouse inserts or updates by that key, and the
 * other two methods read rows back. None of the methods reads the instance's fields, so any
 * Warehouse, even a blank one, can call them.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Warehouse")
public class Warehouse extends Model {

    @Column(name = "idWarehouse")
    public int idWarehouse;

    @Column(name = "warehouseStock")
    public int warehouseStock;

    @Column(name = "warehouseInventoryCost")
    public int warehouseInventoryCost;

    @Column(name = "nameWarehouse")
    public String nameWarehouse;

    public Warehouse() {
    }

    public void saveWarehouse(int idWarehouse, int warehouseStock, int warehouseInventoryCost, String nameWarehouse){
        // executeSingle yields null when no row has this idWarehouse, which picks the insert
        // branch; otherwise the matched row is overwritten.
        Warehouse warehouse = new Select().from(Warehouse.class).where("idWarehouse = ?", idWarehouse).executeSingle();

        if (warehouse == null) {
            warehouse = new Warehouse();
            warehouse.idWarehouse = idWarehouse;
            warehouse.warehouseStock = warehouseStock;
            warehouse.warehouseInventoryCost = warehouseInventoryCost;
            warehouse.nameWarehouse = nameWarehouse;
            // On a new Model, save() inserts a row, while in the else branch it updates the loaded
            // one, so repeated calls with one id keep a single row.
            warehouse.save();
        } else {
            warehouse.idWarehouse = idWarehouse;
            warehouse.warehouseStock = warehouseStock;
            warehouse.warehouseInventoryCost = warehouseInventoryCost;
            warehouse.nameWarehouse = nameWarehouse;
            warehouse.save();
        }

    }


    public List<Warehouse> getWarehouse(){
        return new Select().from(Warehouse.class).execute();
    }
    
    public Warehouse findWarehouseById(int idWarehouse) {
        return new Select().from(Warehouse.class).where("idWarehouse = ?", idWarehouse).executeSingle();
    }
}
