/*
 * Keeps product catalogue rows with two stock figures, stock and stockCurrent, in the Products
 * table. saveProduct with arguments upserts by idProduct, and the no-argument saveProduct inserts
 * seven fixed sample rows. The four update methods add to or subtract from one stock figure, and
 * matchStock overwrites stockCurrent. getStockTotalCurrent sums stockCurrent over all rows. Each
 * stock method loads the row by idProduct and saves it back straight away.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Products")
public class Product extends Model {

    @Column(name = "idProduct")
    public int idProduct;

    @Column(name = "nameProduct")
    public String nameProduct;

    @Column(name = "descriptionProduct")
    public String descriptionProduct;

    @Column(name = "stock")
    public int stock;

    @Column(name = "stockCurrent")
    public int stockCurrent;

    @Column(name = "suggestedUnitPrice")
    public Double suggestedUnitPrice;

    @Column(name = "suggestedUnitPriceCredit")
    public Double suggestedUnitPriceCredit;

    @Column(name = "suggestedUnitPriceCash")
    public Double suggestedUnitPriceCash;

    @Column(name = "urlImage")
    public String urlImage;

    @Column(name = "category")
    public String category;

    @Column(name = "subCategory")
    public String subCategory;

    @Column(name = "brand")
    public String brand;

    /**
     * Both branches copy the same columns; only the insert branch sets idProduct, since a loaded
     * row already carries it.
     */
    public void saveProduct(int idProduct, String nameProduct, String descriptionProduct, int stock, int stockCurrent,
                            Double suggestedUnitPrice, Double suggestedUnitPriceCredit, Double suggestedUnitPriceCash, String urlImage, String category, String subCategory, String brand) {

        Product product = new Select().from(Product.class).where("idProduct = ?", idProduct).executeSingle();

        if (product == null) {

            product = new Product();

            product.idProduct = idProduct;
            product.nameProduct = nameProduct;
            product.descriptionProduct = descriptionProduct;
            product.stock = stock;
            product.stockCurrent = stockCurrent;
            product.suggestedUnitPrice = suggestedUnitPrice;
            product.suggestedUnitPriceCredit = suggestedUnitPriceCredit;
            product.suggestedUnitPriceCash = suggestedUnitPriceCash;
            product.urlImage = urlImage;
            product.category = category;
            product.subCategory = subCategory;
            product.brand = brand;
            product.save();

        } else {

            product.nameProduct = nameProduct;
            product.descriptionProduct = descriptionProduct;
            product.stock = stock;
            product.stockCurrent = stockCurrent;
            product.suggestedUnitPrice = suggestedUnitPrice;
            product.suggestedUnitPriceCredit = suggestedUnitPriceCredit;
            product.suggestedUnitPriceCash = suggestedUnitPriceCash;
            product.urlImage = urlImage;
            product.category = category;
            product.subCategory = subCategory;
            product.brand = brand;
            product.save();

        }

    }

    /**
     * Inserts ids 1 to 7 with generated names, stock 5 and prices 200, 250 and 300. It does no
     * lookup first, so each call adds seven more rows even when those ids exist.
     */
    public void saveProduct() {

        for (int i = 1; i <= 7; i++) {

            Product product = new Product();

            product.idProduct = i;
            product.nameProduct = "camisa " + i;
            product.descriptionProduct = "camisa negra";
            product.stock = 5;
            product.stockCurrent = 5;
            product.suggestedUnitPrice = 200.00;
            product.suggestedUnitPriceCredit = 250.00;
            product.suggestedUnitPriceCash = 300.00;
            product.urlImage = "";
            product.category = "ropa";
            product.subCategory = "hombre";
            product.brand = "";
            product.save();

        }

    }

    public List<Product> getProducts() {

        List<Product> products = new Select().from(Product.class).execute();

        return products;

    }

    public Product findProductById(int id) {

        Product product = new Select().from(Product.class).where("idProduct = ?", id).executeSingle();

        return product;

    }

    /**
     * Subtracts the amount from stockCurrent with no lower bound, e.g. 5 minus 7 stores -2. A
     * product with this id must already exist, otherwise p is null and the next line throws
     * NullPointerException.
     */
    public void updateStockCurrent(int id, int stock) {

        Product p = new Select().from(Product.class).where("idProduct = ?", id).executeSingle();

        p.stockCurrent = p.stockCurrent - stock;

        p.save();

    }

    /**
     * Inverse of updateStockCurrent: subtracting and then adding the same amount restores the
     * original value.
     */
    public void updateStockCurrentSum(int id, int stock) {

        Product p = new Select().from(Product.class).where("idProduct = ?", id).executeSingle();

        p.stockCurrent = p.stockCurrent + stock;

        p.save();

    }

    /**
     * Same arithmetic as updateStockCurrent but on the stock column; stockCurrent is left
     * untouched.
     */
    public void updateStock(int id, int stock) {

        Product p = new Select().from(Product.class).where("idProduct = ?", id).executeSingle();

        p.stock = p.stock - stock;

        p.save();

    }

    public void updateStockSum(int id, int stock) {

        Product p = new Select().from(Product.class).where("idProduct = ?", id).executeSingle();

        p.stock = p.stock + stock;

        p.save();

    }

    /**
     * Sums stockCurrent over every product, e.g. 5, 3 and 0 give 8; an empty table gives 0.
     */
    public int getStockTotalCurrent() {

        int ts = 0;

        List<Product> products = new Select().from(Product.class).execute();

        if (products.size() > 0) {

            for (Product p : products) {

                ts = ts + p.stockCurrent;

            }

        }

        return ts;

    }

    /**
     * Sets stockCurrent to an absolute value instead of applying a change, with the same
     * existing-row precondition as the update methods.
     */
    public void matchStock(int idProduct, int stock) {

        Product p = new Select().from(Product.class).where("idProduct = ?", idProduct).executeSingle();

        p.stockCurrent = stock;
        p.save();

    }

}
