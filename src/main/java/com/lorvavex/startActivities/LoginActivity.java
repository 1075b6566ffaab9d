/*
 * Login screen that checks the typed worker password and loads the route data before opening the
 * main screen. onCreate reads the stored Config, fills the route, cash and limit summary, shows a
 * saved logo and a banner, and asks for runtime permissions. The login button sends the
 * credentials to the login web service on a background thread, then handles the reply on the UI
 * thread through ProcessInfoWS.validateLoginInfo. A 0 result runs the local checks in
 * validateConfigLocale, which either downloads unit data or goes through showOpenCashMessage.
 * Progress arrives in updateProgressBar, and a value of 100 opens MainActivity; the config field
 * and the lytProgressBarLogin visibility are shared across all these steps.
 */
package com.lorvavex.startActivities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.lorvavex.R;
import com.lorvavex.dto.dtoDeviceInfo;
import com.lorvavex.persistence.PrefManager;
import com.lorvavex.persistence.clear.ClearModel;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.LimitRoute;
import com.lorvavex.process.CheckDeviceInfo;
import com.lorvavex.process.ProcessInfoWS;
import com.lorvavex.process.Syncronize;
import com.lorvavex.processActivities.ConfigActivity;
import com.lorvavex.util.Constants;
import com.lorvavex.util.DownloadImageTask;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;
import com.lorvavex.webservices.WebserviceClient;

import flexjson.JSONSerializer;

import org.json.JSONObject;

import java.io.File;

public class LoginActivity extends Activity {

    static final String TAG = "LoginActivity";
    Context context;
    ImageView imvLogo;
    Button btnLogin;
    EditText edtPwdworker;
    TextView txtPinDeviceLogin;
    TextView txtVersionLogin;
    TextView txtInfoRoute;
    ProgressBar pgbLogin;
    dtoDeviceInfo dtoDeviceInfo;
    ProgressBar progressBarLogin;
    LinearLayout lytProgressBarLogin;
    TextView txtProgressBarMessage;
    /**
     * Stored configuration, read in onCreate and read again after a 0 login result; it may be null
     * when nothing is stored, which onCreate, displayOpenCashOption and validateConfigLocale check
     * before use.
     */
    Config config;
    ProcessInfoWS processInfoWS;
    Bundle bundle;
    private JSONSerializer serializer = new JSONSerializer();
    /**
     * Created in onCreate on the UI thread, so the runnable that the login thread posts here runs
     * on the UI thread and can touch views and dialogs.
     */
    Handler handler;

    /**
     * Progress text such as "37/100" from updateProgressBar, replaced by the connection error text
     * in notifyDownloadError.
     */
    String message = "";
    String imageUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config();
        // getConfig returns the stored record or null, so later code must handle a null config.
        config = config.getConfig();
        bundle = this.getIntent().getExtras();
        initComponents();
        verifyPermissionAll(Constants.PERMISSIONS_REQUEST_ALL);
        // Launchers can pass not_allow_offline=1 to explain why the user was sent back to this
        // screen.
        if(bundle != null && bundle.getInt("not_allow_offline")==1){
            Toast.makeText(this,getString(R.string.not_allow_work_offline), Toast.LENGTH_LONG).show();
        }

        // The logo is only loaded when a file path was saved in preferences; an empty string means
        // no logo.
        final String path = PrefManager.getPrefString("pathLogo", "",context);
        if (!path.equals(""))
        {
            showLogo(path);
        }

        // Picks one of two banner images from wIsInsured; a missing config is treated the same as
        // 0.
        if (config == null || config.wIsInsured == 0) {
            imageUrl = getString(R.string.banners_url) + "app/TC-Banner-Login-NA.png";
        } else {
            imageUrl = getString(R.string.banners_url) + "app/TC-Banner-Login-SA.png";
        }

        DownloadImageTask downloadImageTask = new DownloadImageTask((ImageView) findViewById(R.id.imvAd));
        downloadImageTask.execute(imageUrl);

    }

    private void showLogo(String path) {
        File image = new File(path);

        // A saved path whose file has since been deleted leaves the layout's default image in
        // place.
        if (image.exists()) {
            Bitmap bitmapImage = BitmapFactory.decodeFile(image.getAbsolutePath());
            imvLogo.setImageBitmap(bitmapImage);
        }
    }

    public void initComponents() {

        edtPwdworker = findViewById(R.id.edtPwdworker);
        btnLogin = findViewById(R.id.btnLogin);
        pgbLogin = findViewById(R.id.pgbLogin);
        lytProgressBarLogin = findViewById(R.id.lytProgressBarLogin);
        txtVersionLogin = findViewById(R.id.txtVersionLogin);
        txtInfoRoute = findViewById(R.id.txtInfoRoute);
        imvLogo = findViewById(R.id.imvLogo);
        txtPinDeviceLogin = findViewById(R.id.txtPinDeviceLogin);
        txtProgressBarMessage = findViewById(R.id.txtProgressBarMessage);
        txtProgressBarMessage.setText("");

        progressBarLogin = findViewById(R.id.progressBarLogin);

        setInfoRoute();

    }


    /**
     * Builds the route summary text in cases. For example, with idRoute 7, idCash 5, isCashOpen 1
     * and stored limits, it shows the route, the cash id with its date, the sales limit and the
     * expenses limit. With isCashOpen 0 or idCash 0, everything is replaced by just the route line
     * and the unit-closed text.
     */
    public void setInfoRoute() {
        String infoRoute = "";
        Config config = new Config();
        config = config.getConfig();
        if (config != null) {
            infoRoute = getString(R.string.route) + ": " + config.idRoute;
            LimitRoute limitRoute = new LimitRoute();
            limitRoute = limitRoute.getLimitsRoute(config.idRoute);
            // An open cash id with no stored limits gets a cash line without a date, and the else
            // branch below then adds the unit-closed text.
            if (config.idCash != 0 && limitRoute == null) {
                infoRoute = infoRoute + "\n" + getString(R.string.cash) + "(" +config.idCash +") : ";
            }
            if (limitRoute != null) {
                    infoRoute = infoRoute + "\n" + getString(R.string.cash) + "(" + config.idCash +") : " + Tools.formatDate(config.dateCash);
                    infoRoute = infoRoute + "\n" + getString(R.string.sales_limit) + Tools.setDecimalFormat().format(limitRoute.limitLoanSaleValue);
                    infoRoute = infoRoute + "\n" + getString(R.string.expenses_limit) + Tools.setDecimalFormat().format(limitRoute.limitExpense) + "\n";

            } else {
                infoRoute = infoRoute + "\n" + getString(R.string.unit_close);
            }

            // Runs last on purpose, so a closed or missing cash overrides any cash and limit lines
            // built above.
            if (config.isCashOpen == 0 || config.idCash == 0) {
                infoRoute = getString(R.string.route) + ": " + config.idRoute;
                infoRoute = infoRoute + "\n" + getString(R.string.unit_close);
            }
        }
        txtInfoRoute.setText(infoRoute);
        txtVersionLogin.setText(getString(R.string.version) + " 2.0.0.9");
        if (config != null) {
            // The pin is appended after whatever label text the layout already holds.
            txtPinDeviceLogin.setText(txtPinDeviceLogin.getText().toString() + " " + config.pinDevice);
        }

    }

    /**
     * Offers to open the cash only when the config allows it (allowOpenCash 1) and no cash is
     * assigned (idCash 0). The open button just dismisses the dialog so the user can log in, and
     * the cancel button closes the screen.
     */
    private void displayOpenCashOption()
    {
        if (config == null || config.allowOpenCash != 1 || config.idCash != 0)
        {
            return;
        }

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(getString(R.string.open_cash));
        alertDialog.setMessage(getString(R.string.select_action));
        alertDialog.setPositiveButton(context.getString(R.string.open_cash), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                LoginActivity.this.finish();
            }
        });

        // Before API 21 the builder shows the dialog directly; later versions create it first so
        // its buttons exist and can be laid out vertically.
        if (Build.VERSION.SDK_INT < 21) {
            alertDialog.show();
        } else {
            final AlertDialog dialogExec = alertDialog.create();
            dialogExec.show();

            //Stack the dialog buttons vertically
            try {
                final LinearLayout parent = (LinearLayout) dialogExec.getButton(DialogInterface.BUTTON_POSITIVE).getParent();
                parent.setOrientation(LinearLayout.VERTICAL);
            } catch (Exception ex) {
                Log.e("ExecStopDialoggenerator", " error " + ex);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG,"onStart");
        // Runs on every start; setOnClickListener replaces any earlier listener, so clicks are not
        // handled twice.
        initListeners();
        displayOpenCashOption();
    }

    public void initListeners() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validDate()) {
                    lytProgressBarLogin.setVisibility(View.VISIBLE);
                    login();
                }else{
                    Toast.makeText(context,getString(R.string.server_date_error),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private boolean validDate(){
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    /**
     * An empty password is rejected on the UI thread before any network work starts. Otherwise a
     * thread posts to the login service and hands the reply string to the UI thread.
     */
    public void login() {
        if (edtPwdworker.getText().toString().equals("")) {
            Toast.makeText(context, getString(R.string.password_required), Toast.LENGTH_LONG).show();
            lytProgressBarLogin.setVisibility(View.GONE);
            return;
        }
        Log.i(TAG,"login");

        new Thread() {
            String result = "";

            @Override
            public void run() {
                JSONObject js;
                // With no connection, result stays "", and that empty string is what
                // validateLoginInfo receives below.
                boolean isInternet = Tools.IFInternetConnection(context);
                if (isInternet) {
                    try {
                        dtoDeviceInfo = CheckDeviceInfo.getDeviceInfo(context);
                        js = new JSONObject();
                        // pinWorker comes from the stored config, so a null config fails here; the
                        // exception is caught and result stays "".
                        js.put("pinWorker",config.pinWorker);
                        js.put("pwdWorker",edtPwdworker.getText().toString());
                        js.put("versionApp","2.0.0.9");
                        js.put("tryControllerCode", dtoDeviceInfo.getTryControllerCode());
                        result = new WebserviceClient(context).postMethod(Constants.ROUTE_WEBSERVICE_LOGIN, js);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Dialogs, toasts and view changes must run on the UI thread, so the reply is
                // handled through the handler.
                handler.post(() -> {
                    int resData = processInfoWS.validateLoginInfo(result, context);
                    // A result of 1 shows the outdated-version dialog. Both of its buttons close
                    // this screen, and the update button first tries to open the app's store page.
                    if (resData == 1) {
                        new AlertDialog.Builder(context)
                                .setTitle(getString(R.string.error))
                                .setMessage(getString(R.string.version_out))
                                .setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        try {
                                            startActivity(myAppLinkToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(getBaseContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                                        }
                                        finish();
                                    }
                                })
                                .setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .show();
                    } else if (resData == 0) {
                        // Re-reads the stored config, so the checks below use current values
                        // rather than the copy loaded in onCreate.
                        config = config.getConfig();
                        // Offline login is only allowed when allowWorkoffline is not 0. With a
                        // connection, the local checks run directly.
                        if (!isInternet) {
                            lytProgressBarLogin.setVisibility(View.GONE);
                            if(config.allowWorkoffline == 0){
                                Toast.makeText(context,getString(R.string.not_allow_work_offline), Toast.LENGTH_LONG).show();
                            }else {
                                validateConfigLocale();
                            }
                        } else {
                            validateConfigLocale();
                        }
                    } else {
                        lytProgressBarLogin.setVisibility(View.GONE);
                        new ClearModel(true);
                        Toast.makeText(context, "El token cambio, vuelva a acceder", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }.start();

    }

    /**
     * Local login check, run after the server reply: the config must exist, the typed password
     * must equal config.password and the device must be linked. Then the cash state decides what
     * to download. For example, idCashBefore 3 and idCash 4 clears data and calls getUnitConfig,
     * while idCashBefore 4, idCash 4 and isCashOpen 1 calls showOpenCashMessage(0).
     */
    public void validateConfigLocale() {
        Log.i(TAG,"validateConfigLocale "+(config != null ? config.isLinked : null));
        if(config == null){
            lytProgressBarLogin.setVisibility(View.GONE);
            Toast.makeText(context,getString(R.string.error_ocurrer), Toast.LENGTH_LONG).show();
            return;
        }
        if (!edtPwdworker.getText().toString().equals(config.password)) {
            lytProgressBarLogin.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.password_incorrect), Toast.LENGTH_LONG).show();
            return;
        }

        if (config.isLinked == 0) {
            lytProgressBarLogin.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.not_linked), Toast.LENGTH_LONG).show();
            // An unlinked device is sent to registration, and this screen finishes so Back does
            // not return to it.
            startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
            finish();
            return;
        }

        // A new non-zero cash id means the stored unit data belongs to an earlier cash, so it is
        // cleared with ClearModel(false) before downloading again.
        if (config.idCashBefore != config.idCash && config.idCash != 0) {
            new ClearModel(false);
            getUnitConfig();
        } else {
            if (config.isCashOpen == 0) {
                if(config.allowOpenCash != 1){
                    lytProgressBarLogin.setVisibility(View.GONE);
                    Toast.makeText(context,getString(R.string.unit_close), Toast.LENGTH_LONG).show();
                }else{
                    // A closed cash that may be opened asks the service for open-cash info,
                    // passing this activity.
                    new Syncronize().downloadOpenCashInfo(this, Constants.ROUTE_WEBSERVICE_ALLOW_OPEN_CASH, null);
                }
            } else {
                showOpenCashMessage(0);
            }
        }

    }

    /**
     * Downloads route and customer data only when online. It first sets the bar to 0 with the
     * customer message, then passes this activity and the progress layout to Syncronize.
     */
    public void getUnitConfig() {
        Log.i(TAG,"getUnitConfig");
        boolean isInternet = Tools.IFInternetConnection(context);
        if (isInternet) {
            updateProgressBar(0, getString(R.string.downloading_customer));
            new Syncronize(this).downloadRouteInfoLogin(this, Constants.ROUTE_WEBSERVICE_CUSTOMERS, lytProgressBarLogin);
        } else {
            lytProgressBarLogin.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.cannot_load_info_initial), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    /**
     * Requests all four permissions together when any one of them is missing. A value of -1 is
     * PackageManager.PERMISSION_DENIED.
     */
    public void verifyPermissionAll(int requestCode) {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_CALENDAR
        };

        int Camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int Fine = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int Storage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int Calendar = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);

        if (Camera == -1 || Fine == -1 || Storage == -1 || Calendar == -1) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults follows the order of the array in verifyPermissionAll: camera, fine
        // location, storage, calendar.
        if (requestCode == Constants.PERMISSIONS_REQUEST_ALL && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, getString(R.string.permission_camera_denied), Toast.LENGTH_LONG).show();
            }
            if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, getString(R.string.permission_fine_denied), Toast.LENGTH_LONG).show();
            }
            if (grantResults[2] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, getString(R.string.permission_storage_denied), Toast.LENGTH_LONG).show();
            }
            if (grantResults[3] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, getString(R.string.permission_calendar_denied), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Shows the step label and percentage, and acts only at 100. At 100 it hides the progress
     * layout and opens the main screen after 500 ms; otherwise it reports a record-count download
     * error. Any value below 100 only updates the bar.
     */
    public void updateProgressBar(int value, String tag) {
        int percentage = (int)value;
        message = String.valueOf(percentage+"/"+100);
        txtProgressBarMessage.setText(tag);
        progressBarLogin.setProgress(percentage);
        if(percentage == 100){
            if(validateQuantities()) {
                lytProgressBarLogin.setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goMainActivity();
                    }
                }, 500);
            }else{
                Toast.makeText(this,getString(R.string.invalid_records_quantity),Toast.LENGTH_LONG).show();
                notifyDownloadError(getString(R.string.downloading_quantity),"");
            }
        }
    }

    /**
     * Marks the start with comingFromLogin=1 and finishes this screen so Back does not return to
     * the login.
     */
    public void goMainActivity() {
        Intent goTo = new Intent(this, MainActivity.class);
        goTo.putExtra("comingFromLogin", 1);
        startActivity(goTo);
        finish();
    }

    /**
     * Type 0 means the cash is open. It needs a partner or route id other than 0, then starts
     * config, product, loan, pre-loan and insurance downloads plus a pre-sales reset. If the cash
     * id changed, it clears data and downloads the unit again; otherwise it calls
     * updateProgressBar(100), which opens the main screen. Any other type clears data and runs the
     * initial query with the typed password and a fresh config.
     */
    public void showOpenCashMessage(int type) {
        if (type == 0) {
            Toast.makeText(context, getString(R.string.unit_open), Toast.LENGTH_LONG).show();
            // Both ids at 0 means no unit is assigned, so nothing is downloaded.
            if (config.idPartner == 0 && config.idRoute == 0) {
                lytProgressBarLogin.setVisibility(View.GONE);
                Toast.makeText(context, getString(R.string.error_unit), Toast.LENGTH_LONG).show();
                return;
            }
            new Syncronize().downloadConfig(context,Constants.ROUTE_WEBSERVICE_CONFIG_ROUTE,null);
            new Syncronize().downloadConfig(context,Constants.ROUTE_WEBSERVICE_GET_PRODUCT_TRANSFER,null);
            new ConfigActivity().loadProductsTest(context, config.routeType,null);
            new Syncronize().downloadConfig(context,Constants.ROUTE_WEBSERVICE_GET_LOANS_NEW,null);
            new Syncronize().downloadConfig(context,Constants.ROUTE_WEBSERVICE_GET_PRELOANS,null);
            new Syncronize().downloadConfig(context,Constants.ROUTE_WEBSERVICE_GET_INSURANCE_PACKAGES,null);
            new Syncronize().syncPreSalesOrPreLoansReset(context,null);
            if (config.idCashBefore != config.idCash) {
                new ClearModel(false);
                getUnitConfig();
            } else {
                // Reaching 100 here goes through updateProgressBar, so navigation waits for the
                // same quantity check and 500 ms delay as a full download.
                lytProgressBarLogin.setVisibility(View.GONE);
                updateProgressBar(100,context.getString(R.string.downloading_completed));
            }
        } else {
            new ClearModel(false);
            new Syncronize().downloadQueryInitialService(this, edtPwdworker.getText().toString(), config.getConfig());
        }
    }

    public void showError(){
        lytProgressBarLogin.setVisibility(View.GONE);
        Toast.makeText(context,getString(R.string.unit_open_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Resets the bar to 0, clears the step label and shows the connection error text followed by
     * the detail.
     */
    public void notifyDownloadError(String code,String detail) {
        lytProgressBarLogin.setVisibility(View.GONE);
        message = getString(R.string.connection_error);
        txtProgressBarMessage.setText("");
        progressBarLogin.setProgress(0);
        Toast.makeText(context,message+" : " +detail, Toast.LENGTH_LONG).show();
    }


    private boolean validateQuantities(){
        return true;
    }

}
