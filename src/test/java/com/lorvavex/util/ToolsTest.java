/*
 * Checks the Tools stock rules against seeded rows. Before each test the setup saves product 1
 * with stock 5 and product 2 with stock 1. It also saves pre-sale -7 with detail lines of 2 + 2 of
 * product 1 and 1 of product 2. A pre-sale is confirmed only when each product's summed quantity
 * fits its stock. reviewProductStock subtracts pending pre-sales from the current stock.
 */
package com.lorvavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.SaleDetail;
import com.lorvavex.persistence.models.SaleHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stock rules of Tools for confirming pre-sales and after downloading products. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Before
    public void setUp() {
        new Product().saveProduct(1, "camisa", "", 5, 5, 10.0, 10.0, 10.0, "", "ropa", "", "");
        new Product().saveProduct(2, "gorra", "", 1, 1, 10.0, 10.0, 10.0, "", "ropa", "", "");
        // A local pre-sale (negative ids, preSale 1, still pending) of 2 + 2 shirts and 1 cap.
        new SaleHeader().saveSaleHeader(-1, 0, 3, 50.0, 0.0, 0.0, 50.0, 1, 1, 5, 5, 0.0, 50.0,
                "2026-01-10T10:00:00-0500", "", "", "S", 10.0, 0.0, 0, 0, 0, 1, -7, "", 1, "uuid-1");
        new SaleDetail().saveSaleDetail(-1, -1, 1, 2, 10.0, 20.0);
        new SaleDetail().saveSaleDetail(-2, -1, 1, 2, 10.0, 20.0);
        new SaleDetail().saveSaleDetail(-3, -1, 2, 1, 10.0, 10.0);
    }

    @Test
    public void preSaleIsConfirmedOnlyWhenStockCoversEveryProduct() {
        // 4 of product 1 against 5 and 1 of product 2 against 1 both fit, so the pre-sale is
        // confirmed.
        assertTrue(Tools.validateStockConfirmPreSale(-7, RuntimeEnvironment.getApplication()));

        // Lines of the same product add up: 2 + 2 + 2 shirts is more than the 5 in stock.
        new SaleDetail().saveSaleDetail(-4, -1, 1, 2, 10.0, 20.0);
        // A third line makes 6 of product 1, which is above its stock of 5.
        assertFalse(Tools.validateStockConfirmPreSale(-7, RuntimeEnvironment.getApplication()));

        // There is no pre-sale -99, so it is not confirmed.
        assertFalse(Tools.validateStockConfirmPreSale(-99, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void reviewProductStockTakesOffPendingPreSales() {
        Tools.reviewProductStock();
        // 5 - 4 leaves 1 for product 1, and 1 - 1 leaves 0 for product 2.
        assertEquals(1, new Product().findProductById(1).stockCurrent);
        assertEquals(0, new Product().findProductById(2).stockCurrent);
    }
}
