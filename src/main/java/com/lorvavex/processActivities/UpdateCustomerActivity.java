/*
 * Loads one customer record by the id passed in the launching intent, shows it in an edit form and
 * writes the edited values back. onCreate reads the extras, loads the customer and, when a loan id
 * is given, the loan, then binds the views. Each onStart rebuilds the lookup spinners from stored
 * lists, copies the customer into the form and attaches the button listeners. Saving checks the
 * required fields, maps spinner positions back to ids, stores the record, starts a customer sync
 * and may open NewSaleActivity. A background task turns the device position into an address for
 * the form.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorvavex.R;
import com.lorvavex.persistence.models.City;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.DocumentType;
import com.lorvavex.persistence.models.EconomicActivity;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.process.Syncronize;
import com.lorvavex.services.ReverseGeoCoding;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import java.util.List;

public class UpdateCustomerActivity extends AppCompatActivity {

    Context context;
    Customer customer;
    Config config;
    Loan loan;

    private static final String TAG = "UpdateCustomerActivity";

    /**
     * Zero means no loan; a nonzero id loads that loan here and, after saving, reopens
     * NewSaleActivity with it.
     */
    int idLoan = 0;
    /**
     * Only the value 1 triggers opening NewSaleActivity for this customer after saving.
     */
    int newSale = 0;
    int idCustomer;
    EditText edtDocument1;
    EditText edtDocument2;
    EditText edtNickname;
    EditText edtName1;
    EditText edtName2;
    EditText edtlastname1;
    EditText edtlastname2;
    EditText edtCellphone;
    EditText edtCellphoneDD;
    EditText edtEmail;
    EditText edtAddress;
    EditText edtComments;
    EditText edtZipCode;
    EditText edtNeighborhood;
    Button btnSaveCustomer;
    Button btnGetAddress;

    Spinner spnDocumentType1;
    Spinner spnDocumentType2;
    Spinner spnEconomicActivity;
    Spinner spnCity;

    /**
     * These three lists are built in the same order as their spinner adapters, so spinner position
     * i always refers to list element i.
     */
    private List<DocumentType> documentsTypeList;
    private List<EconomicActivity> economicActivityList;
    private List<City> cityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_customer);
        context = this;
        config = new Config().getConfig();
        Bundle extras = getIntent().getExtras();

        // Without extras only a message is shown; idCustomer, idLoan and newSale keep their
        // defaults and customer is not loaded.
        if (extras == null) {

            Toast.makeText(context, getString(R.string.error_idcustomer), Toast.LENGTH_LONG).show();

        } else {

            idCustomer = extras.getInt("idCustomer");

            // Bundle.getInt already returns 0 for a missing key, so a call without this extra also
            // leaves idLoan at 0.
            try {
                idLoan = extras.getInt("idSaleOrLoan");
            } catch (Exception e) {
                idLoan = 0;
            }

            try {
                newSale = extras.getInt("newSale");
            } catch (Exception e) {
                newSale = 0;
            }

            customer = new Customer().getCustomerById(idCustomer);
            if (idLoan != 0) {
                loan = new Loan().getLoanbyIdLoan(idLoan);
            }

        }

        Toolbar toolbar =  findViewById(R.id.toolbarUpdateCustomer);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        if (getSupportActionBar() != null) {
            // Shows the partner, route and cash ids joined by slashes, for example 3, 12 and 7
            // give "3/12/7".
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initComponents();

    }

    public void initComponents() {
        edtDocument1 = findViewById(R.id.edtDocument1);
        edtDocument2 = findViewById(R.id.edtDocument2);
        edtNickname = findViewById(R.id.edtNickname);
        edtName1 = findViewById(R.id.edtName1);
        edtName2 = findViewById(R.id.edtName2);
        edtlastname1 = findViewById(R.id.edtlastname1);
        edtlastname2 = findViewById(R.id.edtlastname2);
        edtCellphone = findViewById(R.id.edtCellphone);
        edtCellphoneDD = findViewById(R.id.edtCellphoneDD);
        edtEmail = findViewById(R.id.edtEmail);
        edtAddress = findViewById(R.id.edtAddress);
        edtComments = findViewById(R.id.edtComments);
        spnDocumentType1 = findViewById(R.id.spnDocumentType1);
        spnDocumentType2 = findViewById(R.id.spnDocumentType2);
        btnSaveCustomer = findViewById(R.id.btnSaveCustomer);
        spnEconomicActivity = findViewById(R.id.spnEconomicActivity);
        spnCity = findViewById(R.id.spnCity);
        edtZipCode = findViewById(R.id.edtZipCode);
        edtNeighborhood = findViewById(R.id.edtNeighborhood);
        btnGetAddress = findViewById(R.id.btnGetAddress);

        // One Drawable instance is shared by all eleven fields below, so the gray filter set once
        // tints every one of them; the phone area code, zip code and neighborhood fields keep
        // their own background.
        Drawable dm =edtDocument1.getBackground();
        dm.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);

        // setBackground is used on newer SDK levels and the older setBackgroundDrawable otherwise;
        // both apply the same shared drawable.
        if(Build.VERSION.SDK_INT > 16) {

            edtDocument1.setBackground(dm);
            edtDocument2.setBackground(dm);
            edtNickname.setBackground(dm);
            edtName1.setBackground(dm);
            edtName2.setBackground(dm);
            edtlastname1.setBackground(dm);
            edtlastname2.setBackground(dm);
            edtCellphone.setBackground(dm);
            edtEmail.setBackground(dm);
            edtAddress.setBackground(dm);
            edtComments.setBackground(dm);

        } else {

            edtDocument1.setBackgroundDrawable(dm);
            edtDocument2.setBackgroundDrawable(dm);
            edtNickname.setBackgroundDrawable(dm);
            edtName1.setBackgroundDrawable(dm);
            edtName2.setBackgroundDrawable(dm);
            edtlastname1.setBackgroundDrawable(dm);
            edtlastname2.setBackgroundDrawable(dm);
            edtCellphone.setBackgroundDrawable(dm);
            edtEmail.setBackgroundDrawable(dm);
            edtAddress.setBackgroundDrawable(dm);
            edtComments.setBackgroundDrawable(dm);

        }

        // Fill the phone area code from the selected city
        spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected position indexes cityList directly, which holds because
                // buildCityAdapter builds the names in list order; the city's area code then
                // replaces the area code field's text.
                City city = cityList.get(spnCity.getSelectedItemPosition());
                int cityDD = City.getDDById(city.idCity);
                edtCellphoneDD.setText(String.valueOf(cityDD));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public boolean onSupportNavigateUp(){
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Order matters: the lists and adapters must exist before setDataCustomer searches them
        // and selects positions. Because this runs on every onStart, the form is reset to the
        // loaded customer's values whenever the activity returns to the foreground, and the
        // listeners are set again.
        buildAdapters();
        setDataCustomer();
        initListeners();
    }

    public void buildAdapters() {
        buildDocumentTypesAdapter();
        buildEconomicActivitiesAdapter();
        buildCityAdapter();
    }

    /**
     * The names array parallels documentsTypeList; one adapter serves both document spinners, so
     * either spinner's position maps into the same list.
     */
    public void buildDocumentTypesAdapter() {
        DocumentType documentType = new DocumentType();
        documentsTypeList = documentType.getDocumentTypes();
        String[] names = new String[documentsTypeList.size()];
        for (int i = 0; i < documentsTypeList.size(); i++) {
            names[i] = documentsTypeList.get(i).nameDocumentType;
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, names);
        spnDocumentType1.setAdapter(arrayAdapter);
        spnDocumentType2.setAdapter(arrayAdapter);
    }

    public void buildEconomicActivitiesAdapter() {
        EconomicActivity economicActivities = new EconomicActivity();
        economicActivityList = economicActivities.getEconomicActivities();
        String[] names = new String[economicActivityList.size()];
        for (int i = 0; i < economicActivityList.size(); i++) {
            names[i] = economicActivityList.get(i).nameEconomicActivity;
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, names);
        spnEconomicActivity.setAdapter(arrayAdapter);
    }

    public void buildCityAdapter() {
        // The city choices depend on the customer's current city id, so customer must already be
        // loaded when this runs.
        cityList = new City().getCustomerCities(customer.idCity);
        String[] names = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++) {
            names[i] = cityList.get(i).cityName;
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, names);
        spnCity.setAdapter(arrayAdapter);
    }

    public void initListeners() {
        btnGetAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: btnGetAddress");
                // An empty string from getLatLong means no position; otherwise the task expects
                // "latitude,longitude" text.
                String gpsLatLong = Tools.getLatLong(context);

                AsyncGPSAddress asyncGPSAddress;
                asyncGPSAddress = new AsyncGPSAddress(context);
                asyncGPSAddress.execute(gpsLatLong);
            }
        });
        btnSaveCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: btnSaveCustomer");
                // Failed validation shows a message and re-enables the button; success saves on
                // the UI thread.
                boolean validate = validateFieldsCustomer();
                if (validate) {
                    saveNewCustomer();
                } else {
                    Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
                    btnSaveCustomer.setEnabled(true);
                }
            }
        });
    }

    /**
     * Copies every stored text field into the form, then moves the economic activity and first
     * document spinners to the customer's ids.
     */
    public void setDataCustomer() {
        edtDocument1.setText(customer.custDocument_id);
        edtDocument2.setText(customer.custDocument_tax);
        edtName1.setText(customer.custName1);
        edtName2.setText(customer.custName2);
        edtlastname1.setText(customer.custLastName1);
        edtlastname2.setText(customer.custLastName2);
        edtNickname.setText(customer.custNickName);
        edtEmail.setText(customer.custEmail);
        edtCellphone.setText(customer.custCellphone);
        edtAddress.setText(customer.custAddress);
        edtComments.setText(customer.custComments);
        edtZipCode.setText(customer.zipCode);
        edtNeighborhood.setText(customer.neighborhood);

        // A -1 result (id not in the list) falls back to position 0, the first entry.
        int idEconomicActivity = searchIdEconomicActivityInSpinner(customer.ecId);
        if (idEconomicActivity == -1) {
            idEconomicActivity = 0;
        }
        spnEconomicActivity.setSelection(idEconomicActivity);
        int idDocument = searchIdDocumentTypeInSpinner(customer.idDocumentType);
        if (idDocument == -1) {
            idDocument = 0;
        }
        spnDocumentType1.setSelection(idDocument);
        searchIdCitySpinner(customer.idCity);
    }

    /**
     * Linear scan returning the first position whose id matches, or -1; for list ids 4, 7, 9 and
     * id 7 the result is 1.
     */
    public int searchIdEconomicActivityInSpinner(int id) {
        int idEconomicActivity = -1;
        Log.i(TAG, "searchIdEconomicActivityInSpinner " + id);
        for (int i = 0; i < economicActivityList.size(); i++) {
            if (economicActivityList.get(i).ecId == id) {
                idEconomicActivity = i;
                break;
            }
        }
        return idEconomicActivity;
    }

    /**
     * Same scan over document types; the first match wins when ids repeat.
     */
    public int searchIdDocumentTypeInSpinner(int id) {
        int idDocumentType = -1;
        Log.i(TAG, "searchIdDocumentTypeInSpinner " + id);
        for (int i = 0; i < documentsTypeList.size(); i++) {
            if (documentsTypeList.get(i).idDocumentType == id) {
                idDocumentType = i;
                break;
            }
        }
        return idDocumentType;
    }

    /**
     * Same scan over cityList, returning a spinner position or -1.
     */
    public int searchIdCitySpinner(int id) {
        int idCity = -1;
        Log.i(TAG, "searchIdCityInSpinner " + id);
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).idCity == id) {
                idCity = i;
                break;
            }
        }
        return idCity;
    }

    public void saveNewCustomer() {
        // An empty list leaves its spinner without a selection, so indexing would fail; the id
        // then stays 0.
        int idDocumentType1 = 0;
        int idDocumentType2 = 0;
        if (documentsTypeList.size() > 0) {
            idDocumentType1 = documentsTypeList.get(spnDocumentType1.getSelectedItemPosition()).idDocumentType;
            idDocumentType2 = documentsTypeList.get(spnDocumentType2.getSelectedItemPosition()).idDocumentType;
        }
        int idEconomicActivity = 0;
        if (economicActivityList.size() > 0) {
            idEconomicActivity = economicActivityList.get(spnEconomicActivity.getSelectedItemPosition()).ecId;
        }
        int idCity = 0;
        if (cityList.size() > 0) {
            idCity = cityList.get(spnCity.getSelectedItemPosition()).idCity;
        }

        // Arguments follow saveCustomers' parameter order. Sync state and sale and loan counts are
        // passed on unchanged from the loaded customer, the literal "", 0 and 1 are passed as they
        // stand, and Tools.generateUniqueId supplies a fresh value on each save.
        customer.saveCustomers(idCustomer,
                edtName1.getText().toString(),
                edtName2.getText().toString(),
                edtlastname1.getText().toString(),
                edtlastname2.getText().toString(),
                edtNickname.getText().toString(),
                edtEmail.getText().toString(),
                edtCellphone.getText().toString(),
                "",
                idDocumentType1,
                idDocumentType2,
                edtDocument1.getText().toString(),
                edtDocument2.getText().toString(),
                edtAddress.getText().toString(),
                edtComments.getText().toString(),
                customer.customerSync,
                customer.quantitySalesHeader,
                customer.quantityLoans,
                idEconomicActivity,
                0,
                1,
                Tools.generateUniqueId(),
                idCity,
                edtZipCode.getText().toString(),
                edtNeighborhood.getText().toString());

        Toast.makeText(context, getString(R.string.customer_updated), Toast.LENGTH_LONG).show();

        // The local save comes first so the sync picks up the updated record.
        Syncronize sync = new Syncronize();
        sync.syncCustomerUpdated(context);

        // With a loan, the sale screen is reopened carrying both the loan id and the customer id.
        if (idLoan != 0) {
            Intent newIntent = new Intent(context, NewSaleActivity.class);
            newIntent.putExtra("idSaleOrLoan", idLoan);
            newIntent.putExtra("idCustomer", idCustomer);
            context.startActivity(newIntent);
            finish();
        }
        // For a new sale only the customer id is passed, so the sale screen starts without a loan.
        if (newSale == 1) {
            Intent newIntent = new Intent(context, NewSaleActivity.class);
            newIntent.putExtra("idCustomer", idCustomer);
            context.startActivity(newIntent);
            finish();
        }
        finish();

        finish();
    }

    /**
     * Checks run in order and stop at the first failure; text that is empty after trimming, such
     * as "   ", counts as missing. Document 1, nickname, first name, first last name, cellphone
     * and address are required; all other fields may be empty.
     */
    public boolean validateFieldsCustomer() {
        boolean allow = true;
        String val = "";
        if (edtDocument1.getText().toString().trim().equals(val)) {
            allow = false;
        } else if (edtNickname.getText().toString().trim().equals(val)) {
            allow = false;
        } else if (edtName1.getText().toString().trim().equals(val)) {
            allow = false;
        } else if (edtlastname1.getText().toString().trim().equals(val)) {
            allow = false;
        } else if (edtCellphone.getText().toString().trim().equals(val)) {
            allow = false;
        } else if (edtAddress.getText().toString().trim().equals(val)) {
            allow = false;
        }

        return allow;
    }

    /**
     * As an inner class it writes straight into the activity's edtAddress; its own context field
     * shadows the activity's.
     */
    class AsyncGPSAddress extends AsyncTask<String, String, String[]> {

        Context context;

        public AsyncGPSAddress(Context context) {
            this.context = context;
        }

        @Override
        protected String[] doInBackground(String... params) {

            // Slot 0 carries the address (or the raw input when there is no position) and slot 1
            // the city; with empty input slot 1 stays null.
            String[] address = new String[2];
            address[0] = params[0];
            if (!"".equals(params[0])) {
                // For example "4.61,-74.08" splits into "4.61" and "-74.08", passed as latitude
                // and longitude.
                String[] gpsSplit = params[0].split(",");
                ReverseGeoCoding reverseGeoCoding = new ReverseGeoCoding();
                reverseGeoCoding.getAddress(gpsSplit[0], gpsSplit[1]);
                // Both slots are overwritten with what the reverse geocoder produced for that
                // position.
                address[0] = reverseGeoCoding.getAddress1();
                address[1] = reverseGeoCoding.getCity();
            }
            return address;
        }

        @Override
        protected void onPostExecute(String... params) {
            // An empty first slot means no position was available, so only a message is shown;
            // otherwise the address field is filled and the city is only logged.
            if (!params[0].equals("")) {
                edtAddress.setText(params[0]);
                Log.i(TAG, "gpscity " + params[1]);
            } else {
                Toast.makeText(context, getString(R.string.gps_no_avalaible), Toast.LENGTH_LONG).show();
            }
        }
    }

}
