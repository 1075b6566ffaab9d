/*
 * Shows the summary of one sale or loan (id, balance, totals, charge, number of payments, fee,
 * date), picked by the "idSale" extra of the launching intent, and lets the user switch one shared
 * list between the sale's product lines and its payment history. onCreate reads the id and config,
 * picks a toolbar and binds the views. onStart then fills the summary from the sale header or the
 * loan record, depending on route type, and attaches the listeners. Payment history is requested
 * through Syncronize, which receives this activity and the progress bar, while
 * buildAdapterHistoryPayments puts a given payment list on the shared view.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.adapters.HistoryPaymentsAdapter;
import com.lorvavex.adapters.SaleDetailsAdapter;
import com.lorvavex.dto.dtoHistoryPayments;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.SaleDetail;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.process.Syncronize;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DetailsActivity extends AppCompatActivity {

    private static final String TAG = "DetailsActivity";
    Context context;
    TextView txtIdSaleDetails, txtBalanceDetails, txtTotalAmountDetails, txtNumberPaymentsDetails,txtRatePercentageDetails,
            txtDateDetails, txtFeeValueDetails;
    /**
     * Id of the sale header or loan; every lookup in this activity uses it, whichever route type
     * is active.
     */
    int idSale;
    Config config;
    SimpleDateFormat formatDate;
    TextView txtLabelDetailsSale;
    RecyclerView rcvDetailsSale;

    List<dtoHistoryPayments> historyPaymentsList;
    ImageView imvProducts, imvHistoryPayments;
    LinearLayout lytProductsDetailsSale;
    ProgressBar pgbDetailsSale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        context = this;

        this.config = new Config().getConfig();

        Bundle extras = getIntent().getExtras();

        // finish() only schedules the close, so the rest of onCreate still runs with idSale left
        // at 0; getInt also yields 0 when extras exist but lack the key.
        if (extras != null) {
            this.idSale = extras.getInt("idSale");
        } else {
            Toast.makeText(context, getString(R.string.error_idsaleheader), Toast.LENGTH_LONG).show();
            finish();
        }

        Toolbar toolbar;
        // A wIsInsured value of 1 shows the insurance-on toolbar; any other value shows the
        // insurance-off one, and only the chosen toolbar becomes the action bar.
        if (this.config.wIsInsured == 1) {
            toolbar = findViewById(R.id.toolbarInsuranceOn);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar = findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);
        }


        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        Config config = new Config().getConfig();
        if (getSupportActionBar() != null) {
            // Subtitle joins partner, route and cash ids with slashes, e.g. partner 3, route 12
            // and cash 5 give "3/12/5".
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();

        formatDate = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
        formatDate.setTimeZone(TimeZone.getDefault());

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back key, so it returns to whatever screen opened
        // this one.
        onBackPressed();
        return true;
    }

    public void initComponents() {

        this.txtIdSaleDetails = findViewById(R.id.txtIdSaleDetails);
        this.txtBalanceDetails = findViewById(R.id.txtBalanceDetails);
        this.txtTotalAmountDetails = findViewById(R.id.txtTotalAmountDetails);
        this.txtNumberPaymentsDetails = findViewById(R.id.txtNumberPaymentsDetails);
        this.txtRatePercentageDetails = findViewById(R.id.txtRatePercentageDetails);
        this.txtDateDetails = findViewById(R.id.txtDateDetails);
        this.rcvDetailsSale = findViewById(R.id.rcvDetailsSale);
        this.txtFeeValueDetails = findViewById(R.id.txtFeeValueDetails);
        this.imvProducts = findViewById(R.id.imvProducts);
        this.imvHistoryPayments = findViewById(R.id.imvHistoryPayments);
        this.lytProductsDetailsSale = findViewById(R.id.lytProductsDetailsSale);
        this.txtLabelDetailsSale = findViewById(R.id.txtLabelDetailsSale);
        this.pgbDetailsSale = findViewById(R.id.pgbDetailsSale);

        // The RecyclerView needs a layout manager before any adapter can draw rows; this vertical
        // one serves both the products and the history adapters.
        LinearLayoutManager llm = new LinearLayoutManager(context);
        rcvDetailsSale.setLayoutManager(llm);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Config is re-read on every start, so the summary is rebuilt each time the activity
        // becomes visible again, e.g. after returning from the devolution screen.
        Config config = new Config().getConfig();
        // route type 2 works with sales, any other with loans
        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
            setDataSalesGUI();
        } else {
            setDataLoansGUI();
        }
        // Listeners are set again on each start, replacing the ones set before.
        initListeners();
    }

    public void initListeners() {
        imvProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "onClick: imvProducts");
                txtLabelDetailsSale.setText(getString(R.string.products));
                buildProductsAdapter();
            }
        });

        imvHistoryPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts from an empty list and shows the progress bar before the
                // request, and the same bar is passed to getHistoryPayments.
                historyPaymentsList = new ArrayList<>();
                pgbDetailsSale.setVisibility(View.VISIBLE);
                txtLabelDetailsSale.setText(getString(R.string.history_payments));
                Syncronize syncronize = new Syncronize(DetailsActivity.this);
                syncronize.getHistoryPayments(context, pgbDetailsSale, null, idSale);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        Application.activityResumed();
    }

    public void setDataLoansGUI() {
        Loan loan = new Loan().getLoanbyIdLoan(this.idSale);
        // An unsynced record (sync 0) with a pending payment shows the balance after that payment:
        // loanBalance 500 and paymentValue 100 display 400. Once synced, or with no payment value,
        // loanBalance is shown as stored.
        double ret = loan.loanBalance;
        if (loan.sync == 0 && loan.paymentValue != null) {
            ret = loan.loanBalance - loan.paymentValue;
        }
        txtIdSaleDetails.setText(getString(R.string.id) + " " + this.idSale);
        txtBalanceDetails.setText(getString(R.string.balance) + " " + Tools.setDecimalFormat().format(ret));
        txtTotalAmountDetails.setText("" + Tools.setDecimalFormat().format(loan.totLoanValue));
        txtRatePercentageDetails.setText("" + Tools.setDecimalFormat().format(loan.chargeValue));
        txtNumberPaymentsDetails.setText("" + loan.numberPayments);
        // The fee is printed as its raw value, without the decimal format used for the sale fee.
        txtFeeValueDetails.setText("" + loan.feeValue);
        txtDateDetails.setText("" + Tools.formatDateSale(loan.loanDate));
    }

    public void setDataSalesGUI() {
        SaleHeader saleHeader = new SaleHeader().getSaleHeaderbyIdSaleHeader(this.idSale);

        // The same pending-payment rule as for loans: saleBalance 800 with an unsynced
        // paymentValue 150 displays 650.
        double ret = saleHeader.saleBalance;
        if (saleHeader.sync == 0 && saleHeader.paymentValue != null) {
            ret = saleHeader.saleBalance - saleHeader.paymentValue;
        }

        Tools.formatDateSale(saleHeader.saleDate);
        txtIdSaleDetails.setText(getString(R.string.id) + " " + this.idSale);
        txtBalanceDetails.setText(getString(R.string.balance) + " " + Tools.setDecimalFormat().format(ret));
        txtTotalAmountDetails.setText("" + Tools.setDecimalFormat().format(saleHeader.totSaleValue));
        txtRatePercentageDetails.setText("" + Tools.setDecimalFormat().format(saleHeader.chargeValue));
        txtNumberPaymentsDetails.setText("" + saleHeader.numberPayments);
        txtFeeValueDetails.setText("" + Tools.setDecimalFormat().format(saleHeader.feeValue));
        txtDateDetails.setText("" + Tools.formatDateSale(saleHeader.saleDate));
        // The products panel is made visible only on the sales path; the loans path leaves it as
        // the layout defines it.
        lytProductsDetailsSale.setVisibility(View.VISIBLE);

    }

    public void buildProductsAdapter() {
        SaleDetail saleDetail = new SaleDetail();
        // The lambda below keeps this list, so a row's adapter position indexes straight into it
        // to find the tapped product's idSaleDetail.
        List<SaleDetail> productsList = saleDetail.getSaleDetailsbyIdSaleHeader(this.idSale);
        Log.i(TAG, "buildProductsAdapter " + productsList.size());
        SaleDetailsAdapter adapter = new SaleDetailsAdapter(productsList);
        // A tapped product line opens its devolution.
        adapter.setOnClickListener(v -> {
            Intent intent = new Intent(context, DevolutionActivity.class);
            intent.putExtra("idSaleDetail", productsList.get(rcvDetailsSale.getChildAdapterPosition(v)).idSaleDetail);
            startActivity(intent);
        });
        rcvDetailsSale.setAdapter(adapter);
    }

    /**
     * Replaces whatever adapter the shared list shows, so products and history are never on screen
     * together.
     */
    public void buildAdapterHistoryPayments(List<dtoHistoryPayments> historyPaymentsList) {
        HistoryPaymentsAdapter adapter = new HistoryPaymentsAdapter(historyPaymentsList, context);
        rcvDetailsSale.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume down opens the calculator, with the "KeyDown" extra set to true, only when
        // moduleCalculater is 1. The key is still passed to super, so its default handling runs as
        // well.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Config config = new Config().getConfig();
            if (config.moduleCalculater == 1) {
                Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
                Intent intent = new Intent(getApplicationContext(), CalculaterActivity.class);
                intent.putExtra("KeyDown", true);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
