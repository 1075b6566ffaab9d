/*
 * Records a payment, or a reason for not paying, against one sale header or one loan, chosen by
 * whether the config's route type is sales. onCreate loads the config and the matching record from
 * the "idSale" extra, reads GPS once, binds the views, and then calls setDataGUI to fill the
 * screen, build both spinners and install the listeners. The fee spinner and the full-payment
 * checkbox set totalPayment, while the free-amount field supplies a typed amount. The save button
 * checks that amount against the balance and the route's fee limit, asks for an authorization key
 * when the limit is exceeded, and calls savePayment. savePayment stores the payment, attaches the
 * photos gathered in onActivityResult, marks any key as used, starts payment sync and closes the
 * screen.
 */
package com.lorvavex.processActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.adapters.CustomArrayAdapter;
import com.lorvavex.fragments.SalesFragment;
import com.lorvavex.persistence.models.AuthorizationKey;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.LimitRoute;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.ModuleRoute;
import com.lorvavex.persistence.models.ReasonNoPayment;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.process.KeyProcess;
import com.lorvavex.process.RequestKey;
import com.lorvavex.process.Syncronize;
import com.lorvavex.services.CameraService;
import com.lorvavex.services.GPSService;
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
import java.util.Timer;

/**
 * Every handler below assumes that saleHeaderModel is loaded on a sales route and loanModel on any
 * other route. Both are read from config.routeType in the same way everywhere.
 */
public class PaymentActivity extends AppCompatActivity{

    private static final String TAG = "PaymentActivity";
    Activity contextActivity;
    Context context;
    TextView txtidCustomerPayment, txtidSalePayment, txtFeeValuePayment, txtTotalPayment, txtBalancePayment,
            txtFullnameCustomerP, txtNicknameCustomerP, txtDocumentCustomerP, txtLatePayment, txtLastDatePayment,
            txtCountPicPayment;
    EditText edtValuePayment, edtCommentsNoPayment, edtKeyAuthPayment;
    RadioGroup rgpOptionsPayment;
    RadioButton rbtnOptionFee, rbtnOptionMoney, rbtnOptionNoPayment;
    Spinner spnFeesPayment, spnReasonNoPayment;
    CheckBox checkBoxTotalPayment;
    LinearLayout lytOptionFee, lytOptionMoney, lytOptionNoPayment, lytProgressBarPayment, lytKeyAuthPayment, lytCheckBox, lytPicPayment;
    Button btnSavePayment;
    ImageButton btnTakePicturePayment;
    ProgressBar pgbPayment;
    /**
     * Holds the Timer returned by RequestKey.createKey when the user asks for a key in
     * showAlertDialogKey.
     */
    Timer mTimer;
    Config config;
    Loan loanModel;
    /**
     * balance is the amount owed before this payment, built in setDataGUI. totalNumberPendingPaid
     * is non-zero only while the full-payment box is checked, and it then overrides the fee count
     * saved. totalPayment is the amount for the fee option, kept up to date by the spinner
     * listener and the checkbox.
     */
    double feeValue, balance, totalNumberPendingPaid = 0, totalPayment;
    List<ReasonNoPayment> reasonNoPaymentList;
    SaleHeader saleHeaderModel;
    /**
     * The number of entries in the fee spinner, set by buildAdapterSpinnerFees. Picking the last
     * entry pays the whole balance, and checking the full-payment box jumps to index feeAmount-1.
     */
    int feeAmount = 0;
    /**
     * These stay empty strings when GPS has no fix, and they are passed to the model unchanged.
     */
    String latitude = "", longitude = "";
    /**
     * File paths from camera or gallery results. The size is shown in onResume, and each path
     * becomes an Image row once the payment is stored.
     */
    List<String> photoList = new ArrayList<>();
    /**
     * Read from the "isNoPayment" extra. When true, initListeners hides the option group and
     * forces the no-payment option.
     */
    boolean isNoPayment = false;

    /**
     * Created just before the camera service is launched and read back in onActivityResult, so it
     * must be set before the result arrives.
     */
    File mPhotoFile;
    /**
     * Produces the paymentDate string in GMT with a numeric zone offset, for example "+0000".
     */
    SimpleDateFormat formatDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_payment);

            context = this;
            contextActivity = this;
            //Config
            config = new Config();
            // Replaces the blank instance with the stored configuration. Its routeType drives
            // every sales/loan branch in this class.
            config = config.getConfig();
            totalPayment = 0;
            int idSaleHeader;
            //set data
            Bundle datos = this.getIntent().getExtras();
            if (datos != null) {
                // Holds a sale header id on a sales route and a loan id on any other route. A
                // value of 0 is treated the same as missing extras.
                idSaleHeader = datos.getInt("idSale");

                FirebaseCrashlytics.getInstance().setCustomKey("Payment:OnCreate:IdSale", "" + idSaleHeader);
                if(idSaleHeader == 0){
                    Toast.makeText(context, getString(R.string.error_idsaleheader), Toast.LENGTH_LONG).show();
                    finish();
                }else{
                    if(config.routeType == Constants.ROUTE_TYPE_SALES){
                        saleHeaderModel = new SaleHeader();
                        saleHeaderModel = saleHeaderModel.getSaleHeaderbyIdSaleHeader(idSaleHeader);
                    }else{
                        loanModel = new Loan();
                        loanModel = loanModel.getLoanbyIdLoan(idSaleHeader);
                    }
                    isNoPayment = datos.getBoolean("isNoPayment");
                }
            }else{
                Toast.makeText(context, getString(R.string.error_idsaleheader), Toast.LENGTH_LONG).show();
                finish();
            }

            // When the record for the current route type cannot be loaded, the user sees the
            // sync_wait message.
            if((config.routeType == Constants.ROUTE_TYPE_SALES && saleHeaderModel == null) || (config.routeType != Constants.ROUTE_TYPE_SALES && loanModel == null)) {
                Toast.makeText(context, getString(R.string.sync_wait), Toast.LENGTH_LONG).show();
                finish();
            }

            Toolbar generalToolbar;
            // wIsInsured equal to 1 selects the insurance toolbar. Any other value selects the
            // plain one, and only the chosen toolbar is made visible.
            if(config.wIsInsured == 1) {//toolbar
                generalToolbar = findViewById(R.id.toolbarInsuranceOn);
                generalToolbar.setVisibility(View.VISIBLE);
            }else{
                generalToolbar = findViewById(R.id.toolbarInsuranceOff);
                generalToolbar.setVisibility(View.VISIBLE);
            }
            setSupportActionBar(generalToolbar);
            generalToolbar.setTitleTextColor(getResources().getColor(R.color.white));
            if (getSupportActionBar() != null) {
                // The subtitle shows partner, route and cash ids joined by slashes, for example
                // "3/12/5".
                getSupportActionBar().setSubtitle(config.idPartner+"/"+config.idRoute+"/"+config.idCash);
                //SUBTILE
                generalToolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
            formatDate.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The position is read once here. The same latitude and longitude are saved with the
            // payment no matter how long the screen stays open.
            getPositionGPS();
            // This must run before the photo-section visibility and setDataGUI below, because both
            // of them use the bound views.
            initComponents();

            ModuleRoute moduleRoute = new ModuleRoute().getModulesRoute(config.idRoute);
            // The photo section is shown only when the route module allows attachments and the
            // record's type is not "S". In every other case it is hidden.
            if(moduleRoute != null && moduleRoute.allowAttachFilesForPay == 1){
                if(config.routeType == Constants.ROUTE_TYPE_SALES){
                    if(saleHeaderModel.type.equals("S")){
                        lytPicPayment.setVisibility(View.GONE);
                    }else{
                        lytPicPayment.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(loanModel.type.equals("S")){
                        lytPicPayment.setVisibility(View.GONE);
                    }else{
                        lytPicPayment.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                lytPicPayment.setVisibility(View.GONE);
            }
            // Runs last because it needs both the bound views and the loaded record.
            setDataGUI();

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, getString(R.string.sync_wait), Toast.LENGTH_LONG).show();
            FirebaseCrashlytics.getInstance().setCustomKey("Payment:errorOnPaymentOnCreate", e.getMessage());
        }
    }

    /*Metodo del ciclo de vida de la actividad*/
    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like the back button.
        onBackPressed();
        return true;
    }

    public void initComponents(){
        txtidCustomerPayment = findViewById(R.id.txtidCustomerPayment);
        txtidSalePayment = findViewById(R.id.txtidSalePayment);
        txtFeeValuePayment = findViewById(R.id.txtFeeValuePayment);
        txtTotalPayment = findViewById(R.id.txtTotalPayment);
        txtBalancePayment = findViewById(R.id.txtBalancePayment);
        txtFullnameCustomerP = findViewById(R.id.txtFullnameCustomerP);
        txtNicknameCustomerP = findViewById(R.id.txtNicknameCustomerP);
        txtDocumentCustomerP = findViewById(R.id.txtDocumentCustomerP);
        txtLatePayment = findViewById(R.id.txtLatePayment);
        txtLastDatePayment = findViewById(R.id.txtLastDatePayment);
        rgpOptionsPayment = findViewById(R.id.rgpOptionsPayment);
        rbtnOptionFee = findViewById(R.id.rbtnOptionFee);
        rbtnOptionMoney = findViewById(R.id.rbtnOptionMoney);
        rbtnOptionNoPayment = findViewById(R.id.rbtnOptionNoPayment);
        lytOptionFee = findViewById(R.id.lytOptionFee);
        spnFeesPayment = findViewById(R.id.spnFeesPayment);
        lytOptionMoney = findViewById(R.id.lytOptionMoney);
        edtValuePayment = findViewById(R.id.edtValuePayment);
        lytOptionNoPayment = findViewById(R.id.lytOptionNoPayment);
        spnReasonNoPayment = findViewById(R.id.spnReasonNoPayment);
        edtCommentsNoPayment = findViewById(R.id.edtCommentsNoPayment);
        lytKeyAuthPayment = findViewById(R.id.lytKeyAuthPayment);
        edtKeyAuthPayment = findViewById(R.id.edtKeyAuthPayment);
        lytProgressBarPayment = findViewById(R.id.lytProgressBarPayment);
        pgbPayment = findViewById(R.id.pgbPayment);
        btnSavePayment = findViewById(R.id.btnSavePayment);
        btnTakePicturePayment = findViewById(R.id.btnTakePicturePayment);
        lytPicPayment = findViewById(R.id.lytPicPayment);
        txtCountPicPayment = findViewById(R.id.txtCountPicPayment);
        checkBoxTotalPayment = findViewById(R.id.checkboxTotalPayment);
        lytCheckBox = findViewById(R.id.lytCheckBox);

        // initial settings
        Drawable edtBack;
        // A single tinted Drawable instance is set as the background of all three text fields.
        edtBack = edtValuePayment.getBackground();
        edtBack.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        // setBackground exists only from API 16 onward, so older versions use
        // setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT > 16) {// Jelly_Bean
            edtValuePayment.setBackground(edtBack);
            edtKeyAuthPayment.setBackground(edtBack);
            edtCommentsNoPayment.setBackground(edtBack);
        } else {// Estas propiedades funcionaran segun la version de Android.
            edtValuePayment.setBackgroundDrawable(edtBack);
            edtKeyAuthPayment.setBackgroundDrawable(edtBack);
            edtCommentsNoPayment.setBackgroundDrawable(edtBack);
        }
    }

    public void setDataGUI(){
        if(config.routeType == Constants.ROUTE_TYPE_SALES){//ventas
            balance = saleHeaderModel.saleBalance;
            if(saleHeaderModel.paymentValue != null){
                // Adds back the payment already recorded on this record, whose id idNewPayment
                // reuses. For example, saleBalance 400 with paymentValue 100 gives balance 500.
                balance = saleHeaderModel.saleBalance + saleHeaderModel.paymentValue;
                Log.i(TAG, "onStart "+balance );
            }
            feeValue = saleHeaderModel.feeValue;
            txtidCustomerPayment.setText(""+saleHeaderModel.idCustomer);
            txtidSalePayment.setText(""+saleHeaderModel.idSaleHeader);
            txtFeeValuePayment.setText(""+Tools.setDecimalFormat().format(feeValue));
            txtBalancePayment.setText(""+Tools.setDecimalFormat().format(balance));
            setDataCustomer(saleHeaderModel.idCustomer);
            txtLatePayment.setText(""+saleHeaderModel.latePayments);
            // The checkbox label appends the number of pending payments, formatted with the shared
            // decimal format.
            checkBoxTotalPayment.setText(getResources().getString(R.string.full_payment)+Tools.setDecimalFormat().format(saleHeaderModel.numberPaymentsPending));
        }else{//prestamos
            balance = loanModel.loanBalance;
            if(loanModel.paymentValue != null){
                balance = loanModel.loanBalance + loanModel.paymentValue;
            }
            feeValue = loanModel.feeValue;
            txtidCustomerPayment.setText(""+loanModel.idCustomer);
            txtidSalePayment.setText(""+loanModel.idLoan);
            txtFeeValuePayment.setText(""+Tools.setDecimalFormat().format(feeValue));
            txtBalancePayment.setText(""+Tools.setDecimalFormat().format(balance));
            setDataCustomer(loanModel.idCustomer);
            txtLatePayment.setText(""+loanModel.latePayments);
            // Only the loan branch shows a last payment date.
            txtLastDatePayment.setText(""+Tools.formatDateSale(loanModel.lastPaymentDate));
            checkBoxTotalPayment.setText(getResources().getString(R.string.full_payment)+Tools.setDecimalFormat().format(loanModel.numberPaymentsPending));
        }
        // The fee spinner must exist before initListeners, which selects its first entry and
        // relies on feeAmount.
        buildAdapterSpinnerFees();
        buildAdapterSpinnerReason();
        initListeners();
    }

    public void setDataCustomer(int id){
        // When no customer is found, the three name fields keep whatever text the layout gave
        // them.
        Customer model = new Customer().getCustomerById(id);
        if(model != null){
            txtFullnameCustomerP.setText(model.custName1+" "+model.custName2+" "+model.custLastName1);
            txtNicknameCustomerP.setText(""+model.custNickName);
            txtDocumentCustomerP.setText(""+model.custDocument_id);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.lorvavex.util.Log.i(TAG, "onResume");
        Application.activityResumed();
        // Refreshes the photo count after returning from the camera or gallery.
        txtCountPicPayment.setText(""+photoList.size());
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.lorvavex.util.Log.i(TAG, "onStop");
        // Paired with Application.activityResumed in onResume.
        Application.activityPaused();
    }

    /*Metodo de los Listeners*/
    public void initListeners(){
        spnFeesPayment.setOnItemSelectedListener(new SpinnerFeesListener());
        // Selecting the first entry makes SpinnerFeesListener set totalPayment to one fee, capped
        // at the balance.
        spnFeesPayment.setSelection(0);
        rgpOptionsPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rgp, int selectedIdRadioButton) {
                // Each option shows only its own panel. The full-payment checkbox is visible only
                // with the fee option.
                switch (selectedIdRadioButton){
                    case R.id.rbtnOptionFee:
                        lytOptionFee.setVisibility(View.VISIBLE);
                        lytOptionMoney.setVisibility(View.GONE);
                        lytOptionNoPayment.setVisibility(View.GONE);
                        lytCheckBox.setVisibility(View.VISIBLE);
                        break;

                    case R.id.rbtnOptionMoney:
                        lytOptionFee.setVisibility(View.GONE);
                        lytOptionMoney.setVisibility(View.VISIBLE);
                        lytOptionNoPayment.setVisibility(View.GONE);
                        lytCheckBox.setVisibility(View.GONE);
                        break;

                    case R.id.rbtnOptionNoPayment:
                        lytOptionFee.setVisibility(View.GONE);
                        lytOptionMoney.setVisibility(View.GONE);
                        lytOptionNoPayment.setVisibility(View.VISIBLE);
                        lytCheckBox.setVisibility(View.GONE);
                        break;
                }
            }
        });
        edtValuePayment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When more than two decimals are typed, the text is reformatted. For example,
                // "12.345" splits into "12" and "345", so it is parsed and rewritten with
                // Tools.setDecimalFormat. That setText runs this watcher again, and the watcher
                // does nothing once the text has at most two decimals. Any parse failure is only
                // printed.
                try {
                    String currentText = edtValuePayment.getText().toString().trim();
                    String separador = currentText.contains(",") ? "," : "\\.";
                    String[] parts = currentText.split(separador);
                    if((parts.length >1) && (parts[1].length() > 2)){
                        double moneyValue = Double.parseDouble(currentText);
                        String newText = Tools.setDecimalFormat().format(moneyValue);
                        edtValuePayment.setText(newText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnSavePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "onClick: btnSavePayment");
                // The progress bar is shown first, and every branch that does not reach
                // savePayment hides it again.
                lytProgressBarPayment.setVisibility(View.VISIBLE);
                if(rbtnOptionFee.isChecked()){

                    // totalPayment comes from the fee spinner or the full-payment checkbox, and a
                    // value of zero or less is rejected.
                    if(totalPayment <= 0){
                        lytProgressBarPayment.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), getString(R.string.payment_invalid), Toast.LENGTH_LONG).show();
                    }else{

                        int idPayment = idNewPayment();
                        // requiredKeyAuth also shows or hides the key field as a side effect.
                        if(requiredKeyAuth(totalPayment)){
                            String key = edtKeyAuthPayment.getText().toString().trim();
                            // With no key typed, the dialog explains the limit, and the user must
                            // press save again after entering a key.
                            if(key.equals("")) {
                                lytProgressBarPayment.setVisibility(View.GONE);
                                showAlertDialogKey(Tools.setDecimalFormat().format(totalPayment));
                            }else{
                                //validamos que la llave exista y no se haya usado
                                String realKey = KeyProcess.decryptKey(edtKeyAuthPayment.getText().toString().trim(), Tools.setDecimalFormat().format(totalPayment));
                                AuthorizationKey authKey = validateRealKey(realKey);
                                if(authKey != null){
                                    // The fee option saves no comment and reason 0.
                                    savePayment(totalPayment, idPayment, "", 0, authKey);
                                }else{
                                    lytProgressBarPayment.setVisibility(View.GONE);
                                    Toast.makeText(context, getString(R.string.invalid_key), Toast.LENGTH_LONG).show();
                                }
                            }
                        }else{
                            savePayment(totalPayment, idPayment, "", 0, null);
                        }
                    }

                }else if(rbtnOptionMoney.isChecked()){
                    // The text is not trimmed here, and only "", "." and "," are rejected before
                    // parsing.
                    String vTotalPayment = edtValuePayment.getText().toString();
                    if(vTotalPayment.equals("") || vTotalPayment.equals(".") || vTotalPayment.equals(",")){
                        lytProgressBarPayment.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), getString(R.string.payment_invalid), Toast.LENGTH_LONG).show();
                    }else{
                        double payment = Double.parseDouble(vTotalPayment);
                        // An amount equal to the balance is allowed. Only an amount strictly above
                        // the balance is refused.
                        if(payment > balance){//payment above balance
                            lytProgressBarPayment.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), getString(R.string.payment_major_balance), Toast.LENGTH_LONG).show();
                        }else{
                            //get new id
                            int idPayment = idNewPayment();
                            if(requiredKeyAuth(payment)){
                                String key = edtKeyAuthPayment.getText().toString().trim();
                                if(key.equals("")) {
                                    lytProgressBarPayment.setVisibility(View.GONE);
                                    showAlertDialogKey(Tools.setDecimalFormat().format(payment));
                                }else{
                                    //validamos que la llave exista y no se haya usado
                                    String realKey = KeyProcess.decryptKey(edtKeyAuthPayment.getText().toString().trim(), Tools.setDecimalFormat().format(payment));
                                    AuthorizationKey authKey = validateRealKey(realKey);
                                    if(authKey != null){
                                        savePayment(payment, idPayment, "", 0, authKey);
                                    }else{
                                        lytProgressBarPayment.setVisibility(View.GONE);
                                        Toast.makeText(context, getString(R.string.invalid_key), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }else{
                                savePayment(payment, idPayment, "", 0, null);
                            }
                        }
                    }
                }else{
                    //get new id
                    int idPayment = idNewPayment();
                    // The no-payment option saves an amount of 0.0 together with the chosen reason
                    // and the comment.
                    String comments = edtCommentsNoPayment.getText().toString();
                    //get position
                    if(reasonNoPaymentList.size() > 0){
                        // The spinner position indexes reasonNoPaymentList directly, because
                        // buildAdapterSpinnerReason fills the adapter from that list in the same
                        // order.
                        int idReson = reasonNoPaymentList.get(spnReasonNoPayment.getSelectedItemPosition()).idReasonNoPayment;
                        savePayment(0.0, idPayment, comments, idReson, null);
                    }else{
                        lytProgressBarPayment.setVisibility(View.GONE);
                        Toast.makeText(context, getString(R.string.not_reasons), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        btnTakePicturePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.lorvavex.util.Log.i(TAG, "onClick: takepicture");

                // The first button passes option 1 to CameraService and the second passes option
                // 2. onActivityResult handles requestCode 1 by storing mPhotoFile and routes any
                // other code through SalesFragment.photoRoute.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle(getString(R.string.add_photo));
                alertDialog.setMessage(getString(R.string.add_photo_message));
                alertDialog.setPositiveButton(context.getString(R.string.take_photo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            mPhotoFile = Tools.createImageFile();
                            CameraService cameraService = new CameraService();
                            cameraService.takePicture(1, contextActivity, mPhotoFile);
                        } catch (IOException ex) {
                            Log.e(TAG, "btnTakePictureSale error " + ex);
                            ex.printStackTrace();
                        }
                    }
                });
                alertDialog.setNegativeButton(context.getString(R.string.select_photo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            mPhotoFile = Tools.createImageFile();
                            CameraService cameraService = new CameraService();
                            cameraService.takePicture(2, contextActivity, mPhotoFile);
                        } catch (IOException ex) {
                            Log.e(TAG, "btnTakePictureSale error " + ex);
                            ex.printStackTrace();
                        }
                    }
                });
                alertDialog.setNeutralButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // On Lollipop and later the dialog is created first so that its button bar can be
                // stacked vertically. A failure there is only logged.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    alertDialog.show();
                }else{
                    final AlertDialog alert = alertDialog.create();
                    alert.show();
                    try{
                        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        LinearLayout parent = (LinearLayout)pbutton.getParent();
                        parent.setOrientation(LinearLayout.VERTICAL);
                    }catch(Exception e){
                        Log.e("ExecStopDialoggenerator"," error " + e);
                    }
                }
            }
        });
        // The listeners are set before this point, so checking a radio button here runs the panel
        // switch above and sets the initial visibility.
        if(isNoPayment){
            rgpOptionsPayment.setVisibility(View.GONE);
            rbtnOptionNoPayment.setChecked(true);
        }else{
            rbtnOptionFee.setChecked(true);
        }
        // Checking the box selects the last entry, locks the spinner, and sets totalPayment to the
        // balance and the fee count to numberPaymentsPending. Unchecking returns to one fee. For
        // example, with feeValue 50, balance 420 and 9 entries, checking gives 420 and unchecking
        // gives 50. The setSelection calls then fire SpinnerFeesListener, which respects the
        // checkbox state.
        checkBoxTotalPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if(cb.isChecked()){
                    if(spnFeesPayment.isEnabled()){
                        spnFeesPayment.setSelection(feeAmount-1);
                        spnFeesPayment.setEnabled(false);
                        totalPayment = balance;
                        if(config.routeType == Constants.ROUTE_TYPE_SALES){//ventas
                            totalNumberPendingPaid = saleHeaderModel.numberPaymentsPending;
                        }else{//prestamos
                            totalNumberPendingPaid = loanModel.numberPaymentsPending;
                        }
                        txtTotalPayment.setText(""+ Tools.setDecimalFormat().format(balance));
                    }
                }else {
                    spnFeesPayment.setSelection(0);
                    txtTotalPayment.setText(""+Tools.setDecimalFormat().format(feeValue));
                    spnFeesPayment.setEnabled(true);
                    totalNumberPendingPaid = 0;
                    totalPayment = feeValue * 1.0;
                }
            }
        });
    }

    //require authkey, validate key
    public boolean requiredKeyAuth(double totalPayment){
        // A missing limit row, or maxFees of 0 or less, never requires a key. Otherwise the
        // threshold is maxFees fees. For example, maxFees 3 with feeValue 50 gives 150, so an
        // amount of 160 requires a key while 150 does not.
        LimitRoute limitRoute = new LimitRoute().getLimitsRoute(config.idRoute);
        //show form key auth
        if((limitRoute != null) && (limitRoute.maxFees > 0) &&
                (totalPayment > (limitRoute.maxFees * feeValue))){
            lytKeyAuthPayment.setVisibility(View.VISIBLE);
            return true;
        }
        lytKeyAuthPayment.setVisibility(View.GONE);
        return false;
    }

    public void showAlertDialogKey(final String totalPayment) {

        // When the route module has automaticKeys equal to 1, the dialog gains a request-key
        // button and its dismiss button is labelled cancel. Otherwise it has only a dismiss button
        // labelled ok.
        ModuleRoute moduleRoute = new ModuleRoute().getModulesRoute(config.idRoute);
        boolean canCreateKey = false;
        String title = getString(R.string.ok);
        if(moduleRoute != null && moduleRoute.automaticKeys == 1){
            canCreateKey = true;
            title = getString(R.string.cancel);
        }

        // The key type must match the one used in validateRealKey and when the key is marked used:
        // the sale-payment type on a sales route, otherwise the loan-payment type.
        final int finalTypeKey;
        final int idCustomer;
        if(config.routeType == Constants.ROUTE_TYPE_SALES){
            finalTypeKey = Constants.KEY_TYPE_PEYMENT_SALE;
            idCustomer = saleHeaderModel.idCustomer;
        }else{
            finalTypeKey = Constants.KEY_TYPE_PAYMENT_LOAN;
            idCustomer = loanModel.idCustomer;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(getString(R.string.required_key));
        alertDialog.setMessage(getString(R.string.exceeds_limit));

        if(canCreateKey){
            alertDialog.setPositiveButton(context.getString(R.string.request_key), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // RequestKey.createKey receives the key field, the formatted amount, the key
                    // type and the customer id, and it returns the Timer stored in mTimer.
                    mTimer = new RequestKey(context).createKey(edtKeyAuthPayment, totalPayment, finalTypeKey, idCustomer);
                }
            });
        }
        alertDialog.setNegativeButton(title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();

    }

    /**
     * The key type follows the route type. The caller treats a null result from existKey as an
     * invalid key.
     */
    public AuthorizationKey validateRealKey(String realKey){
        int type;
        if(config.routeType == Constants.ROUTE_TYPE_SALES){//ventas
            type = Constants.KEY_TYPE_PEYMENT_SALE;
        }else{//prestamos
            type = Constants.KEY_TYPE_PAYMENT_LOAN;
        }
        AuthorizationKey key =  new AuthorizationKey().existKey(realKey, type);
        return key;
    }

    /*OPERATIONS TO SAVE*/
    public int idNewPayment(){
        // A paymentId of 0 means the record has no payment yet, so getMinIdPayment supplies a new
        // id. Otherwise the existing payment id is reused. In the loan branch, savePayment logs an
        // id below zero as a new event and any other id as an edit.
        if(config.routeType == Constants.ROUTE_TYPE_SALES){
            if(saleHeaderModel.paymentId == 0){
                return saleHeaderModel.getMinIdPayment();
            }else{
                return saleHeaderModel.paymentId;
            }
        }
        if(loanModel.paymentId == 0){
            return loanModel.getMinIdPayment();
        }else{
            return loanModel.paymentId;
        }
    }

    public void buildAdapterSpinnerFees(){
        // The spinner lists entries "1" to N. N is the pending count truncated to a long, or, when
        // numberFeesPaids is set, the rounded sum of paid and pending fees. For example, 2.0 paid
        // plus 3.4 pending rounds 5.4 to 5 entries. N is never below 1, and feeAmount records it.
        long maxNumberFeePayment = 0;
        if(config.routeType == Constants.ROUTE_TYPE_SALES){//ventas
            maxNumberFeePayment = (long) saleHeaderModel.numberPaymentsPending;
            if(saleHeaderModel.numberFeesPaids != null){
                maxNumberFeePayment = Math.round(saleHeaderModel.numberFeesPaids + saleHeaderModel.numberPaymentsPending);
            }
        }else{//prestamos
            maxNumberFeePayment = (long) loanModel.numberPaymentsPending;
            if(loanModel.numberFeesPaids != null){
                maxNumberFeePayment = Math.round(loanModel.numberFeesPaids + loanModel.numberPaymentsPending);
            }
        }
        if(maxNumberFeePayment <= 0){
            maxNumberFeePayment = 1;
        }
        String[] array = new String[(int) maxNumberFeePayment];
        for(int i = 0; i < array.length; i++){
            array[i] = ""+(i+1);
        }
        feeAmount =  array.length;
        CustomArrayAdapter arrayAdapter = new CustomArrayAdapter(this, array);
        spnFeesPayment.setAdapter(arrayAdapter);
    }
    public void buildAdapterSpinnerReason(){
        // An empty reason list leaves the spinner without an adapter. The save button then shows
        // the not_reasons message instead of saving.
        reasonNoPaymentList = new ReasonNoPayment().getReasonsNoPayment();
        String[] array = new String[reasonNoPaymentList.size()];
        if(reasonNoPaymentList.size() > 0){
            for(int i = 0; i < reasonNoPaymentList.size(); i++){
                array[i] = reasonNoPaymentList.get(i).nameReasonNoPayment;
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, array);
            spnReasonNoPayment.setAdapter(arrayAdapter);
        }
    }

    /**
     * The new balance is balance minus the amount, and both the pending count and the paid count
     * are measured in fees. For example, balance 500, feeValue 100 and amount 250 give balance
     * 250, 2.5 fees pending and 2.5 fees paid. When less than 0.05 of a fee would remain, as with
     * 497 paid, both values are set to zero. A null return from the model shows an error and keeps
     * the screen open.
     */
    public void savePayment(Double paymentValue, int idPayment, String comments, int idReason, AuthorizationKey key){
        //pending payments //validation
        double payment;
        Date currentDate = new Date();
        String paymentDate = formatDate.format(currentDate);
        // The stored key id is 0 when the payment needed no key.
        int idAuthKey = (key != null) ? key.idKeyAuth : 0;
        if(config.routeType == Constants.ROUTE_TYPE_SALES){//ventas
            double saleBalance = balance - paymentValue;
            Log.i(TAG, "savePayment "+saleBalance );
            double pendingPayment = saleBalance/feeValue;
            payment = paymentValue/feeValue;
            if(pendingPayment < 0.05){
                pendingPayment = 0;
                saleBalance = 0;
            }
            if(totalNumberPendingPaid != 0){
                // While the full-payment box is checked, the paid count is the whole pending count
                // instead of amount divided by fee.
                payment = totalNumberPendingPaid;
            }
            saleHeaderModel = saleHeaderModel.savePayment(saleHeaderModel.idSaleHeader, paymentValue, idPayment, idReason, comments, paymentDate, latitude, longitude, saleBalance, pendingPayment, payment, 0, idAuthKey);
            if(saleHeaderModel == null){
                lytProgressBarPayment.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.error_save_payment), Toast.LENGTH_LONG).show();
                return;
            }
            savePictures(saleHeaderModel.paymentId);
        }else{//prestamos
            double loanBalance = balance - paymentValue;
            double pendingPayment = loanBalance/feeValue;
            payment = paymentValue/feeValue;
            if(pendingPayment < 0.05){
                pendingPayment = 0;
                loanBalance = 0;
            }
            if(totalNumberPendingPaid != 0){
                payment = totalNumberPendingPaid;
            }
            // Only loans get a movement-log id and a fresh unique id before saving. The log
            // entries below use the UUID from the returned model.
            int idMovLog = loanModel.getIdMovLog(loanModel.idLoan);
            String UUID = Tools.generateUniqueId();
            loanModel = loanModel.savePayment(loanModel.idLoan, paymentValue, idPayment, idReason, comments, paymentDate, latitude, longitude, loanBalance, pendingPayment, payment, 0, idAuthKey, idMovLog, UUID);
            if(loanModel == null){
                lytProgressBarPayment.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.error_save_payment), Toast.LENGTH_LONG).show();
                return;
            }
            savePictures(loanModel.paymentId);

            //add movinventoryLog
            if(idPayment < 0){
                Tools.saveLog(Constants.LOG_EVENT_NEW, Constants.TYPE_MOVEMENT_MOBILE_PAYMENT, idPayment, comments, loanModel.UUID, idMovLog, config.idCash);
                if(idAuthKey != 0){
                    Tools.saveLog(Constants.LOG_EVENT_NEW, Constants.TYPE_MOVEMENT_MOBILE_KEYS, idPayment, "Pago con llave. Id del pago: "+idPayment, loanModel.UUID, idMovLog, config.idCash);
                }
            }else{
                Tools.saveLog(Constants.LOG_EVENT_EDIT, Constants.TYPE_MOVEMENT_MOBILE_PAYMENT, idPayment, comments, loanModel.UUID, idMovLog, config.idCash);
                if(idAuthKey != 0){
                    Tools.saveLog(Constants.LOG_EVENT_EDIT, Constants.TYPE_MOVEMENT_MOBILE_KEYS, idPayment, "Pago con llave. Id del pago: "+idPayment, loanModel.UUID, idMovLog, config.idCash);
                }
            }
        }
        //update used key.
        if(key != null){
            int typeKey;
            if(config.routeType == Constants.ROUTE_TYPE_SALES){//ventas
                typeKey = Constants.KEY_TYPE_PEYMENT_SALE;
            }else{//prestamos
                typeKey = Constants.KEY_TYPE_PAYMENT_LOAN;
            }
            new AuthorizationKey().updateUsedAuthKey(idAuthKey, typeKey);
        }
        //sync payment
        new Syncronize(this).syncPayments(context, null);
        finish();
        lytProgressBarPayment.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), getString(R.string.payment_saved), Toast.LENGTH_LONG).show();
    }

    public void getPositionGPS(){
        // Reads the location once and then closes the service. When no location is available,
        // latitude and longitude stay empty strings.
        GPSService gpsService = new GPSService(this.context);
        gpsService.getLocation();
        if (gpsService.isLocationAvailable){
            latitude = ""+gpsService.getLatitude();
            longitude = ""+gpsService.getLongitude();
        }
        gpsService.closeGPS();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is not RESULT_OK adds nothing. For other request codes, a null path from
        // photoRoute is skipped.
        if(requestCode == 1){
            if (resultCode == RESULT_OK){
                photoList.add(mPhotoFile.toString());
            }
        }else{
            if (resultCode == RESULT_OK) {
                String imgDecodableString = SalesFragment.photoRoute(requestCode, data, mPhotoFile, this);
                if (imgDecodableString != null) {
                    photoList.add(imgDecodableString);
                }
            }
        }
    }

    public void savePictures(int idPayment){
        if(photoList.size() > 0){
            ImageManager imgManager = new ImageManager(context);
            String mainRoute = "";
            if(config.routeType == Constants.ROUTE_TYPE_SALES){
                mainRoute = Constants.TYPE_IMAGE_INV_SALE_PAYMENTS;
            }else{
                mainRoute = Constants.TYPE_IMAGE_LOAN_PAYMENT;
            }
            for(String photoRoute: photoList){
                Image model = new Image();
                imgManager.setMainRoute(mainRoute);
                String path = (""+config.idPartner).length() <= 1 ? "c0"+config.idPartner+"/" : "c"+config.idPartner+"/";
                path += imgManager.getMainRoute()+"/"+imgManager.getFileName(photoRoute);
                model.saveImage(Image.getMinIdImage(), mainRoute, idPayment, path, photoRoute);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The config is read again on each key press. The event is still passed to
        // super.onKeyDown, so default handling also applies.
        if( (keyCode==KeyEvent.KEYCODE_VOLUME_DOWN) && (config.getConfig().moduleCalculater == 1) ){
            com.lorvavex.util.Log.d(TAG,"KEYCODE_VOLUME_DOWN pressed!");
            Intent i = new Intent(getApplicationContext(), CalculaterActivity.class);
            i.putExtra("KeyDown", true);
            startActivity(i);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Listener del spinner de cuotas
     * */
    class SpinnerFeesListener implements AdapterView.OnItemSelectedListener{

        /**
         * Handles the fee spinner, which the class doc calls the listener of the installments
         * spinner.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try{
                com.lorvavex.util.Log.i(TAG, "SpinnerFeesListener "+position);
                // Spinner positions start at 0, so adding 1 turns the position into a fee count.
                position += 1;
                totalPayment = feeValue * position;
                // Any entry pays the balance when fee times count exceeds it, when the
                // full-payment box is checked, or when it is the last entry. For example, with
                // feeValue 50, balance 420 and 9 entries, entry 3 gives 150 and entry 9 gives 420,
                // not 450.
                if((totalPayment > balance) || checkBoxTotalPayment.isChecked() || position == feeAmount){
                    totalPayment = balance;
                }
                // While the box is checked, the label is left alone, because the checkbox handler
                // has already written the balance there.
                if(!checkBoxTotalPayment.isChecked()){
                    txtTotalPayment.setText(""+Tools.setDecimalFormat().format(totalPayment));
                }
            }catch (Exception e){
                com.lorvavex.util.Log.e(TAG, "SpinnerFeesListener Exception: "+e);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    }
}
