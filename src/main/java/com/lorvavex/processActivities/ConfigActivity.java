/*
 * Hosts the configuration screen, whose buttons download route setup data, products, customers and
 * keys, and push pending local work to the server. Every network action first checks connectivity
 * with Tools.IFInternetConnection; offline, it hides the progress layout and shows a toast. Each
 * request goes through a fresh Syncronize built with this activity, and each request is handed the
 * shared progress layout lytProgressBarConfig. onCreate loads the stored Config and the views, and
 * onStart attaches the listeners. Those listeners read routeType and routeRol from that Config.
 * syncAllData and loadProductsTest take their context and layout as parameters instead of reading
 * the activity's fields.
 */
package com.lorvavex.processActivities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.MobileLogs;
import com.lorvavex.process.Syncronize;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import java.util.List;

public class ConfigActivity extends AppCompatActivity {
    private static final String TAG = "ConfigActivity";
    /**
     * Loaded once in onCreate and read by the listeners and by loadProducts; changes to the stored
     * config are not seen until the activity is created again.
     */
    Config config;
    Context context;
    LinearLayout lytProgressBarConfig;
    ProgressBar pgbConfig;
    /**
     * All are looked up in initComponents, which must run before initListeners, because every
     * listener dereferences these fields.
     */
    Button btnLoadInfoConfig, btnLoadProductsConfig, btnLoadCustomersConfig, btnSyncDataConfig, btnDownLoadKeysConfig, btnLoadCustomersCNConfig, btnLoadAllInfoConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        ((Application) this.getApplicationContext()).deleteGlobalMap();
        ((Application) this.getApplicationContext()).deleteRemoveMap();
        context = this;
        // The local instance is used only to call getConfig, whose result is stored in the field;
        // later reads go through this.config.
        Config config = new Config();
        this.config = config.getConfig();

        Toolbar toolbar;
        // A value of exactly 1 selects the insured toolbar; any other value, including 0, selects
        // the other one, and only the chosen one is made visible.
        if (this.config.wIsInsured == 1) {
            toolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOn);
            toolbar.setVisibility(View.VISIBLE);
        }
        else {
            toolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);
        }

        // Must come before getSupportActionBar, otherwise the null check below fails and no
        // subtitle or up arrow is set.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));



        if (getSupportActionBar() != null){
            // Joins three ids with slashes, e.g. idPartner 3, idRoute 12 and idCash 7 give the
            // subtitle "3/12/7".
            getSupportActionBar().setSubtitle(this.config.idPartner + "/"+ this.config.idRoute+ "/"+ this.config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        initComponents();
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Makes the toolbar's up arrow behave the same as the back key.
        onBackPressed();
        return true;
    }

    public void initComponents(){
        btnLoadInfoConfig = (Button) findViewById(R.id.btnLoadInfoConfig);
        btnLoadCustomersConfig = (Button) findViewById(R.id.btnLoadCustomersConfig);
        btnLoadProductsConfig = (Button) findViewById(R.id.btnLoadProductsConfig);
        btnSyncDataConfig = (Button) findViewById(R.id.btnSyncDataConfig);
        lytProgressBarConfig = (LinearLayout) findViewById(R.id.lytProgressBarConfig);
        pgbConfig = (ProgressBar) findViewById(R.id.pgbConfig);
        btnDownLoadKeysConfig = (Button) findViewById(R.id.btnDownLoadKeysConfig);
        btnLoadCustomersCNConfig = (Button) findViewById(R.id.btnLoadCustomersCNConfig);
        btnLoadAllInfoConfig = (Button) findViewById(R.id.btnLoadAllInfoConfig);
    }

    @Override
    public void onStart(){
        super.onStart();
        // Runs on every start, not only the first; setOnClickListener replaces the previous
        // listener, so listeners never pile up.
        initListeners();
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.i(TAG, "onResume");
        Application.activityResumed();

    }


    public void initListeners(){
        btnLoadInfoConfig.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The progress layout is shown before the request and is passed on to each
                // downloadConfig call in getUnitConfig.
                lytProgressBarConfig.setVisibility(View.VISIBLE);
                getUnitConfig();
            }
        });

        // Products can only be loaded on sales routes whose role is not collector; on any other
        // route the button is removed from the layout with GONE.
        if (config.routeType == Constants.ROUTE_TYPE_SALES && config.routeRol != Constants.ROUTE_ROLE_COLLECTOR) {
            btnLoadProductsConfig.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    lytProgressBarConfig.setVisibility(View.VISIBLE);

                    loadProducts();
                }
            });
            }else{
                btnLoadProductsConfig.setVisibility(View.GONE);
        }


        btnLoadCustomersConfig.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lytProgressBarConfig.setVisibility(View.VISIBLE);
                loadCustomers();
            }
        });

        btnSyncDataConfig.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Disabling the button before the work starts keeps repeated taps from starting a
                // second sync; syncData enables it again when it finishes.
                if(btnSyncDataConfig.isEnabled()) {
                    btnSyncDataConfig.setEnabled(false);
                    btnSyncDataConfig.setClickable(false);
                    lytProgressBarConfig.setVisibility(View.VISIBLE);
                    syncData();
                }
            }
        });

        btnDownLoadKeysConfig.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lytProgressBarConfig.setVisibility(View.VISIBLE);
                loadNewKeys();
            }
        });

        btnLoadCustomersCNConfig.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // No progress is shown here, because loadCustomersCN first asks for confirmation;
                // the layout is shown only when the user answers yes.
                loadCustomersCN();
            }
        });

        btnLoadAllInfoConfig.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // getAllUnitConfig shows the progress layout itself, so this listener does not.
                getAllUnitConfig();
            }
        });
    }

    /**
     * Requests seven endpoints in a row, each through its own Syncronize instance and all sharing
     * the same progress layout.
     */
    public void getUnitConfig() {
        Log.i(TAG, "getUnitConfig");

        if (Tools.IFInternetConnection(context)) {

            new Syncronize(this).downloadConfig(context, Constants.ROUTE_WEBSERVICE_CONFIG_ROUTE, lytProgressBarConfig);
            new Syncronize(this).downloadConfig(context, Constants.ROUTE_WEBSERVICE_DOCUMENT_TYPES, lytProgressBarConfig);
            new Syncronize(this).downloadConfig(context, Constants.ROUTE_WEBSERVICE_CHARGES, lytProgressBarConfig);
            new Syncronize(this).downloadConfig(context, Constants.ROUTE_WEBSERVICE_TYPE_MOVEMENTS, lytProgressBarConfig);
            new Syncronize(this).downloadConfig(context, Constants.ROUTE_WEBSERVICE_ECONOMIC_ACTIVITIES, lytProgressBarConfig);
            new Syncronize(this).downloadConfig(context, Constants.ROUTE_WEBSERVICE_GET_PRODUCT_TRANSFER, lytProgressBarConfig);
            // Products are requested here whatever the route type, unlike loadProducts, which
            // requests them only on sales routes.
            new Syncronize(this).downloadConfig(context, Constants.ROUTE_WEBSERVICE_PRODUCTS, lytProgressBarConfig);

        } else {
            lytProgressBarConfig.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.cannot_load_config), Toast.LENGTH_LONG).show();
        }
    }

    public void loadProducts() {
        Log.i(TAG, "getUnitConfig");

        if (Tools.IFInternetConnection(context)) {

            // The listener already limits this call to sales routes; the check keeps the products
            // request limited to sales routes if loadProducts is called from elsewhere.
            if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                Log.i(TAG, "loadProducts Sales" + config.routeType);
                new Syncronize(this).downloadConfig(context, Constants.ROUTE_WEBSERVICE_PRODUCTS, lytProgressBarConfig);
            }

        } else {
            lytProgressBarConfig.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.cannot_load_products), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gets its context, route type and progress layout as parameters instead of reading fields.
     * That lets syncAllData call it with the context it was given. With a null layout and no
     * connection nothing is shown.
     */
    public void loadProductsTest(Context context, int routeType, @Nullable LinearLayout progressBar) {
        Log.i(TAG, "getUnitConfig");

        if (Tools.IFInternetConnection(context)) {

            if (routeType == Constants.ROUTE_TYPE_SALES) {
                Log.i(TAG, "loadProducts Sales" + routeType);
                new Syncronize(this).downloadConfig(context, Constants.ROUTE_WEBSERVICE_PRODUCTS, progressBar);
            }

        } else {
                // With a null layout, nothing is hidden and no toast is shown; if hiding the
                // layout throws, the catch still shows the toast.
                if (progressBar != null){
                    try{
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, context.getString(R.string.cannot_load_products), Toast.LENGTH_LONG).show();
                    }catch (Exception e){
                        Toast.makeText(context, context.getString(R.string.cannot_load_products), Toast.LENGTH_LONG).show();
                    }
                }
        }
    }

    public void loadCustomers() {
        Log.i(TAG, "loadCustomers");

        if (Tools.IFInternetConnection(context)) {
            new Syncronize(this).downloadConfig(context, Constants.ROUTE_WEBSERVICE_CUSTOMERS, lytProgressBarConfig);
            new Syncronize(this).downloadConfig(context, Constants.ROUTE_WEBSERVICE_CUSTOMERS_BLACKLISTED, lytProgressBarConfig);

        } else {
            lytProgressBarConfig.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.cannot_load_customers), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pushes all pending data, then sends every pending log through syncLog, so logs held back by
     * the threshold in syncAllData are sent here too.
     */
    public void syncData(){
        Log.i(TAG, "loadCustomers");

        if (Tools.IFInternetConnection(context)) {
            btnSyncDataConfig.setEnabled(false);

            lytProgressBarConfig.setVisibility(View.VISIBLE);

            syncAllData(context, lytProgressBarConfig);

            syncLog(context, lytProgressBarConfig);

        } else {
            lytProgressBarConfig.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.cannot_sync_data), Toast.LENGTH_LONG).show();
        }
        // Runs in both branches, so the button becomes tappable again even after an offline
        // attempt, as soon as syncAllData and syncLog return.
        btnSyncDataConfig.setEnabled(true);
        btnSyncDataConfig.setClickable(true);
    }

    public void loadNewKeys(){
        Log.i(TAG, "loadNewKeys");

        if (Tools.IFInternetConnection(context)) {
            new Syncronize(this).downloadNewKeys(context, lytProgressBarConfig);
        } else {
            lytProgressBarConfig.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.cannot_load_new_keys), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Connectivity is checked once, before the dialog is shown; tapping yes later does not check
     * again.
     */
    public void loadCustomersCN(){
        Log.i(TAG, "loadCustomersCN");

        if (Tools.IFInternetConnection(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.download_customers_cn));
            builder.setMessage(getString(R.string.download_customers_cn_message));
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    lytProgressBarConfig.setVisibility(View.VISIBLE);
                    // ConfigActivity.this is needed because inside the listener, this refers to
                    // the DialogInterface.OnClickListener.
                    new Syncronize(ConfigActivity.this).downloadCustomersCN(context, lytProgressBarConfig);
                }
            });
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            lytProgressBarConfig.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.cannot_load_customers), Toast.LENGTH_LONG).show();
        }
    }

    // Método que sincroniza los datos masivamente
    public void syncAllData(Context context, @Nullable LinearLayout progressBar){
        // Obtiene logs pendientes
        MobileLogs mobileLogs = new MobileLogs();
        // Logs are read first, and their count decides further down whether they are sent in this
        // pass.
        List<MobileLogs> logList = mobileLogs.getMobileLogsToSync();

        // Optiene clienes pendientes
        List<Customer> customerList = null;
        Config config = new Config();
        // Reads the stored config again instead of using the field, so this method depends only on
        // its parameters and storage.
        Config cf = config.getConfig();
        if(cf.routeType==Constants.ROUTE_TYPE_SALES) {
            // Clientes de ruta de ventas
            Customer customer = new Customer();
            // Only the sales route type uses the sales list; every other route type falls through
            // to the loans list.
            customerList = customer.getCustomersToSyncSales();
        }else{
            // Clientes de ruta de préstamos
            Customer customer = new Customer();
            customerList = customer.getCustomersToSyncLoans();
        }

        Log.i(TAG, "sync customerList.size() "+customerList.size());

        // Valida si hay clientes pendientes para sincronizar
        if(customerList.size()>0){
            // Sales or loans are sent from here only when no new customers are pending; otherwise
            // syncNewCustomers is called with the list and a starting argument of 0.
            new Syncronize(this).syncNewCustomers(context, customerList, progressBar, 0);
        }else{
            // Ventas o préstamos nuevos
            new Syncronize(this).syncNewSalesOrLoans(context, progressBar);
        }

        // Abonos
        new Syncronize(this).syncPayments(context, progressBar);

        // Envía movimientos
        new Syncronize(this).syncMovements(context, progressBar);

        // Pre venta o pre préstamo
        new Syncronize(this).syncPreSalesOrPreLoans(context, progressBar, null);

        // Devoluciones
        new Syncronize(this).syncDevolutions(context, progressBar);

        // Syncroniza transferencias
        new Syncronize(this).syncTransfer(context, progressBar);

        // Syncroniza transferencias de productos
        new Syncronize(this).syncTransferProduct(context, progressBar);

        // Envía lista de bodegas
        new Syncronize(this).downloadConfig(context, Constants.ROUTE_WEBSERVICE_GET_WAREHOUSES, progressBar);

        // Pre moviemientos
        new Syncronize(this).syncPreMovements(context, progressBar, null);

        //Envia log.
        if(logList.size()>19) {
            // Sent only with 20 or more pending logs; e.g. with 19 pending nothing is sent here,
            // but syncData still sends them through syncLog.
            new Syncronize(this).syncPendingLog(context, progressBar, logList);
        }
        // Envía clientes actualizados
        new Syncronize().syncCustomerUpdated(context);

        // Descarga productos
        config = new Config();
        // Config is read again, and its routeType is passed in, because loadProductsTest reads
        // nothing from the activity's fields.
        cf = config.getConfig();
        loadProductsTest(context, cf.routeType, progressBar);

        // Sincroniza imágenes
        if(progressBar != null) {
            // Images are synced only when a progress layout was given; a caller that passes null
            // skips them.
            new Syncronize(this).syncImages(context);
        }
    }

    /**
     * Unlike syncAllData, sends every pending log regardless of how many there are.
     */
    public void syncLog(Context context, @Nullable LinearLayout progressBar){
        // Obtiene logs pendientes
        MobileLogs mobileLogs = new MobileLogs();
        List<MobileLogs> logList = mobileLogs.getMobileLogsToSync();
        //Envia log.
        new Syncronize(this).syncPendingLog(context, progressBar, logList);
    }

    public void getAllUnitConfig() {
        Log.i(TAG, "getAllUnitConfig");

        if (Tools.IFInternetConnection(context)) {
            // Shown here rather than in the listener, so an offline tap only shows the toast.
            lytProgressBarConfig.setVisibility(View.VISIBLE);
            // Actualiza la info de clientes
            new Syncronize(this).downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_CUSTOMERS, lytProgressBarConfig);

        } else {
            lytProgressBarConfig.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.cannot_load_info_initial), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Config config = new Config();
            int moduleCalculater = config.getConfig().moduleCalculater;
            // The calculator opens only when moduleCalculater is exactly 1; in every case the key
            // event still goes on to super.onKeyDown.
            if(moduleCalculater == 1) {
                Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
                Intent intent = new Intent(getApplicationContext(), CalculaterActivity.class);
                // Tells CalculaterActivity that it was opened by the volume-down key.
                intent.putExtra("KeyDown", true);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
