/*
 * Shows the configured worker's insurance requests in two lists, active and inactive, and lets the
 * user cancel an active request or open the screen for a new one. onCreate loads the stored config
 * and worker, picks a toolbar by insured status, then builds both RecyclerView adapters from
 * Insurance queries. Cancelling a row first moves it locally from the active list to the top of
 * the history list. It then writes a log entry, calls Syncronize and rebuilds both adapters from
 * storage. Whenever the active list is found empty, config.cancelAllInsuraces runs and the request
 * button is shown.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.adapters.InsuranceAdapter;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Insurance;
import com.lorvavex.persistence.models.InsurancePackage;
import com.lorvavex.persistence.models.MaritalStatus;
import com.lorvavex.persistence.models.Sex;
import com.lorvavex.persistence.models.Worker;
import com.lorvavex.process.Syncronize;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class InsuranceActivity extends AppCompatActivity {
    private static final String TAG = "InsuranceActivity";
    ImageView imvSyncInsuranceRequest;
    Button btnRequestInsurance;

    RecyclerView rcvInsurance;
    RecyclerView rcvInsuranceHistory;
    Toolbar toolbar;
    Context context;
    Config config;
    CheckBox checkBox;
    LinearLayout lytProgressBarInsurance;
    Insurance insurance;
    List<Insurance> insuranceList;
    List<Insurance> insuranceHistoryList;

    /**
     * Holds the idInsuranceRequest of the row most recently removed by removeItem.
     */
    int idInsurancePackageToCancel;

    List<Sex> sexList;
    List<MaritalStatus> maritalStatusList;
    ImageView imvNewPackage;
    List<InsurancePackage> insurancePackageList;
    SimpleDateFormat formatDate;
    Worker worker;
    int idWorker;
    Bundle bundle;
    InsuranceAdapter insuranceAdapter;
    InsuranceAdapter insuranceHistoryAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        context = this;
        config = new Config();
        config = config.getConfig();

        bundle = getIntent().getExtras();

        // Only the value 1 selects the "On" toolbar; any other value selects "Off". Only the
        // chosen toolbar is made visible here.
        if (config.wIsInsured == 1) {
            toolbar = findViewById(R.id.toolbarInsuranceOn);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar = findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);
        }

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if (getSupportActionBar() != null) {
            // Subtitle joins partner, route and cash ids with slashes, so ids 3, 12 and 7 show as
            // "3/12/7".
            this.getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        insurance = new Insurance();

        // With the GMT zone set below, the Z pattern letter always renders the offset as +0000.
        formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        formatDate.setTimeZone(TimeZone.getTimeZone("GMT"));

        //traer informacion del trabajador
        idWorker = config.idWorker;
        // The worker must be loaded before initComponents, because both adapters receive it.
        worker = new Worker().getWorkerById(idWorker);

        // initComponents must run first, since initListeners attaches handlers to the views it
        // finds.
        initComponents();
        initListeners();

    }

    /**
     * Reloads the screen by finishing it and restarting it with the same intent. Both
     * overridePendingTransition(0, 0) calls suppress the exit and enter animations, so the reload
     * appears in place.
     */
    public void refresh() {

        Intent intent = getIntent();
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);

    }

    private void initListeners() {
        imvSyncInsuranceRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress layout is shown here and handed to Syncronize together with the
                // context.
                lytProgressBarInsurance.setVisibility(View.VISIBLE);
                Syncronize syncronize = new Syncronize(InsuranceActivity.this);
                syncronize.downloadApprovedInsuranceRequest(context, lytProgressBarInsurance);
                // Both lists are rebuilt from storage once the download call returns.
                initInsuranceAdapter();
                initInsuranceHistoryAdapter();
            }
        });

        btnRequestInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), InsuranceWarningActivity.class);
                startActivity(intent);
                // Finishing here removes this screen from the back stack behind the warning
                // screen.
                finish();

            }
        });
    }

    private void initComponents() {
        imvSyncInsuranceRequest = findViewById(R.id.imvSyncInsuranceRequest);
        btnRequestInsurance = findViewById(R.id.btnRequestInsurance);
        lytProgressBarInsurance = findViewById(R.id.lytProgressBarInsurance);
        rcvInsurance = findViewById(R.id.rcvInsurance);
        LinearLayoutManager linearLayoutManagerInsurance = new LinearLayoutManager(context);
        rcvInsurance.setLayoutManager(linearLayoutManagerInsurance);
        rcvInsuranceHistory = findViewById(R.id.rcvInsuranceHistory);
        LinearLayoutManager linearLayoutManagerHistory = new LinearLayoutManager(context);
        rcvInsuranceHistory.setLayoutManager(linearLayoutManagerHistory);

        // The second pair of init calls below replaces the adapters just notified with new ones
        // built from fresh queries.
        initInsuranceAdapter();
        initInsuranceHistoryAdapter();

        insuranceHistoryAdapter.notifyDataSetChanged();
        insuranceAdapter.notifyDataSetChanged();
        initInsuranceAdapter();
        initInsuranceHistoryAdapter();

    }

    public void initInsuranceHistoryAdapter() {
        // History shows the requests returned as inactive.
        insuranceHistoryList = insurance.getInactiveInsuranceRequest();
        insuranceHistoryAdapter = new InsuranceAdapter(context, insuranceHistoryList, worker);
        rcvInsuranceHistory.setAdapter(insuranceHistoryAdapter);

    }

    public void initInsuranceAdapter() {
        insuranceList = insurance.getActiveInsuranceRequest();

        // An empty active list calls cancelAllInsuraces on the config, shows the request button
        // and hides the list. A non-empty list leaves both views as the layout declares them.
        if (insuranceList.size() == 0) {
            config.cancelAllInsuraces();
            btnRequestInsurance.setVisibility(View.VISIBLE);
            rcvInsurance.setVisibility(View.GONE);
        }
        insuranceAdapter = new InsuranceAdapter(context, insuranceList, worker);
        rcvInsurance.setAdapter(insuranceAdapter);


        insuranceAdapter.setOnItemClickListener(new InsuranceAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // Reads the insuranceList field at click time, so after a rebuild the position
                // indexes the current list.
                int idInsuranceRequest = insuranceList.get(position).idInsuranceRequest;

                // Ids of zero or below are not cancelled; a toast reports the error instead.
                if (idInsuranceRequest > 0) {
                    // The local move runs before cancelInsurance, which then logs, syncs and
                    // rebuilds both adapters.
                    removeItem(position);
                    cancelInsurance(idInsuranceRequest);
                } else {
                    Toast.makeText(context, getString(R.string.deleting_error), Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    /**
     * Marks the request cancelled in storage and drops it from the active list. It then reloads
     * the record by id and inserts it at the head of the history list. Item-level notifications
     * update only the affected rows: removing position 2 of 3 leaves two active rows and adds a
     * new history row 0.
     */
    public void removeItem(int position) {
        // This local variable shadows the field; queries go through this.insurance.
        Insurance insurance = new Insurance();
        idInsurancePackageToCancel = insuranceList.get(position).idInsuranceRequest;
        this.insurance.updateCancelInsurance(idInsurancePackageToCancel);
        insuranceList.remove(position);
        insurance = this.insurance.getInsuranceByIdInsuranceRequest(idInsurancePackageToCancel);
        insuranceHistoryList.add(0, insurance);
        insuranceAdapter.notifyItemRemoved(position);
        insuranceHistoryAdapter.notifyItemInserted(0);

        // Removing the last active row triggers the same empty-list handling as
        // initInsuranceAdapter.
        if (insuranceList.size() == 0) {
            config.cancelAllInsuraces();
            rcvInsurance.setVisibility(View.GONE);

            btnRequestInsurance.setVisibility(View.VISIBLE);
        }
    }

    public void cancelInsurance(int idInsuranceRequest) {
        Insurance myInsurance = new Insurance();
        // The request is reloaded to supply its UUID and idMovLog to the log entry.
        myInsurance = myInsurance.getInsuranceByIdInsuranceRequest(idInsuranceRequest);

        // Records a status-change event for a mobile insurance movement, tagged with the request
        // id and the config's cash id.
        Tools.saveLog(Constants.LOG_EVENT_STATUS_CHANGE, Constants.TYPE_MOVEMENT_MOBILE_INSURANCE, idInsuranceRequest, "Cancela seguro.", myInsurance.UUID, myInsurance.idMovLog, config.idCash);

        Syncronize syncronize = new Syncronize(this);
        syncronize.syncCancelInsurance(context, lytProgressBarInsurance, idInsuranceRequest);
        initInsuranceAdapter();
        initInsuranceHistoryAdapter();

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume-down opens the calculator only when moduleCalculater is 1, and the config is
        // reread on each press. super still runs afterwards, so default key handling continues.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && config.getConfig().moduleCalculater == 1) {
            Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
            Intent intent = new Intent(getApplicationContext(), CalculaterActivity.class);
            intent.putExtra("KeyDown", true);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

}
