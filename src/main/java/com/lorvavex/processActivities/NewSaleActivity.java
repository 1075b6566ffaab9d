/*
 * Lets the user enter a new sale or loan for one customer, or edit a saved one, with
 * config.routeType choosing between the sale and loan rules. onCreate reads the customer and an
 * optional record id from the intent extras, builds views, spinners and listeners, and then fills
 * the form from a saved record, from a draft, or leaves the defaults. Sales take their amount from
 * the CarItems cart, loans from the amount field, and any change to amount, rate, fees or
 * frequency recomputes the fee. Saving checks the fields, an optional authorization key and an
 * optional call PIN, writes local records, images and logs, and then starts synchronization.
 * Leaving with unsaved input can store a draft instead.
 */
package com.lorvavex.processActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.activeandroid.query.Delete;
import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.car.CarItems;
import com.lorvavex.car.dto.ItemProductCurrent;
import com.lorvavex.persistence.models.AuthorizationKey;
import com.lorvavex.persistence.models.AuxiliarStockValue;
import com.lorvavex.persistence.models.Charge;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.DocumentType;
import com.lorvavex.persistence.models.Frecuency;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.LimitRoute;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.ModuleRoute;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.SaleDetail;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.persistence.models.TempLoan;
import com.lorvavex.persistence.models.TempSaleDetail;
import com.lorvavex.persistence.models.TempSaleHeader;
import com.lorvavex.persistence.models.WorkDay;
import com.lorvavex.process.AsyncTaskCallzi;
import com.lorvavex.process.KeyProcess;
import com.lorvavex.process.ProcessInfoSale;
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
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Screen state lives in plain fields set up in onCreate. The cart is the CarItems singleton, which
 * is not tied to this activity, so it is emptied explicitly after a save, after storing a draft,
 * and when leaving without one.
 */
public class NewSaleActivity extends AppCompatActivity {

    private static final String TAG = "NewSaleActivity";

    /**
     * Both fields point at this activity. contextActivity is the one passed to
     * CameraService.takePicture.
     */
    Context context;
    Activity contextActivity;

    /**
     * Holds the Timer returned by RequestKey.createKey after a key request. save and onDestroy
     * cancel it so it does not keep running once the record is stored or the screen is gone.
     */
    Timer mTimer;

    Button btnSaveSale, btnDeleteSale;
    SeekBar skbFees;
    EditText edtFees, edtAmount, edtRate, edtAmountFee, edtKeyAuth, edtPinCallzi, edtCellphone, edtCommentsSales;
    TextView txtIdCustomerNewSale, txtCountPicNewSale;
    /**
     * idSaleOrLoan stays 0 for a new record. A non-zero value from the extras puts loading,
     * saving, deleting and the back button into edit mode for that sale header or loan id.
     */
    int idCustomer, idSaleOrLoan;
    Bundle bundle;
    Spinner spnPayFrecuency, spnPayDay;
    TableRow tbrRate, tbrPayDay, tbrKeyAuth, tbrButtonsProducts, tbrPinCallzi, tbrCellphone;
    ImageButton btnTakePictureSale, btnViewCar, btnGoProducts;
    private List<Frecuency> frecuencyList;
    List<WorkDay> workDayList;
    private List<DocumentType> documentsTypeList;
    LinearLayout lytProgressBarNewSale, lytProgressBarLogin, lytPicNewSale;
    ProgressBar pgbNewSale;
    SimpleDateFormat formatDate;

    Config config;

    /**
     * Coordinates are read once in onCreate by getPositionGPS. They stay empty strings when no
     * location is available and are stored as they are with the sale or loan.
     */
    String latitude = "";
    String longitude = "";
    /**
     * PIN used for call validation. An empty value means no PIN has been generated yet, so the
     * next save attempt creates one and sends it.
     */
    String validationPinCode = "";
    /**
     * File created just before the camera or picker is started. onActivityResult adds its path to
     * photoList only when the camera result comes back RESULT_OK.
     */
    File mPhotoFile;
    /**
     * Minimum loan rate, read from Charge in setRate. It stays null on sales routes, where every
     * comparison against it is skipped by the route check that comes first.
     */
    Double rateMinConfig;
    /**
     * Cart lines read by saveSaleDetail and saveTempSale. validateFieldsSale reloads it from
     * CarItems just before a save, so the details written match the cart that was checked.
     */
    List<ItemProductCurrent> itemProductCurrentList;
    /**
     * Paths of attached photos from the camera or gallery. onResume shows how many there are, and
     * savePictures turns each path into an Image row after a successful save.
     */
    List<String> photoList = new ArrayList<>();
    Customer customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sale);
        Log.i(TAG, "onCreate");
        context = this;
        contextActivity = this;
        config = new Config();
        config = config.getConfig();

        bundle = this.getIntent().getExtras();
        // idCustomer is read before any view is built. A missing bundle, or an id of 0, shows an
        // error and finishes the activity.
        validateCustomerId();
        ((Application) getApplicationContext()).deleteGlobalMap();
        ((Application) getApplicationContext()).deleteRemoveMap();
        // The Application maps and the auxiliary stock table start out empty here. The same three
        // calls run again after each save and whenever the cart is abandoned or stored as a draft.
        deleteAuxQuantity();

        Toolbar toolbar;

        // wIsInsured equal to 1 picks the toolbarInsuranceOn variant. Either branch makes its
        // toolbar visible, and that toolbar is installed as the action bar below.
        if (config.wIsInsured == 1) {
            toolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOn);

            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);

        }

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if (getSupportActionBar() != null) {
            // The subtitle joins three config ids with slashes, so partner 3, route 15 and cash 2
            // show as 3/15/2.
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Pattern for the dateFinishOfEffective timestamp built in save. Because the zone is fixed
        // to GMT, the Z part prints +0000 whatever the device zone is.
        formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        formatDate.setTimeZone(TimeZone.getTimeZone("GMT"));

        itemProductCurrentList = CarItems.getInstance().getItemProductCurrents();
        // validIdSale must run before setRate and setDataSaleGUI, since both branch on
        // idSaleOrLoan. The GPS position is read once here, not again at save time.
        validIdSale();
        getPositionGPS();

        // The order matters. Views must exist before adapters are attached, adapters must exist
        // before listeners and setSelection calls, and the listeners must be installed before
        // setDataSaleGUI so the setText calls made there recompute the fee.
        initComponents();
        buildFrecuenciesAdapter();
        buildWorkDaysAdapter();
        initListeners();

        // The photo row is shown only when the route's modules allow attaching files. A missing
        // ModuleRoute hides it.
        ModuleRoute modulesRoute = new ModuleRoute().getModulesRoute(config.idRoute);
        if (modulesRoute != null && modulesRoute.allowAttachFilesForSaleOrLoan == 1)
            lytPicNewSale.setVisibility(View.VISIBLE);
        else {
            lytPicNewSale.setVisibility(View.GONE);
        }
        setDataSaleGUI();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow goes through onBackPressed, so the same draft prompt and cart
        // cleanup apply as for the back key.
        onBackPressed();
        return true;
    }

    //Validar id del customer
    public void validateCustomerId() {
        // Bundle.getInt returns 0 when the key is absent, so a missing idCustomer and an explicit
        // 0 are both rejected.
        if (bundle != null) {
            idCustomer = this.bundle.getInt("idCustomer");
            if (idCustomer == 0) {
                Toast.makeText(context, getString(R.string.error_idcustomer), Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(context, getString(R.string.error_idcustomer), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    //validar si viene un idDetalle de una venta
    public void validIdSale() {
        // A missing key also gives 0 here, which the rest of the class treats as a new record.
        if (bundle != null) {
            idSaleOrLoan = this.bundle.getInt("idSaleOrLoan");
        }
    }

    //Cargar venta o temporal a la GUI
    public void setDataSaleGUI() {
        // The form can be filled from four sources: a saved sale, a sale draft, a saved loan or a
        // loan draft. Route type and idSaleOrLoan pick the source, and when nothing is found the
        // defaults stay.
        SaleHeader saleHeader;
        Loan loan;
        TempSaleHeader tempSaleHeader;
        List<TempSaleDetail> tempSaleDetailList;
        List<SaleDetail> saleDetailList;
        TempLoan tempLoan;

        //Si es ruta de ventas
        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
            //verificar si existe detalles de la venta
            if (idSaleOrLoan != 0) {
                // Editing a sale rebuilds the cart from its saved detail rows. Each row becomes
                // one ItemProductCurrent with the stored unit price, total and quantity.
                saleHeader = new SaleHeader();
                saleHeader = saleHeader.getSaleHeaderbyIdSaleHeader(idSaleOrLoan);
                saleDetailList = new SaleDetail().getSaleDetailsbyIdSaleHeader(idSaleOrLoan);
                SaleDetail saleDetail;
                Product p;
                for (int i = 0; i < saleDetailList.size(); i++) {
                    saleDetail = saleDetailList.get(i);
                    p = new Product().findProductById(saleDetail.idProduct);
                    CarItems.getInstance().addItem(new ItemProductCurrent(idCustomer, p, saleDetail.unitValue, saleDetail.totValue, saleDetail.quantity));
                }

                // Type seller 2 is restored when initialPaid equals totSaleValue, otherwise 1,
                // which includes a null initialPaid. onResume locks or unlocks frequency and fees
                // from this value.
                if (saleHeader.initialPaid != null && saleHeader.initialPaid.equals(saleHeader.totSaleValue))
                    CarItems.getInstance().setTypeSeller(2);
                else {
                    CarItems.getInstance().setTypeSeller(1);
                }

                edtRate.setText("" + saleHeader.chargeValue);
                edtFees.setText("" + saleHeader.numberPayments);
                edtCommentsSales.setText("" + saleHeader.commentsSale);
                // Saved ids are turned into spinner positions. An id that is no longer in the
                // lists comes back as -1 and falls back to the first entry.
                int idFrequency = searchIdFrequencyInSpinner(saleHeader.idFrecuency);
                int idPayDay = searchIdPayDayInSpinner(saleHeader.payDay);


                spnPayFrecuency.setSelection(idFrequency == -1 ? 0 : idFrequency);
                spnPayDay.setSelection(idPayDay == -1 ? 0 : idPayDay);
            } else {
                tempSaleHeader = new TempSaleHeader();
                tempSaleHeader = tempSaleHeader.getTempSaleHeaderByIdCustomer(idCustomer);
                // A draft header with no detail lines is deleted instead of being restored.
                if (tempSaleHeader != null) {
                    tempSaleDetailList = new TempSaleDetail().getTempDetailsByIdCustomer(idCustomer);
                    if (tempSaleDetailList.size() > 0) {

                        TempSaleDetail saleDetail;
                        Product p;

                        CarItems.getInstance().setTypeSeller(tempSaleHeader.typeSeller);

                        for (int i = 0; i < tempSaleDetailList.size(); i++) {
                            saleDetail = tempSaleDetailList.get(i);
                            p = new Product().findProductById(saleDetail.idProduct);
                            CarItems.getInstance().addItem(new ItemProductCurrent(idCustomer, p, saleDetail.unitValue, saleDetail.totValue, saleDetail.quantity));
                        }
                        edtRate.setText(tempSaleHeader.chargeValue);
                        // Draft fields are stored as text, and idFrecuency and payDay hold spinner
                        // positions as saveTempSale wrote them. They go straight into setSelection
                        // without a lookup.
                        spnPayFrecuency.setSelection(tempSaleHeader.idFrecuency);
                        spnPayDay.setSelection(tempSaleHeader.payDay);
                        edtFees.setText(tempSaleHeader.numberPayments);
                        edtCommentsSales.setText(tempSaleHeader.commentsSale);

                    } else {
                        new TempSaleHeader().deleteTempSaleHeader(idCustomer);
                    }
                }
            }
        } else {
            //es ruta de prestamos
            if (idSaleOrLoan != 0) {
                // Editing a loan fills amount, rate, fees and comments from the Loan row. This
                // branch is where the delete button is made visible.
                loan = new Loan().getLoanbyIdLoan(idSaleOrLoan);

                edtAmount.setText("" + loan.LoanValue);
                edtRate.setText("" + loan.chargeValue);
                edtFees.setText("" + loan.numberPayments);
                edtCommentsSales.setText("" + loan.commentsSales);

                int idFrequency = searchIdFrequencyInSpinner(loan.idFrecuency);
                int idPayDay = searchIdPayDayInSpinner(loan.payDay);

                spnPayFrecuency.setSelection(idFrequency == -1 ? 0 : idFrequency);
                spnPayDay.setSelection(idPayDay == -1 ? 0 : idPayDay);

                btnDeleteSale.setVisibility(View.VISIBLE);
            } else {
                // A loan draft restores the raw strings and spinner positions that saveTempLoan
                // wrote.
                tempLoan = new TempLoan().getTempLoanByIdCustomer(idCustomer);
                if (tempLoan != null) {
                    edtAmount.setText(tempLoan.LoanValue);
                    edtRate.setText(tempLoan.chargeValue);
                    spnPayFrecuency.setSelection(tempLoan.idFrecuency);
                    spnPayDay.setSelection(tempLoan.payDay);
                    edtFees.setText(tempLoan.numberPayments);
                    edtCommentsSales.setText(tempLoan.commentsSales);
                }
            }
        }
    }

    //buscar la posicion de la frecuencia de pago, recibe el idfrequency seleccionado
    public int searchIdFrequencyInSpinner(int idFrequency) {
        Log.i(TAG, "searchIdFrequencyInSpinner " + idFrequency);
        // Linear scan for the first entry whose idFrecuency matches. Spinner positions line up
        // with list indexes because the adapter was built from this list in order. It returns -1
        // when nothing matches, for example id 7 in a list holding ids 1 to 4.
        int idFrequencyPosition = -1;
        for (int i = 0; i < frecuencyList.size(); i++) {
            if (frecuencyList.get(i).idFrecuency == idFrequency) {
                idFrequencyPosition = i;
                break;
            }
        }
        return idFrequencyPosition;
    }

    //buscar la posicion del dia de pago, recibe el idWorkDay seleccionado
    public int searchIdPayDayInSpinner(int idWorkDay) {
        Log.i(TAG, "searchIdPayDayInSpinner " + idWorkDay);
        // Same scan over workDayList, whose order matches the spnPayDay adapter. It returns -1
        // when the id is not found.
        int idWorkDayPosition = -1;
        for (int i = 0; i < workDayList.size(); i++) {
            if (workDayList.get(i).idWorkDay == idWorkDay) {
                idWorkDayPosition = i;
                break;
            }
        }

        return idWorkDayPosition;
    }

    //iniciar componentes
    public void initComponents() {
        skbFees = findViewById(R.id.skbFees);
        edtFees = findViewById(R.id.edtFees);
        txtIdCustomerNewSale = findViewById(R.id.txtIdCustomerNewSale);
        edtAmount = findViewById(R.id.edtAmount);
        edtRate = findViewById(R.id.edtRate);
        edtAmountFee = findViewById(R.id.edtAmountFee);
        spnPayFrecuency = findViewById(R.id.spnPayFrecuency);
        btnSaveSale = findViewById(R.id.btnSaveSale);
        btnTakePictureSale = findViewById(R.id.btnTakePictureSale);
        btnViewCar = findViewById(R.id.btnViewCarSale);
        tbrRate = findViewById(R.id.tbrRate);
        spnPayDay = findViewById(R.id.spnPayDay);
        tbrPayDay = findViewById(R.id.tbrPayDay);
        edtKeyAuth = findViewById(R.id.edtKeyAuth);
        tbrKeyAuth = findViewById(R.id.tbrKeyAuth);
        lytProgressBarNewSale = findViewById(R.id.lytProgressBarNewSale);
        pgbNewSale = findViewById(R.id.pgbNewSale);
        tbrButtonsProducts = findViewById(R.id.tbrButtonsProducts);
        btnGoProducts = findViewById(R.id.btnGoProducts);
        tbrPinCallzi = findViewById(R.id.tbrPinCallzi);
        edtPinCallzi = findViewById(R.id.edtPinCallzi);
        tbrCellphone = findViewById(R.id.tbrCellphone);
        edtCellphone = findViewById(R.id.edtCellphone);
        txtIdCustomerNewSale.setText("" + idCustomer);
        // The customer is loaded here and kept for save, which may update its cellphone. The
        // stored cellphone pre-fills the number used for call validation.
        customer = new Customer().getCustomerById(idCustomer);
        edtCellphone.setText(customer.custCellphone);
        edtCommentsSales = findViewById(R.id.edtCommentsSales);
        edtCommentsSales.setLines(5);
        lytPicNewSale = findViewById(R.id.lytPicNewSale);
        txtCountPicNewSale = findViewById(R.id.txtCountPicNewSale);
        btnDeleteSale = findViewById(R.id.btnDeleteSale);
        // One background drawable, tinted gray, is shared by all eight inputs. Newer API levels
        // get it through setBackground, older ones through setBackgroundDrawable.
        Drawable drawable = edtAmountFee.getBackground();
        drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);

        if (android.os.Build.VERSION.SDK_INT > 16) {
            edtAmountFee.setBackground(drawable);
            edtAmount.setBackground(drawable);
            edtCommentsSales.setBackground(drawable);
            edtFees.setBackground(drawable);
            edtRate.setBackground(drawable);
            edtCellphone.setBackground(drawable);
            edtPinCallzi.setBackground(drawable);
            edtKeyAuth.setBackground(drawable);

        } else {
            edtAmountFee.setBackgroundDrawable(drawable);
            edtAmount.setBackgroundDrawable(drawable);
            edtCommentsSales.setBackgroundDrawable(drawable);
            edtFees.setBackgroundDrawable(drawable);
            edtRate.setBackgroundDrawable(drawable);
            edtCellphone.setBackgroundDrawable(drawable);
            edtPinCallzi.setBackgroundDrawable(drawable);
            edtKeyAuth.setBackgroundDrawable(drawable);
        }
    }

    //eliminar el stock auxiliar de la ruta
    public void deleteAuxQuantity() {
        // An ActiveAndroid delete with no where clause removes every AuxiliarStockValue row, not
        // only rows for this customer.
        new Delete().from(AuxiliarStockValue.class).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    //Crear el adaptador de las frecuencias y cargar la lista
    public void buildFrecuenciesAdapter() {
        Frecuency frecuency = new Frecuency();
        frecuencyList = frecuency.getFrecuencies();
        String[] frecuenciesName = new String[frecuencyList.size()];

        // Names are copied in list order, so spinner position i maps back to frecuencyList.get(i).
        // With no frequencies the screen shows an error and finishes, because setFeeAmount and
        // save both index into this list.
        if (frecuencyList.size() > 0) {

            for (int i = 0; i < frecuencyList.size(); i++) {
                frecuenciesName[i] = frecuencyList.get(i).nameFrecuency;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, frecuenciesName);
            spnPayFrecuency.setAdapter(adapter);

        } else {
            Toast.makeText(context, getString(R.string.not_frecuencies), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    //Crear el adaptador de los dias de la semana
    public void buildWorkDaysAdapter() {
        WorkDay workDay = new WorkDay();
        workDayList = workDay.getWorkDays();
        String[] workDaysName = new String[workDayList.size()];

        // An empty work-day list only shows a message and leaves spnPayDay without an adapter. For
        // frequency ids 1 and 4, save's pay-day lookup then fails inside its try and keeps payDay
        // at 0.
        if (workDayList.size() > 0) {

            for (int i = 0; i < workDayList.size(); i++) {
                workDaysName[i] = workDayList.get(i).nameWorkDay;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, workDaysName);
            spnPayDay.setAdapter(adapter);

        } else {
            Toast.makeText(context, getString(R.string.not_work_days), Toast.LENGTH_LONG).show();
        }
    }

    //iniciar listeners
    public void initListeners() {
        spnPayFrecuency.setOnItemSelectedListener(new FrequencyListener());
        // The number of fees is capped at 90 both by the seek bar maximum and by the fees text
        // watcher below.
        skbFees.setMax(90);
        skbFees.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last reported progress. The value is copied into edtFees only when the
            // drag ends, and a drag down to 0 becomes 1, so the bar never sets fewer than one fee.
            int progress = 1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressp, boolean fromUser) {
                progress = progressp;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progress < 1) {
                    progress = 1;
                }

                edtFees.setText("" + progress);
                setFeeAmount();
            }
        });

        edtFees.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps typed fees within 1 to 90: "0" becomes "1" and "150" becomes "90". The
                // setText call runs this watcher again, which then finds a value in range and only
                // moves the seek bar. Empty or non-numeric text throws, is only logged, and the
                // fee is still recalculated.
                try {
                    if (Integer.parseInt(edtFees.getText().toString()) == 0) {
                        edtFees.setText("1");
                    } else {
                        if (Integer.parseInt(edtFees.getText().toString()) > 90) {
                            edtFees.setText("90");
                        }
                    }

                    skbFees.setProgress(Integer.parseInt(edtFees.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setFeeAmount();
            }
        });

        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input with more than two decimals is reformatted. For "12.345", splitting on the
                // dot gives ["12","345"]; the fraction has three digits, so the value is parsed,
                // formatted with Tools.setDecimalFormat and written back, which runs this watcher
                // once more. Text containing a comma is split on the comma instead, and anything
                // Double.parseDouble rejects is only logged.
                try {
                    String amount = edtAmount.getText().toString().trim();
                    String[] decimal = amount.split(amount.contains(",") ? "," : "\\.");
                    if (decimal.length > 1) {
                        if (decimal[1].length() > 2) {
                            double montoFormatedAux = Double.parseDouble(amount);
                            amount = Tools.setDecimalFormat().format(montoFormatedAux);
                            edtAmount.setText(amount);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                setFeeAmount();
            }
        });

        edtRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setFeeAmount();
            }
        });

        btnSaveSale.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);

                dialog.setTitle(getString(R.string.sale_new));
                dialog.setMessage(getString(R.string.select_action));

                dialog.setPositiveButton(context.getString(R.string.save_sale), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        processSave();
                    }
                });

                // Pre-save is offered only for new records: on sales routes when there is a
                // customer and no sale is being edited, and on loan routes whenever no loan is
                // being edited.
                if ((config.routeType == Constants.ROUTE_TYPE_SALES && idCustomer != 0 && idSaleOrLoan == 0) || (config.routeType == Constants.ROUTE_TYPE_LOANS && idSaleOrLoan == 0))   //PRE-CASH
                    dialog.setNeutralButton(context.getString(R.string.save_presale), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //Validar si la ruta requiere foto (Si requiere foto pero no hay)
                            ModuleRoute modulesRoute = new ModuleRoute().getModulesRoute(config.idRoute);
                            // When the route requires a pre-sale photo, at least one photo must be
                            // attached; with no ModuleRoute or the flag at 0 a photo is optional.
                            // A pre-save skips the key and call checks in processSave and passes 1
                            // to validation, which removes the minimum-rate check.
                            if (modulesRoute == null || modulesRoute.requirePreSalePhoto == 0) {
                                if (validateFieldsSale(1)) {
                                    save(null, 1);

                                    ((Application) getApplicationContext()).deleteGlobalMap();
                                    ((Application) getApplicationContext()).deleteRemoveMap();
                                    deleteAuxQuantity();
                                }
                            } else if (modulesRoute.requirePreSalePhoto == 1 && photoList.size() > 0) {
                                if (validateFieldsSale(1)) {
                                    save(null, 1);

                                    ((Application) getApplicationContext()).deleteGlobalMap();
                                    ((Application) getApplicationContext()).deleteRemoveMap();
                                    deleteAuxQuantity();
                                }
                            } else {
                                Toast.makeText(context, R.string.requiera_photo_message, Toast.LENGTH_SHORT).show();
                            }


                        }
                    });

                dialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });

                // On Lollipop and newer, the dialog is created and shown first so its buttons
                // exist. Their parent layout is then switched to vertical so the three labels
                // stack. If the parent is not a LinearLayout the cast fails and only a log line is
                // written.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    dialog.show();
                } else {
                    AlertDialog dialog_stop = dialog.create();
                    dialog_stop.show();
                    try {
                        LinearLayout message = ((LinearLayout) dialog_stop.getButton(DialogInterface.BUTTON_POSITIVE).getParent());
                        message.setOrientation(LinearLayout.VERTICAL);
                    } catch (Exception e) {
                        Log.e("ExecStopDialoggenerator", " error " + e);
                    }
                }
            }
        });

        btnViewCar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The cart and products screens are started without results. onResume reloads the
                // sale amount from the cart total when the user comes back.
                Intent intent = new Intent(getBaseContext(), CarActivity.class);
                startActivity(intent);
            }
        });

        btnGoProducts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getBaseContext(), ProductsActivity.class);
                intent.putExtra("idCustomer", idCustomer);
                startActivity(intent);
            }
        });

        btnTakePictureSale.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.i(TAG, "onClick: takepicture");
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);

                dialog.setTitle(getString(R.string.add_photo));
                dialog.setMessage(getString(R.string.add_photo_message));

                dialog.setPositiveButton(context.getString(R.string.take_photo), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        try {
                            // Each attempt creates a new image file and replaces mPhotoFile, so
                            // only the file of the latest attempt can be recorded when the camera
                            // returns.
                            mPhotoFile = Tools.createImageFile();
                            CameraService cameraService = new CameraService();
                            cameraService.takePicture(1, contextActivity, mPhotoFile);

                        } catch (IOException e) {
                            Log.e(TAG, "btnTakePictureSale error " + e);
                            e.printStackTrace();
                        }
                    }
                });

                dialog.setNegativeButton(context.getString(R.string.select_photo), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        try {
                            mPhotoFile = Tools.createImageFile();
                            CameraService cameraService = new CameraService();
                            cameraService.takePicture(2, contextActivity, mPhotoFile);
                        } catch (IOException e) {
                            Log.e(TAG, "btnTakePictureSale error " + e);
                            e.printStackTrace();
                        }
                    }
                });

                dialog.setNeutralButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    dialog.show();
                } else {
                    AlertDialog dialog_stop = dialog.create();
                    dialog_stop.show();
                    try {
                        LinearLayout message = ((LinearLayout) dialog_stop.getButton(DialogInterface.BUTTON_POSITIVE).getParent());
                        message.setOrientation(LinearLayout.VERTICAL);
                    } catch (Exception e) {
                        Log.e("ExecStopDialoggenerator", " error " + e);
                    }
                }
            }
        });

        btnDeleteSale.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);

                dialog.setTitle(getString(R.string.delete_sale));
                dialog.setMessage(getString(R.string.delete_sale_message));

                dialog.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The progress bar is shown before deleting. A loan that was never synced
                        // is removed and the screen closes at once, while a synced loan goes
                        // through Syncronize first.
                        lytProgressBarNewSale.setVisibility(View.VISIBLE);
                        deleteLoanOrSale();
                    }
                });

                dialog.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });

                dialog.show();
            }
        });

        setRate();
    }

    public void setRate() {
        // Only loan routes use a rate. The minimum comes from Charge and fills the field unless an
        // existing loan supplies its own chargeValue. This runs at the end of initListeners, so
        // rateMinConfig is set before any save checks it.
        if (config.routeType == Constants.ROUTE_TYPE_LOANS) {
            Charge charge = new Charge();
            rateMinConfig = charge.getChargePercentage(Constants.RATE_MIN);
            Loan loan = new Loan().getLoanbyIdLoan(idSaleOrLoan);

            if (loan != null) {
                edtRate.setText("" + loan.chargeValue);
            } else {
                edtRate.setText("" + rateMinConfig);
            }
        }
    }

    //Verificar si requiere clave para una venta
    public boolean requiredKeyAuth() {
        LimitRoute limitRoute = new LimitRoute().getLimitsRoute(config.idRoute);

        boolean requiredKey = false;

        // A key is required only when the route has a positive limitLoanSaleValue and the amount
        // reaches it. With a limit of 500, amounts of 500 and 650 need a key and 499.99 does not.
        // Each check also shows or hides the key row.
        if (limitRoute != null) {
            if (limitRoute.limitLoanSaleValue > 0) {
                if (Double.parseDouble(edtAmount.getText().toString()) >= limitRoute.limitLoanSaleValue) {
                    requiredKey = true;
                    tbrKeyAuth.setVisibility(View.VISIBLE);
                } else {
                    tbrKeyAuth.setVisibility(View.GONE);
                }
            } else {
                tbrKeyAuth.setVisibility(View.GONE);
            }
        } else {
            tbrKeyAuth.setVisibility(View.GONE);
        }

        return requiredKey;
    }

    //verificar si existe la clave que ingresaron en el campo de Edit Text
    public AuthorizationKey validateRealKey(String key) {
        // Sales routes look keys up with KEY_TYPE_SALE and loan routes with KEY_TYPE_LOAN.
        // processSave treats a null result as an invalid key.
        int idKeyType = config.routeType == Constants.ROUTE_TYPE_SALES ? Constants.KEY_TYPE_SALE : Constants.KEY_TYPE_LOAN;

        AuthorizationKey authorizationKey = new AuthorizationKey().existKey(key, idKeyType);
        return authorizationKey;
    }

    //Validar ventas con callzi
    public boolean validationSellCallzi() {

        ModuleRoute modulesRoute = new ModuleRoute().getModulesRoute(config.idRoute);
        boolean isAllow = true;

        // Call validation applies only when the route module has validationCall equal to 1;
        // otherwise the method returns true at once. When it applies, having no connection blocks
        // the save.
        if (modulesRoute != null && modulesRoute.validationCall == 1) {
            if (Tools.IFInternetConnection(context)) {
                // On the first pass a PIN is generated and sent in the background, and false is
                // returned so the save stops. The next save compares the stored PIN with what is
                // typed into edtPinCallzi.
                if (validationPinCode.compareTo("") == 0) {
                    //no existe pin en la App
                    validationPinCode = createCodeValidationCall();

                    String campaignId = modulesRoute.campaign;
                    isAllow = false;
                    //validamos si existe el id del campaign
                    if (campaignId.equals("")) {
                        Log.i("TabNewSellActivity", "ValidationCallzi: no existe id_campaign");
                        Toast.makeText(context, getString(R.string.error_campaign), Toast.LENGTH_LONG).show();
                    } else {
                        AsyncTaskCallzi mAsyncTask = new AsyncTaskCallzi(NewSaleActivity.this, tbrPinCallzi, tbrCellphone, NewSaleActivity.this);
                        mAsyncTask.execute(((campaignId + ",callzi.user,CALLZI_PASSWORD," + edtCellphone.getText().toString().trim()
                                + "," + this.validationPinCode)));
                    }
                } else {
                    // The typed PIN is trimmed and upper-cased before comparing, so surrounding
                    // spaces make no difference. A mismatch clears both the stored PIN and the
                    // field, so the following save starts over with a new PIN.
                    if (edtPinCallzi.getText().toString().trim().toUpperCase().compareTo(validationPinCode) != 0) {
                        //el pin es diferente al de la App
                        isAllow = false;
                        setValidationPinCode("");
                        edtPinCallzi.setText("");
                        Toast.makeText(context, getString(R.string.error_pin_callzi), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                isAllow = false;
                Toast.makeText(context, getString(R.string.error_pin_callzi_internet), Toast.LENGTH_LONG).show();
            }
        }

        return isAllow;
    }

    //crear codigo para validar la llamada
    public String createCodeValidationCall() {
        // nextFloat lies in [0,1), so the product lies in [0, 899900), and the cast plus 100000
        // gives a six-digit number. For example, 0.25 gives 224975 + 100000 = 324975.
        Random random = new SecureRandom();
        float aleatorio = random.nextFloat() * 899900; // entre 0 y 899899.9
        int entero = (int) aleatorio + 100000; // entre 100000 y 999899
        return String.valueOf(entero);
    }

    //guardar el codigo para valdar una venta con callzi
    public void setValidationPinCode(String validationPinCodeP) {
        // validationSellCallzi also calls this to clear the PIN after a wrong entry.
        validationPinCode = validationPinCodeP;
    }

    //Calcular el monto de cuota
    public void setFeeAmount() {
        try {
            int idFrequency = frecuencyList.get(spnPayFrecuency.getSelectedItemPosition()).idFrecuency;

            // For loans with frequency id 4 the fee is not calculated. The field is cleared and
            // enabled for manual entry, and save later multiplies that fee by the number of fees.
            if (config.routeType == Constants.ROUTE_TYPE_LOANS && idFrequency == 4) {
                edtAmountFee.setText("");
                edtAmountFee.setEnabled(true);
            } else {
                // In every other case an empty rate counts as 0. ProcessInfoSale turns amount and
                // rate into a rate value, then amount and rate value into a final amount, then
                // final amount and fees into a fee, which is formatted and locked. An empty or
                // invalid amount or fees field throws, and the fee field keeps its old text.
                Double rate;
                if (edtRate.getText().toString().equals(""))
                    rate = 0.0;
                else
                    rate = Double.valueOf(edtRate.getText().toString());

                Double rateValue = ProcessInfoSale.calculateRateValue(Double.valueOf(edtAmount.getText().toString()), rate);
                Double finalAmount = ProcessInfoSale.calculateFinalAmount(Double.valueOf(edtAmount.getText().toString()), rateValue);
                int fees = Integer.parseInt(edtFees.getText().toString());
                Double feeAmount = ProcessInfoSale.calculateFeeValue(finalAmount, fees);
                edtAmountFee.setText("" + (Tools.setDecimalFormat().format(feeAmount)));
                edtAmountFee.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Validar los campos del prestamo o venta antes de guardarlo
    public boolean validateFieldsSale(int preSale) {
        // The checks run in order and stop at the first failure, which shows one toast. They are:
        // amount present and non-zero, fee present, rate present, loan rate not below the minimum,
        // fees non-zero, and for sales a non-empty cart. A lone "." counts as empty.
        if (edtAmount.getText().toString().trim().equals("") || edtAmount.getText().toString().trim().equals("."))
            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
        else if (Double.parseDouble(edtAmount.getText().toString()) == 0)
            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
        else if (edtAmountFee.getText().toString().trim().equals("") || edtAmountFee.getText().toString().trim().equals("."))
            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
        else if (edtRate.getText().toString().trim().equals(""))
            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
        else if (config.routeType == Constants.ROUTE_TYPE_LOANS && Double.valueOf(edtRate.getText().toString()) < rateMinConfig && frecuencyList.get(spnPayFrecuency.getSelectedItemPosition()).idFrecuency != 4 && preSale == 0)
            Toast.makeText(context, getString(R.string.rate_invalid) + " " + rateMinConfig, Toast.LENGTH_LONG).show();
        else if (Double.parseDouble(edtFees.getText().toString()) == 0)
            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
        else if (config.routeType == Constants.ROUTE_TYPE_SALES) {
            // For sales the cart is reloaded here, so saveSaleDetail writes exactly the lines that
            // were checked.
            itemProductCurrentList = CarItems.getInstance().getItemProductCurrents();
            if (itemProductCurrentList.size() <= 0)
                Toast.makeText(context, getString(R.string.error_car), Toast.LENGTH_LONG).show();
            else
                return true;
        } else
            return true;

        // Reached after any toast. On a loan route with minimum 10, rate 8, frequency id 1 and
        // preSale 0, the rate toast ends with 10 and false is returned; the same rate passes with
        // preSale 1 or with frequency id 4.
        return false;
    }

    //Validar los campos del prestamo o venta antes de guardarlo
    public boolean validateFieldsSaleTest(int preSale) {
        // Runs the same ordered checks as validateFieldsSale except the zero-amount and zero-fees
        // ones, so "0" in either field passes here.
        if (edtAmount.getText().toString().trim().equals("") || edtAmount.getText().toString().trim().equals("."))
            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
        else if (edtAmountFee.getText().toString().trim().equals("") || edtAmountFee.getText().toString().trim().equals("."))
            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
        else if (edtRate.getText().toString().trim().equals(""))
            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
        else if (config.routeType == Constants.ROUTE_TYPE_LOANS && Double.valueOf(edtRate.getText().toString()) < rateMinConfig && frecuencyList.get(spnPayFrecuency.getSelectedItemPosition()).idFrecuency != 4 && preSale == 0)
            Toast.makeText(context, getString(R.string.rate_invalid) + " " + rateMinConfig, Toast.LENGTH_LONG).show();
        else if (config.routeType == Constants.ROUTE_TYPE_SALES) {
            itemProductCurrentList = CarItems.getInstance().getItemProductCurrents();
            if (itemProductCurrentList.size() <= 0)
                Toast.makeText(context, getString(R.string.error_car), Toast.LENGTH_LONG).show();
            else
                return true;
        } else
            return true;

        return false;
    }

    //verificar la clave y proceder a grabar el prestamo o venta
    public void processSave() {
        // The regular save path runs field checks with preSale 0, then the key requirement, then
        // call validation, and writes only after all three pass. An empty key field opens the
        // request dialog instead of saving, and the user saves again once a key is entered.
        if (validateFieldsSale(0)) {
            if (requiredKeyAuth()) {

                if (edtKeyAuth.getText().toString().trim().equals("")) {
                    showDialogRequestKey();
                } else {
                    // The typed key is decrypted with the amount text as the second argument, and
                    // the lookup uses the decrypted value.
                    AuthorizationKey authorizationKey = validateRealKey(KeyProcess.decryptKey(edtKeyAuth.getText().toString().trim(), edtAmount.getText().toString().trim()));
                    if (authorizationKey != null) {
                        if (validationSellCallzi()) {
                            save(authorizationKey, 0);

                            ((Application) getApplicationContext()).deleteGlobalMap();
                            ((Application) getApplicationContext()).deleteRemoveMap();
                            deleteAuxQuantity();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.invalid_key), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (validationSellCallzi()) {
                    save(null, 0);

                    ((Application) getApplicationContext()).deleteGlobalMap();
                    ((Application) getApplicationContext()).deleteRemoveMap();
                    deleteAuxQuantity();
                }
            }
        }
    }

    //Mostrar dialogo si se requiere clave para una venta o prestamo
    public void showDialogRequestKey() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setTitle(getString(R.string.required_key));
        dialog.setMessage(getString(R.string.exceeds_limit));

        // With automatic keys enabled, the dialog offers a request button and a cancel button.
        // Otherwise it only informs, and its single OK button dismisses it.
        String nameBtn = getString(R.string.ok);
        boolean ifShowButton = false;
        ModuleRoute modulesRoute = new ModuleRoute().getModulesRoute(config.idRoute);  //Percibe llaves de forma automatica
        if (modulesRoute != null && modulesRoute.automaticKeys == 1) {
            nameBtn = getString(R.string.cancel);
            ifShowButton = true;
        }

        if (ifShowButton) {
            dialog.setPositiveButton(context.getString(R.string.request_key), new DialogInterface.OnClickListener() {


                public void onClick(DialogInterface arg0, int arg1) {
                    int idKeyType = config.routeType == Constants.ROUTE_TYPE_SALES ? Constants.KEY_TYPE_SALE : Constants.KEY_TYPE_LOAN;
                    RequestKey requestKey = new RequestKey(context);
                    // createKey receives the key field, the amount, the key type and the customer.
                    // The returned Timer is kept so save and onDestroy can cancel it.
                    mTimer = requestKey.createKey(edtKeyAuth, edtAmount.getText().toString(), idKeyType, idCustomer);
                }
            });
        }

        dialog.setNegativeButton(nameBtn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    //Guardar el prestamo o venta en la base de datos local
    public void save(AuthorizationKey authorizationKey, int preSale) {

        // The progress bar stays visible after a successful save. Every failure path below hides
        // it again before returning.
        lytProgressBarNewSale.setVisibility(View.VISIBLE);
        // A pending key-request timer is stopped before the record is written.
        if (mTimer != null)
            mTimer.cancel();

        int idFrequency = frecuencyList.get(spnPayFrecuency.getSelectedItemPosition()).idFrecuency;
        Double amount = 0.0;
        Double rateValue = 0.0;
        int fees, payDay = 0;
        int idKeyAuth = 0;
        if (authorizationKey != null)
            idKeyAuth = authorizationKey.idKeyAuth;

        String comments = "";

        try {
            payDay = 0;
            // Pay day is kept only for frequency ids 1 and 4, the ids that show the pay-day row;
            // other frequencies store 0. Here the work day's id is stored, while drafts keep
            // spinner positions.
            if (idFrequency == 1 || idFrequency == 4)
                payDay = workDayList.get(spnPayDay.getSelectedItemPosition()).idWorkDay;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "saveNewSale " + e);
        }
        Log.i(TAG, "saveNewSale idPayDaySelected " + payDay);

        // The current time, in the GMT format set up in onCreate.
        Date dateFinishOfEffectiveDate = new Date();
        String dateFinishOfEffective = formatDate.format(dateFinishOfEffectiveDate);

        boolean continueWithSale = true;
        amount = Double.valueOf(edtAmount.getText().toString());
        Double rate = Double.valueOf(edtRate.getText().toString());
        fees = Integer.parseInt(edtFees.getText().toString());
        rateValue = ProcessInfoSale.calculateRateValue(amount, rate);

        Double amountFee;
        Double finalAmount;

        // Frequency id 4 uses the typed fee. A fee of 30 with 4 fees gives a final amount of 120,
        // which passes for an amount of 100. A final amount below 100 or a fee of 0 or less is
        // rejected. A final amount above 200, twice the amount, needs confirmation, for example a
        // fee of 60 times 4 gives 240.
        if (idFrequency == 4) {
            amountFee = Double.valueOf(edtAmountFee.getText().toString());
            finalAmount = amountFee * fees;

            continueWithSale = validateFeeValue(amountFee, finalAmount, amount);
            if (!continueWithSale) return;

            if (finalAmount > amount * 2) {
                boolean confirmSale = showDialogUnusualFinalValue(finalAmount, amount);
                Log.i(TAG, "confirmSale " + confirmSale);
                if (!confirmSale) {
                    return;
                }
            }
        } else {
            // Other frequencies recompute the values that setFeeAmount displayed, so the stored
            // fee does not come from the read-only field text.
            finalAmount = ProcessInfoSale.calculateFinalAmount(amount, rateValue);
            amountFee = ProcessInfoSale.calculateFeeValue(finalAmount, fees);
        }

        comments = edtCommentsSales.getText().toString();

        // A sale writes its header, then its details, which adjust stock, then its photos, and
        // then empties the cart and drops the customer's draft. A null header hides the progress
        // bar and returns before any detail, key or sync work.
        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
            //add a saleHeader
            SaleHeader saleHeader = saveNewSale(idCustomer, amount, rateValue, finalAmount, idFrequency, payDay, fees, dateFinishOfEffective, amountFee, rate, idKeyAuth, preSale, comments);
            if (saleHeader != null) {
                saveSaleDetail(saleHeader.idSaleHeader, preSale);
                savePictures(saleHeader.idSaleHeader, saleHeader.preSale, saleHeader.preSaleId);

                CarItems.getInstance().cleanCarItems();

                TempSaleHeader tempSaleHeader = new TempSaleHeader().getTempSaleHeaderByIdCustomer(idCustomer);
                if (tempSaleHeader != null) {
                    tempSaleHeader.deleteTempSaleHeader(idCustomer);
                }
            } else {
                lytProgressBarNewSale.setVisibility(View.GONE);
                Toast.makeText(context, getString(R.string.error_saved_sale), Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            //Add new Loan
            Loan newLoan = saveNewLoan(idCustomer, amount, rateValue, finalAmount, idFrequency, payDay, fees, dateFinishOfEffective, amountFee, rate, idKeyAuth, preSale, comments);
            // Loans have no detail rows. A saved loan removes the customer's loan draft and stores
            // its photos under the loan or pre-loan id.
            if (newLoan != null) {
                TempLoan tempLoan = new TempLoan().getTempLoanByIdCustomer(idCustomer);
                if (tempLoan != null) {
                    tempLoan.deleteTempLoan(idCustomer);
                }

                savePictures(newLoan.idLoan, newLoan.preLoan, newLoan.preLoanId);
            } else {
                lytProgressBarNewSale.setVisibility(View.GONE);
                Toast.makeText(context, getString(R.string.error_saved_sale), Toast.LENGTH_LONG).show();
                return;
            }
        }

        //si el campo del pin no esta vacio (se uso Callzi) entonces actualizar el nuevo numero para el proximo intento de venta
        if (!edtPinCallzi.getText().toString().trim().equals("") && !edtCellphone.getText().toString().trim().equals(""))
            customer.updateCellphoneCustomer(idCustomer, edtCellphone.getText().toString().trim());

        // A key that authorized this save is marked as used under the key type that matches the
        // route.
        if (authorizationKey != null) {
            int typeKey = Constants.KEY_TYPE_LOAN;
            if (config.routeType == Constants.ROUTE_TYPE_SALES)
                typeKey = Constants.KEY_TYPE_SALE;

            new AuthorizationKey().updateUsedAuthKey(idKeyAuth, typeKey);
        }

        // Sync starts only after all local writes are done, and the success toast appears right
        // after it starts.
        sync(preSale);
        Toast.makeText(context, getString(R.string.sale_saved), Toast.LENGTH_LONG).show();
    }

    /**
     * Both checks run even when the first one fails, so two toasts can appear: a fee of 0 gives a
     * final amount of 0, which is below any positive amount. Each failure hides the progress bar
     * that save showed.
     */
    private boolean validateFeeValue(double amountFee, double finalAmount, double amount) {
        boolean continueWithSale = true;
        if (amountFee <= 0d) {
            continueWithSale = false;
            lytProgressBarNewSale.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.invalid_fee_value), Toast.LENGTH_LONG).show();
        }

        if (finalAmount < amount) {
            continueWithSale = false;
            lytProgressBarNewSale.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.invalid_fee_value_number_fees_less_than_sale_value), Toast.LENGTH_LONG).show();
        }

        return continueWithSale;
    }

    /**
     * Asks the user to confirm an unusually high final amount and returns the answer, which starts
     * as true.
     */
    private boolean showDialogUnusualFinalValue(double finalAmount, double amount) {
        // A one-element array lets the anonymous button listeners change the value the method
        // returns.
        boolean[] confirmSale = new boolean[]{true};
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getString(R.string.sale_confirmation));
        dialog.setMessage(getString(R.string.fees_number_and_value_unusual_final_value) + " " + getString(R.string.you_want_to_confirm_this_sale) + "\n" + getString(R.string.amount) + ": " + amount + "\n" + getString(R.string.final_amount) + ": " + finalAmount + "\n");

        dialog.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                confirmSale[0] = true;
                handler.sendMessage(handler.obtainMessage());
            }
        });

        dialog.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                lytProgressBarNewSale.setVisibility(View.GONE);
                confirmSale[0] = false;
                handler.sendMessage(handler.obtainMessage());
            }
        });

        // The dialog cannot be cancelled, so it can only be closed with one of the two buttons,
        // and each of them posts a message to handler.
        dialog.setCancelable(false);
        dialog.create().show();

        // bloquear hasta que el handler lance la excepcion al responder el dialogo
        try {
            // Looper.loop runs a nested message loop on the current thread, so the dialog keeps
            // receiving input while this call waits. The exception thrown by handler.handleMessage
            // unwinds the loop and is caught here, and the recorded answer is returned.
            Looper.loop();
        } catch (RuntimeException e2) {
        }

        return confirmSale[0];
    }

    /**
     * Shared by every instance. It only throws, which is how a dialog button ends the nested loop
     * in showDialogUnusualFinalValue.
     */
    static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message mesg) {
            throw new RuntimeException();
        }
    };

    //Guardar la venta
    public SaleHeader saveNewSale(int idCustomer, Double amount, Double rateValue, Double finalAmount, int idFrequency, int payDay, int fees, String dateFinishOfEffective,
                                  Double amountFee, Double rate, int idKeyAuth, int preSale, String comments) {

        Double totValue = 0.0;
        Double initialPaid = 0.0;
        // Type seller 2 records the whole final amount as paid up front; otherwise initialPaid
        // stays 0.
        if (CarItems.getInstance().getTypeSeller() == 2)
            initialPaid = finalAmount;

        SaleHeader saleHeader = new SaleHeader();
        int minIdSaleHeader;
        String UUID = "";

        // Editing reuses the existing header id. A new sale takes getMinIdSaleHeader and a newly
        // generated unique id.
        if (idSaleOrLoan != 0) {
            minIdSaleHeader = idSaleOrLoan;
        } else {
            minIdSaleHeader = saleHeader.getMinIdSaleHeader();
            UUID = Tools.generateUniqueId();
        }

        // A pre-sale also gets its own id from getMinIdPreSale; otherwise that id is 0.
        int minIdPreSale = preSale == 1 ? saleHeader.getMinIdPreSale() : 0;

        // save treats a null result as a failure and reports it without writing details, images or
        // logs.
        saleHeader = saleHeader.saveSaleHeader(minIdSaleHeader, 0, idCustomer, amount, rateValue, totValue, finalAmount, idFrequency, payDay,
                fees, fees, initialPaid, finalAmount, dateFinishOfEffective, latitude, longitude,
                "S", amountFee, rate, 0, idKeyAuth, 0, preSale,
                minIdPreSale, comments, 1, UUID);


        return saleHeader;
    }

    //Guardar el prestamo
    public Loan saveNewLoan(int idCustomer, Double amount, Double rateValue, Double finalAmount, int idFrequency, int payDay, int fees, String dateFinishOfEffective,
                            Double amountFee, Double rate, int idKeyAuth, int preSale, String comments) {

        Loan loan = new Loan();
        String UUID = "";
        int minIdLoan;
        int idMovLog;

        // Editing reads the stored loan for its UUID and idMovLog and logs an edit event. A new
        // loan gets fresh ids and logs a new-record event unless it is a pre-loan.
        if (idSaleOrLoan != 0) {
            minIdLoan = idSaleOrLoan;
            UUID = loan.getLoanbyIdLoan(idSaleOrLoan).UUID;
            idMovLog = loan.getLoanbyIdLoan(idSaleOrLoan).idMovLog;
            Tools.saveLog(Constants.LOG_EVENT_EDIT, Constants.TYPE_MOVEMENT_MOBILE_SALE_OR_LOAN, minIdLoan, comments, UUID, idMovLog, config.idCash);
        } else {

            idMovLog = loan.getIdMovLog();
            minIdLoan = loan.getMinIdLoan();
            UUID = Tools.generateUniqueId();
            if (preSale != 1)
                Tools.saveLog(Constants.LOG_EVENT_NEW, Constants.TYPE_MOVEMENT_MOBILE_SALE_OR_LOAN, minIdLoan, comments, UUID, idMovLog, config.idCash);
        }

        int minIdPreLoan = 0;
        // A pre-loan gets its own id from getMinIdPreLoan and logs a pre-sale or pre-loan event.
        if (preSale == 1) {
            minIdPreLoan = loan.getMinIdPreLoan();
            Tools.saveLog(Constants.LOG_EVENT_NEW, Constants.TYPE_MOVEMENT_MOBILE_PRESALE_PRELOAN, minIdLoan, comments, UUID, idMovLog, config.idCash);
        }


        // A key-authorized loan adds a key log event under the same UUID and idMovLog.
        if (idKeyAuth != 0) {

            Tools.saveLog(Constants.LOG_EVENT_NEW, Constants.TYPE_MOVEMENT_MOBILE_KEYS, minIdLoan, "Venta con llave. Id de venta: " + minIdLoan, UUID, idMovLog, config.idCash);
        }

        // As with sales, save treats a null result as a failure.
        loan = loan.saveLoan(minIdLoan, 0, idCustomer, amount, rateValue, finalAmount, idFrequency, payDay,
                fees, fees, finalAmount, dateFinishOfEffective, latitude, longitude, amountFee,
                "S", rate, 0, idKeyAuth, 0, preSale, 0, minIdPreLoan, comments,
                1, "", UUID, idMovLog, 0.0);

        return loan;
    }

    //Guardar detalle de la venta
    public void saveSaleDetail(int idSaleHeader, int preSale) {

        Product product = new Product();
        SaleDetail saleDetail2 = new SaleDetail();

        // When editing, the old detail quantities are first added back to stock and the old rows
        // deleted. Re-saving the same three units therefore restores 3 and then deducts 3, leaving
        // stock where it was.
        if (idSaleOrLoan != 0) {
            List<SaleDetail> saleDetailList = new SaleDetail().getSaleDetailsbyIdSaleHeader(idSaleOrLoan);
            for (SaleDetail saleDetail : saleDetailList) {
                product.updateStockCurrentSum(saleDetail.idProduct, saleDetail.quantity);
            }

            new SaleDetail().deleteSaleDetailByIdSaleHeader(idSaleOrLoan);
        }

        int minIdSaleDetail, idProduct, quantity;

        // getMinIdSaleDetail is called once per line, after the previous line has been saved.
        // Stock is deducted for each line unless preSale is 1, so a pre-save deducts nothing in
        // this loop.
        for (int i = 0; i < itemProductCurrentList.size(); i++) {
            minIdSaleDetail = saleDetail2.getMinIdSaleDetail();
            idProduct = itemProductCurrentList.get(i).getProduct().idProduct;
            quantity = itemProductCurrentList.get(i).getQuantity();

            saleDetail2.saveSaleDetail(minIdSaleDetail, idSaleHeader, idProduct, quantity, itemProductCurrentList.get(i).getPriceUnit(),
                    itemProductCurrentList.get(i).getPriceTotal());

            if (preSale != 1)
                product.updateStockCurrent(idProduct, quantity);
        }
    }

    //Sincronizar y enviar el prestamo al servidor
    public void sync(int preSale) {
        List<Customer> customerList;

        // Pre-saves and regular saves use separate customer queries and separate sync entry
        // points. Customers waiting to sync go first through syncNewCustomers with the preSale
        // flag; when none are waiting, the records are sent directly.
        if (preSale == 1) {
            if (config.routeType == Constants.ROUTE_TYPE_SALES)
                customerList = new Customer().getCustomersToSyncPreSales();
            else
                customerList = new Customer().getCustomersToSyncPreLoans();

            Log.i(TAG, "sync customerList.size() " + customerList.size());

            if (customerList.size() > 0) {
                //primero sync customers
                new Syncronize(NewSaleActivity.this).syncNewCustomers(context, customerList, null, preSale);
            } else {
                new Syncronize(NewSaleActivity.this).syncPreSalesOrPreLoans(context, null, null);
            }
        } else {
            if (config.routeType == Constants.ROUTE_TYPE_SALES)
                customerList = new Customer().getCustomersToSyncSales();
            else
                customerList = new Customer().getCustomersToSyncLoans();

            Log.i(TAG, "sync customerList.size() " + customerList.size());

            if (customerList.size() > 0) {
                //primero sync customers
                new Syncronize(NewSaleActivity.this).syncNewCustomers(context, customerList, null, 0);
            } else {
                new Syncronize(NewSaleActivity.this).syncNewSalesOrLoans(context, null);
            }
        }
    }

    //Delete loan or sale
    public void deleteLoanOrSale() {

        // Always works on a Loan looked up by idSaleOrLoan. A negative id is handled locally:
        // delete log, local delete, finish. Any other id is logged and passed to
        // Syncronize.deleteLoanOrSale together with the progress bar.
        Loan loanbyIdLoan = new Loan().getLoanbyIdLoan(idSaleOrLoan);
        int idMovLog = loanbyIdLoan.getLoanbyIdLoan(idSaleOrLoan).idMovLog;

        if (loanbyIdLoan.idLoan < 0) {
            Tools.saveLog(Constants.LOG_EVENT_DELETE, Constants.TYPE_MOVEMENT_MOBILE_SALE_OR_LOAN, loanbyIdLoan.idLoan, "Venta sin sincronizar eliminada", loanbyIdLoan.UUID, idMovLog, config.idCash);
            new Loan().deleteLoan(loanbyIdLoan.idLoan);
            Toast.makeText(context, getString(R.string.deleted_sale), Toast.LENGTH_LONG).show();
            finish();
        } else {
            Tools.saveLog(Constants.LOG_EVENT_DELETE, Constants.TYPE_MOVEMENT_MOBILE_SALE_OR_LOAN, loanbyIdLoan.idLoan, "Venta sincronizada eliminada.", loanbyIdLoan.UUID, idMovLog, config.idCash);
            new Syncronize(NewSaleActivity.this).deleteLoanOrSale(context, lytProgressBarNewSale, loanbyIdLoan.idLoan);
        }
    }

    //Process Delete Loan or Sale
    public void processDeleteSaleOrLoan(String response, int idLoan) {
        Log.i(TAG, "processDeleteSaleOrLoan " + response);

        // Expects JSON of the form {"statusResponse":{"status":true}}. True deletes the local loan
        // and closes the screen. False, or a parse error, shows the error toast and keeps the
        // screen open.
        try {
            JSONObject jResponse = new JSONObject(response);
            JSONObject statusResponse = jResponse.getJSONObject("statusResponse");
            boolean responseStatus = statusResponse.getBoolean("status");

            if (responseStatus) {
                new Loan().deleteLoan(idLoan);
                Toast.makeText(context, getString(R.string.deleted_sale), Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(context, getString(R.string.error_deleted_sale), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "processDeleteSaleOrLoan error " + e);
            Toast.makeText(context, getString(R.string.error_deleted_sale), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        Application.activityResumed();
        // Runs on every return to this screen, so the sales amount is refreshed from the cart
        // total each time, and the rate is hidden and forced to 0.0. Setting the amount text
        // triggers its watcher, which recomputes the fee.
        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
            edtAmount.setText("" + CarItems.getInstance().getTotalSale());
            edtAmount.setEnabled(false);
            tbrButtonsProducts.setVisibility(View.VISIBLE);
            tbrRate.setVisibility(View.GONE);
            edtRate.setText("0.0");

            Log.i(TAG, "onResume " + CarItems.getInstance().getTypeSeller());
            // Type seller 2 forces the first frequency and exactly one fee and locks both; any
            // other type unlocks them.
            if (CarItems.getInstance().getTypeSeller() == 2) {
                spnPayFrecuency.setSelection(0);
                spnPayFrecuency.setEnabled(false);
                edtFees.setText("1");
                edtFees.setEnabled(false);
                skbFees.setEnabled(false);
            } else {
                spnPayFrecuency.setEnabled(true);
                edtFees.setEnabled(true);
                skbFees.setEnabled(true);
            }
        }

        // Also counts photos added by onActivityResult, which runs before onResume when the camera
        // or gallery returns.
        txtCountPicNewSale.setText("" + photoList.size());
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
        Application.activityPaused();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        if (mTimer != null)
            mTimer.cancel();
    }

    public void getPositionGPS() {
        // A one-time read: coordinates are copied only when isLocationAvailable is set, and the
        // GPS service is closed either way.
        GPSService gpsService = new GPSService(context);
        gpsService.getLocation();

        if (gpsService.isLocationAvailable) {
            latitude = "" + gpsService.getLatitude();
            longitude = "" + gpsService.getLongitude();
        }

        gpsService.closeGPS();
    }

    //Mostrar un dialogo al presionar el boton atras
    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        // On sales routes, an empty cart closes at once, a new sale with items asks about a draft,
        // and an edited sale drops the cart and closes without asking. On loan routes, an empty
        // amount closes at once, a new loan asks, and an edited loan simply closes.
        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
            if (CarItems.getInstance().getItemProductCurrents().size() <= 0)
                finish();
            else if (idSaleOrLoan == 0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);

                dialog.setTitle(getString(R.string.sale_without_save));
                dialog.setMessage(getString(R.string.close_without_save));

                // Yes stores the draft, and saveTempSale finishes the screen only if that works,
                // then shared state and the cart are cleared. No clears without storing and
                // finishes. Cancel only dismisses the dialog.
                dialog.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        saveTempSale();

                        ((Application) getApplicationContext()).deleteGlobalMap();
                        ((Application) getApplicationContext()).deleteRemoveMap();
                        deleteAuxQuantity();

                        CarItems.getInstance().cleanCarItems();
                    }
                });

                dialog.setNeutralButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        ((Application) getApplicationContext()).deleteGlobalMap();
                        ((Application) getApplicationContext()).deleteRemoveMap();
                        deleteAuxQuantity();

                        CarItems.getInstance().cleanCarItems();
                        finish();
                    }
                });

                dialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });

                // The dialog cannot be cancelled, so the user has to pick one of the three
                // buttons.
                dialog.setCancelable(false);
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            } else {
                CarItems.getInstance().cleanCarItems();
                ((Application) getApplicationContext()).deleteGlobalMap();
                ((Application) getApplicationContext()).deleteRemoveMap();
                deleteAuxQuantity();

                finish();
            }
        } else {
            if (edtAmount.getText().toString().trim().equals(""))
                finish();
            else if (idSaleOrLoan == 0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);

                dialog.setTitle(getString(R.string.sale_without_save));
                dialog.setMessage(getString(R.string.close_without_save));

                dialog.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        saveTempLoan();
                    }
                });

                dialog.setNeutralButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                });

                dialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });

                dialog.setCancelable(false);
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            } else {
                finish();
            }
        }
    }

    public void saveTempLoan() {
        TempLoan newTempLoan = new TempLoan();
        // Drafts keep spinner positions rather than ids, and the field texts without conversion,
        // matching how setDataSaleGUI restores them with setSelection and setText. The pay-day
        // position is kept only when the frequency position is 1 or 4; otherwise it is 0.
        int idFrequency = spnPayFrecuency.getSelectedItemPosition();
        int payDay = 0;
        if (idFrequency == 1 || idFrequency == 4) {
            try {
                payDay = spnPayDay.getSelectedItemPosition();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "saveNewSale " + e);
            }
        }

        newTempLoan = newTempLoan.saveTempLoan(idCustomer, edtAmount.getText().toString(), idFrequency,
                payDay, edtFees.getText().toString(), edtRate.getText().toString(), edtCommentsSales.getText().toString());
        // The screen closes only when the draft row was written. A null result shows an error and
        // keeps the screen open.
        if (newTempLoan != null) {
            Toast.makeText(context, getString(R.string.sale_saved_temp), Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(context, getString(R.string.error_saved_sale), Toast.LENGTH_LONG).show();
        }

    }

    public void saveTempSale() {
        TempSaleHeader tempSaleHeader = new TempSaleHeader();

        int idFrequency = spnPayFrecuency.getSelectedItemPosition();
        int payDay = 0;
        if (idFrequency == 1 || idFrequency == 4) {
            try {
                payDay = spnPayDay.getSelectedItemPosition();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "saveTempSale " + e);
            }
        }
        int typeSale = CarItems.getInstance().getTypeSeller();
        // Same storage rules as saveTempLoan, plus the cart's type seller.
        tempSaleHeader = tempSaleHeader.saveTempSaleHeader(idCustomer, edtAmount.getText().toString(), idFrequency,
                payDay, edtFees.getText().toString(), edtRate.getText().toString(), edtCommentsSales.getText().toString(), typeSale);

        if (tempSaleHeader != null) {

            // The customer's old draft lines are deleted before the current cart is written, so a
            // new draft replaces the old lines instead of adding to them.
            TempSaleDetail tempSaleDetail = new TempSaleDetail();
            tempSaleDetail.deleteTempSaleDetail(idCustomer);
            for (int i = 0; i < itemProductCurrentList.size(); i++) {
                tempSaleDetail.saveTempSaleDetail(idCustomer, itemProductCurrentList.get(i).getProduct().idProduct,
                        itemProductCurrentList.get(i).getQuantity(), itemProductCurrentList.get(i).getPriceUnit(), itemProductCurrentList.get(i).getPriceTotal());
            }

            CarItems.getInstance().cleanCarItems();
            Toast.makeText(context, getString(R.string.sale_saved_temp), Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(context, getString(R.string.error_saved_sale), Toast.LENGTH_LONG).show();
        }
    }

    //obtener el resultado de la camara
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // Request code 1 is handled as the camera result; any other code is handled as a gallery
        // result.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The file was created before the camera started, and its path is recorded only on
                // RESULT_OK.
                photoList.add(mPhotoFile.toString());
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(context, "Operación cancelada", Toast.LENGTH_LONG).show();
            }
        } else {
            //resultado de galeria
            if (resultCode == RESULT_OK)
            {
                // The gallery returns a content Uri, and its MediaStore DATA column is queried for
                // a file path. If there is no row, or the cursor is null, or the query fails,
                // nothing is added; the cursor is closed in finally whenever one was obtained.
                Uri imageUri = imageReturnedIntent.getData();
                String[] pathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(imageUri, pathColumn, null, null, null);
                try {
                    // Move to first row
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(pathColumn[0]);
                        String imageDecode = cursor.getString(columnIndex);
                        photoList.add(imageDecode);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onActivityResult error " + e);
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            } else if (resultCode == RESULT_CANCELED)
            {
                Toast.makeText(context, "Operación cancelada", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }


    //guardar las fotos en la base de datos
    public void savePictures(int idSaleHeader, int preSale, int preSaleId) {
        if (photoList.size() > 0) {
            ImageManager photoManager = new ImageManager(context);
            // Each photo becomes an Image row whose type and owner id depend on the route and on
            // preSale. Pre-sales and pre-loans are filed under preSaleId instead of the header or
            // loan id.
            for (String urlPhoto : photoList) {
                Image newImage = new Image();
                String mainRoute = "";
                if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                    if (preSale != 1)
                        mainRoute = Constants.TYPE_IMAGE_SALE_HEADER;
                    else {
                        mainRoute = Constants.TYPE_IMAGE_PRE_SALES;
                        idSaleHeader = preSaleId;
                    }
                } else {
                    if (preSale != 1)
                        mainRoute = Constants.TYPE_IMAGE_LOANS;
                    else {
                        mainRoute = Constants.TYPE_IMAGE_PRE_LOANS;
                        idSaleHeader = preSaleId;
                    }
                }

                photoManager.setMainRoute(mainRoute);
                // The sub-route is "c" plus the partner id padded to two digits, then the main
                // route and the file name. Partner 7 gives c07/main/file and partner 12 gives
                // c12/main/file.
                String subRoute = "" + config.idPartner;
                subRoute = (subRoute.length() <= 1) ? "c0" + subRoute : "c" + subRoute;
                subRoute = subRoute + "/" + photoManager.getMainRoute() + "/" + photoManager.getFileName(urlPhoto);
                // A new id from Image.getMinIdImage is fetched for each image.
                newImage.saveImage(Image.getMinIdImage(), mainRoute, idSaleHeader, subRoute, urlPhoto);
            }
        }
    }

    //Redireccionar al modulo calculadora al presionar tecla lowvolume
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume down opens the calculator only when the freshly reloaded config has
        // moduleCalculater set to 1. The key event is still passed to super in every case.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && config.getConfig().moduleCalculater == 1) {
            Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
            Intent intent = new Intent(getApplicationContext(), CalculaterActivity.class);
            intent.putExtra("KeyDown", true);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    class FrequencyListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The selection is read from the spinner rather than from the callback's position
            // argument; both index the same list.
            int idFrecuency = frecuencyList.get(spnPayFrecuency.getSelectedItemPosition()).idFrecuency;

            // Frequency ids 1 and 4 show the pay-day row. Other ids hide it and reset the pay day
            // to the first entry.
            if (idFrecuency == 1 || idFrecuency == 4)
            {
                tbrPayDay.setVisibility(View.VISIBLE);
            } else {
                tbrPayDay.setVisibility(View.GONE);
                spnPayDay.setSelection(0);
            }
            if (config.routeType == Constants.ROUTE_TYPE_LOANS) {
                // Loans with frequency id 4 have no rate: the rate is hidden and set to 0.0. Fees
                // default to 4 for a new loan, or to the saved count when editing.
                if (idFrecuency == 4) {
                    tbrRate.setVisibility(View.GONE);
                    edtRate.setText("0.0");

                    if (idSaleOrLoan == 0) {
                        edtFees.setText("4");
                    } else {
                        Loan loan = new Loan().getLoanbyIdLoan(idSaleOrLoan);
                        if (loan != null) {
                            edtFees.setText("" + loan.numberPayments);
                        }
                    }

                } else {
                    // Other frequencies show the rate. A new loan resets to 20 fees and the
                    // minimum rate, and an edited loan restores its own fees and rate.
                    tbrRate.setVisibility(View.VISIBLE);
                    if (idSaleOrLoan == 0) {
                        edtFees.setText("20");
                        edtRate.setText("" + rateMinConfig);
                    } else {
                        Loan loan = new Loan().getLoanbyIdLoan(idSaleOrLoan);
                        if (loan != null) {
                            edtFees.setText("" + loan.numberPayments);
                            edtRate.setText("" + loan.chargeValue);
                        }

                    }
                }
            }
            // Recomputes the fee for the selected frequency, which also decides whether the fee
            // field can be edited.
            setFeeAmount();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
}
