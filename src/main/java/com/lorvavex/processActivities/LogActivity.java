/*
 * Lists the activity log entries held by MobileLogs and lets the user push the unsynced ones
 * through Syncronize. onCreate picks a toolbar from the saved Config, then runs initComponents,
 * buildLogAdapter and initListeners in that order. That order matters because the later two use
 * views and the pending count that initComponents sets. The title counts pending entries, while
 * the list shows the full set that getMobileLogs returns.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.adapters.LogAdapter;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.MobileLogs;
import com.lorvavex.process.Syncronize;
import com.lorvavex.util.Log;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LogActivity extends AppCompatActivity {

    private static final String TAG = "LogActivity";
    LogAdapter logAdapter;
    TextView activityLogTitle;
    LinearLayout lytProgressBarLog;
    ImageView imvSyncLog;
    RecyclerView rcvLog;
    Config config;
    Context context;
    Toolbar toolbar;
    MobileLogs mobileLogs;
    List<MobileLogs> mobileLogsList;
    /**
     * Refilled from getMobileLogsToSync on each count; the size is kept apart so the title text
     * can be rebuilt from it.
     */
    List<MobileLogs> mobileLogsListToSync;
    int mobileLogsListToSyncSize;
    SimpleDateFormat formatDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        context= this;
        Config configORM = new Config();
        config = configORM.getConfig();
        mobileLogs = new MobileLogs();


        // Only the value 1 selects the insured toolbar; any other value falls to the second
        // toolbar, which is made visible either way.
        if(config.wIsInsured==1){
            toolbar = findViewById(R.id.toolbarInsuranceOn);
        }else{
            toolbar = findViewById(R.id.toolbarInsuranceOff);
        }
        toolbar.setVisibility(View.VISIBLE);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if (getSupportActionBar() != null) {
            // Joins the three ids with slashes, so partner 3, route 12 and cash 7 read "3/12/7".
            getSupportActionBar().setSubtitle(config.idPartner+ "/" +config.idRoute+ "/" +config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Renders instants in GMT with a numeric zone suffix, so the zone part always prints as
        // +0000.
        formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",Locale.getDefault());
        formatDate.setTimeZone(TimeZone.getTimeZone("GMT"));

        initComponents();
        buildLogAdapter();
        initListeners();
    }


    public void initComponents(){
        imvSyncLog=findViewById(R.id.imvSyncLog);
        activityLogTitle = findViewById(R.id.activityLogTitle);
        lytProgressBarLog = findViewById(R.id.lytProgressBarLog);
        rcvLog = findViewById(R.id.rcvLog);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        rcvLog.setLayoutManager(llm);

        // The count is taken once here; it changes only when the sync icon is tapped.
        mobileLogsListToSync = mobileLogs.getMobileLogsToSync();
        mobileLogsListToSyncSize = mobileLogsListToSync.size();
        activityLogTitle.setText("Registro de actividad sin sincronizar: " + mobileLogsListToSyncSize);

    }

    public void buildLogAdapter(){

        // The adapter holds this list as loaded at creation; nothing in this class reloads it.
        mobileLogsList = mobileLogs.getMobileLogs();
        logAdapter = new LogAdapter(mobileLogsList);
        rcvLog.setAdapter(logAdapter);

    }

    public void initListeners() {

        imvSyncLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mobileLogsListToSync = mobileLogs.getMobileLogsToSync();

                // An empty pending list only shows a toast; the progress layout is left hidden and
                // no Syncronize is built.
                if (mobileLogsListToSync.size()>0){
                    lytProgressBarLog.setVisibility(View.VISIBLE);
                    Syncronize syncronize = new Syncronize(LogActivity.this);
                    syncronize.syncPendingLog(context,lytProgressBarLog, mobileLogsListToSync);
                }else{
                    Toast.makeText(context, "No hay actividad para sincronizar", Toast.LENGTH_LONG).show();
                }

                // Re-reads the pending list right after the sync call returns, so the title shows
                // whatever the store holds at that moment.
                mobileLogsListToSync = mobileLogs.getMobileLogsToSync();
                mobileLogsListToSyncSize = mobileLogsListToSync.size();

                activityLogTitle.setText("Registro de actividad sin sincronizar: " + mobileLogsListToSyncSize);
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act exactly like the back key.
        onBackPressed();
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Calls getConfig() again instead of reading the cached config field, so the calculator
        // flag is checked on each key press.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && config.getConfig().moduleCalculater==1) {
            Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
            Intent intent = new Intent(getApplicationContext(), CalculaterActivity.class);
            intent.putExtra("KeyDown", true);
            startActivity(intent);
        }
        // Passes every key on to the default handler, so volume down still changes the volume
        // after opening the calculator.
        return super.onKeyDown(keyCode, event);
    }
}
