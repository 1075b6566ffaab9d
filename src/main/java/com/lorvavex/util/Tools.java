package com.lorvavex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.lorvavex.R;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.MobileLogs;
import com.lorvavex.persistence.models.ModuleRoute;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.SaleDetail;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.services.GPSService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Static helpers shared by the screens: connection and GPS checks, money and date formats, the
 * mobile log, ids, photo files, the database backup and stock checks.
 */
public class Tools {

    private static final String TAG = "Tools";

    /**
     * True when the device has an active network that is connected.
     */
    public static boolean IFInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, as in airplane mode, gives null and so false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Money with up to two decimals, a dot separator and no grouping, e.g. 1234.5 gives "1234.5".
     * The edit fields parse this text back with Double.parseDouble, so it must stay plain.
     */
    public static DecimalFormat setDecimalFormat() {
        // Locale.US keeps the dot whatever the device language, and rounding is half-even: 0.125
        // gives "0.12". KeyProcess takes the amount's digits from this text, so changing the
        // pattern changes which keys match.
        return new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
    }

    /**
     * Like setDecimalFormat with at most one decimal, e.g. 3.25 payments pending give "3.2".
     */
    public static DecimalFormat setDecimalFormatOneDecimal() {
        return new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US));
    }

    /**
     * Amount with comma grouping and two decimals, e.g. 1234.5 gives "1,234.50". The close route
     * screen strips the commas before parsing it back.
     */
    public static String uniqFormat(double value) {
        // Locale.US fixes the grouping comma and the decimal dot on every device.
        return new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US)).format(value);
    }

    /**
     * Amount with comma grouping and up to two decimals, e.g. 1234.5 gives "1,234.5".
     */
    public static String format(double value) {
        return new DecimalFormat("#,##0.##", new DecimalFormatSymbols(Locale.US)).format(value);
    }

    /**
     * Adds a MobileLogs row waiting to be synced (isSync 0), dated now in UTC, with the route, the
     * cash (route daily) and the worker of the stored config.
     */
    public static void saveLog(int leId, int tmmId, int idMov, String comments, String UUID, int idMovLog, int idCash) {
        Config config = new Config().getConfig();
        // Same UTC pattern as the movement dates, ending in "+0000".
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        formatDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        MobileLogs mobileLogs = new MobileLogs();
        // isSync 0 keeps the row waiting for the log sync.
        mobileLogs.saveMobileLog(mobileLogs.nextMobileLogId(), formatDate.format(new Date()), leId, tmmId,
                config.idRoute, config.idCash, config.idWorker, idMov, comments, 0, UUID, idMovLog, idCash);
    }

    public static String generateUniqueId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Shows a stored or server date such as "2024-03-07T15:20:00-0500" as "07-03-2024 15:20"; a
     * date without time gives "07-03-2024". Text that is not such a date is returned unchanged.
     */
    public static String formatDateSale(String date) {
        try {
            // Only the first 16 characters are read, so seconds and the offset are dropped. The
            // time is shown as stored, without converting it to the device's zone.
            String text = date.replace('T', ' ');
            if (text.length() >= 16) {
                Date value = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(text.substring(0, 16));
                return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(value);
            }
            // Text shorter than a date with time falls back to the day alone.
            return formatDate(date);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * The day of a date such as "2024-03-07T15:20:00" as "07-03-2024"; other text is returned
     * unchanged.
     */
    public static String formatDate(String date) {
        try {
            // Text shorter than 10 characters makes substring throw, and it is returned unchanged.
            Date value = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.substring(0, 10));
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(value);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * A stored date such as "1990-3-7" (or "1990-03-07T00:00:00") shown as the date picker shows
     * it: "7 / 3 / 1990".
     */
    public static String formattedDate(String date) {
        Calendar calendar = parseDay(date);
        // Calendar months count from 0, so one is added for display.
        return calendar.get(Calendar.DAY_OF_MONTH) + " / " + (calendar.get(Calendar.MONTH) + 1) + " / " + calendar.get(Calendar.YEAR);
    }

    public static int getYear(String date) {
        return parseDay(date).get(Calendar.YEAR);
    }

    /**
     * 0-based, as Calendar and the date picker count months: "1990-3-7" gives 2.
     */
    public static int getMonth(String date) {
        return parseDay(date).get(Calendar.MONTH);
    }

    public static int getDay(String date) {
        return parseDay(date).get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar parseDay(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            // One- and two-digit months and days both parse, and anything after the day, such as
            // "T00:00:00", is ignored. When parsing fails the calendar stays at the current time,
            // so getYear, getMonth and getDay give today.
            calendar.setTime(new SimpleDateFormat("yyyy-M-d", Locale.US).parse(date));
        } catch (Exception e) {
            Log.e(TAG, "parseDay error " + e);
        }
        return calendar;
    }

    /**
     * Decides whether the customer may get a new sale or loan, given the one being checked:
     * 0 when it was made in the current route day (type "S"), so it can be edited instead;
     * 1 when it is being collected (type "P") and the paid part of its total has reached the
     * route's allowPercentage (100 when the route has no modules row);
     * 2 otherwise.
     */
    public static int validateCustomer(int idCustomer, double balance, double totValue, String date, String type) {
        // A sale of the current day answers 0 before any config is read.
        if (Constants.TYPE_SALE_OR_LOAN_NEW.equals(type))
            return 0;

        Config config = new Config().getConfig();
        ModuleRoute moduleRoute = new ModuleRoute().getModulesRoute(config.idRoute);
        double allowPercentage = moduleRoute != null ? moduleRoute.allowPercentage : 100;
        // Example: a total of 1000 with a balance of 300 is 70% paid. With allowPercentage 60 the
        // result is 1; with 80 it is 2. A total of 0 counts as fully paid.
        double paidPercentage = totValue > 0 ? ((totValue - balance) / totValue) * 100 : 100;

        return paidPercentage >= allowPercentage ? 1 : 2;
    }

    /**
     * A new empty .jpg in the app's photo folder (Constants.localDir), named after the time.
     */
    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = new File(Constants.localDir);
        // The result of mkdirs is ignored. If the folder is still missing, createTempFile throws
        // IOException to the caller.
        storageDir.mkdirs();
        // createTempFile adds a random part to the name, so two photos taken in the same second
        // get different files.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * True when the GPS provider is on. Otherwise a dialog offers the location settings and the
     * result is false.
     */
    public static boolean isGpsEnabled(final Activity activity, Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location alone is not enough.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            return true;

        new AlertDialog.Builder(activity)
                .setMessage(R.string.gps_disabled)
                .setPositiveButton(R.string.gps_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Returns at once because the dialog does not wait, so the caller must check again after
        // the user comes back.
        return false;
    }

    /**
     * "latitude,longitude" of the current position, or "" when there is none.
     */
    public static String getLatLong(Context context) {
        String latLong = "";
        GPSService gpsService = new GPSService(context);
        gpsService.getLocation();
        if (gpsService.isLocationAvailable) {
            // The doubles are printed as Java prints them, e.g. "10.5,-66.9".
            latLong = gpsService.getLatitude() + "," + gpsService.getLongitude();
        }
        gpsService.closeGPS();
        return latLong;
    }

    /**
     * Copies the database file trycontroller.db into the app's external files folder and hands the
     * copy to ImageManager.SendBackup, which uploads it to the route's Backups folder, deletes it
     * and then applies actionPostBackup (0 nothing, 1 clear data and finish activity, 2 clear data
     * and restart at the splash screen).
     */
    public static void backupDatabase(Context context, int actionPostBackup, Activity activity) {
        try {
            Config config = new Config().getConfig();
            File currentDB = context.getDatabasePath("trycontroller.db");
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            // The copy is named after the route and the time, so backups of different routes or
            // moments do not overwrite each other.
            File backupDB = new File(context.getExternalFilesDir(null), "backup_" + config.idRoute + "_" + timeStamp + ".db");

            InputStream in = new FileInputStream(currentDB);
            OutputStream out = new FileOutputStream(backupDB);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();

            ImageManager imageManager = new ImageManager(context);
            imageManager.setMainRouteBackup();
            imageManager.SendBackup(backupDB, actionPostBackup, activity);
        } catch (Exception e) {
            Log.e(TAG, "backupDatabase error " + e);
        }
    }

    /**
     * True when current stock covers every product of the pre-sale, adding up the lines of the
     * same product; false when a product lacks stock or the pre-sale is not stored.
     */
    public static boolean validateStockConfirmPreSale(int preSaleId, Context context) {
        SaleHeader saleHeader = new SaleHeader().getPreSale(preSaleId);
        // A pre-sale that is not stored cannot be confirmed.
        if (saleHeader == null)
            return false;

        Map<Integer, Integer> quantities = new HashMap<>();
        List<SaleDetail> saleDetails = new SaleDetail().getSaleDetailsbyIdSaleHeader(saleHeader.idSaleHeader);
        for (SaleDetail saleDetail : saleDetails) {
            // Lines of the same product are added up: two lines of 3 and 4 need a stock of 7.
            Integer quantity = quantities.get(saleDetail.idProduct);
            quantities.put(saleDetail.idProduct, (quantity == null ? 0 : quantity) + saleDetail.quantity);
        }

        for (Map.Entry<Integer, Integer> entry : quantities.entrySet()) {
            Product product = new Product().findProductById(entry.getKey());
            // A product that is no longer stored counts as lacking stock.
            if (product == null || product.stockCurrent < entry.getValue())
                return false;
        }
        // A pre-sale with no lines passes.
        return true;
    }

    /**
     * Run after the products are downloaded: the server stock does not know the local pre-sales
     * not yet sent (pending or approved), so their quantities are taken off each product's
     * current stock.
     */
    public static void reviewProductStock() {
        SaleHeader saleHeader = new SaleHeader();
        Product productTable = new Product();
        for (Product product : productTable.getProducts()) {
            int pendingQuantity = saleHeader.getPendingProductQuantity(product.idProduct);
            // Products with nothing pending are left as they are.
            if (pendingQuantity > 0) {
                productTable.updateStockCurrent(product.idProduct, pendingQuantity);
            }
        }
    }
}
