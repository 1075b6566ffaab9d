/*
 * Runs customer screens of the app end to end under Robolectric against the test web service. A
 * worker logs in, a screen opens from the context menu of a list on the main screen, and the test
 * types and clicks as a user, then checks the texts shown, the toasts, the local models and the
 * records the service holds. rowMenu is the shared step: it waits for a list, long-presses its
 * first row and launches the screen the chosen menu item starts.
 */
package com.lorvavex.processActivities;

import static com.lorvavex.AppHost.click;
import static com.lorvavex.AppHost.contextMenu;
import static com.lorvavex.AppHost.describe;
import static com.lorvavex.AppHost.next;
import static com.lorvavex.AppHost.shows;
import static com.lorvavex.AppHost.toast;
import static com.lorvavex.AppHost.type;
import static com.lorvavex.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.AppHost;
import com.lorvavex.JobTest;
import com.lorvavex.R;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.CustomerReference;
import com.lorvavex.persistence.models.SaleHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** A customer's info, update and references; details and history of a loan or sale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CustomerJobsTest extends JobTest {

    /** Long-presses the first row of a list of the main screen and picks an item of its menu. */
    static Activity rowMenu(Activity main, int list, int item) {
        // The list view can be absent until its fragment is laid out, and empty until the route's
        // data arrives, so both are waited for; on failure the message is the described main
        // screen.
        assertTrue(describe(main), waitFor(() -> main.findViewById(list) != null
                && ((RecyclerView) main.findViewById(list)).getChildCount() > 0));
        // Only row 0 is pressed, so the item acts on whichever customer or sale the list shows
        // first.
        contextMenu(((RecyclerView) main.findViewById(list)).getChildAt(0), item);
        return next(main);
    }

    @Test
    public void customerInfoShowsHistoryAndIsUpdatedWithReferences() {
        Activity main = AppHost.login("2222", "prestamos123");
        // On the loans route's collection list, menu item 4 opens the customer's info screen.
        Activity info = rowMenu(main, R.id.rcvCollection, 4);
        assertTrue(describe(info).contains("Rosa Elena Castro Vega"));

        click(info, R.id.imvHistorySales);
        // The history fills in after the click, so shows waits for sale id 7001 instead of reading
        // the screen once.
        assertTrue(describe(info), shows(info, "7001"));

        click(info, R.id.ibtnEditCustomer);
        Activity update = next(info);
        assertTrue(update instanceof UpdateCustomerActivity);
        type(update, R.id.edtNickname, "Rosa la del norte");
        type(update, R.id.edtAddress, "Calle 50 # 10-20");
        click(update, R.id.btnSaveCustomer);
        // A good save shows customer_updated and closes the screen; the local nickname changes at
        // once, but the address reaches the service's record of customer 2001, and the
        // pending-update list empties, only after the sync, hence the waits.
        assertEquals(update.getString(R.string.customer_updated), toast());
        assertTrue(update.isFinishing());
        assertEquals("Rosa la del norte", new Customer().getCustomerById(2001).custNickName);
        assertTrue(waitFor(() -> "Calle 50 # 10-20".equals(stored("customers", "idCustomerServer", 2001).get("address"))));
        assertTrue(waitFor(() -> new Customer().getCustomersToUpdate().isEmpty()));

        click(info, R.id.imvAddReferences);
        Activity reference = next(info);
        type(reference, R.id.edtNameReference, "Marta Castro");
        type(reference, R.id.edtCellphoneReference, "3140001122");
        click(reference, R.id.btnSaveReference);
        assertEquals(reference.getString(R.string.saved_references), toast());
        // The service gives the new reference its own prId; the wait below holds until the local
        // reference of customer 2001 carries that same id.
        assertTrue(waitFor(() -> stored("references", "idCustomer", 2001) != null));
        assertEquals("3140001122", stored("references", "idCustomer", 2001).get("prCellphone"));
        long prId = (Long) stored("references", "idCustomer", 2001).get("prId");
        assertTrue(waitFor(() -> new CustomerReference().getReferencesbyIdCustomer(2001).get(0).prId == prId));

        click(info, R.id.imvReferences);
        assertTrue(describe(info), shows(info, "Marta Castro"));

        // Started without a customer, the screen says so and closes.
        Activity none = Robolectric.buildActivity(CustomerInfoActivity.class).create().get();
        assertEquals(none.getString(R.string.error_idcustomer), toast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void detailsAndHistoryOfASale() {
        // The service's data is edited while holding the store's monitor, so other code that locks
        // the same store never sees the edits half done.
        synchronized (service.store()) {
            // Ana's sale 8001 made in today's cash, with one payment the service holds.
            stored("sales", "shId", 8001).put("idCash", 501L);
            // Ids go in as Long and amounts as Double, the same boxed types as the service's own
            // records.
            Map<String, Object> payment = new java.util.LinkedHashMap<>();
            payment.put("shId", 8001L);
            payment.put("idRoute", 10L);
            payment.put("idCash", 500L);
            payment.put("spId", 8201L);
            payment.put("spPayValue", 30000.0);
            payment.put("spPayDateMobile", "2024-01-17T10:00:00");
            payment.put("salesBalance", 120000.0);
            payment.put("numberPaymentsBalance", 8.0);
            payment.put("spNumberFeesPaids", 2L);
            live("salePayments").add(payment);
        }
        Activity main = AppHost.login("1111", "ventas123");
        // On the sales route, menu items 3, 5 and 6 of the first sales row open the details, the
        // sales history and the payments history screens.
        Activity details = rowMenu(main, R.id.rcvSales, 3);
        assertTrue(details instanceof DetailsActivity);
        assertTrue(describe(details).contains("Id 8001"));
        // The local balance of 120000 is the payment's salesBalance, so the downloaded payment
        // sets the sale header's balance.
        assertEquals(120000.0, new SaleHeader().getSaleHeaderbyIdSaleHeader(8001).saleBalance, 0.001);
        click(details, R.id.imvProducts);
        assertTrue(describe(details), shows(details, "Licuadora"));
        click(details, R.id.imvHistoryPayments);
        assertTrue(describe(details), shows(details, "30000.0"));

        Activity history = rowMenu(main, R.id.rcvSales, 5);
        assertTrue(history instanceof HistorySalesActivity);
        assertTrue(describe(history), shows(history, "1001 Ana María López") && shows(history, "Licuadora"));

        Activity payments = rowMenu(main, R.id.rcvSales, 6);
        assertTrue(payments instanceof HistoryPaymentsActivity);
        assertTrue(describe(payments), shows(payments, "30000.0"));
    }
}
