/*
 * Lists the current route's pending pre-sales or pre-loans and lets the user confirm approved ones
 * or view their attached photos. onCreate chooses a toolbar and calls initComponents, which sets
 * up the RecyclerView and calls buildAdapters. The route type in config decides whether sale
 * headers or loans fill the shared PreSalesAdapter. Confirming a row writes to local storage,
 * rebuilds the list from the database and then starts a sync through syncSales, while the sync
 * icon hands the whole job to Syncronize. saleHeaderList and loanList hold the rows behind the
 * current adapter, so row clicks index into whichever list was loaded last.
 */
package com.lorvavex.processActivities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.adapters.PreSalesAdapter;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.ModuleRoute;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.SaleDetail;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.process.Syncronize;
import com.lorvavex.startActivities.MainActivity;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import java.util.List;

public class PreVentasActivity extends AppCompatActivity {

    RecyclerView rcvPreSales;
    Context context;
    ImageView imvSync;
    /**
     * Loaded once in onCreate and read by almost every method for the route type, route id, cash
     * id and module flags.
     */
    Config config;
    static final String TAG = "PreVentasActivity";
    /**
     * Replaced on every buildPreSalesAdapter call, so click handlers always index the same list
     * the adapter was built from.
     */
    private List<SaleHeader> saleHeaderList;
    /**
     * Loan counterpart of saleHeaderList, replaced on every buildPreLoansAdapter call.
     */
    private List<Loan> loanList;
    LinearLayout lytProgressBarPreSales;
    ProgressBar pgbPreSales;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_ventas);
        context = this;
        config = new Config().getConfig();
        Toolbar toolbar;
        // A wIsInsured value of 1 shows the insurance-on toolbar, and any other value shows the
        // off one. Only the chosen toolbar is made visible and set as the action bar.
        if (config.wIsInsured == 1) {
            toolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOn);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);
        }
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if (getSupportActionBar() != null) {
            // The subtitle joins partner, route and cash ids with slashes, so ids 3, 12 and 5 give
            // "3/12/5".
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initComponents();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow reuses onBackPressed, so it also clears the global map and opens
        // MainActivity instead of only popping this screen.
        onBackPressed();
        return true;
    }


    /**
     * Must run after setContentView because it looks up views. It also builds the first adapter,
     * so the list is filled before onStart attaches the sync listener.
     */
    public void initComponents() {
        rcvPreSales = (RecyclerView) findViewById(R.id.rcvPreSales);
        imvSync = (ImageView) findViewById(R.id.imvSync);
        lytProgressBarPreSales = (LinearLayout) findViewById(R.id.lytProgressBarPreSales);
        pgbPreSales = (ProgressBar) findViewById(R.id.pgbPreSales);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        rcvPreSales.setLayoutManager(llm);
        buildAdapters();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is set again each time the activity becomes visible, and setOnClickListener
        // simply replaces the previous one.
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Paired with activityPaused in onStop rather than onPause, so the activity counts as
        // active while it is visible.
        Application.activityResumed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        Application.activityPaused();
    }

    public void buildAdapters() {
        // ROUTE_TYPE_SALES lists pre-sales, and any other route type lists pre-loans.
        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
            buildPreSalesAdapter();
        } else {
            buildPreLoansAdapter();
        }
    }


    public void initListeners() {
        imvSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress layout is shown before the sync starts. Both the layout and this
                // activity are passed so the sync call can act on them.
                lytProgressBarPreSales.setVisibility(View.VISIBLE);
                new Syncronize().syncPreSalesOrPreLoans(context, lytProgressBarPreSales, PreVentasActivity.this);
            }
        });
    }


    public void buildPreSalesAdapter() {
        saleHeaderList = new SaleHeader().getPreSale();
        Log.i(TAG, "buildPreSalesAdapter " + saleHeaderList.size());
        // The adapter gets the sale list and null for loans, the reverse of the loan mode.
        PreSalesAdapter preSalesAdapter = new PreSalesAdapter(saleHeaderList, null);
        preSalesAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // getChildAdapterPosition turns the clicked row view into its index in
                // saleHeaderList.
                final int preSaleApproved = saleHeaderList.get(rcvPreSales.getChildAdapterPosition(v)).preSaleApproved;
                final int preSale = saleHeaderList.get(rcvPreSales.getChildAdapterPosition(v)).preSaleId;
                ModuleRoute moduleRoute = new ModuleRoute().getModulesRoute(config.idRoute);
                // The dialog opens only when the pre-sale's approval value is 2 or the route
                // allows attached files. For example, approval 1 with the files flag at 0 does
                // nothing, while approval 2 with the flag at 0 shows only Confirm and Cancel.
                if (preSaleApproved == 2 || ((moduleRoute != null) && (moduleRoute.allowAttachFilesForSaleOrLoan == 1))) {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                    builderSingle.setMessage(getString(R.string.select_action))
                            .setTitle(R.string.pre_sale);
                    if (preSaleApproved == 2) {
                        builderSingle.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Stock is checked first. When the check fails nothing is written,
                                // and a toast is shown instead.
                                boolean updateStock = Tools.validateStockConfirmPreSale(preSale, context);
                                if (updateStock) {
                                    // Marks the pre-sale confirmed before re-reading it, so the
                                    // rebuilt list reflects the new state.
                                    new SaleHeader().updatePreSaleApprovedConfirm(preSale);
                                    // Re-reading by pre-sale id gives the local idSaleHeader that
                                    // saveSaleDetail needs to find the detail lines.
                                    SaleHeader saleHeader = new SaleHeader().getPreSale(preSale);
                                    buildPreSalesAdapter();
                                    // Runs after the list rebuild. It updates product stock and
                                    // then starts the sync.
                                    saveSaleDetail(saleHeader.idSaleHeader);
                                    ((Application) getApplicationContext()).deleteGlobalMap();
                                } else {
                                    Toast.makeText(context, "No tiene stock disponible para confirmar la venta", Toast.LENGTH_LONG).show();
                                    ((Application) getApplicationContext()).deleteGlobalMap();
                                }

                            }
                        });
                    }
                    if ((moduleRoute != null) && (moduleRoute.allowAttachFilesForSaleOrLoan == 1)) {
                        builderSingle.setNeutralButton(context.getString(R.string.view_phots), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                viewPhotosMovements(preSale);
                            }
                        });
                    }
                    builderSingle.setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    // Below API 21 the builder shows the dialog directly. From 21 on, the dialog
                    // is created first so its buttons can be reached after show.
                    if (Build.VERSION.SDK_INT < 21) {
                        builderSingle.show();
                    } else {
                        AlertDialog dialog = builderSingle.create();
                        dialog.show();
                        // Stack the dialog buttons vertically
                        try {
                            // Any exception while finding the positive button's parent or casting
                            // it is logged, and the dialog keeps its default button layout.
                            LinearLayout linear = (LinearLayout) dialog.getButton(AlertDialog.BUTTON_POSITIVE).getParent();
                            linear.setOrientation(LinearLayout.VERTICAL);
                        } catch (Exception e) {
                            Log.e("ExecStopDialoggenerator", " error " + e);
                        }
                    }
                }
            }
        });
        rcvPreSales.setAdapter(preSalesAdapter);
    }


    public void buildPreLoansAdapter() {
        loanList = new Loan().getPreLoans();
        Log.i(TAG, "buildPreLoansAdapter " + loanList.size());
        PreSalesAdapter preSalesAdapter = new PreSalesAdapter(null, loanList);
        preSalesAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // All three values come from the same clicked row of loanList.
                final int preLoanApproved = loanList.get(rcvPreSales.getChildAdapterPosition(v)).preLoanApproved;
                final int preLoan = loanList.get(rcvPreSales.getChildAdapterPosition(v)).preLoanId;
                final int idLoanChange = loanList.get(rcvPreSales.getChildAdapterPosition(v)).idLoan;
                Log.i(TAG, "buildPreSalesAdapter ");
                ModuleRoute moduleRoute = new ModuleRoute().getModulesRoute(config.idRoute);
                if (preLoanApproved == 2 || ((moduleRoute != null) && (moduleRoute.allowAttachFilesForSaleOrLoan == 1))) {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                    builderSingle.setMessage(getString(R.string.select_action))
                            .setTitle(R.string.pre_sale);
                    if (preLoanApproved == 2) {
                        builderSingle.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Returns the confirmed loan, whose idLoan and UUID feed the log
                                // entries below.
                                Loan loan = new Loan().updatePreLoanApprovedConfirm(preLoan);
                                int idMovLog = loan.getIdMovLog(loan.idLoan);
                                final int idEncMotivLOg = 2;
                                String comments = "commentsSales";
                                String UUID = loan.UUID;
                                // Two log entries are written in order: an app-confirmation event,
                                // then a new event with motive 2 and a fixed comment. Both carry
                                // the clicked row's idLoan, idMovLog, UUID and the cash id.
                                Tools.saveLog(Constants.LOG_EVENT_APP_CONFIRMATION, Constants.TYPE_MOVEMENT_MOBILE_PRESALE_PRELOAN, idLoanChange, "Aprueba preventa en movil", UUID, idMovLog, config.idCash);
                                Tools.saveLog(Constants.LOG_EVENT_NEW, idEncMotivLOg, idLoanChange, comments, UUID, idMovLog, config.idCash);
                                // Loans skip the stock check and detail step. The list is rebuilt
                                // and the sync starts directly.
                                buildPreLoansAdapter();
                                syncSales();
                            }
                        });
                    }
                    if ((moduleRoute != null) && (moduleRoute.allowAttachFilesForSaleOrLoan == 1)) {
                        builderSingle.setNeutralButton(context.getString(R.string.view_phots), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                viewPhotosMovements(preLoan);
                            }
                        });
                    }
                    builderSingle.setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    if (Build.VERSION.SDK_INT < 21) {
                        builderSingle.show();
                    } else {
                        AlertDialog dialog = builderSingle.create();
                        dialog.show();
                        // Stack the dialog buttons vertically
                        try {
                            LinearLayout linear = (LinearLayout) dialog.getButton(AlertDialog.BUTTON_POSITIVE).getParent();
                            linear.setOrientation(LinearLayout.VERTICAL);
                        } catch (Exception e) {
                            Log.e("ExecStopDialoggenerator", " error " + e);
                        }
                    }
                }
            }
        });
        rcvPreSales.setAdapter(preSalesAdapter);
    }


    /**
     * Calls updateStockCurrent once per detail line with its product id and quantity. An empty
     * detail list updates no stock, but the sync still runs.
     */
    public void saveSaleDetail(int idSaleHeader) {
        SaleDetail saleDetail = new SaleDetail();
        Product product = new Product();
        List<SaleDetail> saleDetailList = saleDetail.getSaleDetailsbyIdSaleHeader(idSaleHeader);
        for (int i = 0; i < saleDetailList.size(); i++) {
            product.updateStockCurrent(saleDetailList.get(i).idProduct, saleDetailList.get(i).quantity);
        }
        syncSales();
    }


    public void syncSales() {
        // Passed unchanged as the last argument of syncNewCustomers.
        int ENCM_SC = 0;
        // The route type picks which customer query runs, the same split that buildAdapters uses.
        List<Customer> customerList = config.routeType == Constants.ROUTE_TYPE_SALES ? new Customer().getCustomersToSyncSales() : new Customer().getCustomersToSyncLoans();
        Log.i(TAG, "sync customerList.size() " + customerList.size());
        // Customers are synced first whenever any are pending. For example, 2 pending customers go
        // to syncNewCustomers, and 0 go straight to syncNewSalesOrLoans.
        if (customerList.size() > 0) {
            new Syncronize().syncNewCustomers(context, customerList, null, ENCM_SC);
        } else {
            new Syncronize().syncNewSalesOrLoans(context, null);
        }
    }


    public void viewPhotosMovements(int idMovPhoto) {
        // Photos are shown only with an internet connection. Otherwise a toast is shown and no
        // activity starts.
        if (Tools.IFInternetConnection(context)) {
            // The image type follows the route type, and idMovement is the pre-sale or pre-loan id
            // of the clicked row.
            String typeMovement = config.routeType == Constants.ROUTE_TYPE_SALES ? Constants.TYPE_IMAGE_PRE_SALES : Constants.TYPE_IMAGE_PRE_LOANS;
            Intent photosActivity = new Intent(context, ImageWebViewActivity.class);
            photosActivity.putExtra("idMovement", idMovPhoto);
            photosActivity.putExtra("typeMovement", typeMovement);
            context.startActivity(photosActivity);
        } else {
            Toast.makeText(context, context.getString(R.string.not_internet), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reads moduleCalculater from a fresh getConfig call rather than from the cached field's
        // value.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && (config.getConfig().moduleCalculater == 1)) {
            Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
            Intent calculator = new Intent(getApplicationContext(), CalculaterActivity.class);
            calculator.putExtra("KeyDown", true);
            startActivity(calculator);
        }
        // The event is still passed to super, so opening the calculator does not consume the key
        // press.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        ((Application) context.getApplicationContext()).deleteGlobalMap();
        // Back always clears the global map, starts MainActivity and finishes this screen, so this
        // screen does not stay in the back stack.
        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        context.startActivity(mainActivityIntent);
        finish();
    }

}
