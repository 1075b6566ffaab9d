/*
 * Shows pending pre-egress movements and lets the user confirm approved ones, view their photos,
 * or sync them through Syncronize. onCreate loads Config, chooses the toolbar and builds the list.
 * onStart attaches the sync listener. Tapping a row opens a dialog whose buttons depend on the
 * row's approval state and the route's attachment setting. Confirming turns the pre-egress into an
 * egress, writes two log events, rebuilds the list and sends movements to sync. Back and up both
 * return to MainActivity after clearing the application's global map.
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
import android.widget.Button;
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
import com.lorvavex.adapters.PreEgressAdapter;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.ModuleRoute;
import com.lorvavex.persistence.models.Movement;
import com.lorvavex.process.Syncronize;
import com.lorvavex.startActivities.MainActivity;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import java.util.List;

public class PreEgressActivity extends AppCompatActivity {

    static final String TAG = "PreEgressActivity";
    Config config;
    Context context;
    RecyclerView rcvPreEgress;
    ProgressBar pgbPreEgress;
    ImageView imvSyncPreEgress;
    LinearLayout lytProgressBarPreEgress;

    /**
     * Index-aligned with the adapter, so a row's adapter position picks its Movement here;
     * buildAdapter replaces it together with a new adapter.
     */
    private List<Movement> movementList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_egress);
        context = this;
        Toolbar toolbar;
        Config configORM = new Config();
        config = configORM.getConfig();

        // Only the value 1 shows the insured toolbar; any other value shows the other one.
        if(config.wIsInsured==1){
            toolbar = findViewById(R.id.toolbarInsuranceOn);
            toolbar.setVisibility(View.VISIBLE);
        }else{
            toolbar = findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);
        }
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(config.idPartner+ "/" +config.idRoute+ "/" +config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void initComponents() {
        rcvPreEgress = findViewById(R.id.rcvPreEgress);
        imvSyncPreEgress = findViewById(R.id.imvSyncPreEgress);
        lytProgressBarPreEgress = findViewById(R.id.lytProgressBarPreEgress);
        pgbPreEgress = findViewById(R.id.pgbPreEgress);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        rcvPreEgress.setLayoutManager(llm);
        buildAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start; setting the click listener again replaces the earlier one, so
        // handlers never pile up.
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Pairs with activityPaused in onStop, not onPause, so the app counts this screen as
        // active until it is fully hidden.
        Application.activityResumed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        Application.activityPaused();
    }

    public void buildAdapter() {

        Movement movement = new Movement();
        // Each call reloads the pre-movements and builds a new adapter and listener, which is how
        // the list refreshes after a confirmation.
        movementList = movement.getPreMovements();

        Log.i(TAG, "buildAdapter " + movementList.size());

        PreEgressAdapter preEgressAdapter = new PreEgressAdapter(movementList);

        preEgressAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both values come from the same position lookup; preEgressId, not the movement
                // id, is what the confirm and photo actions receive.
                final int preEgressApproved = movementList.get(rcvPreEgress.getChildAdapterPosition(v)).preEgressApproved;
                final int preMovement = movementList.get(rcvPreEgress.getChildAdapterPosition(v)).preEgressId;
                ModuleRoute modulesRoute = new ModuleRoute().getModulesRoute(config.idRoute);

                // If neither the approval value is 2 nor the route allows attachments, the tap
                // does nothing. A null route counts as not allowing attachments.
                if (preEgressApproved == 2 || (modulesRoute !=null && modulesRoute.allowAttachFilesForExpenses == 1 ) ) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(getString(R.string.select_action)).setTitle(R.string.pre_egress);
                    // The confirm button exists only for approval value 2, so a row open solely
                    // for photos offers just "view photos" and cancel.
                    if (preEgressApproved == 2) {
                        builder.setPositiveButton(R.string.confirm_egress, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Movement movement = new Movement();
                                Movement movementConfirmed = movement.updatePreEgressApprovedConfirm(preMovement);
                                // Its return value is dropped; it is called before the two log
                                // writes that read idMovLog.
                                movementConfirmed.getIdMovLog();
                                // Two events share one movement id, UUID, log id and cash id: one
                                // confirms the pre-egress and one records the new egress.
                                Tools.saveLog(Constants.LOG_EVENT_APP_CONFIRMATION, Constants.TYPE_MOVEMENT_MOBILE_PREEGRESS, movementConfirmed.idMovement, "Confirmación de pregasto", movementConfirmed.UUID, movementConfirmed.idMovLog, config.idCash);
                                Tools.saveLog(Constants.LOG_EVENT_NEW, Constants.TYPE_MOVEMENT_MOBILE_EGRESS, movementConfirmed.idMovement, "Gasto", movementConfirmed.UUID, movementConfirmed.idMovLog, config.idCash);
                                // The list is rebuilt before syncing, so the confirmed row's new
                                // state shows without waiting on the network.
                                buildAdapter();
                                syncMovements(); //Enviar a sincronizar Movements
                            }
                        });
                    }

                    // Botón neutral (Ver fotos) si la ruta permite adjuntar archivos a los gastos
                    if(modulesRoute!=null && modulesRoute.allowAttachFilesForExpenses==1){
                        builder.setNeutralButton(context.getString(R.string.view_phots), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                viewPhotosMovements(preMovement);
                            }
                        });
                    }
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    // Older platforms just show the builder; newer ones build the dialog first so
                    // its buttons can be restyled.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        builder.show();
                    } else {
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        try {
                            // The buttons exist only once the dialog is shown; making their parent
                            // vertical stacks up to three long labels instead of cramming them
                            // into one row.
                            Button firstPositiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            LinearLayout parent = (LinearLayout) firstPositiveButton.getParent();
                            parent.setOrientation(LinearLayout.VERTICAL);
                        } catch (Exception e) {
                            // Any failure in the lookup or cast is only logged; the dialog stays
                            // open with its default button layout.
                            Log.e("ExecStopDialoggenerator", " error " + e);
                        }
                    }
                }
            }
        });

        rcvPreEgress.setAdapter(preEgressAdapter);
    }


    //Obtener los eventos
    public void initListeners() {

        imvSyncPreEgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                lytProgressBarPreEgress.setVisibility(View.VISIBLE);
                // Uses the no-argument constructor and hands the activity in with the call, unlike
                // the constructor path LogActivity takes.
                Syncronize syncronize = new Syncronize();
                syncronize.syncPreMovements(context, lytProgressBarPreEgress, PreEgressActivity.this);

            }
        });
    }

    public void syncMovements() {
        // Passes null as the second argument; nothing in this class watches the progress of this
        // sync.
        new Syncronize().syncMovements(context, null);
    }


    public void viewPhotosMovements(int idMovement) {
        // Opening the photo viewer needs a connection; offline, only a toast is shown and no
        // activity starts.
        if (Tools.IFInternetConnection(context)) {
            Intent intent = new Intent(context, ImageWebViewActivity.class);
            intent.putExtra("idMovement", idMovement);
            intent.putExtra("typeMovement", Constants.TYPE_IMAGE_PRE_EGRESS_VIEW);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.not_internet), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Calls getConfig() again instead of using the cached fields, so the calculator flag is
        // read fresh on each press.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && config.getConfig().moduleCalculater==1) {
            Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
            Intent intent = new Intent(getApplicationContext(), CalculaterActivity.class);
            intent.putExtra("KeyDown", true);
            startActivity(intent);
        }
        // The event always goes on to the default handler, so volume down keeps its normal effect.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the application's global map before leaving, then starts MainActivity and finishes,
     * so back never returns to an earlier screen in the stack.
     */
    @Override
    public void onBackPressed() {
        ((Application)context.getApplicationContext()).deleteGlobalMap();
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        finish();
    }

}
