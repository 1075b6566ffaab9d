/*
 * Shows one product for a sale, lets the user pick a quantity and unit price, and puts that line
 * into the shared CarItems cart. The product and customer ids arrive as intent extras. onCreate
 * loads the product and its auxiliary stock record, onStart wires the listeners, and onResume
 * fills the fields and picks the minimum price from the cart's seller type. The price field's
 * watcher keeps singleTotal and total current, and the add button relies on them. A successful add
 * returns a finish result and closes the screen; only then are the remaining stock and the
 * application's global quantity map updated.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.car.CarItems;
import com.lorvavex.car.dto.ItemProductCurrent;
import com.lorvavex.persistence.models.AuxiliarStockValue;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductDetailsActivity extends AppCompatActivity {

    private static final String TAG = "ProductDetailsActivity";
    Context context;
    TextView txtProductId, txtProductName, txtPriceTotal, txtQuantity;
    EditText edtPrice;
    ImageView imgDecrease, imgIncrease;
    Button btnAddCar, btnViewCar;
    int idProduct, idCustomer;
    /**
     * minValue is the lowest unit price allowed and is set in calculateMinValue; singleTotal (the
     * unit price) and total (unit price times quantity) are filled only by calculateItemTotal.
     */
    Double minValue = 0.0, singleTotal, total;
    /**
     * Stock of the product as loaded in onCreate; it is the quantity ceiling when no auxiliary
     * stock record exists.
     */
    int currentValue;
    /**
     * Units of this product already in the cart; onResume adds to it, and addToCar resets it and
     * recounts only the lines with the same unit price.
     */
    int accumulated = 0;

    Product product;
    Product productModel = new Product();

    /**
     * Auxiliary stock record for the product, or null; when present, its amountValue caps the
     * quantity instead of stockCurrent.
     */
    AuxiliarStockValue auxProduct;

    int temporalCarItem;

    private List<Product> productsList;
    public static List<Integer> globalItemList = new ArrayList<Integer>();
    TextView txCarItemStock, txCarItemStockAndQuantity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        Log.i(TAG, "onCreate");
        context = this;

        Config config = new Config().getConfig();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            idProduct = bundle.getInt("idProduct");
            idCustomer = bundle.getInt("idCustomer");
        } else {
            Toast.makeText(context, getString(R.string.error_idproduct), Toast.LENGTH_LONG).show();
            finish();
        }

        Toolbar toolbar;
        // wIsInsured decides which of the two toolbars is shown and used as the action bar.
        if (config.wIsInsured ==  1 ) {
            toolbar = findViewById(R.id.toolbarInsuranceOn);
            toolbar.setVisibility(View.VISIBLE);
        }else {
            toolbar = findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);
        }
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if(getSupportActionBar()!= null){
            // The subtitle joins the partner, route and cash ids from the config with slashes,
            // e.g. 3/12/1.
            getSupportActionBar().setSubtitle(config.idPartner+"/"+config.idRoute+"/"+config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();

        // The loaded product feeds every later step: onResume's texts, the stock ceiling and the
        // minimum price.
        product = productModel.findProductById(idProduct);

        currentValue = product.stockCurrent;

        // This record is read once here for the +/- clamp; addToCar reads a fresh record of its
        // own.
        auxProduct = new AuxiliarStockValue().getAuxiliarStock(product.idProduct);

    }


    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts like the back key, so the screen closes without the finish result.
        onBackPressed();
        return true;
    }

    public void initComponents(){
        txtProductId = findViewById(R.id.txtProductId);
        txtProductName = findViewById(R.id.txtProductName);
        txtPriceTotal = findViewById(R.id.txtPriceTotal);
        txtQuantity = findViewById(R.id.txtQuantity);
        edtPrice = findViewById(R.id.edtPrice);
        imgDecrease = findViewById(R.id.imgDecrease);
        imgIncrease = findViewById(R.id.imgIncrease);
        btnAddCar = findViewById(R.id.btnAddCar);
        btnViewCar = findViewById(R.id.btnViewCar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        // Listeners are attached in onStart, which runs before onResume, so the price text set in
        // onResume already triggers calculateItemTotal through the watcher.
        initListeners();
    }

    public void initListeners(){
        imgDecrease.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Log.i(TAG,"onClick: decrease");
                // Each tap changes the quantity by one and then recomputes the total with the new
                // count.
                addQuantity(-1);
                calculateItemTotal();
            }
        });

        imgIncrease.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Log.i(TAG,"onClick: increase");
                addQuantity(1);
                calculateItemTotal();
            }
        });

        btnAddCar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A minimum applies only when the chosen list price is above zero, and singleTotal
                // is checked against it as last computed from the field; e.g. minValue 10.0
                // rejects a price of 9.5.
                if (minValue > 0) {
                    if (singleTotal >= minValue ) {
                        calculateItemTotal();
                        addToCar();
                    } else {
                        Toast.makeText(getBaseContext(), getString(R.string.value_not_allowed), Toast.LENGTH_LONG).show();
                        // Resetting the text fires the watcher, so the total is recomputed from
                        // the suggested price.
                        edtPrice.setText(product.suggestedUnitPrice + "");
                    }
                } else {
                    calculateItemTotal();
                    addToCar();
                }
            }
        });

        btnViewCar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens the cart on top of this screen without closing it.
                Intent intent = new Intent(getBaseContext(), CarActivity.class);
                startActivity(intent);
            }
        });

        edtPrice.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change, including programmatic setText calls, recomputes the totals.
                calculateItemTotal();
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        txtProductId.setText("" + product.idProduct);
        txtProductName.setText("" + product.nameProduct);
        edtPrice.setText("" + product.suggestedUnitPrice);
        txtPriceTotal.setText("" + product.suggestedUnitPrice);
        // Counts the units of this product already in the cart across all its lines, whatever
        // their price.
        for (int a = 0; a < CarItems.getInstance().getItemProductCurrents().size(); a ++ ) {
            if (CarItems.getInstance().getItemProductCurrents().get(a).getProduct().idProduct == product.idProduct) {
                accumulated = accumulated + CarItems.getInstance().getItemProductCurrents().get(a).getQuantity();
            }
        }
        // Must run after the product is loaded; the seller type comes from the choice made on the
        // products screen.
        calculateMinValue();
    }

    public void calculateMinValue(){
        // Type 2 is the counted option on the products screen and takes the cash price; any other
        // type uses the credit price.
        if (CarItems.getInstance().getTypeSeller() == 2) {
            minValue = product.suggestedUnitPriceCash;
        } else {
            minValue = product.suggestedUnitPriceCredit;
        }
    }

    public void addQuantity(int value){
        // Reads the current count from the label, so the label must hold a whole number.
        int quantity = Integer.parseInt(txtQuantity.getText().toString());

        int globalValue;

        if (auxProduct != null) {
            globalValue = auxProduct.amountValue;
        } else {
            globalValue = currentValue;
        }

        // Clamps to at least 1, then to the stock ceiling, which is applied last; e.g. count 5
        // with ceiling 5 and +1 gives 6, then 5, and count 1 with -1 gives 0, then 1.
        quantity += value;
        if (quantity < 1){
            quantity = 1;
        }
        if (quantity > globalValue ){
            quantity = globalValue;
        }
        txtQuantity.setText ("" + quantity);
    }

    public void calculateItemTotal(){
        try{
            int quantity = Integer.parseInt(txtQuantity.getText().toString());
            // An empty price counts as 0 and gives a total of 0; otherwise, for example, price
            // 12.5 and quantity 3 give 37.5.
            if (edtPrice.getText().toString().compareTo("")!= 0) {
                singleTotal = Double.parseDouble(edtPrice.getText().toString());
                total = singleTotal * quantity;
            } else {
                singleTotal = 0.0;
                total = singleTotal * quantity;
            }
            txtPriceTotal.setText("$" + Tools.format(total));
        } catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "calculateItemTotal " + e);
        }

    }

    public void addToCar(){
        // Reads the auxiliary stock again so the check uses the latest stored amount, not the one
        // from onCreate.
        AuxiliarStockValue auxProduct2 = new AuxiliarStockValue().getAuxiliarStock(idProduct);
        int globalValue;
        if (auxProduct2 != null) {
            globalValue = auxProduct2.amountValue;
        } else {
            globalValue = currentValue;
        }

        // accumulated is rebuilt below from cart lines at the same unit price only.
        accumulated = 0;

        // Nothing is added when price or total is 0 or less.
        if (  (singleTotal > 0 ) && (total > 0) ) {
            int quantity = Integer.parseInt(txtQuantity.getText().toString());
            Product item = new Product();
            item = CarItems.getInstance().getItemByProductId(idProduct);
            for (int a = 0; a < CarItems.getInstance().getItemProductCurrents().size(); a ++ ) {
                if (CarItems.getInstance().getItemProductCurrents().get(a).getProduct().idProduct == product.idProduct) {
                    // Lines at a different unit price are not counted; e.g. 2 units at 10.0 and 4
                    // at 12.0 give 2 when the price is 10.0.
                    if (CarItems.getInstance().getItemProductCurrents().get(a).getPriceUnit().equals(singleTotal)) {
                        accumulated = accumulated + CarItems.getInstance().getItemProductCurrents().get(a).getQuantity();
                    }
                }
            }

            // A returned product with id 0 is treated as absent from the cart, so a new line is
            // added.
            if (item.idProduct != 0 ) {
                // When a line with this product and unit price exists, its quantity becomes the
                // old count plus the new one, e.g. 2 in the cart plus 3 gives 5, provided the
                // ceiling covers the 3 being added.
                if (CarItems.getInstance().getSingleValueItem(idProduct, singleTotal)) {
                    try {
                        if (globalValue >= quantity  ) {
                            Log.e("product on car already",String.valueOf(item));
                            accumulated = accumulated + quantity;

                            CarItems.getInstance().modifyItem(idProduct, singleTotal, total, accumulated);

                            Toast.makeText(getBaseContext(), getString(R.string.product_added), Toast.LENGTH_LONG).show();
                            returnSale();
                        } else {
                            Toast.makeText(getBaseContext(), getString(R.string.product_not_enough), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("Error Here",String.valueOf(e));
                        Toast.makeText(getBaseContext(), getString(R.string.value_invalid_product), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The same product at another unit price gets a line of its own.
                    ItemProductCurrent itemProductCurrent = new ItemProductCurrent(idCustomer, product, singleTotal, total, quantity);
                    // addItem reports whether the cart accepted the line, and only then does the
                    // screen close.
                    Boolean addition = CarItems.getInstance().addItem(itemProductCurrent);
                    if (addition) {
                        Toast.makeText(getBaseContext(), getString(R.string.product_added), Toast.LENGTH_LONG).show();
                        returnSale();
                    } else {
                        Toast.makeText(getBaseContext(), getString(R.string.value_invalid_product), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                ItemProductCurrent itemProductCurrent = new ItemProductCurrent(idCustomer, product, singleTotal, total, quantity);
                Boolean addition = CarItems.getInstance().addItem(itemProductCurrent);
                if (addition) {
                    Toast.makeText(getBaseContext(), getString(R.string.product_added), Toast.LENGTH_LONG).show();
                    returnSale();
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.value_invalid_product), Toast.LENGTH_LONG).show();
                }
            }
        }

        // Nothing entered the car when returnSale did not close the screen: the available stock and
        // the global map stay as they are.
        if (!isFinishing()) {
            return;
        }

        // Reached only after returnSale has called finish.
        AuxiliarStockValue aux = new AuxiliarStockValue().getAuxiliarStock(idProduct);


        try {
            // An existing record has the added quantity applied through addAuxiliarQuantity;
            // otherwise a new record starts at stock minus quantity, e.g. 10 - 3 = 7.
            if (aux != null ) {
                int quantity = Integer.parseInt(txtQuantity.getText().toString());
                aux.addAuxiliarQuantity(idProduct, quantity);
            } else {
                new AuxiliarStockValue().saveAuxiliarStock(idProduct, product.stockCurrent - Integer.parseInt(txtQuantity.getText().toString()) );
            }
        } catch (Exception e){
            new AuxiliarStockValue().saveAuxiliarStock(idProduct, product.stockCurrent - Integer.parseInt(txtQuantity.getText().toString()) );
        }


        // The map holds the units added per product id; an existing value is increased, e.g. 4
        // stored plus 3 now gives 7, and a missing one starts at the quantity.
        HashMap<Integer,Integer> globalMapContainer = new HashMap<Integer,Integer>();
        globalMapContainer = ((Application) getApplicationContext()).getGlobalMap();

        try {
            if (globalMapContainer.get(idProduct) != null ) {
                int a = (Integer) globalMapContainer.get(idProduct);
                ((Application) getApplicationContext()).setGlobalMap(idProduct,Integer.parseInt(txtQuantity.getText().toString()) + a);
            } else{
                ((Application) getApplicationContext()).setGlobalMap(idProduct,Integer.parseInt(txtQuantity.getText().toString()));
            }
        } catch (IndexOutOfBoundsException exception) {
            ((Application) getApplicationContext()).setGlobalMap(idProduct,Integer.parseInt(txtQuantity.getText().toString()));
        }

        Log.e("Tag",((Application) getApplicationContext()).getGlobalMap().toString());

    }

    public void returnSale (){
        // The finish extra tells ProductsActivity to close as well when this result arrives.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("finish", "1");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume down opens the calculator only when the config enables that module, and the key
        // still goes on to the default handling.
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
