/*
 * Checks the app's local database models under Robolectric by calling their save, find and delete
 * methods directly, with no screens involved. Each test writes rows and reads them back through
 * the same model classes: an upsert by customer id, a query that picks the customers with sales to
 * sync, a delete by customer id, and lookups of storage and warehouse rows by id.
 */
package com.lorvavex.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.persistence.models.Storage;
import com.lorvavex.persistence.models.TempSaleHeader;
import com.lorvavex.persistence.models.Warehouse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The local database through the models' own methods, as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * Only id and name vary; the document and uuid are built from the id and the nickname from the
     * name, so id 10 and "Ana" give "DOC10", "uuid10" and "AnaNick".
     */
    private void saveCustomer(int id, String name) {
        new Customer().saveCustomers(id, name, "", "Perez", "", name + "Nick", "", "300", "", 1, 1, "DOC" + id, "", "Calle 1", "", 0, 0, 0, 1, 0, 0, "uuid" + id, 1, "", "");
    }

    @Test
    public void configIsSavedAndReadBack() {
        // The sixth argument (20) comes back as idRoute and the seventh ("clave") as password; the
        // read goes through a new Config, so the values come from storage.
        new Config().saveConfigInitial("imei1", "pinDev", "1234", 1, 7, 20, "clave", 0, 1, 0, "", 0, 0, "", 0, 1, 5, 4, "2026-12-12", -5, "2026-12-12 10:00:00");
        Config config = new Config().getConfig();
        assertEquals(20, config.idRoute);
        assertEquals("clave", config.password);
        assertEquals(1, config.allowWorkoffline);
    }

    @Test
    public void whereArgsJoinsAndDeletes() {
        // Ana is saved twice under id 10; the second call replaces the row, so the search below
        // finds one customer holding the later name.
        saveCustomer(10, "Ana");
        saveCustomer(-1, "Luis");
        saveCustomer(10, "Ana Maria"); // upsert by idCustomer
        List<Customer> found = new Customer().getCustomers("Ana");
        assertEquals(1, found.size());
        assertEquals("Ana Maria", found.get(0).custName1);

        // The third argument, -1, links this sale header to Luis, so he is the single customer the
        // sales-sync query returns, while Ana, with no sale, is left out.
        new SaleHeader().saveSaleHeader(-3, 1, -1, 100.0, 0.0, 0.0, 100.0, 1, 1, 4, 4, 0.0, 100.0, "2026-12-12", "4.6", "-74.1", "P", 25.0, 0.0, 0, 0, 0, 0, 0, "", 1, "u3");
        List<Customer> toSync = new Customer().getCustomersToSyncSales();
        assertEquals(1, toSync.size());
        assertEquals(-1, toSync.get(0).idCustomer);

        // Saved and deleted by the same customer id 10, after which the finder yields null.
        new TempSaleHeader().saveTempSaleHeader(10, "50", 1, 1, "2", "0", "", 0);
        new TempSaleHeader().deleteTempSaleHeader(10);
        assertNull(new TempSaleHeader().getTempSaleHeaderByIdCustomer(10));
    }

    @Test
    public void storageAndWarehouseAreFoundById() {
        // saveStorage takes no arguments, yet storage 3 named "bodega 3" is found after it, so the
        // method writes its own rows.
        new Storage().saveStorage();
        assertEquals("bodega 3", new Storage().findStorageById(3).nameStorage);
        new Warehouse().saveWarehouse(4, 12, 5000, "Central");
        assertEquals(12, new Warehouse().findWarehouseById(4).warehouseStock);
    }
}
