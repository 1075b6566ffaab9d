/*
 * Lets a user take back units of one sold line item, either by crediting money or by exchanging
 * them for another product, and rewrites the sale's balances to match. onCreate loads the config,
 * the SaleDetail named by the "idSaleDetail" extra, its SaleHeader and the sold product. onStart
 * fills the quantity and product spinners and attaches listeners, and onResume shows the line's
 * figures. The listeners keep the money and price fields prefilled from the chosen quantity and
 * product. On save, saveDevolutionMoney or saveDevolutionProduct checks the amounts, records a
 * Devolution, updates header and detail, starts a devolution sync and closes the screen.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorvavex.R;
import com.lorvavex.adapters.CustomArrayAdapter;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Devolution;
import com.lorvavex.persistence.models.ModuleRoute;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.SaleDetail;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.process.Syncronize;
import com.lorvavex.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DevolutionActivity extends AppCompatActivity {
    final static String TAG = "DevolutionActivity";
    Context context;
    TextView txtProductIdDevolution;
    TextView txtProductDevolution;
    TextView txtQuantityDevolution;
    TextView txtPriceUnitDevolution;
    TextView txtPriceTotalDevolution;
    TextView txtPriceTotalSaleDevolution;
    Spinner spnProductChange;
    Spinner spnQuantityProducttoDevolution;
    Spinner spnQuantityProductChange;
    RadioGroup rgpTypeDevolution;
    RadioButton rbtnOptionMoneyDevolution;
    RadioButton rbtnOptionProductoDevolution;
    LinearLayout lytMoneyDevolution;
    LinearLayout lytProductDevolution;
    EditText edtvalueMoneyDevolution;
    EditText edtvalueProductChange;
    Config config;
    /**
     * Stays null until an item of spnProductChange is selected; saveDevolutionProduct refuses to
     * run while it is null.
     */
    Product productChange;
    Product productDevolution;
    List<Product> productListChange;
    /**
     * Lower bound for the exchange price, taken from the selected product's
     * suggestedUnitPriceCredit; a value of 0 means saveDevolutionProduct applies no bound.
     */
    double minValue = 0;
    Button btnSaveDevolution;
    /**
     * Key of the sale line passed in the launching Intent; it loads saleDetail and is stored on
     * each Devolution record.
     */
    int idSaleDetail;
    SaleDetail saleDetail;
    SaleHeader saleHeader;
    /**
     * Timestamp format for Devolution records; with the GMT zone set in onCreate, the offset part
     * always prints as +0000.
     */
    SimpleDateFormat formatDate;

    /**
     * Loads all state before any view is bound. config chooses the toolbar and subtitle, and the
     * Intent extras load the sale line, its header and its product, which later callbacks read
     * without null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_devolution);

        context = this;

        // Loaded first because the toolbar choice, the subtitle and validateAllowDevolutions all
        // read from it.
        config = new Config().getConfig();

        Bundle extras = getIntent().getExtras();
        // Without extras an error toast is shown and finish is requested.
        if (extras != null) {
            // get data via the key
            idSaleDetail = extras.getInt("idSaleDetail");

            // The detail supplies idSaleHeader and idProduct for the next two lookups, so it must
            // be loaded first.
            saleDetail = new SaleDetail().getSaleDetailsbyIdSaleDetail(idSaleDetail);

            saleHeader = new SaleHeader().getSaleHeaderbyIdSaleHeader(saleDetail.idSaleHeader);

            productDevolution = new Product().findProductById(saleDetail.idProduct);
        } else {
            Toast.makeText(context, getString(R.string.error_idsaleheaderdetail), Toast.LENGTH_LONG).show();
            finish();
        }

        Toolbar toolbar;

        // A wIsInsured value of 1 selects the insurance-on toolbar and any other value selects the
        // insurance-off one; the chosen toolbar is made visible and becomes the action bar.
        if (config.wIsInsured == 1){
            // Navigation bar usando toolbar
            toolbar = findViewById(R.id.toolbarInsuranceOn);
            toolbar.setVisibility(View.VISIBLE);
        }else{
            // Navigation bar usando toolbar
            toolbar = findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);
        }// fin de if else

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if (getSupportActionBar() != null) {

            // Partner, route and cash ids joined by slashes; for example, ids 7, 3 and 1 give
            // "7/3/1".
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));

            // The Up arrow is routed to onSupportNavigateUp, which behaves like Back.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }// fin if

        //Info date spam
        formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        // Formatting in GMT keeps the stored time independent of the device's zone.
        formatDate.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Runs after config is loaded because validateAllowDevolutions reads config.idRoute.
        initComponents();

    }// fin onCreate

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses Back handling, so the screen closes without saving anything.
        onBackPressed();
        return true;
    }


    /**
     * Binds every view, tints the two amount fields gray and hides the return options the route
     * does not allow.
     */
    public void initComponents() {
        txtProductIdDevolution = findViewById(R.id.txtProductIdDevolution);
        txtProductDevolution = findViewById(R.id.txtProductDevolution);
        txtQuantityDevolution = findViewById(R.id.txtQuantityDevolution);
        txtPriceUnitDevolution = findViewById(R.id.txtPriceUnitDevolution);
        txtPriceTotalDevolution = findViewById(R.id.txtPriceTotalDevolution);
        txtPriceTotalSaleDevolution = findViewById(R.id.txtPriceTotalSaleDevolution);

        spnProductChange = findViewById(R.id.spnProductChange);
        spnQuantityProducttoDevolution = findViewById(R.id.spnQuantityProducttoDevolution);
        spnQuantityProductChange = findViewById(R.id.spnQuantityProductChange);

        rgpTypeDevolution = findViewById(R.id.rgpTypeDevolution);
        rbtnOptionMoneyDevolution = findViewById(R.id.rbtnOptionMoneyDevolution);
        rbtnOptionProductoDevolution = findViewById(R.id.rbtnOptionProductoDevolution);

        lytMoneyDevolution = findViewById(R.id.lytMoneyDevolution);
        lytProductDevolution = findViewById(R.id.lytProductDevolution);

        edtvalueMoneyDevolution = findViewById(R.id.edtvalueMoneyDevolution);
        edtvalueProductChange = findViewById(R.id.edtvalueProductChange);

        btnSaveDevolution = findViewById(R.id.btnSaveDevolution);

        // The same Drawable instance becomes the background of both amount fields, so the gray
        // filter shows on both.
        Drawable dwEdittext = edtvalueProductChange.getBackground();//obtengo el fondo del EditText

        //Cambia el color del background o del borde
        dwEdittext.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);

        //Cambia el drawable del EditText
        if(Build.VERSION.SDK_INT>16){//segun la version de android cambiamos el drawable
            edtvalueProductChange.setBackground(dwEdittext);
            edtvalueMoneyDevolution.setBackground(dwEdittext);
        }else{
            edtvalueProductChange.setBackgroundDrawable(dwEdittext);
            edtvalueMoneyDevolution.setBackgroundDrawable(dwEdittext);
        }

        // Called last so that both radio buttons are already bound.
        validateAllowDevolutions();
    }// fin initComponents

    /**
     * Reads the route's module flags; a flag equal to 0 hides the matching radio option. When no
     * ModuleRoute is found, both options stay visible.
     */
    public void validateAllowDevolutions(){
        ModuleRoute moduleRoute = new ModuleRoute().getModulesRoute(config.idRoute);

        if (moduleRoute!=null){
            if (moduleRoute.allowReturnsProductsForProducts==0){ //Productos
                rbtnOptionProductoDevolution.setVisibility(View.GONE);
            }// fin if

            if (moduleRoute.allowReturnsProductsForCash==0){ //Money
                rbtnOptionMoneyDevolution.setVisibility(View.GONE);
            }// fin if
        }// fin if
    }// fin

    /**
     * Adapters and listeners are rebuilt on every start, so coming back from another activity
     * reloads the product list.
     */
    @Override
    public void onStart() {
        super.onStart();
        buildAdapters();
        initListeners();
    }

    /**
     * Return quantities come from the sold line and exchange products from the full product list;
     * the exchange quantity spinner is built later, when a product is picked.
     */
    public void buildAdapters() {
        buildAdapterQuantity();
        buildAdapterProductChange();
    }

    //Select de Cantidad de productos en devolucion
    public void buildAdapterQuantity() {
        // One entry per sold unit, labelled from 1, so position p means p+1 units. For example, a
        // quantity of 3 gives "1","2","3"; a quantity of 0 gives an empty spinner.
        String[] quantitys = new String[saleDetail.quantity];
        for (int i=0; i < quantitys.length; i++) {
            quantitys[i] = i + 1 + "";
        }// fin for

        CustomArrayAdapter customArrayAdapterQuantity = new CustomArrayAdapter(this, quantitys);
        spnQuantityProducttoDevolution.setAdapter(customArrayAdapterQuantity);
    }// fin buildAdapterQuantity

    //Select del Producto a cambiar
    public void buildAdapterProductChange() {
        // Names are copied in list order, so a spinner position indexes productListChange directly
        // in SpinnerProductChangeListener.
        productListChange = new Product().getProducts();

        String[] listProduct = new String[productListChange.size()];

        // With no products no adapter is set, so productChange stays null and a product exchange
        // is rejected in saveDevolutionProduct.
        if (productListChange.size() > 0) {
            for (int i=0;i<productListChange.size();i++){
                listProduct[i] = productListChange.get(i).nameProduct;
            }// fin for

            ArrayAdapter arrayAdapter = new ArrayAdapter(context, R.layout.support_simple_spinner_dropdown_item, listProduct);
            spnProductChange.setAdapter(arrayAdapter);
        }
    }

    public void initListeners() {
        spnProductChange.setOnItemSelectedListener(new SpinnerProductChangeListener());
        spnQuantityProducttoDevolution.setOnItemSelectedListener(new SpinnerQuantityReturnListener());

        // All three spinners start at their first entry: one unit and the first product.
        spnProductChange.setSelection(0);
        spnQuantityProducttoDevolution.setSelection(0);
        spnQuantityProductChange.setSelection(0);

        // Choosing an option shows its input layout, hides the other one and shows the save
        // button.
        rgpTypeDevolution.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtnOptionMoneyDevolution:
                        lytMoneyDevolution.setVisibility(View.VISIBLE);
                        lytProductDevolution.setVisibility(View.GONE);
                        btnSaveDevolution.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rbtnOptionProductoDevolution:
                        lytMoneyDevolution.setVisibility(View.GONE);
                        lytProductDevolution.setVisibility(View.VISIBLE);
                        btnSaveDevolution.setVisibility(View.VISIBLE);
                        break;
                }//fin switch
            }// fin onCheckedChanged
        });// fin rgpTypeDevolution

        // Any state other than the money option being checked, including no option at all, goes to
        // saveDevolutionProduct.
        btnSaveDevolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: btnSaveDevolution");
                if (rbtnOptionMoneyDevolution.isChecked()) {
                    saveDevolutionMoney();
                } else {
                    saveDevolutionProduct();
                }// fin if else
            }
        });

    }//FinListener


    /**
     * Labels are refreshed from the loaded records on each resume, and the product name row is
     * hidden when the product was not found.
     */
    @Override
    public void onResume() {
        super.onResume();

        txtQuantityDevolution.setText(""+saleDetail.quantity);
        txtPriceUnitDevolution.setText(""+saleDetail.unitValue);
        txtPriceTotalDevolution.setText(""+saleDetail.totValue);
        txtPriceTotalSaleDevolution.setText(""+saleHeader.totSaleValue);

        txtProductIdDevolution.setText(""+saleDetail.idProduct);

        if(productDevolution!=null){
            txtProductDevolution.setText(""+productDevolution.nameProduct);
        } else {
            txtProductDevolution.setVisibility(View.GONE);
        }// fin if else

    }// fin onResume


    /**
     * Money return: checks the typed amount, reduces all three header totals by quantity ×
     * unitValue of the returned units, and spreads the new balance over the pending payments.
     */
    public void saveDevolutionMoney() {
        if (edtvalueMoneyDevolution.getText().toString().trim().equals("")) {
            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
        } else {
            // If parsing fails the value stays 0, which leads to the invalid-amount toast below.
            double valueMoney = 0;
            try {
                valueMoney = Double.parseDouble(edtvalueMoneyDevolution.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG,"saveDevolutionMoney "+e);
            }//fin trycath

            if (valueMoney > 0) {
                //OBTENER EL VALOR DEL SALDO.
                double saleBalance = saleHeader.saleBalance;

                //OBTENER EL VALOR TOTAL DE LA VENTA
                double totSaleValue = saleHeader.totSaleValue;

                //OBTENER EL VALOR TOTAL DE LA VENTA SIN SEGURO
                double saleValue = saleHeader.saleValue;

                //OBTENER EN NUMERO DE CUOTAS PENDIENTE DE LA VENTA
                double numberPaymentsPending = saleHeader.numberPaymentsPending;

                // The amount must be strictly below the current balance; for example, a balance of
                // 100 rejects 100 and anything higher.
                if (valueMoney >= saleBalance) {
                    Toast.makeText(context, getString(R.string.invalid_money) + ": " + valueMoney, Toast.LENGTH_LONG).show();
                } else {
                    // Spinner position 0 means one unit, so position 1 returns 2 units.
                    int quantityReturn = spnQuantityProducttoDevolution.getSelectedItemPosition() + 1;

                    //(nuevo saldo)valor actual de la venta - (cantidad de producto a devolver * el valor unitario del producto de venta)
                    double newSaleBalance = saleBalance - (quantityReturn * saleDetail.unitValue);
                    // All three totals drop by the same amount. For example, 2 units at unitValue
                    // 20 take off 40, a balance of 100 becomes 60, and with 4 payments pending
                    // feeValue becomes 15. The typed amount itself is used only in the Devolution
                    // record.
                    double newTotSaleValue = totSaleValue - (quantityReturn * saleDetail.unitValue);
                    double newSaleValue = saleValue - (quantityReturn * saleDetail.unitValue);

                    //Nuevo valor de las cuotas, debido a la devolucion.
                    double newFeeValue = newSaleBalance / numberPaymentsPending;

                    //Se valida que el saldo restante en la deuda no sea negativo
                    if (newSaleBalance >= 0) {
                        // The new record's id comes from getMinIdDevolution, called before saving.
                        Devolution devolution = new Devolution();

                        //Traer Id de la devolucion.
                        int idDevolution = devolution.getMinIdDevolution();

                        Date currentTime = new Date();
                        String HoraFormato = formatDate.format(currentTime);

                        // Money records use type "C", with valueMoney in the money slot and zeros
                        // for the exchange value, product and quantity.
                        Devolution devolutionSave = devolution.saveDevolution(idDevolution,
                                idSaleDetail,
                                saleDetail.idSaleHeader,
                                saleDetail.idProduct,
                                quantityReturn,
                                saleDetail.unitValue,
                                valueMoney,
                                0,
                                0,
                                0,
                                "C",
                                HoraFormato
                        );// fin Devolution

                        //Validacion de la devolucion
                        if (devolutionSave != null) {
                            // Actualizar encabezado de la venta.
                            //OBTENER EL VALOR DEL SALDO, TOTAL VENTA SIN SEGURO Y EL NUMERO DE CUOTAS PENDIENTES DESPUES DE COMPLETAR LA TRANSACCION.
                            saleHeader.totSaleValue = newTotSaleValue;
                            saleHeader.saleValue = newSaleValue;
                            saleHeader.saleBalance = newSaleBalance;
                            saleHeader.feeValue = newFeeValue;
                            // The header is written only after the Devolution record is saved, so
                            // a failed save leaves the sale unchanged.
                            saleHeader.save();

                            //Si la cantidad de devolucion es igual a la cantidad de venta elimino ese registro
                            if (quantityReturn == saleDetail.quantity) {
                                // Returning every unit removes the line. Otherwise quantity and
                                // totValue shrink; for example, 5 units at 20 returning 2 leaves 3
                                // units and takes 40 off totValue.
                                saleDetail.deleteSaleDetail(saleDetail.idSaleDetail);
                            }else{
                                //Actualizar ventaDetalle sale -x cantidad.
                                saleDetail.quantity = saleDetail.quantity - quantityReturn; //-x cantidad.
                                saleDetail.totValue = saleDetail.totValue - (saleDetail.unitValue*quantityReturn);
                                saleDetail.save();
                            }// fin if else

                            Toast.makeText(context, getString(R.string.return_exit), Toast.LENGTH_LONG).show();

                            //Sync.
                            Syncronize syncronize = new Syncronize(this);
                            // The sync starts with this activity as its context before finish
                            // closes the screen.
                            syncronize.syncDevolutions(context,null);
                            finish();

                        } else {
                            Toast.makeText(context, getString(R.string.error_return), Toast.LENGTH_LONG).show();
                        }// fin if else
                    } else {
                        Toast.makeText(context, getString(R.string.error_value_unit_devolution), Toast.LENGTH_LONG).show();
                    }// fin if else
                }//fin if else
            } else {
                Toast.makeText(context, getString(R.string.return_money_ivalid), Toast.LENGTH_LONG).show();
            }// fin if else
        }//fin if else
    }//fin saveDevolutionMoney

    /**
     * Exchange: needs a selected product and a positive price. It credits the returned units,
     * charges the exchanged units, records the exchange and adds a new sale line for the new
     * product.
     */
    public void saveDevolutionProduct() { //Cambio de Producto
        // productChange is null when no product was ever selected, for example when the product
        // list is empty.
        if (productChange == null) {
            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
            return;
        }
        if (edtvalueProductChange.getText().toString().trim().equals("")) {
            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
        } else {
            double valueProduct = 0;
            try {
                valueProduct = Double.parseDouble(edtvalueProductChange.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse failure valueProduct stays 0 and the invalid-value toast is shown.
                Log.e(TAG,"saveDevolutionMoney "+e);
            }//fin trycath

            if (valueProduct > 0) {

                // A minValue of 0 turns this floor off; for example, a minValue of 30 rejects a
                // price of 25.
                if (minValue > 0 && (valueProduct < minValue)) {
                    Toast.makeText(getBaseContext(), getString(R.string.value_not_allowed), Toast.LENGTH_LONG).show();
                    return;
                }

                //OBTENER EL VALOR DEL SALDO.
                double saleBalance = saleHeader.saleBalance;

                //OBTENER EL VALOR TOTAL DE LA VENTA
                double totSaleValue = saleHeader.totSaleValue;

                //OBTENER EL VALOR TOTAL DE LA VENTA SIN SEGURO
                double saleValue = saleHeader.saleValue;

                //OBTENER EN NUMERO DE CUOTAS PENDIENTE DE LA VENTA
                double numberPaymentsPending = saleHeader.numberPaymentsPending;

                //CANTIDADES.
                int quantityReturn = spnQuantityProducttoDevolution.getSelectedItemPosition() + 1;
                // As with the return quantity, position 0 means one unit; this spinner is sized by
                // the chosen product's stockCurrent.
                int quantityProductChange = spnQuantityProductChange.getSelectedItemPosition() + 1;

                //ValorProduccto*CantidadCambeo
                double priceTotalProductChange = quantityProductChange*valueProduct;

                // The exchange total must stay below the current balance; for example, 2 units at
                // 30 give 60, which is rejected when the balance is 60 or less.
                if (priceTotalProductChange >= saleBalance) {
                    Toast.makeText(context, getString(R.string.invalid_value_product)+ ": " + priceTotalProductChange, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    //valor - (CantidadDevolucion*unitario) + (ValorProduccto*CantidadCambeo)
                        double newSaleBalance = saleBalance - (quantityReturn * saleDetail.unitValue) + priceTotalProductChange;
                        // For example, a balance of 100, returning 2 units at 20 and taking 1 unit
                        // at 25, gives 100 - 40 + 25 = 85; all three totals shift by the same -15.
                        double newTotSaleValue = totSaleValue - (quantityReturn * saleDetail.unitValue) + priceTotalProductChange;
                        double newSaleValue = saleValue - (quantityReturn * saleDetail.unitValue) + priceTotalProductChange;

                        // Rejected only when the credit for the returned units is larger than the
                        // balance plus the exchange total.
                        if (newSaleBalance >= 0) {
                            //Nuevo valor de las cuotas, debido a la devolucion.
                            double newFeeValue = newSaleBalance / numberPaymentsPending;

                            Devolution devolution = new Devolution();
                            //Traer Id de la devolucion.
                            int idDevolution = devolution.getMinIdDevolution();

                            Date currentTime = new Date();
                            String HoraFormato = formatDate.format(currentTime);

                            // Exchange records use type "P", with zero money, the typed price, and
                            // the chosen product's id and quantity.
                            Devolution devolutionSave = devolution.saveDevolution(idDevolution,
                                    idSaleDetail,
                                    saleDetail.idSaleHeader,
                                    saleDetail.idProduct,
                                    quantityReturn,
                                    saleDetail.unitValue,
                                    0,
                                    valueProduct,
                                    productChange.idProduct,
                                    quantityProductChange,
                                    "P",
                                    HoraFormato
                            );// fin devolution

                            //Validacion de la devolucion
                            if (devolutionSave != null) {
                                // Actualizar encabezado de la venta.
                                saleHeader.totSaleValue = newTotSaleValue;
                                saleHeader.saleValue = newSaleValue;
                                saleHeader.saleBalance = newSaleBalance;
                                saleHeader.feeValue = newFeeValue;
                                saleHeader.save();

                                //Si la cantidad de devolucion es igual a la cantidad de venta elimino ese registro
                                if (quantityReturn == saleDetail.quantity) {
                                    saleDetail.deleteSaleDetail(saleDetail.idSaleDetail);
                                }else{
                                    //Actualizar ventaDetalle sale -x cantidad.
                                    saleDetail.quantity = saleDetail.quantity - quantityReturn; //-x cantidad.
                                    saleDetail.totValue = saleDetail.totValue - (saleDetail.unitValue*quantityReturn);
                                    saleDetail.save();
                                }// fin if else

                                // This local id shadows the field. The new line gets its id from
                                // getMinIdSaleDetail and reuses the original line's idSaleHeader,
                                // which the object still holds in memory even after a delete.
                                int idSaleDetail = saleDetail.getMinIdSaleDetail();
                                int idProduct = productChange.idProduct;
                                // The new line holds the exchanged product at the typed unit price
                                // and its total; then updateStockCurrent is called with that
                                // product's id and quantity.
                                saleDetail.saveSaleDetail(idSaleDetail, saleDetail.idSaleHeader, idProduct, quantityProductChange, valueProduct, priceTotalProductChange);

                                //Actualiza el inventario.
                                productChange.updateStockCurrent(idProduct, quantityProductChange);

                                Toast.makeText(context, getString(R.string.return_exit), Toast.LENGTH_LONG).show();

                                //Sync.
                                Syncronize syncronize = new Syncronize(this);
                                // As in the money path, the sync starts before the screen closes.
                                syncronize.syncDevolutions(context,null);
                                finish();

                            } else {
                                Toast.makeText(context, getString(R.string.error_return), Toast.LENGTH_LONG).show();
                            }//fin if else

                        } else {
                            Toast.makeText(context, getString(R.string.error_value_unit_devolution), Toast.LENGTH_LONG).show();
                        }// fin if else
                }//fin if else
            } else {
                Toast.makeText(context, getString(R.string.value_change_product_ivalid), Toast.LENGTH_LONG).show();
            } //fin if else
        }//fin if else

    }//FIN CAMBIO DE PRODUCTOS.

    /**
     * Runs on each product pick. It stores productChange and its credit price floor, refills the
     * money field from the selected return quantity and the price field with suggestedUnitPrice,
     * and resizes the exchange quantity spinner to stockCurrent. Exceptions are only logged.
     */
    class SpinnerProductChangeListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
            try {
                productChange = productListChange.get(i);
                minValue = productChange.suggestedUnitPriceCredit;

                // For example, return position 1 (2 units) at unitValue 20 puts "40.0" in the
                // money field.
                double priceMoney = (spnQuantityProducttoDevolution.getSelectedItemPosition()+1)*saleDetail.unitValue;

                edtvalueMoneyDevolution.setText(priceMoney+"");

                edtvalueProductChange.setText(productChange.suggestedUnitPrice+"");

                // A stockCurrent of 0 leaves the exchange quantity spinner empty.
                buildAdapterQuantityProductChange(productChange.stockCurrent);
            } catch (Exception e) {
                Log.e(TAG,"SpinnerProductChangeListener Exception: "+e);
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }// fin SpinnerProductChangeListener

    /**
     * Keeps the money field equal to returned units × unitValue whenever the return quantity
     * changes; the exchange price field is left as it is.
     */
    class SpinnerQuantityReturnListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long t) {
            int quantityReturn = i+1;

            try {

                double priceMoney = quantityReturn*saleDetail.unitValue;

                edtvalueMoneyDevolution.setText(priceMoney+"");

            } catch (Exception e) {
                Log.e(TAG,"SpinnerQuantityReturnListener Exception: "+e);
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }// fin SpinnerQuantityReturnListener

    /**
     * Same labelling as buildAdapterQuantity: quantityAssing entries "1" to "n", so position p
     * means p+1 units.
     */
    public void buildAdapterQuantityProductChange(int quantityAssing) {
        String[] quantitys = new String[quantityAssing];
        for (int i=0; i < quantitys.length; i++) {
            quantitys[i] = i + 1 + "";
        }// fin for

        CustomArrayAdapter customArrayAdapterQuantity = new CustomArrayAdapter(this, quantitys);
        spnQuantityProductChange.setAdapter(customArrayAdapterQuantity);
    }// fin buildAdapterQuantityProductChange

    /**
     * Volume Down opens CalculaterActivity with the extra "KeyDown" set to true when
     * config.moduleCalculater is 1. The config is read again on each press, and the key event is
     * still passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Config config = new Config().getConfig();
            if(config.moduleCalculater == 1){
                Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
                Intent myIntent = new Intent(getApplicationContext(), CalculaterActivity.class);
                myIntent.putExtra("KeyDown", true);
                startActivity(myIntent);
            }// fin if
        } // fin if

        return super.onKeyDown(keyCode, event);
    }
}
