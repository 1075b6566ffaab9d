/*
 * Records a transfer of a quantity of a product to a chosen warehouse, and lists the transfers
 * stored so far. onCreate builds the toolbar from Config, then fills the product and warehouse
 * spinners from the Product and Warehouse models and the recycler from TransferProduct. Each
 * spinner selection copies the chosen product's id and current stock, or the warehouse's id and
 * name, into fields and then attaches the button listeners, so the quantity buttons, save and sync
 * respond only after a selection has been reported. Saving validates the quantity against the
 * displayed stock, stores the value negated, adjusts the product's current stock, synchronizes,
 * and restarts the activity to reload everything.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.adapters.TransferProductAdapter;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.TransferProduct;
import com.lorvavex.persistence.models.Warehouse;
import com.lorvavex.process.Syncronize;
import com.lorvavex.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class that manage activity main of transfer product
 * class static fields: [{@link #TAG}]
 * class properties: [{@link #context}, {@link #spinnerProduct}, {@link #spinnerWarehouse},
 * {@link #imvSyncTransferProduct}, {@link #lytProgressBarTransferProduct},<br>
 * {@link #lytPicTransfer}, {@link #productSelected}, {@link #productStock},
 * {@link #productStockCurrent}, {@link #warehouseSelected},<br>
 *     {@link #idProductStock}, {@link #stock}, {@link #stockCurrent},
 *  {@link #getProductStockCurrent}, {@link #productNewStock}, {@link #edtCommentsTransferProduct},<br>
 *  {@link #txtQuantity}, {@link #btnSaveTransferProduct}, {@link #product_amount_available},
 * {@link #rcvTransferProducts}, {@link #imgDecrease}, {@link #imgIncrease},<br>
 * {@link #arrayIdWarehouse}, {@link #arrayIdProduct}, {@link #arrayStockCurrent},
 * {@link #arrayProduct}, {@link #arrayWarehouse},<br>
 * {@link #arrayWarehouseName}, {@link #idWarehouse}, {@link #warehouseName},
 * {@link #warehouseList},  {@link #productsList}]
 * class method: [{@link #onCreate(Bundle)}, {@link #initComponents()},
 * {@link #buildTransferProductAdapter()},<br>
 * {@link #getProductAndWarehouseList()}, {@link #initListeners()}, {@link #addQuantity(int)},
 *  {@link #onItemSelected(AdapterView, View, int, long)},<br>
 * {@link #onNothingSelected(AdapterView)}, {@link #validateTransferProduct()},
 *  {@link #saveTransferProduct(String, String, String, int, String, int, String)},<br>
 * {@link #adjustNewStock()}, {@link #onSupportNavigateUp()}, {@link #onKeyDown(int, KeyEvent)}]
 */
public class TransferProductActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener
{
    static final String TAG="TransferProductActivity";
    /**
     * Products as loaded by Product.getProducts(); spinnerProduct position i maps to index i of
     * this list, and it is reloaded on every product selection.
     */
    private List<Product> productsList;
    private List<Warehouse> warehouseList;
    Spinner spinnerProduct, spinnerWarehouse;
    RecyclerView rcvTransferProducts;
    TextView  product_amount_available, txtQuantity;
    EditText edtCommentsTransferProduct;
    LinearLayout lytProgressBarTransferProduct, lytPicTransfer;
    ImageView imvSyncTransferProduct, imgDecrease, imgIncrease;
    Button btnSaveTransferProduct;
    String [] arrayWarehouseName, arrayWarehouse, arrayProduct;
    /**
     * Id and current-stock arrays indexed by spinner position; arrayIdProduct and
     * arrayStockCurrent get their size in getProductAndWarehouseList but their values only in
     * onItemSelected.
     */
    int [] arrayIdWarehouse, arrayIdProduct, arrayStockCurrent;
    /**
     * Stock and current stock of the last selected product; only the current stock is shown and
     * used as the upper limit for a transfer.
     */
    int stock, stockCurrent;
    /**
     * String copies of the selection: productSelected is the spinner label, productStock and
     * productStockCurrent the two stock numbers, and warehouseSelected the warehouse name passed
     * to the save.
     */
    String warehouseSelected, productSelected, productStock, productStockCurrent,
            getProductStockCurrent, warehouseName;
    /**
     * idProductStock and idWarehouse identify the selection saved with a transfer; idWarehouse
     * keeps the int default 0 until a warehouse selection sets it, and validateTransferProduct
     * rejects 0.
     */
    int idProductStock, idWarehouse, flag;
    Context context;
    Product productNewStock;
    /**
     * Formats the transfer timestamp; it is pinned to GMT in onCreate, so the Z field always
     * renders as +0000.
     */
    SimpleDateFormat formatDate;
    /**
     * Read once in onCreate; it picks the toolbar variant and supplies the subtitle.
     */
    Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        View view;

        // The layout and toolbar are set up first, because initComponents and
        // getProductAndWarehouseList look up views in the inflated layout.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_product);
        context=this;

        config=new Config().getConfig();

        // Pattern with a numeric zone offset; the save listener builds each transfer's timestamp
        // with it.
        formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        formatDate.setTimeZone(TimeZone.getTimeZone("GMT"));

        // The layout holds two toolbars; the one matching config.wIsInsured is made visible and
        // becomes the action bar, while the other keeps the visibility the layout gives it.
        if(config.wIsInsured==1)
        {
            view= findViewById(R.id.toolbarInsuranceOn);
            view.setVisibility(View.VISIBLE);
        }
        else
        {
            view= findViewById(R.id.toolbarInsuranceOff);
            view.setVisibility(View.VISIBLE);
        }

        Toolbar toolbar=(Toolbar)view;

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        if(getSupportActionBar()!=null)
        {
            // The subtitle joins the partner, route and cash ids with slashes, e.g. 12/3/7.
            getSupportActionBar().setSubtitle(config.idPartner+"/"+config.idRoute+"/"+config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Views must exist before the spinners are filled, since a selection reported by a spinner
        // runs onItemSelected, which writes product_amount_available and calls initListeners.
        initComponents();
        getProductAndWarehouseList ();
    }

    /**
     * Method who initializes the components of the view
     */
    private void initComponents ()
    {
        product_amount_available=findViewById(R.id.product_amount_available);
        txtQuantity=findViewById(R.id.txtQuantity);
        edtCommentsTransferProduct=findViewById(R.id.edtCommentsTransferProduct);
        btnSaveTransferProduct=findViewById(R.id.btnSaveTransferProduct);
        lytProgressBarTransferProduct=findViewById(R.id.lytProgressBarTransferProducts);
        imvSyncTransferProduct=findViewById(R.id.imvSyncTransferProduct);
        imgDecrease=findViewById(R.id.imgDecrease);
        imgIncrease=findViewById(R.id.imgIncrease);

        LinearLayoutManager linearLayoutManager =new LinearLayoutManager (context);

        rcvTransferProducts=findViewById(R.id.rcvTransferProduct);
        rcvTransferProducts.setLayoutManager(linearLayoutManager);
        buildTransferProductAdapter ();
    }

    /**
     * Method who initializes the adapter for the transfer products
     */
    public void buildTransferProductAdapter()
    {
        // Loads the stored transfers and binds them to the recycler; the sync button calls this
        // again, replacing the adapter with a fresh list.
        List<TransferProduct> transferProductList;
        TransferProduct transferProduct=new TransferProduct();

        transferProductList=transferProduct.getTransferProduct();
        TransferProductAdapter transferProductAdapter=new TransferProductAdapter(transferProductList, context);

        transferProductAdapter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The clicked row's adapter position indexes transferProductList, the same list
                // the adapter was built with.
                double  valueTransferProduct=transferProductList.get(rcvTransferProducts.getChildAdapterPosition(v)).valueTransferProduct;
                int confirmTransferProduct=transferProductList.get(rcvTransferProducts.getChildAdapterPosition(v)).confirmTransferProduct;
                final int idTransferProduct=transferProductList.get(rcvTransferProducts.getChildAdapterPosition(v)).idTransferProduct;

                AlertDialog.Builder dialogExecStop=new AlertDialog.Builder (context);
                dialogExecStop.setMessage(getString(R.string.select_action)).setTitle(R.string.confirm_transferProduct);

                // The neutral button's handler is empty, so pressing it only closes the dialog.
                dialogExecStop.setNeutralButton(context.getString(R.string.view_phots), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {

                    }
                });

                dialogExecStop.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });

                // Below Lollipop the builder shows the dialog directly; otherwise the dialog is
                // created and shown first, and only then are its button views looked up so the
                // button bar can be laid out vertically.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
                {
                    // Show the dialog box
                    dialogExecStop.show();
                }
                else
                {
                    // Create Alert Dialog
                    AlertDialog alertDialog = dialogExecStop.create();

                    // Show dialog box
                    alertDialog.show();

                    // Changes for orientation.
                    try
                    {
                        // Get the button view
                        View positiveButton=alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                        //Get the linear layout containing button
                        LinearLayout parent=(LinearLayout)positiveButton.getParent();

                        // Set orientation value as vertical.
                        parent.setOrientation(LinearLayout.VERTICAL);
                    }
                    catch (Exception ex)
                    {
                        // Any failure while rearranging the buttons is only logged, and the dialog
                        // stays on screen.
                        Log.e("ExecStopDialoggenerator", " error "+ex);
                    }
                }
            }
        });

        rcvTransferProducts.setAdapter(transferProductAdapter);
    }

    /**
     * Method who obtains the list of products and warehouses
     */
    public void getProductAndWarehouseList ()
    {
        // Both lists come from the persistence models; the label arrays are built in list order,
        // so a spinner position equals the list index that onItemSelected uses later.
        Product product=new Product();
        productsList=product.getProducts();

        Warehouse warehouse=new Warehouse();
        warehouseList=warehouse.getWarehouse();

        spinnerProduct=(Spinner)findViewById(R.id.spinnerProduct);
        spinnerProduct.setOnItemSelectedListener(this);

        spinnerWarehouse=(Spinner)findViewById(R.id.spinnerWarehouse);
        spinnerWarehouse.setOnItemSelectedListener(this);

        // The id and current-stock arrays are only sized here and filled in onItemSelected; an
        // empty product list gives zero-length arrays and an empty spinner.
        arrayProduct=new String[productsList.size()];
        arrayIdProduct=new int[productsList.size()];
        arrayStockCurrent=new int [productsList.size()];

        for(int i=0; i< productsList.size(); i++)
        {
            arrayProduct[i]=productsList.get(i).nameProduct;
        }

        ArrayAdapter<String> adapterProduct=new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayProduct);
        adapterProduct.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerProduct.setAdapter(adapterProduct);
        spinnerProduct.setOnItemSelectedListener(this);

        arrayWarehouse=new String[warehouseList.size()];
        arrayIdWarehouse= new int[warehouseList.size()];

        // Warehouse ids are filled here and again on each warehouse selection.
        for(int i=0; i< warehouseList.size(); i++)
        {
            arrayWarehouse[i]=warehouseList.get(i).nameWarehouse;
            arrayIdWarehouse[i] =warehouseList.get(i).idWarehouse;
        }

        ArrayAdapter<String> adapterWarehouse=new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayWarehouse);
        adapterWarehouse.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerWarehouse.setAdapter(adapterWarehouse);
        spinnerWarehouse.setOnItemSelectedListener(this);
    }

    /**
     * Method for the Button
     */
    public void initListeners ()
    {
        // These listeners are set from onItemSelected, so every selection calls this again;
        // setOnClickListener replaces the previous listener rather than adding a second one.
        imgDecrease.setOnClickListener(view ->
        {
            Log.i(TAG, "onClick: decrease");
            addQuantity(-1);
        });

        imgIncrease.setOnClickListener(view ->
        {
            Log.i(TAG, "onClick: increase");
            addQuantity(1);
        });

        btnSaveTransferProduct.setOnClickListener(view ->
        {
            // The progress overlay is shown before validation and hidden again on failure; on
            // success, saveTransferProduct decides when it goes away.
            lytProgressBarTransferProduct.setVisibility(View.VISIBLE);

            if ( validateTransferProduct() )
            {
                // The quantity text, a GMT timestamp from formatDate and the comment are passed
                // along with the selection fields captured by onItemSelected.
                String valueTransfer=txtQuantity.getText().toString();

                Date dateTransfer=new Date();
                String date=formatDate.format(dateTransfer);
                String comments=edtCommentsTransferProduct.getText().toString();

                saveTransferProduct(valueTransfer, date, comments, idProductStock, productSelected, idWarehouse, warehouseSelected);
            }
            else
            {
                lytProgressBarTransferProduct.setVisibility(View.GONE);
            }
        });
        imvSyncTransferProduct.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // After the sync is started with the progress layout, the spinners and the
                // transfer list are rebuilt from the local models.
                lytProgressBarTransferProduct.setVisibility(View.VISIBLE);

                Syncronize synchronize =new Syncronize (TransferProductActivity.this);
                synchronize.syncTransferProduct(context, lytProgressBarTransferProduct);
                getProductAndWarehouseList ();
                buildTransferProductAdapter ();
            }
        });
    }

    /**
     * Method for handling the buttons to add and subtract quantity
     * @param value < 0 to less, > to greater 0
     */
    public void addQuantity( int value)
    {
        // Both texts must hold integers, or Integer.parseInt throws NumberFormatException; this
        // local stock shadows the field and comes from the displayed current stock.
        int total = Integer.parseInt ( txtQuantity.getText().toString() );
        int stock = Integer.parseInt ( product_amount_available.getText().toString() );

        // Clamps the new quantity to 1..stock, checking the lower bound first: with total 3 and
        // stock 4, +1 gives 4, and another +1 gives 5, clamped to 4; with total 1, -1 gives 0,
        // raised to 1. If stock is 0, any result of 1 or more becomes 0.
        if ( total + value < 1 )
        {
            txtQuantity.setText( String.valueOf( 1 ) );
        }
        else
        {
            if ( total + value > stock )
            {
                txtQuantity.setText( String.valueOf( stock ) );
            }
            else
            {
                txtQuantity.setText( String.valueOf( total + value ) );
            }
        }
    }

    /**
     * Method who initializes change of value in the spinner
     * @param parent
     * @param view
     * @param position
     * @param id
     */

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        int i;

        // The parent's view id tells which spinner fired; both branches reload their list, so the
        // copied values reflect the stored data at selection time.
        if(parent.getId() == R.id.spinnerProduct)
        {
            productSelected =parent.getSelectedItem().toString();

            Product product=new Product ();
            productsList=product.getProducts();

            // Stock, id and current stock are copied by index into arrays whose size was fixed in
            // getProductAndWarehouseList, so this relies on the product list keeping the size and
            // order it had when the spinner was filled.
            int array[]=new int [productsList.size()];
            for(i=0; i< productsList.size(); i++)
            {
                array[i] =productsList.get(i).stock;
                arrayIdProduct[i]=productsList.get(i).idProduct;
                arrayStockCurrent[i]=productsList.get(i).stockCurrent;
            }

            idProductStock=arrayIdProduct[position];
            stock=array[position];
            stockCurrent=arrayStockCurrent[position];

            productStock=String.valueOf(stock);
            productStockCurrent=String.valueOf(stockCurrent);
            getProductStockCurrent =productStockCurrent;

            // The current stock, not stock, is what the screen shows and what addQuantity and
            // validateTransferProduct read as the upper bound.
            product_amount_available.setText(productStockCurrent);
        }
        else if(parent.getId() == R.id.spinnerWarehouse)
        {
            Warehouse warehouse=new Warehouse();
            warehouseList=warehouse.getWarehouse();
            arrayWarehouseName =new String[warehouseList.size()];

            arrayIdWarehouse=new int[warehouseList.size()];

            for(i=0; i< warehouseList.size(); i++)
            {
                arrayWarehouseName[i]=warehouseList.get(i).nameWarehouse;
                arrayIdWarehouse[i]=warehouseList.get(i).idWarehouse;
            }

            // The warehouse name and id are taken by spinner position from the reloaded list.
            warehouseSelected =arrayWarehouseName[position];
            idWarehouse =arrayIdWarehouse[position];
        }
        // Runs after a selection on either spinner, re-attaching all button listeners each time.
        initListeners ();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Method who check fields
     * @return boolean
     */
    public boolean validateTransferProduct ()
    {
        // Checks run in order, and the first failure shows its own toast and returns false.
        boolean bStatus= false;

        if ( txtQuantity.getText().toString().trim().equals("") )
        {
            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
            return bStatus;
        }

        if ( txtQuantity.getText().toString().equals("") || txtQuantity.getText().toString().equals(".") || txtQuantity.getText().toString().equals(",") )
        {
            Toast.makeText(context, getString(R.string.error_value), Toast.LENGTH_LONG).show();
            return bStatus;
        }

        // A quantity of 0 or 0.0 fails here; text that is not a number makes parseDouble throw
        // NumberFormatException.
        if (  Double.parseDouble(txtQuantity.getText().toString()) <=0.00 )
        {
            Toast.makeText(context, getString(R.string.error_cero), Toast.LENGTH_LONG).show();
            return bStatus;
        }

        // Zero current stock blocks any transfer before the quantity is compared with it.
        if( Double.parseDouble(product_amount_available.getText().toString())<=0.00)
        {
            Toast.makeText(context, getString(R.string.error_transfer_quantity_2), Toast.LENGTH_LONG).show();
            return bStatus;
        }

        // The quantity may not exceed the current stock of the selected product.
        if( Double.parseDouble(txtQuantity.getText().toString()) > Double.parseDouble(product_amount_available.getText().toString()) )
        {
            Toast.makeText(context, getString(R.string.error_transfer_quantity), Toast.LENGTH_LONG).show();
            return bStatus;
        }

        // A warehouse id of 0, the field's value before any warehouse selection, counts as no
        // warehouse chosen.
        if(idWarehouse==0)
        {
            Toast.makeText(context, getString(R.string.error_transfer_no_warehouse), Toast.LENGTH_LONG).show();
            return bStatus;
        }

        bStatus=true;

        return bStatus;
    }

    /**
     * Method who save transferProduct
     * @param valueTransfer String
     * @param date String
     * @param comments String
     * @param idProductStock int
     * @param productSelected String
     * @param idWarehouse int
     * @param warehouseSelected String
     */
    public void saveTransferProduct ( String valueTransfer, String date, String comments, int idProductStock, String productSelected, int idWarehouse, String warehouseSelected )
    {
        Log.i(TAG, "saveTransferProduct");

        TransferProduct transferProduct=new TransferProduct();
        Product product=new Product ();

        // The id for the new record comes from getMinIdTransferProduct on the model.
        int minIdTransferProduct = transferProduct.getMinIdTransferProduct();
        // The quantity is stored negated, so a text of 3 becomes -3.0.
        double transferValue= Double.parseDouble(valueTransfer)*-1;

        // A null result means the record was not saved.
        TransferProduct transferProductSaved=transferProduct.saveTransferProduct(minIdTransferProduct, idProductStock, productSelected, transferValue, -1, date, comments, idWarehouse, warehouseSelected);

        if ( transferProductSaved ==null )
        {
            // On failure the overlay is hidden and the screen keeps its inputs, so the user can
            // try again.
            Toast.makeText(context, context.getString(R.string.transfer_error), Toast.LENGTH_LONG).show();
            lytProgressBarTransferProduct.setVisibility(View.GONE);
        }
        else
        {
            // The product's current stock is adjusted using the quantity still shown in
            // txtQuantity, which has to happen before finish recreates the screen.
            adjustNewStock ();
            Toast.makeText(context, context.getString(R.string.transfer_success), Toast.LENGTH_LONG).show();
            Syncronize synchronize =new Syncronize (TransferProductActivity.this);
            synchronize.syncTransferProduct(context, lytProgressBarTransferProduct);
            // Finishing and starting the same intent, with transition animations turned off on
            // both sides, reloads the screen without a visible transition and resets the spinners,
            // quantity and list.
            finish();
            overridePendingTransition( 0, 0 );
            startActivity( getIntent() );
            overridePendingTransition( 0, 0 );
        }
    }

    /**
     * method who adjust new stock
     */
    public void adjustNewStock ()
    {
        // The quantity is parsed as an integer; a decimal text such as 2.5 makes Integer.valueOf
        // throw NumberFormatException.
        int quantity=Integer.valueOf(txtQuantity.getText().toString());

        Product productStock =new Product();
        // The product is looked up by the id stored at selection time, and the update is delegated
        // to it with the positive quantity.
        productNewStock = productStock.findProductById(idProductStock);

        productNewStock.updateStockCurrent(idProductStock, quantity);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // The toolbar's up arrow behaves like the back key.
        onBackPressed();
        return true;
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // moduleCalculater is read through config.getConfig() when the key is pressed, rather than
        // from the copy loaded in onCreate.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && config.getConfig().moduleCalculater==1)
        {
            Log.d(TAG,"KEYCODE_VOLUME_DOWN pressed!");
            Intent calculaterActivity=new Intent (getApplicationContext(), CalculaterActivity.class);
            calculaterActivity.putExtra("KeyDown", true);
            startActivity(calculaterActivity);
        }
        // The event is always passed on to super, so the key's default handling still runs after
        // the calculator is opened.
        return super.onKeyDown(keyCode, event);
    }
}
