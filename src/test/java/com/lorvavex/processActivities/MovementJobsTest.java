/*
 * Drives the app's screens end to end under Robolectric through AppHost helpers that log in, open
 * drawer items, type, click and answer dialogs, then checks both the local models and the rows the
 * test service has stored. Each test first adjusts the service's data while holding its store's
 * lock, logs in as the sales worker (1111) or the loans worker (2222), and follows one flow:
 * movements with a pre-expense and a key, money and product transfers, devolutions, a pre-loan,
 * and refusals of bad input. Uploads run in the background, so every check on the service's rows
 * or on sync state goes through waitFor.
 */
package com.lorvavex.processActivities;

import static com.lorvavex.AppHost.answer;
import static com.lorvavex.AppHost.click;
import static com.lorvavex.AppHost.describe;
import static com.lorvavex.AppHost.drawer;
import static com.lorvavex.AppHost.next;
import static com.lorvavex.AppHost.open;
import static com.lorvavex.AppHost.shows;
import static com.lorvavex.AppHost.text;
import static com.lorvavex.AppHost.toast;
import static com.lorvavex.AppHost.type;
import static com.lorvavex.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.AppHost;
import com.lorvavex.JobTest;
import com.lorvavex.R;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.CustomerReference;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.Movement;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.SaleDetail;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.persistence.models.Transfer;
import com.lorvavex.persistence.models.TransferProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Expenses and incomes, pre-expenses, transfers, devolutions and pre-sales. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MovementJobsTest extends JobTest {

    /**
     * Waits until the list has a laid-out child at the position, failing with a description of the
     * screen if it never does, clicks that row, then makes one waitFor pass whose condition holds
     * at once before the caller looks at the result.
     */
    private static void clickRow(Activity activity, int list, int position) {
        assertTrue(describe(activity), waitFor(() -> ((RecyclerView) activity.findViewById(list)).getChildCount() > position));
        ((RecyclerView) activity.findViewById(list)).getChildAt(position).performClick();
        waitFor(() -> true);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anExpenseAnIncomeAnApprovedPreExpenseAndAWithdrawalWithAKeyAreSent() throws Exception {
        // The service's store is also touched by the app's background uploads, so it is changed
        // only under its own lock; lowering the route's daily withdrawal limit to 30000 is what
        // makes the 40000 withdrawal later in the test need a key.
        synchronized (service.store()) {
            ((Map<String, Object>) route(10).get("itemLimitsRoutes")).put("limit_WithdrawalDaily", 30000.0);
        }
        Activity main = AppHost.login("1111", "ventas123");
        // The expense and income screen opens with an expense selected, so this first save of
        // 20000 is stored as type GA.
        Activity movements = open(main, R.id.expense_incomes);
        assertTrue(movements instanceof MovementActivity);
        type(movements, R.id.edtValueMovement, "20000");
        type(movements, R.id.edtCommentMovement, "Gasolina");
        click(movements, R.id.btnSaveMovement);
        assertEquals(movements.getString(R.string.screens_movement_saved), toast());
        // Switching to income keeps the screen open, so the second value of 50000 is saved as an
        // ING movement without a comment.
        click(movements, R.id.rbtnIncome);
        type(movements, R.id.edtValueMovement, "50000");
        click(movements, R.id.btnSaveMovement);
        // Both movements reach the service in the order saved; the stored description of the
        // expense is the name of its movement type, not the comment typed on the screen.
        assertTrue(waitFor(() -> stored("movements").size() == 2));
        assertEquals("GA", stored("movements").get(0).get("typeMovement"));
        assertEquals(20000.0, stored("movements").get(0).get("valueMovement"));
        assertEquals("Combustible", stored("movements").get(0).get("descriptionMovement"));
        assertEquals("ING", stored("movements").get(1).get("typeMovement"));
        assertEquals(50000.0, stored("movements").get(1).get("valueMovement"));
        // Once the service holds both, nothing is left for the local sync queue.
        assertTrue(waitFor(() -> new Movement().getMovementsToSync().isEmpty()));
        assertTrue(describe(movements), shows(movements, "Aporte de caja"));

        // A pre-expense with a photo, sent for the office's approval: within the day's limit, approved.
        click(movements, R.id.rbtnExpense);
        ((Spinner) movements.findViewById(R.id.spnTypeMovement)).setSelection(1);
        // The second entry of the type spinner is the one the service records as the pre-expense's
        // description below.
        type(movements, R.id.edtValueMovement, "15000");
        type(movements, R.id.edtCommentMovement, "Almuerzo del equipo");
        // With chkPreEgress checked, saving sends a pre-expense request instead of a movement, and
        // the photo taken next goes along as a separate image record.
        click(movements, R.id.chkPreEgress);
        click(movements, R.id.btnTakePictureMovement);
        AppHost.photo(movements);
        click(movements, R.id.btnSaveMovement);
        // The pre-expense and its image reach the service as separate rows; the image is tied back
        // by movementType PreEgress and by the pre-expense's prevId as its idMovement.
        assertTrue(waitFor(() -> stored("preEgress").size() == 1 && stored("images").size() == 1));
        long prevId = (Long) stored("preEgress").get(0).get("prevId");
        assertEquals("Alimentación", stored("preEgress").get(0).get("rdeDescription"));
        assertEquals(15000.0, stored("preEgress").get(0).get("rdeValue"));
        assertEquals("PreEgress", stored("images").get(0).get("movementType"));
        assertEquals(prevId, ((Number) stored("images").get(0).get("idMovement")).longValue());
        // Approval state 2 is what the list shows as approved; no movement is created yet, so the
        // service still holds only the two earlier movements.
        assertTrue(waitFor(() -> new Movement().getPreEgressByPreEgressId((int) prevId).preEgressApproved == 2));
        assertEquals(2, stored("movements").size());

        Activity preEgress = open(main, R.id.pre_egress);
        // The pre-expense list shows the row with its type's description and the approved status
        // text.
        assertTrue(describe(preEgress), shows(preEgress, "Alimentación") && shows(preEgress, preEgress.getString(R.string.status_approved)));
        // "Ver fotos" opens the gallery page, which lists the pre-expense's photo.
        clickRow(preEgress, R.id.rcvPreEgress, 0);
        // The row's dialog offers the gallery on its neutral button; the WebView of the next
        // screen receives a URL that ends with the expense type and the pre-expense id.
        answer(DialogInterface.BUTTON_NEUTRAL);
        String gallery = shadowOf((android.webkit.WebView) next(preEgress).findViewById(R.id.wbvImage)).getLastLoadedUrl();
        assertTrue(gallery, gallery.endsWith("&TypeMovement=RouteDailyExpenses&idMov=" + prevId));
        // Reading the whole page as one token checks that the gallery lists the URL the service
        // stored for the uploaded image.
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(gallery).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains((String) stored("images").get(0).get("url")));
        }
        // Clicking the same row again and answering positive turns the approved pre-expense into a
        // movement.
        clickRow(preEgress, R.id.rcvPreEgress, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The third movement carries the pre-expense's id and its 15000, and the local
        // pre-expense's preEgress flag drops to 0 once it has been used.
        assertTrue(waitFor(() -> stored("movements").size() == 3));
        assertEquals(prevId, stored("movements").get(2).get("preEgressId"));
        assertEquals(15000.0, stored("movements").get(2).get("valueMovement"));
        assertEquals(0, new Movement().getPreEgressByPreEgressId((int) prevId).preEgress);

        // A withdrawal past the day's limit (30000) needs a withdrawal key (type 7).
        Activity again = open(main, R.id.expense_incomes);
        // A withdrawal of 40000 is above the 30000 set at the start, so saving first asks for
        // confirmation and then needs a key in edtKeyAuthMovement.
        click(again, R.id.rbtnWithdrawal);
        type(again, R.id.edtValueMovement, "40000");
        click(again, R.id.btnSaveMovement);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The key built from 604718 for this amount is refused with invalid_key and nothing is
        // sent; the one built from 918273 is accepted.
        type(again, R.id.edtKeyAuthMovement, RouteJobsTest.given("604718", "40000"));
        click(again, R.id.btnSaveMovement);
        assertEquals(again.getString(R.string.invalid_key), toast());
        type(again, R.id.edtKeyAuthMovement, RouteJobsTest.given("918273", "40000"));
        click(again, R.id.btnSaveMovement);
        // The withdrawal is sent as an EGR movement under the withdrawal type's description;
        // locally it records key id 1, and the service marks that key as used for route
        // withdrawals.
        assertTrue(waitFor(() -> stored("movements").size() == 4));
        assertEquals("EGR", stored("movements").get(3).get("typeMovement"));
        assertEquals("Retiro de socio", stored("movements").get(3).get("descriptionMovement"));
        assertEquals(1, new Movement().getMovements().get(3).idKeyAuth);
        assertEquals(true, stored("keys", "rkaId", 1).get("itWasUsedWithdrawalsRoute"));
        // Cash on hand after the day: 150000 opening - 20000 expense + 50000 income - 15000
        // pre-expense - 40000 withdrawal = 125000, shown on the transfer screen and as the closing
        // balance.
        Activity transfers = open(main, R.id.transfer);
        assertTrue(describe(transfers), shows(transfers, "$125000"));
        Activity close = open(main, R.id.close_cash);
        assertTrue(describe(close), waitFor(() -> "125,000.00".equals(text(close, R.id.txtBalanceCloseRoute))));
        // The close screen reports the withdrawal total on its own line, formatted with thousands
        // separators and two decimals.
        assertEquals("$40,000.00", text(close, R.id.txtWithdrawalCloseRoute));
    }

    @Test
    public void aMoneyTransferAndAProductTransferAreSentApprovedAndConfirmed() {
        // The route is allowed to move cash (ppAllowCashCN), which makes the transfer item visible
        // in the drawer; the incoming 80000 is added already approved (mthApproved 1) on cash 501
        // for route 10.
        synchronized (service.store()) {
            // The route may move cash, and the office has sent it 80000 from another route.
            routeConfig(10).put("ppAllowCashCN", true);
            Map<String, Object> incoming = new LinkedHashMap<>();
            incoming.put("mthId", 7400L);
            incoming.put("idRoute", 10L);
            incoming.put("idCash", 501L);
            incoming.put("mthMoney", 80000.0);
            incoming.put("mthApproved", 1L);
            incoming.put("uuid", "t-7400");
            incoming.put("idMovLog", 0L);
            live("moneyTransfers").add(incoming);
        }
        Activity main = AppHost.login("1111", "ventas123");
        assertTrue(drawer(main).findItem(R.id.transfer).isVisible());
        Activity transfers = open(main, R.id.transfer);
        assertTrue(transfers instanceof TransfersActivity);
        // An outgoing transfer of 30000 is stored on the service as -30000 and approved at once
        // (mthApproved 1).
        type(transfers, R.id.transferAmount, "30000");
        type(transfers, R.id.edtCommentsTransfer, "Consignación");
        click(transfers, R.id.btnSaveTransfer);
        assertEquals(transfers.getString(R.string.transfer_success), toast());
        assertTrue(waitFor(() -> stored("moneyTransfers").size() == 2));
        Map<String, Object> sent = stored("moneyTransfers").get(1);
        assertEquals(-30000.0, sent.get("mthMoney"));
        assertEquals(1L, sent.get("mthApproved"));
        long sentId = (Long) sent.get("mthId");
        // Locally the sent transfer is found by the service's mthId and gets statusTransfer 1 once
        // the answer is saved.
        assertTrue(waitFor(() -> new Transfer().getTransferById((int) sentId) != null
                && new Transfer().getTransferById((int) sentId).statusTransfer == 1));

        // The incoming transfer is confirmed as received.
        clickRow(transfers, R.id.rcvTransfers, 0);
        // Row 0 is the incoming transfer, and the first item of its dialog confirms receipt: the
        // service sets mthApproved 2 and the local transfer gets confirmTransfer 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(waitFor(() -> Long.valueOf(2).equals(stored("moneyTransfers").get(0).get("mthApproved"))));
        assertEquals(1, new Transfer().getTransferById(7400).confirmTransfer);
        // The cash shown becomes 150000 - 30000 sent + 80000 received = 200000.
        assertTrue(describe(transfers), shows(transfers, "$200000"));

        Activity products = open(main, R.id.transfer_products);
        assertTrue(products instanceof TransferProductActivity);
        // Product 501 shows 8 available; one tap of imgIncrease takes the quantity to transfer to
        // 2.
        assertTrue(waitFor(() -> "8".equals(text(products, R.id.product_amount_available))));
        click(products, R.id.imgIncrease);
        type(products, R.id.edtCommentsTransferProduct, "A bodega principal");
        click(products, R.id.btnSaveTransferProduct);
        assertEquals(products.getString(R.string.transfer_success), toast());
        assertTrue(waitFor(() -> stored("productTransfers").size() == 1));
        // The product transfer is sent for product 501, quantity 2, to warehouse 1, already
        // approved (pthApproved 1).
        Map<String, Object> productSent = stored("productTransfers").get(0);
        assertEquals(501L, productSent.get("pId"));
        assertEquals(2L, productSent.get("pthQuantityToTransfer"));
        assertEquals(1L, productSent.get("pthApproved"));
        assertEquals(1L, productSent.get("whIdDestination"));
        // Saving leads to the product transfer list, where syncing shows the product with quantity
        // 2.0 as approved.
        Activity again = next(products);
        click(again, R.id.imvSyncTransferProduct);
        assertTrue(describe(again), shows(again, "Licuadora. Cantidad: 2.0") && shows(again, again.getString(R.string.status_approved)));
        // The local row gets statusTransferProduct 1 and the product's stock falls from 8 to 8 - 2
        // = 6.
        assertEquals(1, new TransferProduct().getTransferProductById(((Long) productSent.get("pthId")).intValue()).statusTransferProduct);
        assertEquals(6, new Product().findProductById(501).stock);
    }

    @Test
    public void devolutionsForMoneyAndForAProduct() {
        // The seed's first sale becomes three units of product 501 at 150000 each, so its total,
        // subtotal and balance are all 3 x 150000 = 450000.
        synchronized (service.store()) {
            // Ana bought three blenders today.
            Map<String, Object> sale = stored("sales").get(0);
            sale.put("idCash", 501L);
            sale.put("totSale", 450000.0);
            sale.put("subTotal", 450000.0);
            sale.put("rddSaleBalance", 450000.0);
            sale.put("rddSalesDetailsJson", "[{\"sdId\":8101,\"pId\":501,\"quantity\":3,\"unitValue\":150000.0,\"totValue\":450000.0}]");
        }
        Activity main = AppHost.login("1111", "ventas123");
        // The sale's details screen lists its products; clicking the first detail opens the
        // devolution screen for that line.
        Activity details = CustomerJobsTest.rowMenu(main, R.id.rcvSales, 3);
        click(details, R.id.imvProducts);
        clickRow(details, R.id.rcvDetailsSale, 0);
        Activity devolution = next(details);
        assertTrue(devolution instanceof DevolutionActivity);
        // A money devolution proposes the value of one unit, 450000 / 3 = 150000.0, as the amount
        // to return.
        click(devolution, R.id.rbtnOptionMoneyDevolution);
        assertEquals("150000.0", text(devolution, R.id.edtvalueMoneyDevolution));
        click(devolution, R.id.btnSaveDevolution);
        assertEquals(devolution.getString(R.string.return_exit), toast());
        // The devolution is sent as type C; the sale's balance drops to 450000 - 150000 = 300000
        // both on the service and locally, and the detail's quantity goes from 3 to 2.
        assertTrue(waitFor(() -> stored("devolutions").size() == 1 && devolution.isFinishing()));
        assertEquals("C", stored("devolutions").get(0).get("typeDevolution"));
        assertEquals(150000.0, num(stored("devolutions").get(0), "valueMoneyReturn"), 0);
        assertEquals(300000.0, num(stored("sales").get(0), "rddSaleBalance"), 0);
        assertEquals(300000.0, new SaleHeader().getSaleHeaderbyIdSaleHeader(8001).saleBalance, 0);
        assertEquals(2, new SaleDetail().getSaleDetailsbyIdSaleDetail(8101).quantity);

        // One more blender changed for a set of pots at its minimum price.
        click(details, R.id.imvProducts);
        clickRow(details, R.id.rcvDetailsSale, 0);
        Activity exchange = next(details);
        // Choosing a product exchange and the spinner's second entry selects product 502 as the
        // replacement.
        click(exchange, R.id.rbtnOptionProductoDevolution);
        ((Spinner) exchange.findViewById(R.id.spnProductChange)).setSelection(1);
        waitFor(() -> true);
        click(exchange, R.id.btnSaveDevolution);
        // Saving without a value for the new product is refused with value_not_allowed; 250000 is
        // then accepted.
        assertEquals(exchange.getString(R.string.value_not_allowed), toast());
        type(exchange, R.id.edtvalueProductChange, "250000");
        click(exchange, R.id.btnSaveDevolution);
        assertEquals(exchange.getString(R.string.return_exit), toast());
        assertTrue(waitFor(() -> stored("devolutions").size() == 2 && exchange.isFinishing()));
        // The exchange is sent as type P with the new product's id and unit value.
        Map<String, Object> changed = stored("devolutions").get(1);
        assertEquals("P", changed.get("typeDevolution"));
        assertEquals(502L, ((Number) changed.get("idProductChange")).longValue());
        assertEquals(250000.0, num(changed, "valueUnitProductChange"), 0);
        // The balance becomes 300000 - 150000 for the returned unit + 250000 for the new product =
        // 400000.
        assertEquals(400000.0, num(stored("sales").get(0), "rddSaleBalance"), 0);
        // Stock on the service: the new product (products row 1) falls to 4 and the blenders (row
        // 0) rise from 8 to 10 with the two units returned by both devolutions.
        assertEquals(4L, stored("products").get(1).get("stock"));
        assertEquals(10L, stored("products").get(0).get("stock"));
        click(details, R.id.imvProducts);
        // Reopening the products of the sale shows the exchanged product among its lines.
        assertTrue(describe(details), shows(details, "Juego de ollas"));
    }

    @Test
    public void aPreLoanIsSentApprovedAndTurnedIntoALoan() {
        rosaMayBorrowAgain();
        // Worker 2222 works the loans route; the first collection row opens the new loan form.
        Activity main = AppHost.login("2222", "prestamos123");
        Activity loan = CustomerJobsTest.rowMenu(main, R.id.rcvCollection, 0);
        assertTrue(loan instanceof NewSaleActivity);
        type(loan, R.id.edtAmount, "100000");
        click(loan, R.id.btnSaveSale);
        // The neutral answer of the save dialog sends the loan as a pre-loan request rather than a
        // loan.
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(loan.getString(R.string.sale_saved), toast());
        // The office's rule approves it at once: within the route's loan limit.
        assertTrue(waitFor(() -> stored("preLoans").size() == 1 && new Loan().getPreLoans().size() == 1
                && new Loan().getPreLoans().get(0).preLoanApproved == 2));
        Map<String, Object> preLoan = stored("preLoans").get(0);
        // plsId 2 on the service matches the local preLoanApproved 2, the state listed as
        // approved, for customer 2001 and 100000.
        assertEquals(2L, preLoan.get("plsId"));
        assertEquals(2001L, preLoan.get("idCustomer"));
        assertEquals(100000.0, num(preLoan, "plAmount"), 0);

        Activity preSales = open(main, R.id.pre_sale);
        assertTrue(preSales instanceof PreVentasActivity);
        assertTrue(describe(preSales), shows(preSales, "Rosa Elena Castro") && shows(preSales, preSales.getString(R.string.status_approved)));
        // Accepting the approved pre-loan from its row creates the loan.
        clickRow(preSales, R.id.rcvPreSales, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The loan sent is the service's second, linked to the pre-loan by preLoanId, and 100000
        // becomes a total of 110000; the pre-loan then leaves both the local table and the list on
        // screen.
        assertTrue(waitFor(() -> stored("loans").size() == 2));
        Map<String, Object> sent = stored("loans").get(1);
        assertEquals(preLoan.get("plId"), sent.get("preLoanId"));
        assertEquals(2001L, sent.get("idCustomer"));
        assertEquals(110000.0, num(sent, "totLoan"), 0);
        assertTrue(new Loan().getPreLoans().isEmpty());
        // The local loan is found by the loanId the service returned.
        assertTrue(waitFor(() -> new Loan().getLoanbyIdLoan(((Long) sent.get("loanId")).intValue()) != null));
        assertTrue(((RecyclerView) preSales.findViewById(R.id.rcvPreSales)).getAdapter().getItemCount() == 0);
    }

    @Test
    public void emptyAndExcessiveValuesAreRefusedWithTheAppsMessage() {
        synchronized (service.store()) {
            // Cash transfers are allowed so that the transfer screen can be opened and refused
            // below.
            routeConfig(10).put("ppAllowCashCN", true);
        }
        Activity main = AppHost.login("1111", "ventas123");

        // An expense: no value; then above the day's limit (50000), without a key and with a wrong one.
        Activity movements = open(main, R.id.expense_incomes);
        // Saving with no value is refused with fields_requireds.
        click(movements, R.id.btnSaveMovement);
        assertEquals(movements.getString(R.string.fields_requireds), toast());
        // 60000 is above this route's day limit: the alert carries exceeds_limit and the key field
        // appears; the all-zero key is refused with invalid_key and no movement is saved locally.
        type(movements, R.id.edtValueMovement, "60000");
        click(movements, R.id.btnSaveMovement);
        assertEquals(movements.getString(R.string.exceeds_limit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(movements, R.id.edtKeyAuthMovement, "000000");
        click(movements, R.id.btnSaveMovement);
        assertEquals(movements.getString(R.string.invalid_key), toast());
        assertTrue(new Movement().getMovements().isEmpty());

        // A transfer above the cash available (150000).
        Activity transfers = open(main, R.id.transfer);
        // 150001 is one more than the 150000 on hand, so the transfer is refused with
        // error_transfer_quantity and none is saved.
        type(transfers, R.id.transferAmount, "150001");
        click(transfers, R.id.btnSaveTransfer);
        assertEquals(transfers.getString(R.string.error_transfer_quantity), toast());
        assertTrue(new Transfer().getTransfers().isEmpty());

        // Six blenders (8 in stock) to transfer, then the mattress, with 3, is picked instead.
        Activity productTransfer = open(main, R.id.transfer_products);
        assertTrue(waitFor(() -> "8".equals(text(productTransfer, R.id.product_amount_available))));
        // Five taps make six blenders out of eight; switching to the spinner's third product, with
        // 3 available, keeps six to transfer, so saving is refused.
        for (int i = 0; i < 5; i++) {
            click(productTransfer, R.id.imgIncrease);
        }
        ((Spinner) productTransfer.findViewById(R.id.spinnerProduct)).setSelection(2);
        assertTrue(waitFor(() -> "3".equals(text(productTransfer, R.id.product_amount_available))));
        click(productTransfer, R.id.btnSaveTransferProduct);
        assertEquals(productTransfer.getString(R.string.error_transfer_quantity), toast());
        assertTrue(new TransferProduct().getTransferProducts().isEmpty());

        // A customer left without a first name, and a reference without a name or cellphone.
        Activity info = CustomerJobsTest.rowMenu(main, R.id.rcvCollection, 4);
        // Editing the customer of collection row 4 and blanking the first name is refused, leaving
        // the stored first name unchanged.
        click(info, R.id.ibtnEditCustomer);
        Activity update = next(info);
        type(update, R.id.edtName1, " ");
        click(update, R.id.btnSaveCustomer);
        assertEquals(update.getString(R.string.fields_requireds), toast());
        assertEquals("Ana", new Customer().getCustomerById(1001).custName1);
        click(info, R.id.imvAddReferences);
        Activity reference = next(info);
        // A reference with a name but no cellphone is refused with invalid_reference and nothing
        // is stored for the customer.
        type(reference, R.id.edtNameReference, "Marta Castro");
        click(reference, R.id.btnSaveReference);
        assertEquals(reference.getString(R.string.invalid_reference), toast());
        assertTrue(new CustomerReference().getReferencesbyIdCustomer(1001).isEmpty());
        // The condition never holds, so this waits out its whole 500 timeout, giving any upload
        // already queued time to reach the service before its lists are checked as empty.
        waitFor(() -> false, 500);
        assertTrue(stored("movements").isEmpty() && stored("moneyTransfers").isEmpty() && stored("references").isEmpty());
    }

    /**
     * Values from the service's rows may come back as any Number subtype, so they are compared as
     * doubles.
     */
    private static double num(Map<String, Object> row, String key) {
        return ((Number) row.get(key)).doubleValue();
    }
}
