/*
 * Lists the products for the customer given in the intent and opens ProductDetailsActivity for a
 * product that still has stock. While the shared cart is empty, a panel first asks whether the
 * sale is on credit or counted, and the choice is stored as the cart's seller type, which the
 * details screen uses to pick the minimum price. The product list is rebuilt on each resume, so
 * stock changed by the details screen shows up. When the details screen reports a finished add,
 * this screen closes too.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.adapters.ProductsAdapter;
import com.lorvavex.car.CarItems;
import com.lorvavex.persistence.models.AuxiliarStockValue;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.util.Log;

import java.util.List;

public class ProductsActivity extends AppCompatActivity  {
    private static final String TAG = "ProductsActivity";
    Context context;
    /**
     * Passed on to the details screen with each product that is opened.
     */
    int idCustomer;
    LinearLayout lytTypeSeller;
    RecyclerView rcvProducts;
    RadioGroup rgpOptionsSeller;
    RadioButton rbtnOptionCredit, rbtnOptionCounted;
    Button btnSaveTypeSeller;
    private List<Product> productsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        context = this;

        Config config = new Config().getConfig();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            idCustomer = bundle.getInt("idCustomer");
        } else {
            Toast.makeText(context, getString(R.string.error_idcustomer), Toast.LENGTH_LONG).show();
            finish();
        }

        Toolbar toolbar;
        // The same toolbar choice as on the details screen: wIsInsured 1 shows the insured
        // toolbar.
        if (config.wIsInsured ==  1 ) {
            toolbar = findViewById(R.id.toolbarInsuranceOn);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar = findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);
        }
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if (getSupportActionBar() != null){
            getSupportActionBar().setSubtitle(config.idPartner+"/"+config.idRoute+"/"+config.idCash );
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initializeComponents();
    }



    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void initializeComponents(){
        lytTypeSeller = findViewById(R.id.lytTypeSeller);
        rcvProducts = findViewById(R.id.rcvProducts);
        rgpOptionsSeller = findViewById(R.id.rgpOptionsSeller);
        rbtnOptionCredit = findViewById(R.id.rbtnOptionCredit);
        rbtnOptionCounted = findViewById(R.id.rbtnOptionCounted);
        btnSaveTypeSeller = findViewById(R.id.btnSaveTypeSeller);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rcvProducts.setLayoutManager(linearLayoutManager);

        // The adapter is built here and again in onResume.
        buildProductsAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Once the cart has lines, the choice panel is hidden, so the seller type cannot be
        // changed from this screen while those lines exist.
        if (CarItems.getInstance().getItemProductCurrents().size() > 0) {
            lytTypeSeller.setVisibility(View.GONE);
            rcvProducts.setVisibility(View.VISIBLE);
        } else {
            lytTypeSeller.setVisibility(View.VISIBLE);
            rcvProducts.setVisibility(View.GONE);
        }

        initListeners();
    }

    public void initListeners(){
        rgpOptionsSeller.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Credit stores type 1 and counted stores type 2; ProductDetailsActivity maps type
                // 2 to the cash price.
                switch (i){
                    case R.id.rbtnOptionCredit:
                        CarItems.getInstance().setTypeSeller(1);
                        break;
                    case R.id.rbtnOptionCounted:
                        CarItems.getInstance().setTypeSeller(2);
                        break;
                }
            }
        });

        btnSaveTypeSeller.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Log.i(TAG, "onClick: btnSavePayment");
                // Only switches panels; the type has already been stored by the radio listener.
                lytTypeSeller.setVisibility(View.GONE);
                rcvProducts.setVisibility(View.VISIBLE);
            }
        });

        // Restores the radios from the cart, and any type other than 2 shows credit; because the
        // listener is already set, a check that changes the selection also stores that type.
        if (CarItems.getInstance().getTypeSeller() == 1) {
            rbtnOptionCredit.setChecked(true);
            rbtnOptionCounted.setChecked(false);
        } else if (CarItems.getInstance().getTypeSeller() == 2) {
            rbtnOptionCredit.setChecked(false);
            rbtnOptionCounted.setChecked(true);
        } else {
            rbtnOptionCredit.setChecked(true);
            rbtnOptionCounted.setChecked(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the products so that stock and auxiliary values are current after returning.
        buildProductsAdapter();
    }

    public void buildProductsAdapter() {
        productsList = new Product().getProducts();

        ProductsAdapter adapter = new ProductsAdapter(productsList, getApplicationContext());
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The clicked row's position indexes productsList, and its auxiliary stock, if
                // any, replaces stockCurrent as the available amount.
                AuxiliarStockValue aux = new AuxiliarStockValue().
                        getAuxiliarStock(productsList.get(rcvProducts.
                                getChildAdapterPosition(view)).idProduct);

                int globalValue;
                if (aux != null) {
                    globalValue = aux.amountValue;
                } else {
                    globalValue = productsList.get(rcvProducts.getChildAdapterPosition(view)).stockCurrent;
                }

                int stockTemporal = productsList.get(rcvProducts.getChildAdapterPosition(view)).stockCurrent;

                try {
                    // Only a positive amount opens the details, while 0 or a negative amount shows
                    // the unavailable message; e.g. an auxiliary amount of 0 blocks the product
                    // even when stockCurrent is 5.
                    if ( globalValue != 0 ) {
                        if (globalValue > 0) {
                            int idProduct = productsList.get(rcvProducts.getChildAdapterPosition(view)).idProduct;
                            optionsProduct(idProduct);
                        } else {
                            Toast.makeText(context, getString(R.string.product_available), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.product_available), Toast.LENGTH_LONG).show();
                    }

                }catch (Exception e){
                    // If any step above throws, the decision falls back to stockCurrent alone.
                    if ( stockTemporal <= 0 ){
                        Toast.makeText(context, getString(R.string.product_available), Toast.LENGTH_LONG).show();
                    } else {
                        int idProduct = productsList.get(rcvProducts.getChildAdapterPosition(view)).idProduct;
                        optionsProduct(idProduct);
                    }
                }
            }
        });
        rcvProducts.setAdapter(adapter);
    }

    // Opens the details of the selected product
    public void optionsProduct(int idProduct){
        Intent intent = new Intent(context, ProductDetailsActivity.class);
        intent.putExtra("idProduct",idProduct);
        intent.putExtra("idCustomer",idCustomer);
        // Request code 1 is the one matched in onActivityResult.
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finish value of 1 from the details screen means an item was added, so this screen
        // closes as well.
        if(requestCode == 1) {
            if(resultCode == RESULT_OK) {
                String message = data.getStringExtra("finish");
                if (message.equals("1"))
                    finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The same calculator shortcut as on the details screen.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Config config = new Config().getConfig();
            if (config.moduleCalculater == 1) {
                Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
                Intent intent = new Intent(getApplicationContext(), CalculaterActivity.class);
                intent.putExtra("KeyDown", true);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
