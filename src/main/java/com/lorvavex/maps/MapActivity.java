package com.lorvavex.maps;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorvavex.R;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions of the route's sales (routeType 2) or loans (any other route type), from the latitude
 * and longitude stored on each row. With the int extra "customer" only that customer's rows are
 * shown. No map is drawn: each position is one line, customer name then latitude, longitude.
 */
public class MapActivity extends AppCompatActivity {

    static final String TAG = "MapActivity";
    Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        config = new Config().getConfig();

        Toolbar toolbar;
        // wIsInsured 1 shows the insurance-on toolbar; any other value shows the insurance-off
        // one. Only the chosen toolbar is made visible.
        if (config.wIsInsured == 1) {
            toolbar = findViewById(R.id.toolbarInsuranceOn);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar = findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);
        }
        setTitle(R.string.screens_map_title);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if (getSupportActionBar() != null) {
            // The subtitle is partner/route/cash, for example "3/12/5".
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        ListView lsvPositionsMap = findViewById(R.id.lsvPositionsMap);
        // The empty view shows when no row has a stored position or none belongs to the requested
        // customer.
        lsvPositionsMap.setEmptyView(findViewById(R.id.txtEmptyMap));
        lsvPositionsMap.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getPositions()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts like back. Returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }

    /**
     * One line per row with a stored position. Customer ids may be negative for customers not yet
     * synced, so the extra is tested by presence, not by value.
     */
    private List<String> getPositions() {
        boolean oneCustomer = getIntent().hasExtra("customer");
        // The default 0 is never compared, because oneCustomer is false whenever the extra is
        // absent.
        int idCustomer = getIntent().getIntExtra("customer", 0);
        List<String> positions = new ArrayList<>();

        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
            for (SaleHeader saleHeader : new SaleHeader().getSaleHeaderCollectDataGPS()) {
                if (!oneCustomer || saleHeader.idCustomer == idCustomer)
                    positions.add(getCustomerName(saleHeader.idCustomer) + "\n"
                            + saleHeader.latitude + ", " + saleHeader.longitude);
            }
        } else {
            for (Loan loan : new Loan().getLoanCollectDataGPS()) {
                if (!oneCustomer || loan.idCustomer == idCustomer)
                    positions.add(getCustomerName(loan.idCustomer) + "\n"
                            + loan.latitude + ", " + loan.longitude);
            }
        }
        return positions;
    }

    private String getCustomerName(int idCustomer) {
        Customer customer = new Customer().getCustomerById(idCustomer);
        // A customer missing locally is shown by id alone, so the position is still listed.
        if (customer == null)
            return "" + idCustomer;
        // Id, first name and first last name, separated by spaces.
        return idCustomer + " " + customer.custName1 + " " + customer.custLastName1;
    }
}
