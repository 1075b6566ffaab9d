/*
 * Drives the end-of-day screens under Robolectric: insurance requests, the activity log, closing
 * the route, the settings screen's downloads, sync, backup and reset, and payment photos sent to
 * blob storage. Like the other job tests it changes the service's data under its store lock, logs
 * in through AppHost and waits for background uploads before checking the local models and the
 * service's stored rows. Tests that need blob storage get a container from blobStorage, which may
 * start a local blob emulator process; the method run after each test stops that process. The
 * helpers lay out lists, open long-press menus and pick dates so the tests can reach rows and
 * dialogs directly.
 */
package com.lorvavex.processActivities;

import static com.lorvavex.AppHost.answer;
import static com.lorvavex.AppHost.click;
import static com.lorvavex.AppHost.describe;
import static com.lorvavex.AppHost.next;
import static com.lorvavex.AppHost.open;
import static com.lorvavex.AppHost.pick;
import static com.lorvavex.AppHost.resume;
import static com.lorvavex.AppHost.text;
import static com.lorvavex.AppHost.toast;
import static com.lorvavex.AppHost.type;
import static com.lorvavex.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.AppHost;
import com.lorvavex.JobTest;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlob;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.ListBlobItem;
import com.lorvavex.R;
import com.activeandroid.query.Select;
import com.lorvavex.persistence.models.AuthorizationKey;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.Insurance;
import com.lorvavex.persistence.models.MobileLogs;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.TypeMovement;
import com.lorvavex.startActivities.LoginActivity;
import com.lorvavex.startActivities.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Insurance, images, the activity log, closing the route, settings. */
@RunWith(RobolectricTestRunner.class)
public class RouteEndJobsTest extends JobTest {

    /**
     * Stops the emulator only when this test started it; waiting for the process to exit frees
     * port 10000 before the next test probes it.
     */
    @After
    public void stopAzurite() throws Exception {
        if (azurite != null) {
            azurite.destroy();
            azurite.waitFor();
        }
    }

    /**
     * Stays null when an emulator was already listening, so the cleanup then leaves that one
     * running.
     */
    private Process azurite;

    /**
     * Blob storage: the Azurite already listening on the port of the app's setting (as .ci/run
     * starts it), else one started here from node_modules (npm install azurite).
     */
    private CloudBlobContainer blobStorage(String container) throws Exception {
        // Port 10000 is probed first; if nothing answers, an emulator is started with its data in
        // a fresh temp folder and its output in azurite.log there, and the port is polled every
        // 200 ms for up to 30 s.
        if (!listening(10000)) {
            java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("azurite");
            azurite = new ProcessBuilder("node_modules/.bin/azurite-blob", "--blobHost", "127.0.0.1",
                    "--blobPort", "10000", "--location", dir.toString(), "--silent")
                    .redirectErrorStream(true).redirectOutput(dir.resolve("azurite.log").toFile()).start();
            long end = System.currentTimeMillis() + 30000;
            while (!listening(10000) && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
        }
        // The container is reached through the app's own connection string resource, so the test
        // reads the same storage the app uploads to.
        String setting = RuntimeEnvironment.getApplication().getString(R.string.storage_connection_string);
        return CloudStorageAccount.parse(setting).createCloudBlobClient().getContainerReference(container);
    }

    /**
     * A successful TCP connect on loopback counts as listening; try-with-resources closes the
     * probe socket at once, and any IOException means nothing is there.
     */
    private static boolean listening(int port) {
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** The names of the container's blobs under the folder. */
    private static List<String> blobs(CloudBlobContainer container, String folder) throws Exception {
        List<String> names = new java.util.ArrayList<>();
        // A container that does not exist yet gives an empty list instead of an error; the flat
        // listing (true) returns every blob under the folder prefix by its full name.
        if (container.exists()) {
            for (ListBlobItem item : container.listBlobs(folder, true)) {
                names.add(((CloudBlob) item).getName());
            }
        }
        return names;
    }

    /** The row at the position of a list on screen, laid out. */
    private static View row(Activity activity, int list, int position) {
        // Measuring and laying out the list at a fixed 1080x1920 makes it bind its rows, so the
        // holder for the position can be looked up; null means that position has no bound row.
        RecyclerView rcv = activity.findViewById(list);
        rcv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rcv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rcv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Logs in as the sales worker, checks that the insurance notice lists the package, taps the
     * first package's request button and returns the form it opens.
     */
    private Activity insuranceForm() {
        Activity main = AppHost.login("1111", "ventas123");
        Activity warning = open(main, R.id.insurance);
        assertTrue(describe(warning), describe(warning).contains("Paquete Básico"));
        row(warning, R.id.rcvInsurancePackage, 0).findViewById(R.id.btnRequestInsurance).performClick();
        return next(warning);
    }

    /**
     * Month 2 is March in the platform's zero-based months, so the date is the 7th of March of the
     * given year; idling the main looper lets the picker's listener run before the caller checks
     * toasts.
     */
    private static void pickBirthDate(Activity form, int year) {
        click(form, R.id.edtBirthDateInsurance);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Appends the row and returns the same list, so the store entry can be put back in one
     * expression.
     */
    private static List<Map<String, Object>> withRow(List<Map<String, Object>> rows, Map<String, Object> row) {
        rows.add(row);
        return rows;
    }

    private static boolean blobCount(CloudBlobContainer container, String folder, int count) {
        // Wraps blobs, whose checked exceptions a waitFor lambda cannot throw, so storage counts
        // can be polled.
        return blobNames(container, folder).size() == count;
    }

    private static List<String> blobNames(CloudBlobContainer container, String folder) {
        try {
            return blobs(container, folder);
        } catch (Exception e) {
            // Any storage failure becomes unchecked and fails the waiting test instead of reading
            // as a wrong count.
            throw new RuntimeException(e);
        }
    }

    /** Long-presses a row and picks an item of the menu dialog it shows. */
    private static void menuDialog(View row, int item) {
        // Idling the main looper after the long click shows the menu dialog, and after the item
        // click runs that item's action.
        row.performLongClick();
        ShadowLooper.idleMainLooper();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    /** The seed's sale to collect of the sales route is paid off, so the route may close. */
    private void noSalesToCollect() {
        synchronized (service.store()) {
            // Removes every sale of route 10 from the service's data, so the close screen finds
            // nothing left to collect.
            live("sales").removeIf(sale -> ((Number) sale.get("idRoute")).intValue() == 10);
        }
    }

    /**
     * Opens the close screen and returns it only once its progress layout is gone.
     */
    private Activity closeRoute(Activity main) {
        Activity close = open(main, R.id.close_cash);
        // The screen's upload of pending data runs first.
        assertTrue(waitFor(() -> close.findViewById(R.id.lytProgressBarCloseRoute).getVisibility() == View.GONE));
        return close;
    }

    @Test
    public void insuranceIsRequestedListedAndCancelled() {
        // Fills the request form with a 1990 birth date, the accepted contract and an address,
        // then saves, which leads to the insurance list.
        Activity form = insuranceForm();
        assertTrue(describe(form), form instanceof InsuranceFormActivity);
        pickBirthDate(form, 1990);
        ((CheckBox) form.findViewById(R.id.chbxContract)).setChecked(true);
        type(form, R.id.edtAddressInsurance, "Calle 45 # 12-30");
        click(form, R.id.btnSaveInsuranceRequest);
        Activity list = next(form);
        assertTrue(list instanceof InsuranceActivity);
        // Sent, then the approved list downloaded gives the local request the service's id and state.
        assertTrue(waitFor(() -> stored("insuranceRequests").size() == 1));
        // The id is the one the service assigned; local state 5 is the one the row shows as
        // approved.
        long id = (Long) stored("insuranceRequests").get(0).get("idInsuranceRequest");
        assertTrue(waitFor(() -> {
            Insurance local = new Insurance().getInsuranceByIdInsuranceRequest((int) id);
            return local != null && local.insuranceState == 5;
        }));
        // Syncing from the list refreshes it, and the first row shows its approved label.
        click(list, R.id.imvSyncInsuranceRequest);
        View request = row(list, R.id.rcvInsurance, 0);
        assertTrue(describe(list), request.findViewById(R.id.txtStatusApprovedInsuranceRequest).isShown());
        // The cancel icon of the row (InsuranceAdapter hides its layout for every state 0..6).
        request.findViewById(R.id.image_cancel_Insurance).performClick();
        // Cancelling sets state 3 on the service and locally, and the request then appears in the
        // history list with the cancelled label.
        assertTrue(waitFor(() -> Long.valueOf(3).equals(stored("insuranceRequests").get(0).get("insuranceState"))));
        assertEquals(3, new Insurance().getInsuranceByIdInsuranceRequest((int) id).insuranceState);
        assertTrue(row(list, R.id.rcvInsuranceHistory, 0).findViewById(R.id.txtStatusCancelInsuranceRequest).isShown());
    }

    @Test
    public void theInsuranceFormRefusesAnAgeOver65UncheckedTermsAndAnEmptyField() {
        Activity form = insuranceForm();
        // A 1940 birth date is over 65: the toast appears when the date is picked and again on
        // saving.
        pickBirthDate(form, 1940);
        assertEquals(form.getString(R.string.over_age_allowed), toast());
        click(form, R.id.btnSaveInsuranceRequest);
        assertEquals(form.getString(R.string.over_age_allowed), toast());
        // With a valid date but the contract box unchecked, saving is refused with
        // checkbox_required.
        pickBirthDate(form, 1990);
        click(form, R.id.btnSaveInsuranceRequest);
        assertEquals(form.getString(R.string.checkbox_required), toast());
        ((CheckBox) form.findViewById(R.id.chbxContract)).setChecked(true);
        // The worker's address is not in the route's data: the field starts empty.
        click(form, R.id.btnSaveInsuranceRequest);
        assertEquals(form.getString(R.string.fields_requireds), toast());
        // None of the refused saves stored a request locally or on the service.
        assertEquals(0, new Insurance().getInsuranceRequest().size());
        assertTrue(stored("insuranceRequests").isEmpty());
    }

    @Test
    public void theActivityLogListsTheLogsAndUploadsThePendingOnes() {
        Activity main = AppHost.login("1111", "ventas123");
        // Opening the insurance notice is logged.
        open(main, R.id.insurance).finish();
        Activity log = open(main, R.id.activity_log);
        assertTrue(describe(log), describe(log).contains("Ingresa a vista de publicidad"));
        // The log screen's title counts the unsynced entries; syncing uploads exactly that many,
        // since the service's log list starts empty and ends with the same count.
        int pending = new MobileLogs().getMobileLogsToSync().size();
        assertTrue(pending > 0);
        assertEquals("Registro de actividad sin sincronizar: " + pending,
                text(log, R.id.activityLogTitle));
        click(log, R.id.imvSyncLog);
        assertTrue(waitFor(() -> new MobileLogs().getMobileLogsToSync().isEmpty()));
        assertEquals(pending, stored("logs").size());
        assertTrue(stored("logs").stream().anyMatch(l -> "Ingresa a vista de publicidad".equals(l.get("mlComments"))));
        // Reopened, the title shows 0 pending, and syncing again only answers with a toast.
        Activity again = open(main, R.id.activity_log);
        assertTrue(describe(again).contains("Registro de actividad sin sincronizar: 0"));
        click(again, R.id.imvSyncLog);
        assertEquals("No hay actividad para sincronizar", toast());
    }

    @Test
    public void theRouteIsClosedWithItsBalanceRatedAndRestarted() {
        // With the route's sales removed, the close can go ahead.
        noSalesToCollect();
        Activity main = AppHost.login("1111", "ventas123");
        Activity close = closeRoute(main);
        String balance = text(close, R.id.txtBalanceCloseRoute);
        // The expected balance is 150,000.00, the route's cash before any movement of the day.
        assertEquals("150,000.00", balance);
        // Typing the exact balance and confirming closes the cash on the service (isCashOpen
        // becomes 0) and then opens the rating dialog.
        type(close, R.id.edtValueCloseRoute, "150000");
        click(close, R.id.btnCloseRoute);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rbRate) != null));
        android.app.Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(0, (long) (Long) route(10).get("isCashOpen"));
        // The route is closed on the server: back leaves the rating open until Save or Cancel.
        rate.onBackPressed();
        assertTrue(rate.isShowing());
        ((android.widget.RatingBar) rate.findViewById(R.id.rbRate)).setRating(5);
        // The third reason radio button is stored on the service as the good_intuitive text.
        rate.findViewById(R.id.radioBtnIt3).performClick();
        ((android.widget.TextView) rate.findViewById(R.id.edtComments)).setText("Muy fácil de usar");
        rate.findViewById(R.id.btnSave).performClick();
        // Saving the rating leads to the splash screen; the rating reaches the service with 5
        // stars and a Close route entry is uploaded to the logs.
        Activity splash = next(close);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(waitFor(() -> stored("ratings").size() == 1));
        Map<String, Object> rating = stored("ratings").get(0);
        assertEquals(5L, rating.get("apRanking"));
        assertEquals(close.getString(R.string.good_intuitive), rating.get("apRatingReason"));
        assertTrue(waitFor(() -> stored("logs").stream().anyMatch(l -> "Close route".equals(l.get("mlComments")))));
        // Local data cleared, the device still linked: the restart asks for the password again.
        assertEquals(0, new Customer().countCustomers());
        assertEquals(0, new Config().getConfig().idCash);
        assertTrue(next(splash) instanceof LoginActivity);
    }

    @Test
    public void theCloseRefusesAnEmptyOrDifferentAmount() {
        noSalesToCollect();
        Activity close = closeRoute(AppHost.login("1111", "ventas123"));
        // Closing with no value is refused with fields_requireds.
        click(close, R.id.btnCloseRoute);
        assertEquals(close.getString(R.string.fields_requireds), toast());
        // 149000 differs from the 150000 balance: refused with balance_invalid, logged locally
        // with both amounts to two decimals, and the cash stays open (isCashOpen 1).
        type(close, R.id.edtValueCloseRoute, "149000");
        click(close, R.id.btnCloseRoute);
        assertEquals(close.getString(R.string.balance_invalid), toast());
        assertTrue(new MobileLogs().getMobileLogs().stream().anyMatch(l -> l.mlComments.contains("input = 149000.00 balance= 150000.00")));
        assertEquals(1L, route(10).get("isCashOpen"));
    }

    @Test
    public void settingsDownloadAndUploadEachKindResetAndBackUp() throws Exception {
        // Container c01 holds the route folders checked below, Backups for route 10 and
        // LoansPayments images for route 20.
        CloudBlobContainer container = blobStorage("c01");
        Activity main = AppHost.login("1111", "ventas123");
        // A pending log (opening the insurance notice) for the upload.
        open(main, R.id.insurance).finish();
        // The office changes the route's data after the login.
        synchronized (service.store()) {
            // A copy of the first customer with server id 1009, a new document and uuid is added,
            // so downloading customers must bring one that was not there at login.
            Map<String, Object> customer = new java.util.LinkedHashMap<>(stored("customers").get(0));
            customer.put("idCustomerServer", 1009L);
            customer.put("document1", "52999999");
            customer.put("uuid", "c-1009");
            service.store().put("customers", withRow(stored("customers"), customer));
            // The first product's stock, the fourth movement type's description and the first
            // key's used-for-sale flag change too, one for each download button below.
            stored("products").get(0).put("stock", 7L);
            stored("typeMovements").get(3).put("tmDescription", "Alimentación ruta");
            stored("keys").get(0).put("itWasUsedSale", true);
        }
        Activity config = open(main, R.id.config);
        // Each load button is checked by its effect: customer 1009 appears, product 501 shows
        // stock 7, the GA type carries the new description, and the key marked used is no longer
        // in the local table.
        click(config, R.id.btnLoadCustomersConfig);
        assertTrue(waitFor(() -> new Customer().getCustomerById(1009) != null));
        click(config, R.id.btnLoadProductsConfig);
        assertTrue(waitFor(() -> {
            Product product = new Product().findProductById(501);
            return product != null && product.stock == 7;
        }));
        click(config, R.id.btnLoadInfoConfig);
        assertTrue(waitFor(() -> new TypeMovement().getTypeMovementsByType("GA").stream()
                .anyMatch(t -> "Alimentación ruta".equals(t.nameTypeMovement))));
        click(config, R.id.btnDownLoadKeysConfig);
        assertTrue(waitFor(() -> new Select().from(AuthorizationKey.class).where("key = ?", "482913").execute().isEmpty()));
        // btnLoadCustomersCNConfig asks for confirmation first; after it, customer 2001 is present
        // locally.
        click(config, R.id.btnLoadCustomersCNConfig);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> new Customer().getCustomerById(2001) != null));
        click(config, R.id.btnLoadAllInfoConfig);
        // Loading everything shows the progress layout, and its hiding marks the end of those
        // downloads.
        assertTrue(waitFor(() -> config.findViewById(R.id.lytProgressBarConfig).getVisibility() == View.GONE));
        click(config, R.id.btnSyncDataConfig);
        // Syncing uploads the pending log written by opening the insurance screen.
        assertTrue(waitFor(() -> new MobileLogs().getMobileLogsToSync().isEmpty()));
        assertTrue(stored("logs").stream().anyMatch(l -> "Ingresa a vista de publicidad".equals(l.get("mlComments"))));
        config.finish();

        // Backup, then reset: each sends the database to the route's Backups folder; the reset
        // then clears the local data and closes the main screen.
        int backups = blobs(container, "Route/10/Backups/").size();
        pick(main, R.id.backup);
        assertTrue(waitFor(() -> blobCount(container, "Route/10/Backups/", backups + 1)));
        Thread.sleep(1000); // the backup's name has the time to the second
        // Reset asks for confirmation; its backup is the second new blob, after which the main
        // screen finishes, no customers remain and the service receives a Vinculación log.
        pick(main, R.id.reset_data);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> blobCount(container, "Route/10/Backups/", backups + 2)));
        assertTrue(waitFor(main::isFinishing));
        assertEquals(0, new Customer().countCustomers());
        assertTrue(stored("logs").stream().anyMatch(l -> "Vinculación".equals(l.get("mlComments"))));
    }

    @Test
    public void aPaymentPhotoIsCountedUploadedToBlobStorageAndTheServiceAndShown() throws Exception {
        CloudBlobContainer container = blobStorage("c01");
        Activity main = AppHost.login("2222", "prestamos123");
        // Pay the loan to collect (context menu "Pago") with a photo from the camera.
        menuDialog(row(main, R.id.rcvCollection, 0), 1);
        Activity payment = next(main);
        click(payment, R.id.btnTakePicturePayment);
        File photo = AppHost.photo(payment);
        ((android.widget.RadioButton) payment.findViewById(R.id.rbtnOptionMoney)).setChecked(true);
        type(payment, R.id.edtValuePayment, "10000");
        click(payment, R.id.btnSavePayment);
        // A money payment of 10000 is sent, its image record follows, and the local image then
        // holds the service's id, which is above 0.
        assertTrue(waitFor(() -> stored("loanPayments").size() == 1));
        // The payment's upload sends the photo's record to the service too.
        assertTrue(waitFor(() -> stored("images").size() == 1));
        assertTrue(waitFor(() -> new Image().getImagesByType("LoansPayments").get(0).idImage > 0));

        // The images screen counts the photo and uploads it to blob storage.
        Activity images = open(main, R.id.images);
        // The first count row is payments: one photo in all and one still waiting for blob
        // storage, each count shown with a leading space.
        View counts = row(images, R.id.rcvImagesByType, 0);
        assertEquals(images.getString(R.string.payments), text(counts, R.id.txtTypeImage));
        assertEquals(" 1", text(counts, R.id.txtTotalImagesCount));
        assertEquals(" 1", text(counts, R.id.txtPendingImagesCount));
        // Payment photos go under Route/20/LoansPayments/Images/ with the local file's name.
        String folder = "Route/20/LoansPayments/Images/";
        assertTrue(waitFor(() -> blobNames(container, folder).contains(folder + photo.getName())));
        // The service's image record carries the payment's id 50001 as idMovement and 601 as
        // idRouteDaily.
        assertEquals(50001L, stored("images").get(0).get("idMovement"));
        assertEquals(601L, stored("images").get(0).get("idRouteDaily"));
        assertTrue(waitFor(() -> new Image().getImagesToSyncAzure().isEmpty()));
        images.finish();
        // Reopened after the upload, the screen shows no photo pending.
        images = open(main, R.id.images);
        assertEquals(" 0", text(row(images, R.id.rcvImagesByType, 0), R.id.txtPendingImagesCount));

        // The gallery of the loan's photos (context menu "Ver fotos", the payments' ones).
        images.finish();
        resume(main);
        // The paid loan is listed again once the collected ones are shown.
        pick(main, R.id.show_verified);
        answer(DialogInterface.BUTTON_POSITIVE);
        menuDialog(row(main, R.id.rcvCollection, 0), 9);
        answer(DialogInterface.BUTTON_NEUTRAL);
        Activity gallery = next(main);
        String url = shadowOf((android.webkit.WebView) gallery.findViewById(R.id.wbvImage)).getLastLoadedUrl();
        // The gallery URL ends with the payments type and the payment's id.
        assertTrue(url, url.endsWith("&TypeMovement=LoansPayments&idMov=50001"));

        // On the sales route, a camera photo taken with a sale payment reaches the service with
        // the payment's id and is counted once. The service unlinks the device, which is linked
        // again with worker 1111's PIN (the camera's request, still queued, is dropped first).
        synchronized (service.store()) {
            // Setting isLinked to 0 on the service unlinks the device.
            live("devices").get(0).put("isLinked", 0L);
        }
        shadowOf(main).getNextStartedActivity();
        // A fresh launch of the splash leads to the link screen, where worker 1111's PIN relinks
        // the device and then shows the login.
        Activity register = next(AppHost.launch(SplashActivity.class));
        type(register, R.id.edtPinworker, "1111");
        click(register, R.id.btnValidateLinked);
        Activity login = next(register);
        type(login, R.id.edtPwdworker, "ventas123");
        click(login, R.id.btnLogin);
        // The new link's token clears the loans route's data; the worker logs in again.
        assertTrue(waitFor(() -> "El token cambio, vuelva a acceder".equals(toast())));
        // The first login only reports the changed token, so the button is pressed a second time
        // to reach the main screen.
        click(login, R.id.btnLogin);
        main = next(login);
        // The sales route's first collection row is paid with a camera photo and 20000 in money.
        menuDialog(row(main, R.id.rcvCollection, 0), 1);
        payment = next(main);
        click(payment, R.id.btnTakePicturePayment);
        AppHost.photo(payment);
        ((android.widget.RadioButton) payment.findViewById(R.id.rbtnOptionMoney)).setChecked(true);
        type(payment, R.id.edtValuePayment, "20000");
        // Counted once while the service (held here) has not yet answered the payment.
        synchronized (service.store()) {
            click(payment, R.id.btnSavePayment);
            counts = row(open(main, R.id.images), R.id.rcvImagesByType, 0);
            assertEquals(" 1", text(counts, R.id.txtTotalImagesCount));
            assertEquals(" 1", text(counts, R.id.txtPendingImagesCount));
        }
        // After the lock is released the image becomes the service's second record, and its
        // idMovement is the spId of the sale payment.
        assertTrue(waitFor(() -> stored("images").size() == 2));
        assertEquals(stored("salePayments").get(0).get("spId"), stored("images").get(1).get("idMovement"));
    }
}
