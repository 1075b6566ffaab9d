/*
 * Shows an end-of-day summary for the current cash unit and lets the user close the route once
 * several checks pass. onStart calls calculateValues, which fills the numeric fields from the
 * persistence models, and onResume's setDataGUI then writes them to the screen. The close button
 * checks sync state, pending customers, unconfirmed transfers and a typed balance before asking
 * for confirmation. closeRoute posts the unit data on a background thread and hands the reply to
 * processInfoCloseSales or processInfoCloseLoans on the UI thread; on success, close finishes up
 * and either shows the rating dialog or resets and returns to SplashActivity.
 */
package com.lorvavex.processActivities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.persistence.clear.ClearModel;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.MobileLogs;
import com.lorvavex.persistence.models.Movement;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.RankingStart;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.persistence.models.Transfer;
import com.lorvavex.persistence.models.ZzAllowCashCn;
import com.lorvavex.process.BuildObject;
import com.lorvavex.process.Syncronize;
import com.lorvavex.services.CameraService;
import com.lorvavex.startActivities.SplashActivity;
import com.lorvavex.util.Constants;
import com.lorvavex.util.ImageManager;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;
import com.lorvavex.webservices.WebserviceClient;

import flexjson.JSONSerializer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloseRouteActivity extends AppCompatActivity {
    private static final String TAG = "CloseRouteActivity";
    /**
     * Running totals filled by calculateValues and read by setDataGUI, the close listener and
     * closeRoute; each is overwritten on every onStart, so the screen always reflects the latest
     * model sums.
     */
    double newSales, collect, balanceCurrent, expenses, incomes, withdrawals, balanceInitial, collectPretending, transfers = 0.0, collectExtra;
    TextView txtBalanceInitialCloseRoute, txtBalanceCloseRoute, txtStockTotalCloseRoute;
    TextView txtSalesNewCloseRoute, txtCollectCloseRoute, txtCustomersPendignCloseRoute, txtExpensesCloseRoute, txtIncomesCloseRoute, txtWithdrawalCloseRoute;
    TextView txtTransferUGICloseRoute, txtTransferCNCloseRoute;
    TextView txtCollectExtraCloseRoute;
    /**
     * Counts from the same calculation; countCustomersPending also gates the close button, which
     * refuses to proceed unless it is zero.
     */
    int countNewSales, countCustomersPending, totalCustomers, countCustomerTotalPending;
    /**
     * Pending pre-loan, pre-egress and transfer counts; only the loans branch of calculateValues
     * assigns them, so on sales routes they keep their default of 0.
     */
    int countPendingAprovedPreLoans, countPedingConfirmPreLoan, countPendingAprovedPreEgress, countPendingConfirmPreEgress, countPendingAprovedTransfer;
    int stockCurrentTotal = 0;
    TextView txtPendingAprovedPreLoans, txtPendingConfirmPreLoans, txtPendingAprovedPreEgress, txtPendingConfirmPreEgress, txtPendingAprovedTransfer;
    LinearLayout lytCollectCloseRoute, lytNewSalesCloseRoute, lytCustomerCount, lytProgressBarCloseRoute;
    Button btnCloseRoute;
    EditText edtValueCloseRoute;
    ProgressBar pgbCloseRoute;
    /**
     * Created in onCreate on the main thread so closeRoute's worker thread can post its result
     * back to the UI thread through it.
     */
    private Handler handler;
    private Context context;
    private Config config;
    /**
     * Reused message buffer for the -300 log entries written whenever a close attempt is rejected.
     */
    String logComment = "";
    TextView txtCustomerCount;
    LinearLayout lytCustomersPendingCloseRoute, lytProductsCloseRoute, lytTransferUGICloseRoute, lytTransferCNCloseRoute, lytExpensesCloseRoute, lytIncomesCloseRoute, lytWithdrawalCloseRoute;
    LinearLayout lytCollectExtraCloseRoute;
    private AlertDialog alertRateShow;
    RatingBar ratingBar;
    RadioGroup radioGroup1, radioGroup2, radioGroup3;
    TextView messageCalification,txtDateTimeCurrent;
    EditText edtComments;
    Button btnSave, btnCancel;
    /**
     * Text of the last chosen reason in the rating dialog; stays null until a radio button is
     * picked, which blocks Save.
     */
    String calification;
    /**
     * Star value from the rating bar, kept in a field so the Save listener can store it with the
     * comment.
     */
    float valueStart = 0;
    boolean QualificationResponse = false;
    /**
     * Logs to upload, captured in close and later used by the rating dialog's buttons, so close
     * must set it before showRate runs.
     */
    List<MobileLogs> mobileLogsListToSync;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_route);
        // Config drives toolbar choice, visible rows, the balance formula and the web service
        // route, so it is loaded before any view work.
        config = new Config().getConfig();

        handler = new Handler();
        context = CloseRouteActivity.this;
        Toolbar myToolbar;

        // Two toolbars exist in the layout; the insured flag picks which one becomes visible and
        // serves as the action bar.
        if (config.wIsInsured == 1) {
            myToolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOn);
            myToolbar.setVisibility(View.VISIBLE);
        } else {
            myToolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOff);
            myToolbar.setVisibility(View.VISIBLE);
        }

        setSupportActionBar(myToolbar);
        myToolbar.setTitleTextColor(getResources().getColor(R.color.white));

        if (getSupportActionBar() != null) {
            // Subtitle joins partner, route and cash ids with slashes, e.g. ids 7, 12 and 3 show
            // as 7/12/3.
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
            myToolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        this.initComponents();
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act exactly like the back button instead of navigating to a
        // parent activity.
        CloseRouteActivity.super.onBackPressed();
        return true;
    }

    public void initComponents() {
        btnCloseRoute = findViewById(R.id.btnCloseRoute);
        lytProgressBarCloseRoute = findViewById(R.id.lytProgressBarCloseRoute);
        lytProductsCloseRoute = findViewById(R.id.lytProductsCloseRoute);
        lytExpensesCloseRoute = findViewById(R.id.lytExpensesCloseRoute);
        lytIncomesCloseRoute = findViewById(R.id.lytIncomesCloseRoute);
        lytWithdrawalCloseRoute = findViewById(R.id.lytWithdrawalCloseRoute);

        lytNewSalesCloseRoute = findViewById(R.id.lytNewSalesCloseRoute);
        lytCollectCloseRoute = findViewById(R.id.lytCollectCloseRoute);
        lytCustomersPendingCloseRoute = findViewById(R.id.lytCustomersPendingCloseRoute);


        lytCustomerCount = findViewById(R.id.lytCustomersTotal);
        lytTransferUGICloseRoute = findViewById(R.id.lytTransferUGICloseRoute);
        lytTransferCNCloseRoute = findViewById(R.id.lytTransferCNCloseRoute);
        lytCollectExtraCloseRoute = findViewById(R.id.lytCollectExtraCloseRoute);

        pgbCloseRoute = findViewById(R.id.pgbCloseRoute);
        txtBalanceInitialCloseRoute = findViewById(R.id.txtBalanceInitialCloseRoute);
        txtBalanceCloseRoute = findViewById(R.id.txtBalanceCloseRoute);
        txtExpensesCloseRoute = findViewById(R.id.txtExpensesCloseRoute);
        txtIncomesCloseRoute = findViewById(R.id.txtIncomesCloseRoute);
        txtWithdrawalCloseRoute = findViewById(R.id.txtWithdrawalCloseRoute);
        txtSalesNewCloseRoute = findViewById(R.id.txtSalesNewCloseRoute);
        txtCollectCloseRoute = findViewById(R.id.txtCollectCloseRoute);
        txtCustomersPendignCloseRoute = findViewById(R.id.txtCustomersPendignCloseRoute);
        txtCustomerCount = findViewById(R.id.txtCustomersTotalCount);
        txtStockTotalCloseRoute = findViewById(R.id.txtStockTotalCloseRoute);
        txtTransferUGICloseRoute = findViewById(R.id.txtTransferUGICloseRoute);
        txtTransferCNCloseRoute = findViewById(R.id.txtTransferCNCloseRoute);
        txtCollectExtraCloseRoute = findViewById(R.id.txtCollectExtraCloseRoute);

        txtPendingAprovedPreLoans = findViewById(R.id.txtPendingAprovedPreLoans);
        txtPendingConfirmPreLoans = findViewById(R.id.txtPendingConfirmPreLoans);
        txtPendingAprovedPreEgress = findViewById(R.id.txtPendingAprovedPreEgress);
        txtPendingConfirmPreEgress = findViewById(R.id.txtPendingConfirmPreEgress);
        txtPendingAprovedTransfer = findViewById(R.id.txtPendingAprovedTransfer);
        txtDateTimeCurrent= findViewById(R.id.txtDateTimeCurrent);
        edtValueCloseRoute = findViewById(R.id.edtValueCloseRoute);

        // Tints the balance input's own background grey; setBackground is used on newer API levels
        // and the deprecated setBackgroundDrawable otherwise.
        Drawable d = edtValueCloseRoute.getBackground();
        d.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT > 16) {
            edtValueCloseRoute.setBackground(d);
        } else {
            edtValueCloseRoute.setBackgroundDrawable(d);
        }
        // Runs last because it toggles layouts that must already be bound above.
        validateCN();
    }

    private void validateCN() {
        int idpermission = 3434;
        ((Application) context.getApplicationContext()).getPpAllowCashCnMapValue(idpermission);
        ZzAllowCashCn zzAllowCashCn = new ZzAllowCashCn();
        ZzAllowCashCn object = zzAllowCashCn.getAllowCashCn();
        // When the cash-CN flag is 1 the two transfer rows replace the withdrawal row; any other
        // value shows only withdrawals.
        if (object.allowCashCn == 1) {
            lytTransferUGICloseRoute.setVisibility(View.VISIBLE);
            lytTransferCNCloseRoute.setVisibility(View.VISIBLE);
            lytWithdrawalCloseRoute.setVisibility(View.GONE);
        } else {
            lytTransferUGICloseRoute.setVisibility(View.GONE);
            lytTransferCNCloseRoute.setVisibility(View.GONE);
            lytWithdrawalCloseRoute.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Values are recalculated before listeners are attached so the close button never sees
        // stale pending counts from a previous start.
        this.calculateValues();
        this.initListeners();
        // The timestamp shows when the summary was built, in the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        txtDateTimeCurrent.setText(currentDateandTime);
        // With a connection, a full sync is started in the background while the progress layout is
        // shown; it is passed to syncAllData along with the context.
        if (Tools.IFInternetConnection(context)) {
            lytProgressBarCloseRoute.setVisibility(View.VISIBLE);
            new ConfigActivity().syncAllData(context, lytProgressBarCloseRoute);
        }
    }

    public void calculateValues() {
        Movement movement = new Movement();
        // Expenses, incomes and withdrawals are sums of movements of each type, and transfers a
        // signed total, shared by both route types.
        expenses = movement.getSumMovement(Constants.TYPE_MOVEMENT_SPENDING);
        incomes = movement.getSumMovement(Constants.TYPE_MOVEMENT_ENTRY);
        withdrawals = movement.getSumMovement(Constants.TYPE_MOVEMENT_EGRESS);
        Transfer transfer = new Transfer();
        transfers = transfer.getSumTransfer();

        balanceInitial = config.initialBalance;
        // Sales routes split by role: sellers get stock and new sales and hide the
        // pending-customer and extra-collect rows, collectors get collection data and hide new
        // sales and products, and any other role gets everything.
        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
            SaleHeader saleHeader = new SaleHeader();
            Product product = new Product();
            if (config.routeRol == Constants.ROUTE_ROLE_SELLER) {
                stockCurrentTotal = product.getStockTotalCurrent();
                newSales = saleHeader.getSumNewSales();
                countNewSales = saleHeader.getCountNewSales();
                lytCustomersPendingCloseRoute.setVisibility(View.GONE);
                lytCollectExtraCloseRoute.setVisibility(View.GONE);
            } else if (config.routeRol == Constants.ROUTE_ROLE_COLLECTOR) {
                collect = saleHeader.getSumCollect();
                collectExtra = saleHeader.getSumCollectExtra();
                collectPretending = saleHeader.getSumCollectPretending();
                countCustomersPending = saleHeader.getCountCollectPending();
                lytNewSalesCloseRoute.setVisibility(View.GONE);
                lytProductsCloseRoute.setVisibility(View.GONE);
            } else {
                stockCurrentTotal = product.getStockTotalCurrent();
                newSales = saleHeader.getSumNewSales();
                collect = saleHeader.getSumCollect();
                collectExtra = saleHeader.getSumCollectExtra();
                collectPretending = saleHeader.getSumCollectPretending();
                countNewSales = saleHeader.getCountNewSales();
                countCustomersPending = saleHeader.getCountCollectPending();
            }
            // Sales balance adds collections but not new sales; e.g. initial 1000, expenses 100,
            // withdrawals 50, incomes 20, collect 300, transfers -30, extra 10 gives 1150.
            balanceCurrent = (((balanceInitial - expenses) - withdrawals) + incomes + collect) + transfers + collectExtra;
        } else {
            // Any route type other than sales is handled as loans, with loan figures in place of
            // sales ones.
            Loan loan = new Loan();
            new Customer();
            newSales = loan.getSumNewLoans();
            collect = loan.getSumCollect();
            collectExtra = loan.getSumCollectExtra();
            collectPretending = loan.getSumCollectPretending();
            countNewSales = loan.getCountNewLoans();
            countCustomersPending = loan.getCountCollectPending();
            countCustomerTotalPending = loan.getCountTotalCollectPending();

            // Pre-loan, pre-egress and transfer approval counts are read only here, so only loan
            // routes show nonzero values in those rows.
            countPendingAprovedPreLoans = loan.getPreLoanPendigAproved();
            countPedingConfirmPreLoan = loan.getPreLoanPendigConfirm();

            countPendingAprovedPreEgress = movement.getPreEgressPendigAproved();
            countPendingConfirmPreEgress = movement.getPreEgressPendigConfirm();
            countPendingAprovedTransfer = transfer.getPendingApprovedTransfer();

            lytProductsCloseRoute.setVisibility(View.GONE);
            // Unlike sales, money lent out as new loans is subtracted; with the same figures as
            // above and new loans of 400 the balance is 750.
            balanceCurrent = (((((balanceInitial - expenses) - withdrawals) - newSales) + incomes + collect) + transfers + collectExtra);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Marks the app as in the foreground, then redraws from the values calculateValues left in
        // the fields.
        Application.activityResumed();
        this.setDataGUI();
    }

    public void setDataGUI() {
        double percent = 0;
        // The collection percentage stays 0 when nothing was expected, avoiding division by zero;
        // e.g. 75 collected of 300 expected shows 25%.
        if (collectPretending > 0) {
            percent = ((collect / collectPretending) * 100);
        }
        txtStockTotalCloseRoute.setText("" + stockCurrentTotal);
        txtBalanceInitialCloseRoute.setText(this.getString(R.string.initial_balance) + " $" + Tools.uniqFormat(balanceInitial));
        // Rounds to cents first so tiny floating point residues show as 0.00; e.g. 0.004 or -0.003
        // both round to 0.
        double rounder = Math.round(balanceCurrent * 100);
        double d = rounder / 100;
        
        if (Double.valueOf(d).doubleValue() == 0) {
            txtBalanceCloseRoute.setText("0.00");
        } else {
            txtBalanceCloseRoute.setText("" + Tools.uniqFormat(balanceCurrent));
        }
        txtExpensesCloseRoute.setText("$" + Tools.uniqFormat(expenses));
        txtIncomesCloseRoute.setText("$" + Tools.uniqFormat(incomes));
        txtWithdrawalCloseRoute.setText("$" + Tools.uniqFormat(withdrawals));
        txtSalesNewCloseRoute.setText("$" + Tools.uniqFormat(newSales) + " / " + countNewSales);
        txtCollectCloseRoute.setText("(" + Tools.uniqFormat(percent) + "%) " + "$" + Tools.uniqFormat(collect) + " " + this.getString(R.string.from) + " " + Tools.uniqFormat(collectPretending));
        txtCollectExtraCloseRoute.setText("$" + Tools.uniqFormat(collectExtra));
        txtCustomersPendignCloseRoute.setText("" + countCustomersPending);
        txtCustomerCount.setText("" + countCustomerTotalPending);
        // The UGI transfer sum is shown as an absolute value, so its sign is dropped on screen.
        txtTransferUGICloseRoute.setText("" + Math.abs(new Transfer().getSumTransferUGI()));
        txtTransferCNCloseRoute.setText("" + new Transfer().getSumTransferCN());

        txtPendingAprovedPreLoans.setText("" + countPendingAprovedPreLoans);
        txtPendingConfirmPreLoans.setText("" + countPedingConfirmPreLoan);

        txtPendingAprovedPreEgress.setText("" + countPendingAprovedPreEgress);
        txtPendingConfirmPreEgress.setText("" + countPendingConfirmPreEgress);

        txtPendingAprovedTransfer.setText("" + countPendingAprovedTransfer);

    }

    public void initListeners() {
        // Each check below runs in order and stops at the first failure with a toast and, for most
        // failures, a log entry; only when all pass is the confirmation dialog shown.
        btnCloseRoute.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String resultAllTables = validateSyncAll();
                if (resultAllTables.equals("ok")) {
                    // Every pending customer must be settled before the route can close.
                    if (countCustomersPending == 0) {
                        // An empty balance field only shows the required-fields toast and writes
                        // no log.
                        if (edtValueCloseRoute.getText().toString().trim().equals("")) {
                            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
                        } else if (CloseRouteActivity.this.validateAllMovementsSync()) {

                            String strInput = formatBalanceInput();
                            // Strips minus, dollar signs and commas from the displayed balance so
                            // it can be compared with the normalized input; e.g. a display of
                            // -1,250.00 becomes 1250.00 and matches a typed 1250, so only the
                            // magnitude is compared.
                            String strBalance = txtBalanceCloseRoute.getText().toString().replace("-", "").replace("$", "").replace(",", "");

                            // Exact string comparison, so the typed value must match to the cent
                            // after normalization.
                            if (strInput.equals(strBalance)) {

                                AlertDialog.Builder b = new AlertDialog.Builder(context);
                                b.setTitle(getString(R.string.close_route));
                                b.setMessage(getString(R.string.close_unit_message));
                                b.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        lytProgressBarCloseRoute.setVisibility(View.VISIBLE);
                                        // The web service route is chosen by route type;
                                        // closeRoute later uses that same string to pick the reply
                                        // handler.
                                        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                                            closeRoute(Constants.ROUTE_WEBSERVICE_CLOSE_ROUTE_SALES);
                                        } else {
                                            closeRoute(Constants.ROUTE_WEBSERVICE_CLOSE_ROUTE_LOANS);
                                        }
                                    }
                                });

                                b.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                                // Not cancellable, so the user must answer yes or no.
                                b.setCancelable(false);
                                b.show();

                            } else {
                                Toast.makeText(context, getString(R.string.balance_invalid), Toast.LENGTH_LONG).show();
                                String strBlank = txtBalanceCloseRoute.getText().toString().replace("-", "").replace("$", "").replace(",", "");

                                // The log records both the normalized input and the stripped
                                // balance so a mismatch can be traced later.
                                logComment = "Close route: " + context.getString(R.string.balance_invalid) + "input = " + formatBalanceInput() + " balance= " + strBlank;
                                Tools.saveLog(Constants.LOG_EVENT_EDIT, Constants.TYPE_MOVEMENT_MOBILE_CLOSE_ROUTE, -300, logComment, "-300", config.idCash, config.idCash);
                            }
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.customers_pending_error), Toast.LENGTH_LONG).show();
                        logComment = "Close route: " + context.getString(R.string.customers_pending_error) + " pending clients= " + countCustomersPending;
                        Tools.saveLog(Constants.LOG_EVENT_EDIT, Constants.TYPE_MOVEMENT_MOBILE_CLOSE_ROUTE, -300, logComment, "-300", config.idCash, config.idCash);
                    }
                } else {
                    Toast.makeText(context, getString(R.string.data_without_sync), Toast.LENGTH_LONG).show();
                    Toast.makeText(context, getString(R.string.records_without_sync) + " :(" + resultAllTables + ")", Toast.LENGTH_LONG).show();
                    logComment = "Close route: " + context.getString(R.string.customer_without_sync) + " " + getString(R.string.records_without_sync) + " :(" + resultAllTables + ")";
                    Tools.saveLog(Constants.LOG_EVENT_EDIT, Constants.TYPE_MOVEMENT_MOBILE_CLOSE_ROUTE, -300, logComment, "-300", config.idCash, config.idCash);
                }
            }
        });
    }

    // Normalizes the typed balance to two decimals so it can be compared with the displayed one
    public String formatBalanceInput() {
        // Appends cents so typed values line up with the two-decimal display; e.g. 150 becomes
        // 150.00 and 150.5 or 150,5 becomes 150.50.
        String input = edtValueCloseRoute.getText().toString().trim();
        String regex = "\\.";
        // A comma, if present, is treated as the decimal separator instead of the dot.
        if (input.contains(",")) {
            regex = ",";
        }

        String[] parts = input.split(regex);
        if (parts.length > 1) {
            String afterDot = parts[1];
            // Only a single decimal digit is padded and rewritten with a dot; two digits leave the
            // input as typed, so 150,25 keeps its comma.
            if (afterDot.length() == 1) {
                afterDot += "0";
                input = parts[0] + "." + afterDot;
            }
        } else {
            // Reached when the separator ends the input, since split drops trailing empty parts;
            // e.g. 150. becomes 150.00.
            if (input.contains(",") || input.contains(".")) {
                input += "00";
            } else {
                input += ".00";
            }
        }

        return input;
    }

    public boolean validateAllMovementsSync() {
        Transfer order = new Transfer();
        List<Transfer> transferList = order.getTransfersWithoutConfirm();
        // Any unconfirmed transfer blocks closing, and its ids are listed in the log, e.g. [ 4, 9,
        // ].
        if (order.getTransfersWithoutConfirm().size() > 0) {
            Toast.makeText(context, getString(R.string.transfer_without_confirm), Toast.LENGTH_SHORT).show();
            String ordersList = " ";
            for (int i = 0; i < transferList.size(); i++) {
                ordersList += transferList.get(i).idTransfer + ", ";
            }
            logComment = "Close route: " + context.getString(R.string.transfer_without_confirm) + "[ " + ordersList + "]";
            Tools.saveLog(Constants.LOG_EVENT_EDIT, Constants.TYPE_MOVEMENT_MOBILE_CLOSE_ROUTE, -300, logComment, "-300", config.idCash, config.idCash);
            return false;
        }
        return true;
    }

    public void closeRoute(final String route) {
        Log.i(TAG, "closeRoute");
        // Network work runs off the UI thread; only the handler-posted Runnable touches views.
        new Thread() {
            // Stays empty if there is no connection or the request throws, and an empty reply then
            // fails JSON parsing in the handlers, which show the closing error.
            public String result = "";

            public void run() {
                final boolean hasInternet = Tools.IFInternetConnection(context);
                if (hasInternet) {
                    try {
                        Object infoCash = BuildObject.buildObjectInfoUnit(config);
                        String outputObject = new JSONSerializer().serialize(infoCash);
                        JSONObject jsonObject = new JSONObject(outputObject);

                        // Only loan routes send the computed closing balance; the loans reply
                        // handler can report a balance mismatch.
                        if (config.routeType == Constants.ROUTE_TYPE_LOANS) {
                            jsonObject.put("ClosingBalance", balanceCurrent);
                        }
                        WebserviceClient webClient = new WebserviceClient(context);
                        result = webClient.postMethod(route, jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        // Connectivity is checked once on the worker thread and reused here, so
                        // the two branches agree.
                        if (!hasInternet) {
                            lytProgressBarCloseRoute.setVisibility(View.GONE);
                            Toast.makeText(context, getString(R.string.not_internet), Toast.LENGTH_LONG).show();
                        } else {
                            if (route.equals(Constants.ROUTE_WEBSERVICE_CLOSE_ROUTE_SALES)) {
                                processInfoCloseSales(result);
                            } else {
                                processInfoCloseLoans(result);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    public void processInfoCloseSales(String result) {
        try {
            Log.i(TAG, "processInfoCloseSales " + result);
            JSONObject json = new JSONObject(result);
            // Sales replies carry lsData inside statusResponse; its first item's calificationApp
            // flag is read before the status check, so a missing key goes to the catch even when
            // status is true.
            JSONObject jsonLogin = json.getJSONObject("statusResponse");

            JSONArray jsonArrayData = jsonLogin.getJSONArray("lsData");
            JSONObject jsonObject = jsonArrayData.getJSONObject(0);
            boolean codeStatusQualificationApp = jsonObject.getBoolean("calificationApp");
            QualificationResponse=codeStatusQualificationApp;

            // On success close runs with the rating flag; on failure the progress layout is hidden
            // and the closing error is shown.
            if (jsonLogin.getBoolean("status")) {
                this.close(codeStatusQualificationApp);
            } else {
                lytProgressBarCloseRoute.setVisibility(View.GONE);
                Toast.makeText(context, getString(R.string.error_closing), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Log.e(TAG, "processInfoCloseLoans Error " + ex);
            ex.printStackTrace();
            lytProgressBarCloseRoute.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.error_closing), Toast.LENGTH_LONG).show();
        }
    }

    public void processInfoCloseLoans(String result) {
        try {
            Log.i(TAG, "processInfoCloseLoans " + result);
            JSONObject json = new JSONObject(result);
            JSONObject jsonLogin = json.getJSONObject("statusResponse");

            // Loan replies carry lsData at the top level, beside statusResponse rather than inside
            // it.
            JSONArray jsonArrayData = json.getJSONArray("lsData");
            JSONObject jsonObject = jsonArrayData.getJSONObject(0);
            boolean codeStatusQualificationApp = jsonObject.getBoolean("calificationApp");
            QualificationResponse=codeStatusQualificationApp;

            if (jsonLogin.getBoolean("status")) {
                this.close(codeStatusQualificationApp);
            } else {
                // A codeStatus of -1 is reported as a balance mismatch and logged; any other
                // failure code gets the generic closing error.
                if (jsonLogin.getInt("codeStatus") == -1) {
                    lytProgressBarCloseRoute.setVisibility(View.GONE);
                    Toast.makeText(context, getString(R.string.balance_no_match), Toast.LENGTH_LONG).show();
                    Tools.saveLog(Constants.LOG_EVENT_EDIT, Constants.TYPE_MOVEMENT_MOBILE_CLOSE_ROUTE, -300, "Close route: " + context.getString(R.string.balance_no_match), "-300", config.idCash, config.idCash);
                } else {
                    lytProgressBarCloseRoute.setVisibility(View.GONE);
                    Toast.makeText(context, getString(R.string.error_closing), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "processInfoCloseLoans Error " + ex);
            ex.printStackTrace();
            lytProgressBarCloseRoute.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.error_closing), Toast.LENGTH_LONG).show();
        }
    }

    public void close(boolean qualify) {
        ImageManager imageManager = new ImageManager(context);
        Image image = new Image();
        List<Image> imageList = image.getImagesToSyncAzure();
        Log.i(TAG, "close imageList.size " + imageList.size());

        // Pending images are handed to the upload manager before the local photo cache is deleted.
        if (imageList.size() > 0) {
            Toast.makeText(context, getString(R.string.please_wait_sync_photos), Toast.LENGTH_LONG).show();
            imageManager.handleUploadImages(imageList);
        }

        //remove photos cache
        File cacheDir = new File(Constants.localDir);
        CameraService.deleteRecursive(cacheDir);

        // The close event is logged before the pending logs are queried, so it can be included in
        // the list synced afterwards.
        Tools.saveLog(Constants.LOG_EVENT_STATUS_CHANGE, Constants.TYPE_MOVEMENT_MOBILE_CLOSE_ROUTE, -300, "Close route", "-300", config.idCash, config.idCash);
        MobileLogs mobileLogs = new MobileLogs();
        mobileLogsListToSync = mobileLogs.getMobileLogsToSync();
        // When the server asks for a rating the reset waits for the rating dialog; otherwise logs
        // are synced, the model cleared and the app restarted at the splash in a fresh task.
        if (qualify){
            showRate();
        }else{
            new Syncronize().syncPendingLog(context, null, mobileLogsListToSync);
            new ClearModel(true);
            Toast.makeText(context, context.getString(R.string.dailyroute_closed_exit_app), Toast.LENGTH_LONG).show();
            // NEW_TASK with CLEAR_TASK removes this activity's stack, so back cannot return to the
            // closed route.
            context.startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }

    }

    public String validateSyncAll() {
        Movement movement = new Movement();
        Loan loan = new Loan();
        Customer customer = new Customer();

        // Unsynced customers, movements and loans block closing; the other model lists are not
        // checked here.
        List<Movement> movements = movement.getAllMovementsToSync();
        List<Loan> loans = loan.getAllLoansToSync();
        List<Customer> customers = customer.getCustomersToSync();

        // Returns ok only when all three lists are empty; otherwise a code string, e.g. pending
        // customers and loans gives " C  V ", which the close listener shows in a toast and writes
        // to the log.
        if (customers.size() <= 0 && movements.size() <= 0 && loans.size() <= 0) {
            return "ok";
        } else {
            String customersStr = "";
            if(customers.size() > 0){
                customersStr += " C ";
            }
            if(movements.size() > 0){
                customersStr += " M ";
            }
            if(loans.size() > 0){
                customersStr += " V ";
            }

            return customersStr;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume down opens the calculator only when that module is enabled in a freshly loaded
        // config; the event is still passed to super either way.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && config.getConfig().moduleCalculater == 1) {
            Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
            Intent intent = new Intent(getApplicationContext(), CalculaterActivity.class);
            intent.putExtra("KeyDown", true);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showRate(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(CloseRouteActivity.this);

        // The rating dialog's views are inflated from their own layout and kept in fields so the
        // listeners below can read them.
        final View mView = getLayoutInflater().inflate(R.layout.activity_ranking_star, null);
        ratingBar = (RatingBar) mView.findViewById(R.id.rbRate);
        radioGroup1 = (RadioGroup) mView.findViewById(R.id.RadioBtns1);
        radioGroup2 = (RadioGroup) mView.findViewById(R.id.RadioBtns2);
        radioGroup3 = (RadioGroup) mView.findViewById(R.id.RadioBtns3);
        messageCalification=(TextView) mView.findViewById(R.id.messageCalification);
        edtComments=(EditText) mView.findViewById(R.id.edtComments);
        btnSave=(Button) mView.findViewById(R.id.btnSave);
        btnCancel=(Button) mView.findViewById(R.id.btnCancel);

        // Each radio group maps its buttons to a string resource; only the selected text is stored
        // in calification, not the button id.
        radioGroup1.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.radioBtnCf:
                    calification=context.getString(R.string.unreliable);
                    break;
                case R.id.radioBtnSg:
                    calification=context.getString(R.string.no_sure);
                    break;
                case R.id.radioBtnCapp:
                    calification=context.getString(R.string.app_config_problems);
                    break;
                case R.id.radioBtnIt:
                    calification=context.getString(R.string.no_intuitive);
                    break;
                case R.id.radioBtnSo:
                    calification=context.getString(R.string.no_support);
                    break;
            }
        });
        // Choices in any group overwrite the same field, so switching star ranges after picking
        // keeps the earlier choice until a button in the new group is picked.
        radioGroup2.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.radioBtnCf2:
                    calification=context.getString(R.string.dependable);
                    break;
                case R.id.radioBtnSg2:
                    calification=context.getString(R.string.sure);
                    break;
                case R.id.radioBtnCapp2:
                    calification=context.getString(R.string.app_config);
                    break;
                case R.id.radioBtnIt2:
                    calification=context.getString(R.string.intuitive);
                    break;
                case R.id.radioBtnSo2:
                    calification=context.getString(R.string.support);
                    break;
            }
        });
        radioGroup3.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.radioBtnCf3:
                    calification=context.getString(R.string.good_dependable);
                    break;
                case R.id.radioBtnSg3:
                    calification=context.getString(R.string.good_sure);
                    break;
                case R.id.radioBtnCapp3:
                    calification=context.getString(R.string.good_app_config);
                    break;
                case R.id.radioBtnIt3:
                    calification=context.getString(R.string.good_intuitive);
                    break;
                case R.id.radioBtnSo3:
                    calification=context.getString(R.string.good_support);
                    break;
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float ValueStar, boolean b) {
                        valueStart=ValueStar;
                        // One to three stars show the first group, four the second and five the
                        // third; values below one change nothing.
                        if (ValueStar >=1 && ValueStar <=3) {
                            messageCalification.setText(context.getString(R.string.option_Calification_one));
                            radioGroup1.setVisibility(View.VISIBLE);
                            radioGroup2.setVisibility(View.GONE);
                            radioGroup3.setVisibility(View.GONE);
                        }else if (ValueStar ==4){
                            messageCalification.setText(context.getString(R.string.option_Calification_two));
                            radioGroup1.setVisibility(View.GONE);
                            radioGroup2.setVisibility(View.VISIBLE);
                            radioGroup3.setVisibility(View.GONE);
                        }else if (ValueStar ==5){
                            messageCalification.setText(context.getString(R.string.option_Calification_three));
                            radioGroup1.setVisibility(View.GONE);
                            radioGroup2.setVisibility(View.GONE);
                            radioGroup3.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comments =edtComments.getText().toString();
                // Save requires a reason; the stars alone are not enough, and the user stays in
                // the dialog until one is picked or Cancel is pressed.
                if(calification!=null) {
                    RankingStart rank = new RankingStart();
                    rank.SaveRankingStar(valueStart, comments, calification, context);
                    Toast.makeText(getApplicationContext(), "Gracias por tu aporte.", Toast.LENGTH_SHORT).show();
                    alertRateShow.dismiss();
                    // After saving, the same reset as close's no-rating branch runs: sync the logs
                    // captured in close, clear the model and restart at the splash.
                    new Syncronize().syncPendingLog(context, null, mobileLogsListToSync);
                    new ClearModel(true);
                    Toast.makeText(context, context.getString(R.string.dailyroute_closed_exit_app), Toast.LENGTH_LONG).show();
                    context.startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(), "debe seleccionar al menos una opci\u00f3n.", Toast.LENGTH_SHORT).show();
                }
            }

        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel skips saving the rating but still completes the full reset, since the
                // route is already closed on the server.
                alertRateShow.dismiss();
                new Syncronize().syncPendingLog(context, null, mobileLogsListToSync);
                new ClearModel(true);
                Toast.makeText(context, context.getString(R.string.dailyroute_closed_exit_app), Toast.LENGTH_LONG).show();
                context.startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }

        });
        mBuilder.setView(mView);
        // Not cancellable, so the dialog ends only through Save or Cancel, which complete the reset.
        mBuilder.setCancelable(false);
        alertRateShow = mBuilder.create();
        alertRateShow.show();
    }
}
