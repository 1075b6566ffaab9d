/*
 * Drives the route work of the app end to end under Robolectric against the test web service: the
 * main screen's tabs and drawer, new sales and loans for known and newly created customers, and
 * payments that may need an authorization key or an SMS PIN. Each test first edits the service's
 * data under the store's lock, then logs in so the app downloads it, works the screens through the
 * helpers here and in AppHost, and ends by checking toasts, the local models and the records the
 * service received. The helpers find a fragment's list, lay out and press rows, open context menus
 * and compute the key the service expects for an amount.
 */
package com.lorvavex.processActivities;

import static com.lorvavex.AppHost.answer;
import static com.lorvavex.AppHost.contextMenu;
import static com.lorvavex.AppHost.drawer;
import static com.lorvavex.AppHost.pick;
import static com.lorvavex.AppHost.resume;
import static com.lorvavex.AppHost.text;
import static com.lorvavex.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.material.tabs.TabLayout;
import com.lorvavex.AppHost;
import com.lorvavex.JobTest;
import com.lorvavex.R;
import com.lorvavex.fragments.CollectionFragment;
import com.lorvavex.fragments.ProductsFragment;
import com.lorvavex.fragments.SalesFragment;
import com.lorvavex.persistence.models.AuthorizationKey;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.persistence.models.TempSaleHeader;
import com.lorvavex.startActivities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen, new sales and loans, payments with authorization keys; with the
 * sales route (worker 1111) and the loans route (worker 2222) of the stand-in's seed.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest extends JobTest {

    /** A copy of the seed's sale 8001 to collect, with other values. */
    private Map<String, Object> sale(long shId, long idCustomer, long idCash, boolean visible) {
        // Copying the first sale keeps every field the app reads; only ids, uuid and visibility
        // change, and rddId is shId plus 1000, so sale 8002 gets 9002. The long and boolean
        // arguments are stored boxed as Long and Boolean, like the other records.
        Map<String, Object> sale = new LinkedHashMap<>(live("sales").get(0));
        sale.put("shId", shId);
        sale.put("rddId", shId + 1000);
        sale.put("idCustomer", idCustomer);
        sale.put("idCash", idCash);
        sale.put("visible", visible);
        sale.put("uuid", "s-" + shId);
        // The copy joins the service's live sales list, so tests call this before logging in, when
        // the app downloads the route's data.
        live("sales").add(sale);
        return sale;
    }

    private static RecyclerView list(Activity main, Class<? extends Fragment> type, int list) {
        // A fragment of the type may exist without a view, as when the pager has not built it;
        // those are passed over, and if none has a view the search ends in an AssertionError.
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(list);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Long-presses a row of a list and picks the context menu option (an index of R.array.lmenu). */
    private static void rowMenu(RecyclerView list, int row, int option) {
        // findViewByPosition returns only rows currently laid out, so the row index must be one on
        // screen.
        contextMenu(list.getLayoutManager().findViewByPosition(row), option);
        // With a condition already true, waitFor runs the main looper once for 100 ms and returns,
        // letting work the menu item posted finish.
        waitFor(() -> true);
    }

    /** A row of a screen's list, laid out. */
    private static View row(Activity activity, int list, int row) {
        RecyclerView rcv = activity.findViewById(list);
        // Measured with unspecified sizes and laid out by hand in a 1000 by 2000 pixel box, so the
        // list has rows for findViewByPosition to return.
        rcv.measure(0, 0);
        rcv.layout(0, 0, 1000, 2000);
        return rcv.getLayoutManager().findViewByPosition(row);
    }

    /** Clicks a row of a screen's list. */
    private static void clickRow(Activity activity, int list, int row) {
        row(activity, list, row).performClick();
        waitFor(() -> true);
    }


    @SuppressWarnings("unchecked")
    private Map<String, Object> routeLimits(int idRoute) {
        return (Map<String, Object>) route(idRoute).get("itemLimitsRoutes");
    }

    /** The row of the collection list that shows this customer. */
    private static int rowOf(RecyclerView list, int idCustomer) {
        // Rows are matched by the customer id text they show, e.g. 2001 against "2001", so tests
        // need not know the list's order; each position checked must have a laid-out row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            if (text(row, R.id.txtIdCustomerCollection).equals("" + idCustomer)) {
                return i;
            }
        }
        throw new AssertionError("no row for customer " + idCustomer);
    }

    /** The key a supervisor gives for an amount, as the stand-in encodes it (KeyProcess reverses it). */
    static String given(String key, String amount) {
        // Only the amount's digits count, so "45,000" and "45000" give the same key. Each key
        // digit is added to the amount digit at the same place, cycling over the amount, and
        // reduced mod 10: key "19" with amount "45" gives 1+4 = 5 and 9+5 = 14, so "54". The key
        // must be all digits; an amount with no digit makes i % 0 throw ArithmeticException.
        String digits = amount.replaceAll("[^0-9]", "");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            out.append((char) ('0' + (key.charAt(i) - '0' + digits.charAt(i % digits.length()) - '0') % 10));
        }
        return out.toString();
    }

    private static int items(Activity main, Class<? extends Fragment> type, int list) {
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                RecyclerView.Adapter<?> adapter = ((RecyclerView) f.getView().findViewById(list)).getAdapter();
                // -1 marks a missing fragment view or adapter, kept apart from 0, an empty list.
                return adapter == null ? -1 : adapter.getItemCount();
            }
        }
        return -1;
    }

    /** Picks a drawer item as the user does and answers yes to the dialog it shows. */
    private static void toggle(Activity main, int item) {
        pick(main, item);
        // These drawer items ask for confirmation; answer presses yes on the latest dialog and
        // runs the looper.
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private static Class<?> opens(Activity main, int item) {
        pick(main, item);
        // The started intent is read and taken off the shadow's queue without launching the
        // screen, so consecutive calls each see the screen their own pick started.
        return classOf(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void mainScreenTabsDrawerAndListToggles() {
        // Besides the seed's sale 8001 to collect: a new sale of today's cash (501), a sale to
        // collect already paid today, and a hidden one.
        synchronized (service.store()) {
            // 8002 and 8003 belong to customer 1002 and 8004 to customer 1001; 8003's payment
            // below is in cash 501, so it counts as paid today.
            sale(8002, 1002, 501, true);
            sale(8003, 1002, 500, true);
            sale(8004, 1001, 500, false);
            // The payment record carries the fields of a sale payment the service holds, with ids
            // as Long and amounts as Double.
            Map<String, Object> paid = new LinkedHashMap<>();
            paid.put("shId", 8003L); paid.put("idRoute", 10L); paid.put("idCash", 501L);
            paid.put("spPayValue", 15000.0); paid.put("spId", 8503L); paid.put("idReason", 0L);
            paid.put("commentNoPayment", ""); paid.put("spPayDateMobile", "2024-02-01T10:00:00");
            paid.put("spLatitude", "4.6"); paid.put("spLongitude", "-74.0"); paid.put("salesBalance", 105000.0);
            paid.put("numberPaymentsBalance", 7.0); paid.put("spNumberFeesPaids", 1L);
            live("salePayments").add(paid);
        }
        Activity main = AppHost.login("1111", "ventas123");

        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Ventas", tabs.getTabAt(0).getText().toString());
        assertEquals("Productos", tabs.getTabAt(1).getText().toString());
        assertEquals("Cobros", tabs.getTabAt(2).getText().toString());
        // With the seed's sale and these three, the sales tab lists one sale, the products tab
        // three products and the collection tab one sale; the paid and the hidden sales are not
        // listed yet.
        assertEquals(1, items(main, SalesFragment.class, R.id.rcvSales));
        assertEquals(3, items(main, ProductsFragment.class, R.id.rcvProductsFragment));
        assertEquals(1, items(main, CollectionFragment.class, R.id.rcvCollection));
        assertTrue(AppHost.describe(main), AppHost.describe(main).contains("Licuadora"));

        // Showing verified sales stores showVerified = 1, renames the item to hide_verified and
        // adds the sale paid today (1 to 2); showing all customers adds one more (2 to 3); hiding
        // verified again drops the paid one (3 to 2).
        toggle(main, R.id.show_verified);
        assertEquals(1, new Config().getConfig().showVerified);
        assertEquals(main.getString(R.string.hide_verified), drawer(main).findItem(R.id.show_verified).getTitle().toString());
        assertEquals(2, items(main, CollectionFragment.class, R.id.rcvCollection));
        toggle(main, R.id.show_all_customers);
        assertEquals(3, items(main, CollectionFragment.class, R.id.rcvCollection));
        toggle(main, R.id.show_verified);
        assertEquals(2, items(main, CollectionFragment.class, R.id.rcvCollection));

        // Each drawer item is checked by the screen class its intent names, without launching that
        // screen.
        assertEquals(TempSalesActivity.class, opens(main, R.id.temp_sales));
        assertEquals(PreVentasActivity.class, opens(main, R.id.pre_sale));
        assertEquals(MovementActivity.class, opens(main, R.id.expense_incomes));
        assertEquals(PreEgressActivity.class, opens(main, R.id.pre_egress));
        assertEquals(TransferProductActivity.class, opens(main, R.id.transfer_products));
        assertEquals(InsuranceWarningActivity.class, opens(main, R.id.insurance));
        assertEquals(ImageActivity.class, opens(main, R.id.images));
        assertEquals(CloseRouteActivity.class, opens(main, R.id.close_cash));
        assertEquals(ConfigActivity.class, opens(main, R.id.config));
        assertEquals(HelpActivity.class, opens(main, R.id.help));
    }

    @Test
    public void salesForAKnownCustomerKeptAsTempAndForANewOneArePinCheckedAndSent() {
        // The route asks for the SMS PIN; Ana may buy again.
        anaMayBuyAgain();
        synchronized (service.store()) {
            // validationCall makes a sale save first ask for the PIN sent to the customer's
            // cellphone.
            routeConfig(10).put("validationCall", true);
        }
        Activity main = AppHost.login("1111", "ventas123");
        // Sell / edit on Ana's row opens the new sale; two blenders go into the cart at the
        // credit price.
        rowMenu(list(main, CollectionFragment.class, R.id.rcvCollection), 0, 0);
        Activity sale = AppHost.next(main);
        AppHost.click(sale, R.id.btnGoProducts);
        Activity products = AppHost.next(sale);
        AppHost.click(products, R.id.btnSaveTypeSeller);
        clickRow(products, R.id.rcvProducts, 0);
        Activity details = AppHost.next(products);
        // One increase takes the quantity to two; at 150000 each the cart total is 2 × 150000 =
        // 300000, the amount read below.
        AppHost.click(details, R.id.imgIncrease);
        AppHost.type(details, R.id.edtPrice, "150000");
        AppHost.click(details, R.id.btnAddCar);
        assertEquals(details.getString(R.string.product_added), AppHost.toast());
        // The sale screen shows the cart's total only after passing through pause and resume, as
        // when the user comes back from the product screens.
        resume(sale);
        assertEquals("300000.0", text(sale, R.id.edtAmount));
        AppHost.click(sale, R.id.btnViewCarSale);
        assertTrue(AppHost.describe(AppHost.next(sale)).contains("Licuadora"));

        // Leaving without saving keeps it as a temporary sale, resumed from the drawer.
        AppHost.type(sale, R.id.edtFees, "10");
        // Going back asks whether to keep the sale; yes stores it as a temporary sale with its
        // amount and fees.
        sale.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(sale.getString(R.string.sale_saved_temp), AppHost.toast());
        Activity temps = AppHost.open(main, R.id.temp_sales);
        // Tapping the temporary sale asks to resume it; yes opens the sale screen again with
        // amount 300000 and fees 10.
        clickRow(temps, R.id.rcvTempSales, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        Activity resumed = AppHost.next(temps);
        assertEquals("300000.0", text(resumed, R.id.edtAmount));
        assertEquals("10", text(resumed, R.id.edtFees));

        // The first save sends the PIN to Ana's cellphone; the second, with it, saves and sends.
        AppHost.click(resumed, R.id.btnSaveSale);
        // This first confirmed save only sends a PIN to 3104445566; the service's last PIN for
        // that number is typed in and the second save goes through.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> service.lastPin("3104445566") != null));
        AppHost.type(resumed, R.id.edtPinCallzi, service.lastPin("3104445566"));
        AppHost.click(resumed, R.id.btnSaveSale);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(resumed.getString(R.string.sale_saved), AppHost.toast());
        // Sale header 50001 appears locally only after the service answers, hence the wait.
        assertTrue(waitFor(() -> new SaleHeader().getSaleHeaderbyIdSaleHeader(50001) != null));

        // Index 1 is the first sale this test sends, after the seed's sale at index 0.
        Map<String, Object> sent = live("sales").get(1);
        assertEquals(1001L, sent.get("idCustomer"));
        assertEquals(300000.0, sent.get("totSale"));
        // The sale's lines travel as JSON text, in which product 501 with quantity 2 is looked
        // for.
        assertTrue(sent.get("rddSalesDetailsJson").toString().contains("\"pId\":501,\"quantity\":2"));
        assertEquals(300000.0, new SaleHeader().getSaleHeaderbyIdSaleHeader(50001).totSaleValue, 0);
        // Selling two blenders leaves product 501's local stock at 6, and saving removes the
        // temporary sale.
        assertEquals(6, new Product().findProductById(501).stockCurrent);
        assertEquals(0, new TempSaleHeader().getTempSaleHeaders().size());
        resume(main);
        assertEquals(1, items(main, SalesFragment.class, R.id.rcvSales));

        // A new customer (as the customer form would leave it; the first commit has no such
        // screen) buys a pot set; customer and sale go together.
        Customer customer = new Customer();
        // getMinIdCustomer gives the id for a customer made on the device, which the sync later
        // replaces with the service's id.
        int idCustomer = customer.getMinIdCustomer();
        customer.saveCustomers(idCustomer, "Marta", "", "Rincón", "", "Martica", "", "3159990011", "", 1, 0,
                "51222333", "", "Calle 1 # 2-3", "", 0, 0, 0, 1, 0, 0, "c-new", 1, "110111", "Centro");
        // The new sale screen is launched directly, with the customer id as its extra.
        Activity newSale = AppHost.launch(NewSaleActivity.class,
                new Intent(main, NewSaleActivity.class).putExtra("idCustomer", idCustomer));
        AppHost.click(newSale, R.id.btnGoProducts);
        products = AppHost.next(newSale);
        AppHost.click(products, R.id.btnSaveTypeSeller);
        clickRow(products, R.id.rcvProducts, 1);
        details = AppHost.next(products);
        AppHost.type(details, R.id.edtPrice, "250000");
        AppHost.click(details, R.id.btnAddCar);
        resume(newSale);
        AppHost.type(newSale, R.id.edtFees, "5");
        AppHost.click(newSale, R.id.btnSaveSale);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> service.lastPin("3159990011") != null));
        AppHost.type(newSale, R.id.edtPinCallzi, service.lastPin("3159990011"));
        AppHost.click(newSale, R.id.btnSaveSale);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Customer and sale are sent together; the wait ends when a third sale is on the service
        // and the local row under the device id is gone.
        assertTrue(waitFor(() -> live("sales").size() > 2 && new Customer().getCustomerById(idCustomer) == null));
        Map<String, Object> sentCustomer = live("customers").get(live("customers").size() - 1);
        assertEquals("Marta", sentCustomer.get("name1"));
        // The sale was sent under the customer's service id, and the local customer now lives
        // under that id.
        assertEquals(sentCustomer.get("idCustomerServer"), live("sales").get(2).get("idCustomer"));
        assertEquals(250000.0, live("sales").get(2).get("totSale"));
        assertEquals("Marta", new Customer().getCustomerById(((Long) sentCustomer.get("idCustomerServer")).intValue()).custName1);
    }

    @Test
    public void newLoansForAKnownAndANewCustomerAreSent() {
        rosaMayBorrowAgain();
        Activity main = AppHost.login("2222", "prestamos123");

        rowMenu(list(main, CollectionFragment.class, R.id.rcvCollection), 0, 0);
        Activity loan = AppHost.next(main);
        // The rate starts at the route's minimum (10%) and the fees at 20.
        AppHost.type(loan, R.id.edtAmount, "100000");
        assertEquals("5500", text(loan, R.id.edtAmountFee));
        AppHost.click(loan, R.id.btnSaveSale);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(loan.getString(R.string.sale_saved), AppHost.toast());
        assertTrue(waitFor(() -> live("loans").size() > 1));
        // Index 1 holds the first loan sent, after the seed's loan at index 0.
        assertEquals(2001L, live("loans").get(1).get("idCustomer"));
        assertEquals(110000.0, live("loans").get(1).get("totLoan"));

        // The new customer as the customer form would leave it (the first commit has no such
        // screen): a local row with a negative id, then a new loan for it.
        Customer customer = new Customer();
        int idCustomer = customer.getMinIdCustomer();
        customer.saveCustomers(idCustomer, "Luz", "", "Mejía", "", "Lucha", "", "3148889900", "", 1, 0,
                "43999888", "", "Calle 50 # 30-20", "", 0, 0, 0, 1, 0, 0, "c-new", 2, "050001", "Centro");
        Intent intent = new Intent(main, NewSaleActivity.class).putExtra("idCustomer", idCustomer);
        Activity newLoan = AppHost.launch(NewSaleActivity.class, intent);
        // The same rate gives 50000 × 1.10 = 55000, checked below as the second sent loan's
        // totLoan.
        AppHost.type(newLoan, R.id.edtAmount, "50000");
        AppHost.click(newLoan, R.id.btnSaveSale);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(loan.getString(R.string.sale_saved), AppHost.toast());
        assertTrue(waitFor(() -> live("loans").size() > 2 && new Customer().getCustomerById(idCustomer) == null));

        Map<String, Object> sentCustomer = live("customers").get(live("customers").size() - 1);
        assertEquals("Luz", sentCustomer.get("name1"));
        long idServer = (Long) sentCustomer.get("idCustomerServer");
        assertEquals(idServer, live("loans").get(2).get("idCustomer"));
        assertEquals(55000.0, live("loans").get(2).get("totLoan"));
        assertEquals("Luz", new Customer().getCustomerById((int) idServer).custName1);
        // The sync's follow-up downloads may rewrite the new loans a moment later.
        assertTrue(waitFor(() -> new Loan().getLoanNew().size() == 2));
        List<Loan> local = new Loan().getLoanNew();
        for (Loan l : local) {
            assertTrue(l.idLoan > 0);
        }
        resume(main);
        // On the loans route the sales tab lists the two new loans after resume.
        assertEquals(2, items(main, SalesFragment.class, R.id.rcvSales));
    }

    @Test
    public void loanPaymentWithAKeyAndANoPaymentAreSent() {
        // Payments above two fees need a supervisor's key, which the app may request; Pedro has
        // a loan to collect too.
        synchronized (service.store()) {
            // maxFees 2 makes a payment above two fees need a key; automaticKeys lets the app
            // request one from the service.
            routeLimits(20).put("maxFees", 2L);
            routeConfig(20).put("automaticKeys", true);
            // Copying loan 7001 gives Pedro, customer 2002, a loan on the same terms as loan 7002.
            Map<String, Object> loan = new LinkedHashMap<>(live("loans").get(0));
            loan.put("loanId", 7002L);
            loan.put("rddId", 9002L);
            loan.put("idCustomer", 2002L);
            loan.put("uuid", "l-7002");
            live("loans").add(loan);
        }
        Activity main = AppHost.login("2222", "prestamos123");
        RecyclerView collect = list(main, CollectionFragment.class, R.id.rcvCollection);

        // Three fees in money need a key: the app requests it and the stand-in's key fills in.
        rowMenu(collect, rowOf(collect, 2001), 1);
        Activity payment = AppHost.next(main);
        AppHost.click(payment, R.id.rbtnOptionMoney);
        AppHost.type(payment, R.id.edtValuePayment, "30000");
        AppHost.click(payment, R.id.btnSavePayment);
        // 30000 is above two fees, so the key field appears instead of a save; yes on the dialog
        // requests the key, which fills in asynchronously.
        assertEquals(View.VISIBLE, payment.findViewById(R.id.lytKeyAuthPayment).getVisibility());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> !text(payment, R.id.edtKeyAuthPayment).isEmpty()));
        // The key was given for 30000: refused for another amount, accepted for that one.
        AppHost.type(payment, R.id.edtValuePayment, "40000");
        AppHost.click(payment, R.id.btnSavePayment);
        assertEquals(payment.getString(R.string.invalid_key), AppHost.toast());
        AppHost.type(payment, R.id.edtValuePayment, "30000");
        AppHost.click(payment, R.id.btnSavePayment);
        assertEquals(payment.getString(R.string.payment_saved), AppHost.toast());
        assertTrue(payment.isFinishing());
        assertTrue(waitFor(() -> live("loanPayments").size() == 1));
        assertEquals(30000.0, live("loanPayments").get(0).get("lpPayValue"));
        // After the 30000 payment the loan's balance is 170000, on the service and locally.
        assertEquals(170000.0, live("loans").get(0).get("rddLoanBalance"));
        assertEquals(30000.0, new Loan().getLoanbyIdLoan(7001).paymentValue, 0);
        assertEquals(170000.0, new Loan().getLoanbyIdLoan(7001).loanBalance, 0);
        assertEquals(null, new AuthorizationKey().existKey("880415", 2));

        // No payment on Pedro's loan, with its reason and a comment.
        rowMenu(collect, rowOf(collect, 2002), 2);
        Activity noPayment = AppHost.next(main);
        assertEquals(View.GONE, noPayment.findViewById(R.id.rgpOptionsPayment).getVisibility());
        ((Spinner) noPayment.findViewById(R.id.spnReasonNoPayment)).setSelection(1);
        AppHost.type(noPayment, R.id.edtCommentsNoPayment, "Vuelve el viernes");
        AppHost.click(noPayment, R.id.btnSavePayment);
        assertEquals(noPayment.getString(R.string.payment_saved), AppHost.toast());
        assertTrue(waitFor(() -> live("loanPayments").size() == 2));
        Map<String, Object> sent = live("loanPayments").get(1);
        assertEquals(7002L, sent.get("loanId"));
        assertEquals(0.0, sent.get("lpPayValue"));
        assertEquals(2L, sent.get("idReason"));
        assertEquals("Vuelve el viernes", sent.get("commentNoPayment"));
        assertEquals(0.0, new Loan().getLoanbyIdLoan(7002).paymentValue, 0);

        // Both are collected now, so the list shows them only with "show verified".
        resume(main);
        // Both loans were collected today, so without show verified the collection list is empty.
        assertEquals(0, items(main, CollectionFragment.class, R.id.rcvCollection));
    }

    @Test
    public void salePaymentIsSent() {
        Activity main = AppHost.login("1111", "ventas123");
        RecyclerView collect = list(main, CollectionFragment.class, R.id.rcvCollection);
        rowMenu(collect, rowOf(collect, 1001), 1);
        Activity payment = AppHost.next(main);
        // The proposed total is one fee, 15000, and saving unchanged sends it.
        assertEquals("15000", text(payment, R.id.txtTotalPayment));
        AppHost.click(payment, R.id.btnSavePayment);
        assertEquals(payment.getString(R.string.payment_saved), AppHost.toast());
        assertTrue(waitFor(() -> live("salePayments").size() == 1));
        assertEquals(8001L, live("salePayments").get(0).get("shId"));
        assertEquals(15000.0, live("salePayments").get(0).get("spPayValue"));
        // Paying 15000 leaves the sale a balance of 105000, on the service and locally.
        assertEquals(105000.0, live("sales").get(0).get("rddSaleBalance"));
        assertEquals(15000.0, new SaleHeader().getSaleHeaderbyIdSaleHeader(8001).paymentValue, 0);
        assertEquals(105000.0, new SaleHeader().getSaleHeaderbyIdSaleHeader(8001).saleBalance, 0);
    }

    @Test
    public void paymentRefusesAnEmptyAmountOneAboveTheBalanceAndAWrongOrUsedKey() {
        // Payments above two fees need a key; the route's first sale-payment key is used already.
        synchronized (service.store()) {
            // With maxFees 2 a key is needed above two fees; the route's first key is marked used
            // for sale payments so its refusal can be checked.
            routeLimits(10).put("maxFees", 2L);
            live("keys").get(0).put("itWasUsedSalePayment", true);
        }
        Activity main = AppHost.login("1111", "ventas123");
        RecyclerView collect = list(main, CollectionFragment.class, R.id.rcvCollection);
        rowMenu(collect, rowOf(collect, 1001), 1);
        Activity payment = AppHost.next(main);
        AppHost.click(payment, R.id.rbtnOptionMoney);

        // No amount gives payment_invalid; 130000 exceeds the sale's balance and gives
        // payment_major_balance.
        AppHost.click(payment, R.id.btnSavePayment);
        assertEquals(payment.getString(R.string.payment_invalid), AppHost.toast());
        AppHost.type(payment, R.id.edtValuePayment, "130000");
        AppHost.click(payment, R.id.btnSavePayment);
        assertEquals(payment.getString(R.string.payment_major_balance), AppHost.toast());

        AppHost.type(payment, R.id.edtValuePayment, "45000");
        AppHost.click(payment, R.id.btnSavePayment);
        // 45000 is above two fees, so a dialog titled required_key appears; no on it declines the
        // request and leaves the key to be typed.
        assertEquals(payment.getString(R.string.required_key), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        AppHost.type(payment, R.id.edtKeyAuthPayment, "000000");
        AppHost.click(payment, R.id.btnSavePayment);
        assertEquals(payment.getString(R.string.invalid_key), AppHost.toast());
        // given encodes the key for 45000 the way the service checks it, so this refusal is not
        // that of a mistyped code.
        AppHost.type(payment, R.id.edtKeyAuthPayment, given("730286", "45000"));
        // Resetting the toasts makes the assertion see a new invalid_key, not the one shown just
        // before.
        ShadowToast.reset();
        AppHost.click(payment, R.id.btnSavePayment);
        assertEquals(payment.getString(R.string.invalid_key), AppHost.toast());

        // Nothing was sent, and the sale's local paymentValue is still null.
        assertTrue(live("salePayments").isEmpty());
        assertEquals(null, new SaleHeader().getSaleHeaderbyIdSaleHeader(8001).paymentValue);
    }

    @Test
    public void newLoanRefusesAnEmptyAmountARateBelowTheMinimumAndAWrongPin() {
        rosaMayBorrowAgain();
        synchronized (service.store()) {
            routeConfig(20).put("validationCall", true);
        }
        Activity main = AppHost.login("2222", "prestamos123");
        rowMenu(list(main, CollectionFragment.class, R.id.rcvCollection), 0, 0);
        Activity loan = AppHost.next(main);

        // No amount gives fields_requireds; a rate of 5 is below the route's minimum, and the
        // message ends with that minimum, " 10.0".
        AppHost.click(loan, R.id.btnSaveSale);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(loan.getString(R.string.fields_requireds), AppHost.toast());
        AppHost.type(loan, R.id.edtAmount, "100000");
        AppHost.type(loan, R.id.edtRate, "5");
        AppHost.click(loan, R.id.btnSaveSale);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(loan.getString(R.string.rate_invalid) + " 10.0", AppHost.toast());

        AppHost.type(loan, R.id.edtRate, "10");
        AppHost.click(loan, R.id.btnSaveSale);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> service.lastPin("3126667788") != null));
        String pin = service.lastPin("3126667788");
        // The typed PIN always differs from the real one: 222222 if the service sent 111111,
        // otherwise 111111.
        AppHost.type(loan, R.id.edtPinCallzi, pin.equals("111111") ? "222222" : "111111");
        AppHost.click(loan, R.id.btnSaveSale);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(loan.getString(R.string.error_pin_callzi), AppHost.toast());
        // Without a connection no PIN can be checked, so the loan is not saved either.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppHost.click(loan, R.id.btnSaveSale);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(loan.getString(R.string.error_pin_callzi_internet), AppHost.toast());

        // Only the seed's loan is on the service, and no new loan is stored locally.
        assertEquals(1, live("loans").size());
        assertEquals(0, new Loan().getLoanNew().size());
    }

    @Test
    public void newSaleRefusesACustomerWithLoansInAnotherUnitAndACartLineAboveTheStock() {
        // The route lends, but does not sell, to customers with loans in another unit; Ana, who
        // could buy again otherwise, has one.
        anaMayBuyAgain();
        synchronized (service.store()) {
            // The route lends, but does not sell, to customers with loans in another unit; Ana's
            // quantityLoans of 1 trips that rule when a sale is opened for her.
            routeConfig(10).put("allowLoansInAnotherUnitToCustomer", true);
            live("customers").get(0).put("quantityLoans", 1L);
            // The mattress has no credit price floor.
            stored("products", "idProduct", 503).put("suggestedUnitPriceCredit", 0.0);
        }
        Activity main = AppHost.login("1111", "ventas123");
        RecyclerView collect = list(main, CollectionFragment.class, R.id.rcvCollection);
        rowMenu(collect, rowOf(collect, 1001), 0);
        // The refusal is a toast only; no screen is started.
        assertEquals(main.getString(R.string.not_allow_sale_with_sale_in_another_unit), AppHost.toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // All three mattresses go into Luis's cart; editing the line cannot raise it to four.
        Activity sale = AppHost.launch(NewSaleActivity.class, new Intent(main, NewSaleActivity.class).putExtra("idCustomer", 1002));
        AppHost.click(sale, R.id.btnGoProducts);
        Activity products = AppHost.next(sale);
        AppHost.click(products, R.id.btnSaveTypeSeller);
        // Row 2 is the mattress; two increases take the quantity to three, all its stock.
        clickRow(products, R.id.rcvProducts, 2);
        Activity details = AppHost.next(products);
        AppHost.click(details, R.id.imgIncrease);
        AppHost.click(details, R.id.imgIncrease);
        // At price 0 nothing enters the cart, and the stock stays whole.
        AppHost.type(details, R.id.edtPrice, "0");
        AppHost.click(details, R.id.btnAddCar);
        assertFalse(details.isFinishing());
        AppHost.type(details, R.id.edtPrice, "420000");
        AppHost.click(details, R.id.btnAddCar);
        assertEquals(details.getString(R.string.product_added), AppHost.toast());
        resume(sale);
        AppHost.click(sale, R.id.btnViewCarSale);
        Activity cart = AppHost.next(sale);
        // Item 1 of the cart line's context menu opens the quantity dialog, which shows 3.
        View line = row(cart, R.id.rcvCarItems, 0);
        ContextMenuBuilder menu = new ContextMenuBuilder(cart);
        line.createContextMenu(menu);
        menu.performItemAction(menu.getItem(1), 0);
        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("3", text(edit.findViewById(android.R.id.content), R.id.txtQuantity));
        // Increasing past the stock of three leaves the quantity at 3.
        edit.findViewById(R.id.imgIncrease).performClick();
        assertEquals("3", text(edit.findViewById(android.R.id.content), R.id.txtQuantity));
        AppHost.click(sale, R.id.btnGoProducts);
        Activity again = AppHost.next(sale);
        AppHost.click(again, R.id.btnSaveTypeSeller);
        // Back in the product list, the mattress shows a current stock of 0 with the three in the
        // cart.
        assertEquals("0", text(row(again, R.id.rcvProducts, 2), R.id.txtStockCurrentAdapter));
    }
}
