/*
 * Stores product transfers in the TransferProduct table with the same id scheme as Transfer:
 * getMinIdTransferProduct hands out negative ids, getTransferProductsToSync returns rows whose id
 * is still negative, and updateIdTransferProduct swaps in the final id. Two saveTransferProduct
 * overloads upsert by idTransferProduct, and the update methods change one row's status or confirm
 * flag. The sum methods scan all rows, keeping negative values with status 1 and positive values
 * with confirm 1.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "TransferProduct")
public class TransferProduct extends Model {

    @Column(name = "idTransferProduct")
    public int idTransferProduct;

    @Column(name = "idProduct")
    public int idProduct;

    @Column (name = "nameProduct")
    public String nameProduct;

    @Column(name = "valueTransferProduct")
    public double valueTransferProduct;

    @Column(name = "statusTransferProduct")
    public int statusTransferProduct;

    @Column(name = "dateTransferProduct")
    public String dateTransferProduct;

    @Column (name = "commentTransferProduct")
    public String commentTransferProduct;

    @Column(name = "confirmTransferProduct")
    public int confirmTransferProduct;

    @Column(name = "idWarehouse")
    public int idWarehouse;

    @Column(name= "nameWarehouse")
    public String nameWarehouse;

    public TransferProduct(){

    }

    public TransferProduct saveTransferProduct(int idTransferProduct, int idProduct, String nameProduct, double valueTransferProduct, int statusTransferProduct, String dateTransferProduct, String commentTransferProduct, int idWarehouse, String nameWarehouse) {
        // Upsert by idTransferProduct; confirmTransferProduct is never written here, so a new row
        // starts at 0 until updateConfirmTransferProduct sets 1.
        TransferProduct transferProduct = new Select().from(TransferProduct.class).where("idTransferProduct = ?", idTransferProduct).executeSingle();
        if (transferProduct == null) {
            transferProduct = new TransferProduct();
        }
        transferProduct.idTransferProduct = idTransferProduct;
        transferProduct.idProduct = idProduct;
        transferProduct.nameProduct = nameProduct;
        transferProduct.valueTransferProduct = valueTransferProduct;
        transferProduct.statusTransferProduct = statusTransferProduct;
        transferProduct.dateTransferProduct = dateTransferProduct;
        transferProduct.commentTransferProduct = commentTransferProduct;
        transferProduct.idWarehouse = idWarehouse;
        transferProduct.nameWarehouse = nameWarehouse;
        // A new object with no database Id is inserted by save(); a fetched one is updated in
        // place.
        transferProduct.save();
        return transferProduct;
    }

    public TransferProduct saveTransferProduct(int idTransferProduct, int idProduct, String nameProduct, double valueTransferProduct, int statusTransferProduct) {
        // Shorter overload: date, comment and warehouse fields keep their stored values on an
        // existing row and stay null or 0 on a new one.
        TransferProduct transferProduct = new Select().from(TransferProduct.class).where("idTransferProduct = ?", idTransferProduct).executeSingle();
        if (transferProduct == null) {
            transferProduct = new TransferProduct();
        }
        transferProduct.idTransferProduct = idTransferProduct;
        transferProduct.idProduct = idProduct;
        transferProduct.nameProduct = nameProduct;
        transferProduct.valueTransferProduct = valueTransferProduct;
        transferProduct.statusTransferProduct = statusTransferProduct;
        transferProduct.save();
        return transferProduct;
    }

    public List<TransferProduct> getTransferProduct(){
        return new Select().from(TransferProduct.class).execute();
    }

    public int getMinIdTransferProduct() {
        try {
            // With 7 rows stored the next id is -8; a failing query yields -1. The id comes from
            // the row count, not from the lowest id present.
            return (new Select().from(TransferProduct.class).execute().size() + 1) * -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public List<TransferProduct> getTransferProductsToSync() {
        return new Select().from(TransferProduct.class).where("idTransferProduct < 0").execute();
    }

    public List<TransferProduct> getTransferProductsById(int idProduct) {
        // Matches on idProduct, not idTransferProduct, and may return several rows.
        return new Select().from(TransferProduct.class).where("idProduct = ?", idProduct).execute();
    }


    public TransferProduct updateIdTransferProduct(int idTransferProduct, int oldIdTransferProduct) {
        // Looks up by the old id; returns null and saves nothing when it is absent.
        TransferProduct transferProduct = new Select().from(TransferProduct.class).where("idTransferProduct = ?", oldIdTransferProduct).executeSingle();
        if (transferProduct != null) {
            transferProduct.idTransferProduct = idTransferProduct;
            transferProduct.save();
        }
        return transferProduct;
    }

    public TransferProduct updateStatusTransferProduct(int idTransferProduct, int statusTransferProduct) {
        // Same lookup pattern; statusTransferProduct takes whatever value the caller passes.
        TransferProduct transferProduct = new Select().from(TransferProduct.class).where("idTransferProduct = ?", idTransferProduct).executeSingle();
        if (transferProduct != null) {
            transferProduct.statusTransferProduct = statusTransferProduct;
            transferProduct.save();
        }
        return transferProduct;
    }

    public TransferProduct updateConfirmTransferProduct(int idTransferProduct) {
        TransferProduct transferProduct = new Select().from(TransferProduct.class).
                where("idTransferProduct = ?", idTransferProduct).executeSingle();
        if (transferProduct != null) {
            // Sets confirmTransferProduct to 1, the value getSumTransferProductCN and
            // getSumTransferProduct need before a positive row is added.
            transferProduct.confirmTransferProduct = 1;
            transferProduct.save();
        }
        return transferProduct;
    }

    public List<TransferProduct> getTransferProducts() {
        // Reads every row, like getTransferProduct.
        return new Select().from(TransferProduct.class).execute();
    }

    public double getSumTransferProduct(){
        List<TransferProduct> transferProductList = new Select().from(TransferProduct.class).execute();

        double sumTransfersProduct = 0;
        if(transferProductList.size() > 0){
            for (TransferProduct transferProduct : transferProductList){
                // A row counts when it is negative with status 1 or positive with confirm 1.
                // Example: -20 status 1, +40 confirm 1, +15 confirm 0 and -5 status 2 give -20 +
                // 40 = 20, which is getSumTransferProductUGI plus getSumTransferProductCN. Unlike
                // Transfer, positive rows with status 2 but no confirmation are not added.
                if ((transferProduct.valueTransferProduct < 0 && transferProduct.statusTransferProduct == 1 ||
                        (transferProduct.valueTransferProduct > 0 && transferProduct.confirmTransferProduct == 1))) {
                    sumTransfersProduct += transferProduct.valueTransferProduct;
                }
            }
        }
        return sumTransfersProduct;
    }

    //USED FOR TRANSFER PRODUCTS FROM UGI
    public double getSumTransferProductUGI(){
        List<TransferProduct> transferProductList = new Select().from(TransferProduct.class).execute();

        double sumTransfersProduct = 0;
        if(transferProductList.size() > 0){
            for (TransferProduct transferProduct : transferProductList){
                // Negative values with status 1 only, so the sum is zero or below.
                if (transferProduct.valueTransferProduct < 0 && transferProduct.statusTransferProduct == 1) {
                    sumTransfersProduct += transferProduct.valueTransferProduct;
                }
            }
        }
        return sumTransfersProduct;
    }

    //USED FOR TRANSFER PRODUCTS TO CN
    public double getSumTransferProductCN(){
        List<TransferProduct> transferProductList = new Select().from(TransferProduct.class).execute();

        double sumTransfersProduct = 0;
        if(transferProductList.size() > 0){
            for (TransferProduct transferProduct : transferProductList){
                // Positive, confirmed rows only; status is not checked here.
                if (transferProduct.valueTransferProduct > 0 && transferProduct.confirmTransferProduct == 1) {
                    sumTransfersProduct += transferProduct.valueTransferProduct;
                }
            }
        }
        return sumTransfersProduct;
    }

    public List<TransferProduct> getTransferProductsWithoutConfirm() {
        // Any confirm value other than 1 counts as unconfirmed, and status is not filtered, unlike
        // getTransfersWithoutConfirm.
        return new Select().from(TransferProduct.class).where("valueTransferProduct > 0 and confirmTransferProduct != 1").execute();
    }


    public TransferProduct getTransferProductById(int idtransferProduct) {
        TransferProduct transferProduct = new TransferProduct();
        try {
             // Null when no row matches or when the query throws; the object created above is
             // discarded.
             transferProduct = new Select().from(TransferProduct.class).where("idTransferProduct = ?", idtransferProduct).executeSingle();
        } catch (Exception e){
            e.printStackTrace();
            transferProduct = null;
        }
        return  transferProduct;
    }
}
