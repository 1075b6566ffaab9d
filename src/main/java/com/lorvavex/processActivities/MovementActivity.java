/*
 * Records the route's money movements from one form and keeps the list under it matched to the
 * stored movements. onCreate builds the toolbar and calls initComponents, which loads the expense
 * types and the list, and onStart attaches the listeners. Saving runs validateMovement, then
 * requiredKeyAuth, then, when a key is needed, KeyProcess.decryptKey and AuthorizationKey.existKey
 * before saveMovement stores the row, its logs and photos and starts a sync. The checked radio
 * button sets the shared typeMovement field, which the type spinner, the limit check, the key
 * type, the log type and the photo folder all read.
 */
package com.lorvavex.processActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.adapters.MovementsAdapter;
import com.lorvavex.fragments.SalesFragment;
import com.lorvavex.persistence.models.AuthorizationKey;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.LimitRoute;
import com.lorvavex.persistence.models.ModuleRoute;
import com.lorvavex.persistence.models.Movement;
import com.lorvavex.persistence.models.TypeMovement;
import com.lorvavex.process.KeyProcess;
import com.lorvavex.process.Syncronize;
import com.lorvavex.services.CameraService;
import com.lorvavex.services.GPSService;
import com.lorvavex.startActivities.MainActivity;
import com.lorvavex.util.Constants;
import com.lorvavex.util.ImageManager;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Expenses ("GA"), incomes ("ING") and withdrawals ("EGR") of the route. Lists the movements,
 * records a new one of the route's TypeMovement kinds and sends them with Syncronize.syncMovements,
 * which calls back buildMovementsAdapter. An expense above the route's daily limit
 * (LimitRoute.limitExpense) needs an authorization key of type 5, a withdrawal above
 * LimitRoute.limitWithdrawal one of type 7. An expense may instead be saved as a pre-expense, sent
 * with Syncronize.syncPreMovements for the office's approval (PreEgressActivity).
 */
public class MovementActivity extends AppCompatActivity {

    static final String TAG = "MovementActivity";
    /**
     * Read once in onCreate; its partner, route and cash ids feed the subtitle, the limit and
     * module lookups, the logs and the photo paths.
     */
    Config config;
    Context context;
    Activity contextActivity;
    SimpleDateFormat formatDate;

    RecyclerView rcvMovements;
    RadioGroup rgpTypeMovement;
    RadioButton rbtnExpense, rbtnIncome, rbtnWithdrawal;
    CheckBox chkPreEgress;
    Spinner spnTypeMovement;
    EditText edtValueMovement, edtCommentMovement, edtKeyAuthMovement;
    LinearLayout lytKeyAuthMovement, lytPicMovement, lytProgressBarMovement;
    ImageView imvSyncMovement, btnTakePictureMovement;
    TextView txtCountPicMovement;
    Button btnSaveMovement;

    /**
     * Replaced as a whole on each buildMovementsAdapter, and the new adapter is built on the new
     * list.
     */
    private List<Movement> movementList;
    /**
     * Starts empty so validateMovement can test its size safely; its order matches the spinner's
     * names, so a spinner position indexes it directly.
     */
    private List<TypeMovement> typeMovementList = new ArrayList<>();
    // "GA" for expenses, "ING" for incomes, "EGR" for withdrawals, as TypeMovement.type and
    // Movement.typeMovement.
    private String typeMovement = Constants.TYPE_MOVEMENT_SPENDING;

    /**
     * Set by takePicture for both request codes; onActivityResult adds it for a camera capture and
     * hands it to SalesFragment.photoRoute for a gallery pick.
     */
    File mPhotoFile;
    /**
     * Paths of the photos chosen for the movement being entered; savePictures files them and
     * saveMovement then starts a new empty list.
     */
    List<String> photoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movement);
        context = this;
        contextActivity = this;
        config = new Config().getConfig();
        // The Z pattern writes the numeric offset, which with the GMT zone set next is +0000, so
        // stored times are UTC like those written by Tools.saveLog.
        formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        formatDate.setTimeZone(TimeZone.getTimeZone("GMT"));

        Toolbar toolbar;
        // An insured route (wIsInsured 1) uses one toolbar and any other value the other; only the
        // chosen one is made visible and set as the action bar.
        if (config.wIsInsured == 1) {
            toolbar = findViewById(R.id.toolbarInsuranceOn);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar = findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);
        }
        setTitle(R.string.screens_movement_title);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if (getSupportActionBar() != null) {
            // Partner, route and cash ids joined by slashes, so partner 3, route 12 and cash 40
            // show as "3/12/40".
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow takes the same path as the back key, so the global map is cleared and
        // MainActivity started there too.
        onBackPressed();
        return true;
    }

    public void initComponents() {
        rcvMovements = findViewById(R.id.rcvMovements);
        rgpTypeMovement = findViewById(R.id.rgpTypeMovement);
        rbtnExpense = findViewById(R.id.rbtnExpense);
        rbtnIncome = findViewById(R.id.rbtnIncome);
        rbtnWithdrawal = findViewById(R.id.rbtnWithdrawal);
        chkPreEgress = findViewById(R.id.chkPreEgress);
        spnTypeMovement = findViewById(R.id.spnTypeMovement);
        edtValueMovement = findViewById(R.id.edtValueMovement);
        edtCommentMovement = findViewById(R.id.edtCommentMovement);
        edtKeyAuthMovement = findViewById(R.id.edtKeyAuthMovement);
        lytKeyAuthMovement = findViewById(R.id.lytKeyAuthMovement);
        lytPicMovement = findViewById(R.id.lytPicMovement);
        lytProgressBarMovement = findViewById(R.id.lytProgressBarMovement);
        imvSyncMovement = findViewById(R.id.imvSyncMovement);
        btnTakePictureMovement = findViewById(R.id.btnTakePictureMovement);
        txtCountPicMovement = findViewById(R.id.txtCountPicMovement);
        btnSaveMovement = findViewById(R.id.btnSaveMovement);

        rcvMovements.setLayoutManager(new LinearLayoutManager(context));

        // Checked before initListeners runs in onStart, so no change listener fires here; the call
        // below loads the expense types, which match the default typeMovement.
        rbtnExpense.setChecked(true);
        buildTypeMovementsAdapter();
        buildMovementsAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are set again on every start; each set call replaces the earlier listener, so
        // they do not pile up.
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Application.activityResumed is paired here with activityPaused in onStop rather than in
        // onPause.
        Application.activityResumed();
        // Photos are added in onActivityResult, which runs before onResume.
        txtCountPicMovement.setText("" + photoList.size());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        Application.activityPaused();
    }

    /**
     * Called by Syncronize.syncMovements once the upload ends, so it rebuilds from the stored
     * movements.
     */
    public void buildMovementsAdapter() {
        movementList = new Movement().getMovements();
        Log.i(TAG, "buildMovementsAdapter " + movementList.size());
        rcvMovements.setAdapter(new MovementsAdapter(movementList));
    }

    /**
     * Fills the spinner with the route's TypeMovements of the checked kind, and shows the photo row
     * when the route allows files for that kind (withdrawals as expenses). Only an expense can be a
     * pre-expense.
     */
    public void buildTypeMovementsAdapter() {
        // Only TypeMovements whose type equals the checked kind; with none the spinner is empty
        // and validateMovement refuses to save.
        typeMovementList = new TypeMovement().getTypeMovementsByType(typeMovement);
        String[] names = new String[typeMovementList.size()];
        for (int i = 0; i < typeMovementList.size(); i++) {
            names[i] = typeMovementList.get(i).nameTypeMovement;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, names);
        spnTypeMovement.setAdapter(adapter);

        ModuleRoute modulesRoute = new ModuleRoute().getModulesRoute(config.idRoute);
        // Incomes follow allowAttachFilesForIncomes, expenses and withdrawals
        // allowAttachFilesForExpenses; a route with no modules row shows no photo row.
        boolean allowFiles = modulesRoute != null && (typeMovement.equals(Constants.TYPE_MOVEMENT_ENTRY)
                ? modulesRoute.allowAttachFilesForIncomes == 1
                : modulesRoute.allowAttachFilesForExpenses == 1);
        lytPicMovement.setVisibility(allowFiles ? View.VISIBLE : View.GONE);
        // Unchecked on every kind change, so a pre-expense mark never carries over to an income or
        // a withdrawal.
        chkPreEgress.setChecked(false);
        chkPreEgress.setVisibility(typeMovement.equals(Constants.TYPE_MOVEMENT_SPENDING) ? View.VISIBLE : View.GONE);
        // The key field stays hidden until requiredKeyAuth finds the new kind over its limit.
        lytKeyAuthMovement.setVisibility(View.GONE);
    }

    public void initListeners() {
        rgpTypeMovement.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any id other than the income or withdrawal button falls back to expense.
                typeMovement = (i == R.id.rbtnIncome) ? Constants.TYPE_MOVEMENT_ENTRY : (i == R.id.rbtnWithdrawal) ? Constants.TYPE_MOVEMENT_EGRESS : Constants.TYPE_MOVEMENT_SPENDING;
                buildTypeMovementsAdapter();
            }
        });

        imvSyncMovement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lytProgressBarMovement.setVisibility(View.VISIBLE);
                // A manual resend of the stored movements; the progress layout is shown first and
                // handed to the sync, which hides it.
                new Syncronize(MovementActivity.this).syncMovements(context, lytProgressBarMovement);
            }
        });

        btnSaveMovement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every path that stops before saveMovement hides the progress layout again; on
                // success it stays up until the sync ends.
                lytProgressBarMovement.setVisibility(View.VISIBLE);
                if (!validateMovement()) {
                    lytProgressBarMovement.setVisibility(View.GONE);
                    return;
                }
                // validateMovement has already checked this text after the same comma-to-dot
                // change, so "12,5" parses here as 12.5.
                double value = Double.parseDouble(edtValueMovement.getText().toString().replace(',', '.'));
                // requiredKeyAuth also shows the key field, so the first press over the limit with
                // an empty key both reveals the field and opens the required-key dialog.
                if (requiredKeyAuth(value)) {
                    String key = edtKeyAuthMovement.getText().toString().trim();
                    if (key.equals("")) {
                        lytProgressBarMovement.setVisibility(View.GONE);
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.required_key)
                                .setMessage(R.string.exceeds_limit)
                                .setPositiveButton(R.string.ok, null)
                                .show();
                    } else {
                        // The key is turned back with the amount as setDecimalFormat writes it, so
                        // 150.50 becomes "150.5", digits 1505; key "7392" then gives "6897" (7-1,
                        // 3-5+10, 9-0, 2-5+10).
                        String realKey = KeyProcess.decryptKey(key, Tools.setDecimalFormat().format(value));
                        // existKey gets the same type that keyType later passes to
                        // updateUsedAuthKey; null means no matching key and nothing is saved.
                        AuthorizationKey authKey = new AuthorizationKey().existKey(realKey, keyType());
                        if (authKey != null) {
                            saveMovement(value, authKey);
                        } else {
                            lytProgressBarMovement.setVisibility(View.GONE);
                            Toast.makeText(context, getString(R.string.invalid_key), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    saveMovement(value, null);
                }
            }
        });

        btnTakePictureMovement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(R.string.add_photo));
                builder.setMessage(getString(R.string.add_photo_message));
                builder.setPositiveButton(getString(R.string.take_photo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        takePicture(1);
                    }
                });
                builder.setNegativeButton(getString(R.string.select_photo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        takePicture(2);
                    }
                });
                builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    // Request code 1 takes a new photo into mPhotoFile, 2 picks one from the gallery.
    private void takePicture(int requestCode) {
        try {
            // When the file cannot be created the error is only logged and neither camera nor
            // gallery is started.
            mPhotoFile = Tools.createImageFile();
            new CameraService().takePicture(requestCode, contextActivity, mPhotoFile);
        } catch (IOException e) {
            Log.e(TAG, "btnTakePictureMovement error " + e);
            e.printStackTrace();
        }
    }

    public boolean validateMovement() {
        // Commas become dots so either decimal mark is accepted; an empty type list is reported
        // before the amount is looked at.
        String value = edtValueMovement.getText().toString().trim().replace(',', '.');
        if (typeMovementList.size() == 0) {
            Toast.makeText(context, getString(R.string.screens_movement_no_types), Toast.LENGTH_LONG).show();
            return false;
        }
        if (value.equals("")) {
            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
            return false;
        }
        if (value.equals(".") || value.equals(",")) {
            Toast.makeText(context, getString(R.string.error_value), Toast.LENGTH_LONG).show();
            return false;
        }
        // Zero and negative amounts are refused, so "0.00" parses to 0 and shows the zero error.
        if (Double.parseDouble(value) <= 0) {
            Toast.makeText(context, getString(R.string.error_cero), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * An expense needs a key when it takes the day's expenses above the route's limitExpense, a
     * withdrawal when it takes the day's withdrawals above limitWithdrawal. A route without limits,
     * or a limit of 0, needs none; incomes and pre-expenses, which the office approves, never do.
     */
    public boolean requiredKeyAuth(double value) {
        LimitRoute limitRoute = new LimitRoute().getLimitsRoute(config.idRoute);
        // A checked pre-expense or a missing limits row forces a limit of 0, and incomes get 0
        // from the last branch, so none of them needs a key.
        double limit = limitRoute == null || chkPreEgress.isChecked() ? 0
                : typeMovement.equals(Constants.TYPE_MOVEMENT_SPENDING) ? limitRoute.limitExpense
                : typeMovement.equals(Constants.TYPE_MOVEMENT_EGRESS) ? limitRoute.limitWithdrawal : 0;
        // With limitExpense 500 and getSumMovement giving 420 for "GA", a value of 100 makes 520 >
        // 500 and needs a key, while 80 makes exactly 500 and does not.
        if (limit > 0 && (new Movement().getSumMovement(typeMovement) + value) > limit) {
            lytKeyAuthMovement.setVisibility(View.VISIBLE);
            return true;
        }
        lytKeyAuthMovement.setVisibility(View.GONE);
        return false;
    }

    private int keyType() {
        // Withdrawals use the withdrawal key type and every other kind the expense type; incomes
        // never reach here since they never need a key.
        return typeMovement.equals(Constants.TYPE_MOVEMENT_EGRESS) ? Constants.KEY_TYPE_WITHDRAWAL : Constants.KEY_TYPE_SPENDING;
    }

    public void saveMovement(double value, AuthorizationKey authKey) {
        Log.i(TAG, "saveMovement");
        // validateMovement ensured the list is not empty, and spinner positions follow the list
        // order set in buildTypeMovementsAdapter.
        TypeMovement selected = typeMovementList.get(spnTypeMovement.getSelectedItemPosition());
        String comment = edtCommentMovement.getText().toString();
        String currentDateTime = formatDate.format(new Date());
        String latitude = "";
        String longitude = "";
        GPSService gpsService = new GPSService(context);
        // Latitude and longitude stay empty strings when no provider has a last known position.
        gpsService.getLocation();
        if (gpsService.isLocationAvailable) {
            latitude = "" + gpsService.getLatitude();
            longitude = "" + gpsService.getLongitude();
        }
        gpsService.closeGPS();

        Movement movement = new Movement();
        // Ids come from the stored movements through getMinIdMovement and getIdMovLog; the same
        // idMovement, idMovLog and UUID tie the movement to its mobile logs and its photos.
        int idMovement = movement.getMinIdMovement();
        int idMovLog = movement.getIdMovLog();
        String UUID = Tools.generateUniqueId();
        // 0 marks a movement saved without a key.
        int idKeyAuth = authKey != null ? authKey.idKeyAuth : 0;
        // A pre-expense (preEgress 1, pending approval 1) keeps a local negative preEgressId until
        // the office registers it.
        boolean preEgress = chkPreEgress.isChecked();
        int preEgressId = preEgress ? movement.getMinIdPreEgress() : 0;

        movement.saveMovement(idMovement, selected.idTypeMovement, value, selected.nameTypeMovement,
                comment, currentDateTime, typeMovement, latitude, longitude, 0, idKeyAuth, preEgress ? 1 : 0,
                preEgressId, preEgress ? 1 : 0, "", UUID, idMovLog);

        // Mobile movement types: 7 expense or withdrawal, 6 income, 8 pre-expense, 9 key used.
        Tools.saveLog(Constants.LOG_EVENT_NEW, preEgress ? Constants.TYPE_MOVEMENT_MOBILE_PREEGRESS : typeMovement.equals(Constants.TYPE_MOVEMENT_ENTRY) ? Constants.TYPE_MOVEMENT_MOBILE_INCOME : Constants.TYPE_MOVEMENT_MOBILE_EGRESS,
                idMovement, comment, UUID, idMovLog, config.idCash);
        if (authKey != null) {
            // The key log names the kind in Spanish, withdrawals as "Retiro" and expenses as
            // "Gasto", followed by the local movement id.
            String kind = typeMovement.equals(Constants.TYPE_MOVEMENT_EGRESS) ? "Retiro" : "Gasto";
            Tools.saveLog(Constants.LOG_EVENT_NEW, Constants.TYPE_MOVEMENT_MOBILE_KEYS, idMovement, kind + " con llave. Id del movimiento: " + idMovement, UUID, idMovLog, config.idCash);
            // The key is marked used under the same type it was found with.
            new AuthorizationKey().updateUsedAuthKey(idKeyAuth, keyType());
        }

        if (preEgress) {
            savePictures(preEgressId, Constants.TYPE_IMAGE_PRE_EGRESS);
        } else {
            savePictures(idMovement, typeMovement.equals(Constants.TYPE_MOVEMENT_ENTRY) ? Constants.TYPE_IMAGE_INCOME_ROUTE : Constants.TYPE_IMAGE_EXPENSE_ROUTE);
        }
        // A new list after savePictures has read the old one; the photo counter is reset with it.
        photoList = new ArrayList<>();
        txtCountPicMovement.setText("0");
        edtValueMovement.setText("");
        edtCommentMovement.setText("");
        edtKeyAuthMovement.setText("");
        lytKeyAuthMovement.setVisibility(View.GONE);
        Toast.makeText(context, getString(R.string.screens_movement_saved), Toast.LENGTH_LONG).show();

        // Rebuilt at once so the new row shows before the sync finishes.
        buildMovementsAdapter();
        // The sync hides the progress layout when it ends.
        if (preEgress) {
            // Unchecked so the next movement is a plain expense unless the box is checked again.
            chkPreEgress.setChecked(false);
            new Syncronize(MovementActivity.this).syncPreMovements(context, lytProgressBarMovement, null);
        } else {
            new Syncronize(MovementActivity.this).syncMovements(context, lytProgressBarMovement);
        }
    }

    /**
     * Photos are filed as "ExpenseRoute" (expenses and withdrawals) or "IncomeRoute" under the
     * movement's local id, or as "PreEgress" under the pre-expense's local preEgressId; the
     * movement or pre-expense sync moves them to the server id.
     */
    public void savePictures(int idMovement, String mainRoute) {
        // With no photos nothing is stored, so a movement without photos leaves no Image rows.
        if (photoList.size() > 0) {
            ImageManager imageManager = new ImageManager(context);
            for (String photoRoute : photoList) {
                imageManager.setMainRoute(mainRoute);
                // Partner ids of one digit get a leading zero: partner 7 gives "c07/" and partner
                // 12 gives "c12/"; the folder set above and the photo's file name follow.
                String path = ("" + config.idPartner).length() <= 1 ? "c0" + config.idPartner + "/" : "c" + config.idPartner + "/";
                path += imageManager.getMainRoute() + "/" + imageManager.getFileName(photoRoute);
                // Each photo gets its own id from Image.getMinIdImage and keeps both the remote
                // path and its local file path.
                new Image().saveImage(Image.getMinIdImage(), mainRoute, idMovement, path, photoRoute);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is a camera capture into mPhotoFile; any other code is a gallery pick.
        if (requestCode == 1) {
            // Only a successful result adds a photo; onResume then shows the new count.
            if (resultCode == RESULT_OK) {
                photoList.add(mPhotoFile.toString());
            }
        } else {
            if (resultCode == RESULT_OK) {
                // photoRoute turns the picked image into a path; null means none could be had and
                // the pick is dropped.
                String picturePath = SalesFragment.photoRoute(requestCode, data, mPhotoFile, this);
                if (picturePath != null) {
                    photoList.add(picturePath);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume down opens the calculator with a KeyDown extra only when the stored config has
        // moduleCalculater 1; the event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && config.getConfig().moduleCalculater == 1) {
            Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
            Intent intent = new Intent(getApplicationContext(), CalculaterActivity.class);
            intent.putExtra("KeyDown", true);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        ((Application) context.getApplicationContext()).deleteGlobalMap();
        // The global map is cleared first, then MainActivity is started anew rather than reached
        // through the back stack, and finish removes this screen.
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        finish();
    }
}
