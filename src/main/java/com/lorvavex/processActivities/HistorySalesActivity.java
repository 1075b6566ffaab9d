/*
 * Shows the sales history of one customer in a vertical list. The customer id arrives as the int
 * extra "idCustomer". onCreate reads the id, picks one of two toolbars by config.wIsInsured and
 * binds the views in initComponents. It then asks Syncronize to fetch that customer's history,
 * passing the progress layout it has made visible. buildAdapter fills the RecyclerView with the
 * rows it receives, together with the customer id, and volume-down opens the calculator when that
 * module is on.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.adapters.HistorySalesAdapter;
import com.lorvavex.dto.dtoHistorySales;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.process.Syncronize;
import com.lorvavex.util.Log;

import java.util.List;

public class HistorySalesActivity extends AppCompatActivity {

    private final static String TAG = "HistorySalesActivity";
    Context context;
    RecyclerView rcvHistorySales;
    LinearLayout lytHistorySales;
    ProgressBar pgbHistorySales;
    Config config;
    int idCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_sales);

        Toolbar toolbar;

        Bundle extras = getIntent().getExtras();

        // getExtras is null when the Intent carried no extras; if extras exist but "idCustomer" is
        // absent, getInt gives 0.
        if (extras != null) {
            idCustomer = extras.getInt("idCustomer");
        } else {
            Toast.makeText(HistorySalesActivity.this, getString(R.string.error_idcustomer), Toast.LENGTH_LONG).show();
            finish();
        }

        context = HistorySalesActivity.this;
        config = new Config().getConfig();

        // Only the chosen toolbar is made visible and becomes the action bar, so the styling below
        // targets that one.
        if (config.wIsInsured == 1) {
            toolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOn);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);
        }

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        // Get a support ActionBar corresponding to this toolbar
        if( getSupportActionBar() != null) {
            // The subtitle joins partner, route and cash ids with slashes, e.g. 12, 3 and 7 give
            // "12/3/7".
            getSupportActionBar().setSubtitle(config.idPartner + "/" +config.idRoute + "/"+ config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            // Enable the Up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // initComponents has to come first, since lytHistorySales is null until it is found there.
        initComponents();
        lytHistorySales.setVisibility(View.VISIBLE);
        new Syncronize(HistorySalesActivity.this).getHistorySales(context, null, lytHistorySales, idCustomer);


    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow behaves like Back.
        onBackPressed();
        return true;
    }


    public void initComponents() {
        this.rcvHistorySales = (RecyclerView) findViewById(R.id.rcvHistorySales);
        this.lytHistorySales = findViewById(R.id.lytHistorySales);
        this.pgbHistorySales = findViewById(R.id.pgbHistorySales);

        RecyclerView.LayoutManager llm = new LinearLayoutManager(getApplicationContext());
        this.rcvHistorySales.setLayoutManager(llm);

    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");

        //esta instruccion debe ir en todas las activity para su correcto funcionamiento
        Application.activityResumed();
    }

    public void buildAdapter(List<dtoHistorySales> historySalesList) {
        // Unlike the rows alone, the adapter also receives idCustomer; a fresh adapter replaces
        // the previous one on every call.
        HistorySalesAdapter historySalesAdapter =
                new HistorySalesAdapter(historySalesList, context, idCustomer);
        rcvHistorySales.setAdapter(historySalesAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // moduleCalculater is read from whatever config.getConfig() returns on each press, not
        // from the fields of the stored config object.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)  && (config.getConfig().moduleCalculater == 1)) {

            Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
            Intent calculaterActivity = new Intent(getApplicationContext(), CalculaterActivity.class);
            calculaterActivity.putExtra("KeyDown", true);

            startActivity(calculaterActivity);
        }

        // super runs in every case, so the key keeps its default handling after the calculator
        // starts.
        return super.onKeyDown(keyCode, event);
    }
}
