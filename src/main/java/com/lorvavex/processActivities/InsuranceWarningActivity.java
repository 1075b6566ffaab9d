/*
 * Entry screen for insurance that shows either an insured notice or a warning, chosen by
 * Config.wIsInsured, along with the list of insurance packages. onCreate picks the toolbar, binds
 * the views, fills the RecyclerView from InsurancePackage.getInsurancePackageList and writes an
 * entry log. Tapping a package looks up its id in the same list, opens InsuranceFormActivity with
 * it as the idPackage extra and closes this screen.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.adapters.InsurancePackageAdapter;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Insurance;
import com.lorvavex.persistence.models.InsurancePackage;
import com.lorvavex.persistence.models.Worker;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class InsuranceWarningActivity extends AppCompatActivity {


    Toolbar toolbar;

    Config config;
    Bundle bundle;
    Context context;

    SimpleDateFormat formatDate;

    Worker worker;
    Insurance insurance;

    List<InsurancePackage> insurancePackageList;
    RecyclerView rcvInsurancePackage;
    LinearLayout lytCheck;
    LinearLayout lytWarning;

    Button btnRequestInsuranceForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_warning);
        context = this;
        config = new Config();
        config = config.getConfig();
        bundle = getIntent().getExtras();
        insurance = new Insurance();

        // A value of 1 selects the insured toolbar; initComponent applies the matching rule to the
        // two notice layouts.
        if (config.wIsInsured == 1){
            toolbar = findViewById(R.id.toolbarInsuranceWarningInsurance);
            toolbar.setVisibility(View.VISIBLE);
        }else {
            toolbar = findViewById(R.id.toolbarInsuranceWarning);
            toolbar.setVisibility(View.VISIBLE);
        }
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        if(getSupportActionBar() != null){
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        formatDate.setTimeZone(TimeZone.getTimeZone("GMT"));


        initComponent();
        // initComponent must run first because it binds rcvInsurancePackage and sets its layout
        // manager before the adapter is attached.
        buildInsurancePackageAdapter();

        createViewInsuranceAdLog();

    }

    //create a log when the user enters the activity
    private void createViewInsuranceAdLog() {
        // Writes a log entry each time this screen opens; config.idCash fills both of the last two
        // arguments.
        int movLogType = 7;
        int eventType = 15;
        int eventTypeId = -400;
        String description = "Ingresa a vista de publicidad";
        String uniqueId = "-400";
        int cashId = config.idCash;

        Tools.saveLog(movLogType, eventType, eventTypeId, description, uniqueId, cashId,cashId);
    }

    private void buildInsurancePackageAdapter(){
        InsurancePackage insurancePackage = new InsurancePackage();
        insurancePackageList = insurancePackage.getInsurancePackageList();

        // The adapter gets the same list that getInsurance indexes, so a clicked position maps to
        // the right package.
        InsurancePackageAdapter insurancePackageAdapter = new InsurancePackageAdapter(context, insurancePackageList);

        insurancePackageAdapter.setOnItemClickListener(new InsurancePackageAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {

                getInsurance(position);
            }
        });

        rcvInsurancePackage.setAdapter(insurancePackageAdapter);
    }

    public void getInsurance(int position){

        int packageId = insurancePackageList.get(position).idInsurancePackage;
        Intent intent = new Intent(context, InsuranceFormActivity.class);
        // The "idPackage" key must match what InsuranceFormActivity reads from its extras.
        intent.putExtra("idPackage", packageId);
        context.startActivity(intent);
        // Finishing removes this screen, so the back button from the form does not return here.
        finish();
    }

    private void initComponent() {
        lytCheck = findViewById(R.id.insuranceNotification);
        lytWarning = findViewById(R.id.insuranceWarning);
        rcvInsurancePackage = findViewById(R.id.rcvInsurancePackage);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        rcvInsurancePackage.setLayoutManager(linearLayoutManager);

        // 0 shows the warning and hides the notice; any other value shows the notice.
        if (config.wIsInsured == 0) {
            lytCheck.setVisibility(View.GONE);
            lytWarning.setVisibility(View.VISIBLE);
        } else {
            lytCheck.setVisibility(View.VISIBLE);
            lytWarning.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSupportNavigateUp(){

        onBackPressed();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
            // When the calculator module is enabled, volume down opens CalculaterActivity with the
            // KeyDown extra, and the event still reaches the superclass.
            if(config.getConfig().moduleCalculater==1){
                Log.d("TAG", "KEYCODE_VOLUME_DOWN pressed!");
                Intent i = new Intent(getApplicationContext(), CalculaterActivity.class);
                i.putExtra("KeyDown",true);
                startActivity(i);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
