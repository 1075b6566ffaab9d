/*
 * Screen where a worker fills in and submits a request for the insurance package whose id arrives
 * in the launching intent. onCreate reads the stored config, the worker and the package, then
 * fills the form from the worker record and builds the sex and marital-status spinners. The
 * validateAge flag is set from the birth date, both on load and whenever a date is picked, and the
 * save button checks it. Submitting runs four checks in a fixed order, then saves the worker data
 * and the insurance request and writes a log entry. It then starts a sync, opens InsuranceActivity
 * and closes itself.
 */
package com.lorvavex.processActivities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorvavex.R;
import com.lorvavex.fragments.DatePickerFragment;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class InsuranceFormActivity extends AppCompatActivity {
    private static final String TAG = "InsuranceActivity";
    Toolbar toolbar;

    Config config;
    Bundle bundle;
    Context context;

    /**
     * Used on submit to build both the request date-time and its first ten characters as the
     * request date.
     */
    SimpleDateFormat formatDate;
    Date todayDate;
    Date birthdayDate;
    /**
     * Starts as the worker's stored birth date; the date picker replaces it with an unpadded
     * year-month-day string, and this value is what gets saved with the worker.
     */
    String birthDate;

    Worker worker;
    Insurance insurance;
    InsurancePackage insurancePackage;

    int idWorker;
    int idPackage;
    double ageInYears;

    /**
     * Filled by the adapter builders in the same order as the spinner entries, so a spinner's
     * selected position is also an index into its list.
     */
    List<Sex> sexList;
    List<MaritalStatus> maritalStatusList;
    List<InsurancePackage> insurancePackageList;

    TextView txtInsurancePackage;
    TextView txtTerms;

    EditText edtDocument;
    EditText edtName1;
    EditText edtName2;
    EditText edtlastname1;
    EditText edtlastname2;
    EditText edtCellphone;
    EditText edtEmail;
    EditText edtAddress;
    EditText edtChildNumber;
    EditText edtBirthDate;
    EditText originCountry;

    Spinner spnSex;
    Spinner spnMaritalStatus;
    Spinner spnInsurancePackage;

    Button btnSaveInsuranceRequest;
    CheckBox checkBox;
    LinearLayout lytProgressBarInsuranceForm;
    /**
     * Stays false until a birth date passes getAge, so a worker with no stored birth date must
     * pick one before the form can be submitted.
     */
    boolean validateAge = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_form);
        context = this;
        config = new Config();
        config = config.getConfig();
        // Stores the launch extras in the field; the null check below re-reads them into a local
        // variable.
        bundle = getIntent().getExtras();

        // Config.wIsInsured equal to 1 shows one toolbar and any other value shows the other;
        // whichever is chosen becomes the action bar.
        if (config.wIsInsured == 1){
            toolbar = findViewById(R.id.toolbarInsuranceOn);
            toolbar.setVisibility(View.VISIBLE);
        }else {
            toolbar = findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);
        }

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        Bundle bundle = this.getIntent().getExtras();

        if(bundle != null){
            idPackage = bundle.getInt("idPackage");

        }else{
            Toast.makeText(context, "Error obteniendo el id del paquete", Toast.LENGTH_LONG).show();
            finish();
        }

        if(getSupportActionBar() != null){
            // The subtitle shows partner, route and cash ids joined by slashes.
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The pattern with a zone offset, set to GMT, makes submitted timestamps independent of
        // the device's time zone.
        formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        formatDate.setTimeZone(TimeZone.getTimeZone("GMT"));

        idWorker = config.idWorker;

        worker= new Worker();
        worker = worker.getWorkerById(idWorker);

        if (worker == null){
            Toast.makeText(context, getString(R.string.woker_not_found), Toast.LENGTH_LONG).show();
            finish();
        }

        insurancePackage = new InsurancePackage();
        // Loads the package by the id from the extras; its name is shown in the form.
        insurancePackage = insurancePackage.getInsurancePackageById(idPackage);


        // Copies the stored birth date so a submit without a new pick still saves it; an exception
        // here is only logged.
        try {
            birthDate = worker.birthDate;
            }catch (Exception e){
            Log.e("Tag", "Error");
        }

        // Views must be bound before listeners are attached to them, and the entry log comes last.
        initComponents();
        initListeners();
        createViewInsuranceFormLog();
    }

    //create a log when the user enters the activity
    private void createViewInsuranceFormLog() {
        // Writes a log entry each time the form opens; config.idCash is passed for both of the
        // last two arguments.
        int movLogType = 8;
        int eventType = 15;
        int eventTypeId = -500;
        String description = "Ingresa a vista de formulario de seguro";
        String uniqueId = "-500";
        int cashId = config.idCash;

        Tools.saveLog(movLogType, eventType, eventTypeId, description, uniqueId, cashId,cashId);
    }

    private void initComponents() {
        edtDocument = findViewById(R.id.edtDocument);
        edtName1 = findViewById(R.id.edtName1Insurance);
        edtName2 = findViewById(R.id.edtName2Insurance);
        edtlastname1 = findViewById(R.id.edtlastname1Insurance);
        edtlastname2 = findViewById(R.id.edtlastname2Insurance);
        edtCellphone = findViewById(R.id.edtCellphoneInsurance);
        edtEmail = findViewById(R.id.edtEmailInsurance);
        edtAddress = findViewById(R.id.edtAddressInsurance);
        edtChildNumber = findViewById(R.id.edtChildNumberInsurance);
        edtBirthDate = findViewById(R.id.edtBirthDateInsurance);
        originCountry = findViewById(R.id.edtOriginCountryInsurance);

        spnSex = findViewById(R.id.spnSexInsurance);
        spnMaritalStatus = findViewById(R.id.spnMaritalStatusInsurance);
        txtInsurancePackage = findViewById(R.id.txtInsurancePackage);

        btnSaveInsuranceRequest = findViewById(R.id.btnSaveInsuranceRequest);
        txtTerms = findViewById(R.id.txtTerms);
        checkBox = findViewById(R.id.chbxContract);
        lytProgressBarInsuranceForm = findViewById(R.id.lytProgressBarInsuranceForm);

        // Any exception while filling fields is logged and leaves the remaining fields as they
        // are; the spinners are still built because their calls come after this block.
        try {
            txtInsurancePackage.setText(insurancePackage.insurancePackageName);
            //use the document number when there is no document value
            if (worker.documentValue.isEmpty()) {
                edtDocument.setText(String.valueOf(worker.workerDocumentNumber));
            } else {
                edtDocument.setText(String.valueOf(worker.documentValue));
            }
            edtName1.setText(String.valueOf(worker.workerFirstName));
            edtName2.setText(String.valueOf(worker.workerSecondName));
            edtlastname1.setText(String.valueOf(worker.workerLastName));
            edtlastname2.setText(String.valueOf(worker.workerSecondLastName));
            edtCellphone.setText(String.valueOf(worker.workerPhone));
            edtEmail.setText(String.valueOf(worker.workerMail));
            if (worker.colombianAddress != null){
                edtAddress.setText(worker.colombianAddress);
            }
            // The children count is shown as text and parsed back with Integer.parseInt on submit.
            edtChildNumber.setText(String.valueOf(worker.childrenNumber));

            //validate age
            if (worker.birthDate != null) {
                edtBirthDate.setText(Tools.formattedDate(worker.birthDate));

                // When the stored birth date fails getAge a warning is shown and validateAge stays
                // false.
                if (!getAge(Tools.getYear(worker.birthDate), Tools.getMonth(worker.birthDate), Tools.getDay(worker.birthDate))) {
                    Toast.makeText(context, getString(R.string.over_age_allowed), Toast.LENGTH_LONG).show();
                }else {
                    validateAge = true;
                }
            }

            // The origin country is always prefilled; the field check still rejects it if the user
            // clears it.
            originCountry.setText("Colombia");

        } catch (Exception e) {
            Log.e(TAG, "formValue");
        }

        buildSexAdapter();
        buildMaritalStatusAdapter();

    }

    private void initListeners() {
        btnSaveInsuranceRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress layout is shown first; every failing branch below hides it again
                // after its toast.
                lytProgressBarInsuranceForm.setVisibility(View.VISIBLE);
                // Checks run in a fixed order: age, then terms checkbox, then required fields,
                // then native city; only the first failure is reported.
                if (validateAge) {
                    if(validateTermsAndConditions()){
                        if(validateFieldsCustomer()){
                            if(validateWorkerNativeCity()){
                                insurance = new Insurance();
                                // The request id is read once and reused for saveInsurance and
                                // saveLog, so the request and its log entry share it.
                                int idInsuranceRequest = insurance.getMinIdInsuranceRequest();
                                // Spinner positions map straight to list entries because both
                                // adapters were built from these lists in order.
                                int sexId = sexList.get(spnSex.getSelectedItemPosition()).idSex;
                                int maritalStatusId = maritalStatusList.get(spnMaritalStatus.getSelectedItemPosition()).idMaritalStatus;
                                int childrenNumber = Integer.parseInt(edtChildNumber.getText().toString());
                                String phone = edtCellphone.getText().toString();
                                String documentValue = edtDocument.getText().toString();
                                Date todayDate = new Date();
                                // The first ten characters of the formatted timestamp are its
                                // yyyy-MM-dd part, in GMT.
                                String requestDateValue = formatDate.format(todayDate).substring(0, 10);
                                String requestDateTimeValue = formatDate.format(todayDate);


                                //save client data into the workers table
                                worker.saveWorkerInsuranceInfo(config.idWorker, idPackage,edtName1.getText().toString(),edtName2.getText().toString(), edtlastname1.getText().toString(), edtlastname2.getText().toString(),
                                        birthDate, sexId, maritalStatusId, childrenNumber, 47, phone, edtEmail.getText().toString()
                                        , edtAddress.getText().toString(), documentValue);

                                 //Create uniqueId
                                String uniqueId = Tools.generateUniqueId();
                                // The same uniqueId and log id go to both saveInsurance and
                                // saveLog below, tying the two records together.
                                int idLogMov = insurance.getIdMovLog();

                                // save the insurance request
                                insurance.saveInsurance(config.idWorker, idInsuranceRequest,0, idPackage, requestDateValue, requestDateTimeValue, uniqueId, idLogMov);
                                config.save();

                                Tools.saveLog(Constants.LOG_EVENT_NEW, Constants.TYPE_MOVEMENT_MOBILE_INSURANCE, idInsuranceRequest, "Nueva solicitud de seguro", uniqueId, idLogMov,config.idCash);

                                Syncronize syncronize = new Syncronize(InsuranceFormActivity.this);
                                // The progress layout is handed to the sync call after the data is
                                // stored locally.
                                syncronize.syncInsuranceRequest(InsuranceFormActivity.this.context, lytProgressBarInsuranceForm);

                                Intent intent = new Intent(getBaseContext(), InsuranceActivity.class);
                                startActivity(intent);
                                // Finishing removes the form from the back stack, so going back
                                // from InsuranceActivity does not return to it.
                                finish();

                            } else {
                                Toast.makeText(context, "El trabajador no tiene ciudad natal. Comuniquese con el administrador", Toast.LENGTH_LONG).show();
                                lytProgressBarInsuranceForm.setVisibility(View.GONE);
                            }

                        }else{

                            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
                            lytProgressBarInsuranceForm.setVisibility(View.GONE);
                        }
                    }else{

                        Toast.makeText(context, getString(R.string.checkbox_required), Toast.LENGTH_LONG).show();
                        lytProgressBarInsuranceForm.setVisibility(View.GONE);
                    }

                }else{

                    Toast.makeText(context, getString(R.string.over_age_allowed), Toast.LENGTH_LONG).show();
                    lytProgressBarInsuranceForm.setVisibility(View.GONE);
                }
            }});

        edtBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the birth-date field opens the date picker instead of typed entry.
                showDatePickerDialog();
            }
        });

        txtTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView message = new TextView(context);
                // The contract text is rendered as HTML, and LinkMovementMethod makes any links in
                // it tappable.
                message.setText(Html.fromHtml(getString(R.string.insurance_contract_text)));
                message.setMovementMethod(LinkMovementMethod.getInstance());

                new AlertDialog.Builder(context);
                // The dialog cannot be cancelled, so the user must choose; only the positive
                // button ticks the checkbox, and the negative one leaves it as it was.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.terms_and_conditions)
                        .setView(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                checkBox.setChecked(true);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .show();
            }
        });
    }

    private void showDatePickerDialog() {
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker reportBtn, int year, int month, int dayOfMonth) {
                //note that in the datePicker, your month value will be January = 0, February = 1 and so on
                int monthUpdated = month + 1; //so we need to add 1 to match the month number

                // For year Y, picker month 2 and day 5 this shows "5 / 3 / Y" and stores "Y-3-5"
                // in birthDate.
                final String selectedDate = dayOfMonth + " / " + (monthUpdated) + " / " + year;

                birthDate= year + "-" + (monthUpdated) + "-" + dayOfMonth;

                edtBirthDate.setText(selectedDate);
                // getAge gets the picker's zero-based month, the same numbering Calendar.set uses.
                if (!getAge(year, month, dayOfMonth)) {
                    // Reset on every pick so a later date over the limit cancels an earlier valid
                    // one.
                    validateAge = false;
                    Toast.makeText(context, getString(R.string.over_age_allowed), Toast.LENGTH_LONG).show();
                }else {
                    validateAge = true;
                }
            }
        });

        datePickerFragment.show(getSupportFragmentManager(), "datePicker");
    }

    private void buildMaritalStatusAdapter() {
        MaritalStatus maritalStatus = new MaritalStatus();
        maritalStatusList = maritalStatus.getMaritalStatusList();

        // The name array is parallel to maritalStatusList, keeping spinner positions aligned with
        // list indexes.
        String [] maritalStatusName = new String[maritalStatusList.size()];

        for(int i=0; i < maritalStatusList.size(); i++){

            maritalStatusName[i] = maritalStatusList.get(i).maritalStatusValue;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.support_simple_spinner_dropdown_item, maritalStatusName);

        spnMaritalStatus.setAdapter(adapter);
    }

    private void buildSexAdapter() {
        Sex s = new Sex();
        sexList = s.getSexList();

        // The name array is parallel to sexList, keeping spinner positions aligned with list
        // indexes.
        String[] sName = new String[sexList.size()];

        for(int i=0; i < sexList.size(); i++){

            sName[i] = sexList.get(i).sexValue;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.support_simple_spinner_dropdown_item, sName);

        spnSex.setAdapter(adapter);
    }

    private void buildInsurancePackageAdapter() {
        insurancePackageList = insurancePackage.getInsurancePackageList();

        String[] packNames = new String[insurancePackageList.size()];

        for(int i=0; i < insurancePackageList.size(); i++){

            packNames[i] = insurancePackageList.get(i).insurancePackageName;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.support_simple_spinner_dropdown_item, packNames);

        spnInsurancePackage.setAdapter(adapter);
    }

    /**
     * Returns false at the first field whose trimmed text is empty, so blank spaces alone count as
     * empty; the message shown does not say which field failed.
     */
    public boolean validateFieldsCustomer(){
        //Check if document is empty
        if(edtDocument.getText().toString().trim().equals("")){
            return false;
        }

        //Check if name1 is empty
        if(edtName1.getText().toString().trim().equals("")){
            return false;
        }

        //Check if lastname1 is empty
        if(edtlastname1.getText().toString().trim().equals("")){
            return false;
        }

        //Check if name1 is empty
        if(edtName1.getText().toString().trim().equals("")){
            return false;
        }

        if(edtCellphone.getText().toString().trim().equals("")){
            return false;
        }

        if(edtAddress.getText().toString().trim().equals("")){
            return false;
        }

        if(edtEmail.getText().toString().trim().equals("")){
            return false;
        }

        if(edtChildNumber.getText().toString().trim().equals("")){
            return false;
        }

        if(edtBirthDate.getText().toString().trim().equals("")){
            return false;
        }

        if(originCountry.getText().toString().trim().equals("")){
            return false;
        }

        return true;
    }

    public boolean validateTermsAndConditions(){
        if( checkBox.isChecked()){
            return true;
        }else {
            return false;
        }
    }

    public boolean validateWorkerNativeCity(){
        // Any non-zero hasNativeCity counts as having a native city.
        if (worker.hasNativeCity != 0){
            return true;
        }else {
            return false;
        }
    }

    // true while the worker is younger than 65
    private boolean getAge(int year, int month, int day){
        // Compares the birth date with today: a year gap under 65 passes; at exactly 65 it passes
        // only if the birth month is later than the current month, or it is the same month and the
        // birth day is later. With a birth day of 20 in the current month, today's day 10 gives
        // diff_day 10 and passes, while today's day 20 gives 0 and fails.
        try {
            Calendar birthDate = Calendar.getInstance();
            Calendar d = Calendar.getInstance();
            birthDate.set(year,month,day);
            int diff_year = d.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
            int diff_month = birthDate.get(Calendar.MONTH) - d.get(Calendar.MONTH);
            int diff_day = birthDate.get(Calendar.DAY_OF_MONTH) - d.get(Calendar.DAY_OF_MONTH);

            if(diff_year < 65){
                return  true;
            }else if (diff_year == 65){
                if(diff_month > 0){
                    return true;
                }else if(diff_month == 0){
                    if (diff_day > 0){
                        return  true;
                    }
                }
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
            // Any exception counts as failing the age check.
            return false;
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
            // Config is re-read on each key press, so a changed moduleCalculater value takes
            // effect at once.
            if(config.getConfig().moduleCalculater==1){
                Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
                Intent i = new Intent(getApplicationContext(), CalculaterActivity.class);
                i.putExtra("KeyDown",true);
                startActivity(i);
            }
        }
        // The event is always passed on to the superclass, so the key's default handling still
        // runs after the calculator opens.
        return super.onKeyDown(keyCode, event);
    }
}
