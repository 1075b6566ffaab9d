/*
 * Lists the stored temporary sales or temporary loans, chosen by config.routeType, and lets the
 * user resume one. initComponents sets up a vertical list and builds the matching adapter, which
 * gets its list in one argument and null in the other. Tapping a row looks up that row's customer
 * id in the same list and asks for confirmation. On yes, it opens NewSaleActivity with
 * "idCustomer" and closes this screen.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.adapters.TempSalesAdapter;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.TempLoan;
import com.lorvavex.persistence.models.TempSaleHeader;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;

import java.util.List;

public class TempSalesActivity extends AppCompatActivity {

    static final String TAG = "TempSalesActivity";

    Config config;
    Context context;
    RecyclerView rcTempSales;
    /**
     * The lists are kept in fields so the click listeners index the same list the adapter shows;
     * only the one matching the route type is loaded.
     */
    private  List<TempLoan> tempLoanList;
    private List<TempSaleHeader> tempSaleHeaderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_sales);
        context = this;
        config = new Config().getConfig();

        Toolbar toolbar;
        // The layout holds two toolbars; wIsInsured equal to 1 picks the insurance one, which is
        // made visible and installed as the action bar.
        if(config.wIsInsured == 1){
            toolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOn);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);
        }

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if (getSupportActionBar() != null){
            // Subtitle joins partner, route and cash ids with slashes; the up arrow is mapped to
            // back in onSupportNavigateUp.
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        initComponents();

    }


    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }


    /**
     * Método que asigna los componentes graficos a las variables
     */
    public void initComponents() {

        rcTempSales = findViewById(R.id.rcvTempSales);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rcTempSales.setLayoutManager(linearLayoutManager);
        // Sales routes show temporary sale headers; any other route type shows temporary loans.
        if (config.routeType == Constants.ROUTE_TYPE_SALES){
            buildTempSalesAdapter();
        }else{
            buildTempLoansAdapter();
        }


    }


    /**
     * Método que construye el adaptador para visualizar los préstamos temporales disponibles
     */
    public void buildTempLoansAdapter(){

        tempLoanList = new TempLoan().getTempLoans();

        Log.i(TAG, "buildTempLoansAdapter " + tempLoanList.size());
        // The loan list goes in the first constructor argument with null in the second;
        // buildTempSalesAdapter uses the opposite arrangement.
        TempSalesAdapter tempSalesAdapter = new TempSalesAdapter(tempLoanList, null);
        tempSalesAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChildAdapterPosition turns the tapped row view into its position, which
                // indexes tempLoanList; e.g. the third row gives index 2 and that loan's
                // idCustomer.
                final int idCustomer = tempLoanList.get(rcTempSales.
                        getChildAdapterPosition(v)).idCustomer;
                Log.i(TAG, "buildTempLoansAdapter " );
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder
                        .setMessage(getString(R.string.temp_sales_message))
                        .setTitle(R.string.temp_sale);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Confirming continues in NewSaleActivity with only the customer id;
                        // finish removes this list from the back stack.
                        Intent intent = new Intent(context, NewSaleActivity.class);
                        intent.putExtra("idCustomer", idCustomer);
                        startActivity(intent);
                        finish();

                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Answering no just closes the dialog and keeps the list open.
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        rcTempSales.setAdapter(tempSalesAdapter);

    }

    /**
     * Método que construye el adaptador para visualizar las ventas temporales disponibles
     */
    public void buildTempSalesAdapter(){

        tempSaleHeaderList = new TempSaleHeader().getTempSaleHeaders();

        Log.i(TAG, "buildTempSalesAdapter " + tempSaleHeaderList.size());
        // Sale headers go in the second constructor argument, with null for the loan list.
        TempSalesAdapter tempSalesAdapter = new TempSalesAdapter(null, tempSaleHeaderList);
        tempSalesAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row's position indexes tempSaleHeaderList, and that header's
                // idCustomer is captured for the dialog's yes button.
                final int idCustomer = tempSaleHeaderList.get(rcTempSales.
                        getChildAdapterPosition(v)).idCustomer;
                Log.i(TAG, "buildTempSalesAdapter " );
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder
                        .setMessage(getString(R.string.temp_sales_message))
                        .setTitle(R.string.temp_sale);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Both route types continue in NewSaleActivity, passing only the customer
                        // id; finish closes this list.
                        Intent intent = new Intent(context, NewSaleActivity.class);
                        intent.putExtra("idCustomer", idCustomer);
                        startActivity(intent);
                        finish();

                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        rcTempSales.setAdapter(tempSalesAdapter);

    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // equivalent to volume down button
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN &&
                config.getConfig().moduleCalculater==1){
            Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
            Intent intent = new Intent(getApplicationContext(),
                    CalculaterActivity.class);
            intent.putExtra("KeyDown", true);
            startActivity(intent);
        }
        return super.onKeyDown( keyCode, event );
    }
}
