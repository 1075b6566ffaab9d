/*
 * Stores product status rows with a lost percentage in the ProductsStatus table.
 * saveProductsStatus inserts only when no row has the given idProductStatus, so an existing row
 * keeps its old name, description and percentage. getProductsStatus returns every row.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "ProductsStatus")
public class ProductStatus extends Model {

    @Column(name = "idProductStatus")
    public int idProductStatus;

    @Column(name = "nameProductStatus")
    public String nameProductStatus;

    @Column(name = "descriptionProductStatus")
    public String descriptionProductStatus;

    @Column(name = "lostPercentage")
    public double lostPercentage;

    public void saveProductsStatus(int idProductStatus, String nameProductStatus, String descriptionProductStatus, double lostPercentage) {

        // When this lookup finds a row, the method writes nothing. Calling again with changed
        // values for a known id has no effect, and only the first call per id stores data.
        ProductStatus productStatus = new Select().from(ProductStatus.class).where("idProductStatus = ?", idProductStatus).executeSingle();

        if (productStatus == null) {

            productStatus = new ProductStatus();
            productStatus.idProductStatus = idProductStatus;
            productStatus.nameProductStatus = nameProductStatus;
            productStatus.descriptionProductStatus = descriptionProductStatus;
            productStatus.lostPercentage = lostPercentage;
            productStatus.save();

        }

    }

    public List<ProductStatus> getProductsStatus() {

        List<ProductStatus> ps = new Select().from(ProductStatus.class).execute();

        return ps;

    }

}
