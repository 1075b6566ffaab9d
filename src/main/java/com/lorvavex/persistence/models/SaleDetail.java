/*
 * Stores sale line items, each with product, quantity, unit value and total, tied to a sale
 * through idSaleHeader and identified by its own idSaleDetail. A new line can take a negative id
 * from getMinIdSaleDetail, and updateIdSaleDetail can later replace that id and its header id.
 * Lookups and deletes work either on one idSaleDetail or on every line of a header.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "SaleDetails")
public class SaleDetail extends Model {

    @Column(name = "idSaleDetail")
    public int idSaleDetail;

    @Column(name = "idSaleHeader")
    public int idSaleHeader;

    @Column(name = "idProduct")
    public int idProduct;

    @Column(name = "quantity")
    public int quantity;

    @Column(name = "unitValue")
    public Double unitValue;

    @Column(name = "totValue")
    public Double totValue;

    /**
     * Inserts only when the id is new. An existing line is returned unchanged, and the other
     * arguments are then ignored.
     */
    public SaleDetail saveSaleDetail(int id, int idSaleHeader, int idProduct, int quantity, Double unitValue, Double totValue) {
        SaleDetail presaleDetail = new Select().from(SaleDetail.class)
                .where("idSaleDetail = ?", id).executeSingle();
        if (presaleDetail == null) {
            presaleDetail = new SaleDetail();
            presaleDetail.idSaleDetail = id;
            presaleDetail.idSaleHeader = idSaleHeader;
            presaleDetail.idProduct = idProduct;
            presaleDetail.quantity = quantity;
            presaleDetail.unitValue = unitValue;
            presaleDetail.totValue = totValue;
            presaleDetail.save();
        }
        return presaleDetail;
    }

    public SaleDetail getSaleDetailsbyIdSaleDetail(int id) {

        SaleDetail saleDetail = new Select().from(SaleDetail.class).where("idSaleDetail = ?", id).executeSingle();

        return saleDetail;
    }

    /**
     * Finds the line by its current id saleDetailId and rewrites it with the new id and
     * idSaleHeader. Returns null when no line has saleDetailId.
     */
    public SaleDetail updateIdSaleDetail(int id, int saleDetailId, int idSaleHeader) {
        SaleDetail saleDetail = new Select().from(SaleDetail.class).where("idSaleDetail = ?", saleDetailId).executeSingle();

        if (saleDetail != null) {
            saleDetail.idSaleDetail = id;
            saleDetail.idSaleHeader = idSaleHeader;
            saleDetail.save();
        }
        return saleDetail;
    }

    public List<SaleDetail> getSaleDetailsbyIdSaleHeader(int id) {
        List<SaleDetail> saleDetails = new Select().from(SaleDetail.class).where("idSaleHeader = ?", id).execute();
        return saleDetails;
    }

    /**
     * Builds a negative id one below the smallest stored id: stored ids -1, -2 and -3 give -4, and
     * an empty table or one holding only non-negative ids gives -1. Any query failure also
     * yields -1.
     */
    public int getMinIdSaleDetail() {
        try {

            // Sorting ascending and taking the first row yields the line with the smallest
            // idSaleDetail.
            SaleDetail minDetail = new Select().from(SaleDetail.class).orderBy("idSaleDetail ASC").executeSingle();
            // A smallest id of 0 gives -1, and so does a smallest id of 5, while -7 gives -8.
            // Generated ids therefore stay below every stored negative id.
            int count = (minDetail == null || minDetail.idSaleDetail > 0) ? -1 : minDetail.idSaleDetail - 1;
            return count;

        } catch (Exception e) {
            return -1;
        }
    }

    public void deleteSaleDetail(int id){

        new Delete().from(SaleDetail.class).where("idSaleDetail = ?", id).execute();
    }

    /**
     * Removes every line of the given header; a header id with no lines deletes nothing.
     */
    public void deleteSaleDetailByIdSaleHeader(int idSaleHeader){
        new Delete()
                .from(SaleDetail.class).where("idSaleHeader = ?", idSaleHeader).execute();
    }
}
