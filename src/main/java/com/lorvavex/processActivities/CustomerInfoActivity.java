/*
 * Shows one customer's stored details and lets the user open sales history or references, dial the
 * customer, add a reference or edit the customer. The customer id comes from the launching intent
 * and is reused by every loader and by each child screen started here. setValuesGUI reloads the
 * customer and city from storage on each onResume. History and references share one RecyclerView,
 * with txtLabel telling which list is shown, and the public buildAdapter methods replace its
 * adapter. Editing is allowed only when the route's module settings permit it.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.adapters.HistorySalesAdapter;
import com.lorvavex.adapters.ReferencesAdapter;
import com.lorvavex.dto.dtoHistorySales;
import com.lorvavex.dto.dtoReferencesCustomer;
import com.lorvavex.persistence.models.City;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.ModuleRoute;
import com.lorvavex.process.Syncronize;
import com.lorvavex.util.Log;

import java.util.List;

public class CustomerInfoActivity extends AppCompatActivity {
    static final String TAG = "CustomerInfoActivity";
    Context context;
    /**
     * Set from the "idCustomer" extra; without extras it keeps its default of 0.
     */
    int idCustomer;
    /**
     * Read by allowUpdateCustomerInfo to find this route's module settings.
     */
    Config config;
    Customer customerModel;
    City cityModel;

    TextView txtFullNameCustomer, txtIdCustomer, txtNicknameCustomer, txtDocumentCustomer, txtDocument2Customer,
            txtCellphoneCustomer, txtAddressCustomer, txtCityCustomer,
            txtLabel, txtEmailAddressCustomer;
    ImageView imvHistorySales, imvReferences, imvAddReferences;
    ImageButton ibtnEditCustomer;
    ProgressBar pgbCustomerInfo;
    RecyclerView rcvInfoCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_info);
        context = this;
        Config config = new Config();
        this.config = config.getConfig();
        
        // Almacena variable enviada por intent
        Bundle extras = getIntent().getExtras();
        // Without extras, a toast is shown and the activity is finished.
        if(extras!=null){
            idCustomer = extras.getInt("idCustomer");
        }else {
            Toast.makeText(context, getString(R.string.error_idcustomer), Toast.LENGTH_LONG).show();
            finish();
        }


        // Establece toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarCustomerInfo);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        // Reads the stored config again only to build the partner/route/cash subtitle, e.g.
        // "3/12/7".
        Config cf = new Config().getConfig();
        if (getSupportActionBar() != null){
            getSupportActionBar().setSubtitle(cf.idPartner + "/"+ cf.idRoute+ "/"+ cf.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.i(TAG, "onResume");
        Application.activityResumed();
        // Runs on every resume, so the details are read from storage again whenever this screen
        // comes back into view, for example after the edit or reference screens started here.
        setValuesGUI();


    }

    public void initComponents(){
        txtFullNameCustomer = (TextView) findViewById(R.id.txtFullNameCustomer);
        txtIdCustomer = (TextView) findViewById(R.id.txtIdCustomer);
        txtNicknameCustomer = (TextView) findViewById(R.id.txtNicknameCustomer);
        txtDocumentCustomer = (TextView) findViewById(R.id.txtDocumentCustomer);
        txtDocument2Customer = (TextView) findViewById(R.id.txtDocument2Customer);
        txtCellphoneCustomer = (TextView) findViewById(R.id.txtCellphoneCustomer);
        txtAddressCustomer = (TextView) findViewById(R.id.txtAddressCustomer);
        txtCityCustomer = (TextView) findViewById(R.id.txtCityCustomer);
        txtEmailAddressCustomer = (TextView) findViewById(R.id.txtEmailAddressCustomer);
        imvHistorySales = (ImageView) findViewById(R.id.imvHistorySales);
        imvReferences = (ImageView) findViewById(R.id.imvReferences);
        imvAddReferences = (ImageView) findViewById(R.id.imvAddReferences);
        pgbCustomerInfo = (ProgressBar) findViewById(R.id.pgbCustomerInfo);
        txtLabel = (TextView) findViewById(R.id.txtLabel);
        ibtnEditCustomer = (ImageButton) findViewById(R.id.ibtnEditCustomer);
        rcvInfoCustomer = (RecyclerView) findViewById(R.id.rcvInfoCustomer);
        // A vertical list manager set once here; each later call that replaces the adapter reuses
        // it.
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        rcvInfoCustomer.setLayoutManager(llm);

        // Shows progress and sets the label to history before the request; the last list loaded
        // replaces the one shown before it.
        imvHistorySales.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pgbCustomerInfo.setVisibility(View.VISIBLE);
                String title = getString(R.string.history_sales);
                txtLabel.setText(title);

                // Obtiene el historial de ventas del cliente
                new Syncronize(CustomerInfoActivity.this).getHistorySales(context, pgbCustomerInfo, null, idCustomer);
            }
        });

        imvAddReferences.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: btnAddReference");
                Intent intent = new Intent(context, ReferenceActivity.class);
                intent.putExtra("idCustomer", idCustomer);
                startActivity(intent);
            }
        });

        // Same pattern as history, but for references and without the extra null argument.
        imvReferences.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pgbCustomerInfo.setVisibility(View.VISIBLE);
                String title = getString(R.string.references);
                txtLabel.setText(title);

                // Obtiene las referencias del cliente
                new Syncronize(CustomerInfoActivity.this).getReferencesCustomer(context, pgbCustomerInfo, idCustomer);
            }
        });

        ibtnEditCustomer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a value of exactly 1 opens the edit screen; 0, which is also returned when
                // no module settings exist, shows the refusal toast.
                int allowUpdateCustomerInfo = allowUpdateCustomerInfo();
                if(allowUpdateCustomerInfo == 1) {
                    Log.i(TAG, "onClick: ibtnEditCustomer");
                    Intent intent = new Intent(context, UpdateCustomerActivity.class);
                    intent.putExtra("idCustomer", idCustomer);
                    startActivity(intent);
                }
                else{
                    Toast.makeText(context, "No se puede editar cliente", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Llamar a número de teléfono, despues de hacer clic en campo de texto teléfono
        txtCellphoneCustomer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call; the number is taken from the displayed text, e.g. "tel:(55)1234".
                Intent intCall = new Intent(Intent.ACTION_DIAL);
                intCall.setData(Uri.parse("tel:"+txtCellphoneCustomer.getText()));
                startActivity(intCall);
            }
        });
    }

    public void setValuesGUI(){
        // Obtiene modelo cliente
        Customer customer = new Customer();
        customerModel = customer.getCustomerById(idCustomer);

        // Obtiene modelo ciudad
        City city = new City();
        // getCityById may return null, and that case is handled below with an empty city name.
        cityModel = city.getCityById(customerModel.idCity);

        // Obtiene clave de ciudad
        City cy = new City();
        // The dial code shown in front of the phone number, looked up by the same city id.
        int dd = cy.getDDById(customerModel.idCity);

        // Valida si existe la ciudad
        String cityName = "";
        // A missing city shows an empty name, not an error.
        if(cityModel == null){
            cityName = "";
        }else{
            cityName = cityModel.cityName;
        }

        // Asigna valores a elementos visuales
        txtFullNameCustomer.setText(customerModel.custName1+" "+customerModel.custName2+" "+customerModel.custLastName1+" "+customerModel.custLastName2);
        // Appending "" turns the int into text; setText with a bare int would be taken as a string
        // resource id.
        txtIdCustomer.setText(customerModel.idCustomer+"");
        txtNicknameCustomer.setText(customerModel.custNickName);
        txtDocumentCustomer.setText(customerModel.custDocument_id);
        txtDocument2Customer.setText(customerModel.custDocument_tax);
        txtCellphoneCustomer.setText(customerModel.custCellphone);
        // Replaces the text set just above with the dial code in parentheses, e.g. dd 55 and
        // cellphone 1234 give "(55)1234".
        txtCellphoneCustomer.setText("("+dd+")"+customerModel.custCellphone);
        // The underline marks the phone as tappable for dialing.
        txtCellphoneCustomer.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtAddressCustomer.setText(customerModel.custAddress);
        txtEmailAddressCustomer.setText(customerModel.custEmail);
        txtCityCustomer.setText(cityName);


    }

    public void buildAdapterHistoriSales(List<dtoHistorySales> listHistorySales){

        // The adapter also receives idCustomer along with the history list.
        HistorySalesAdapter adapter = new HistorySalesAdapter(listHistorySales, context, idCustomer);
        rcvInfoCustomer.setAdapter(adapter);
    }

    public void buildAdapterReferences(List<dtoReferencesCustomer> listReferences){
        // Replaces whatever list the shared RecyclerView was showing with the references.
        ReferencesAdapter adapter = new ReferencesAdapter(listReferences);
        rcvInfoCustomer.setAdapter(adapter);
    }

    // Método que evalua si se puede editar la información de un cliente
    public int allowUpdateCustomerInfo(){
        // Looks up the module settings for the route in this.config; null means there are none for
        // that route.
        ModuleRoute moduleRoute = new ModuleRoute().getModulesRoute(config.idRoute);
        if (moduleRoute != null){
            return moduleRoute.updateCustomerInfo;
        }else{
            return 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Config config = new Config();
            int moduleCalculater = config.getConfig().moduleCalculater;
            // The calculator opens only when moduleCalculater is exactly 1; the event is always
            // passed on to super.onKeyDown.
            if(moduleCalculater == 1) {
                Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
                Intent intent =new Intent(getApplicationContext(), CalculaterActivity.class);
                intent.putExtra( "KeyDown", true);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
