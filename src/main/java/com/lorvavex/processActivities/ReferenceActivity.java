/*
 * Collects up to two contact references for a customer, stores them, then uploads pending
 * references when online. onCreate takes idCustomer from the launching intent and sets up the
 * toolbar. initComponents binds the ten text fields and the save button and tints the field
 * backgrounds, and onStart wires the save button. A tap is accepted when at least one reference
 * has both a name and a cellphone; save stores each such reference. The screen then returns
 * RESULT_OK with "Sale" set to "1", the same result the back key gives.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorvavex.R;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.CustomerReference;
import com.lorvavex.process.Syncronize;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

public class ReferenceActivity extends AppCompatActivity {

    static final String TAG = "ReferenceActivity";

    Config config;
    Context context;
    /**
     * Customer the references belong to, from the "idCustomer" extra; it stays 0 when no extras
     * are passed.
     */
    int idCustomer;

    //Name Reference
    EditText edtNameReference;
    //cellphone Reference
    EditText edtCellphoneReference;
    //phone Reference
    EditText edtPhoneReference;
    //Address Reference
    EditText edtAddressReference;
    //Comments Reference
    EditText edtCommentsReference;

    //Name Reference 2
    EditText edtNameReference2;
    //cellphone Reference 2
    EditText edtCellphoneReference2;
    //phone Reference 2
    EditText edtPhoneReference2;
    //Address Reference 2
    EditText edtAddressReference2;
    //Comments Reference 2
    EditText edtCommentsReference2;

    Button btnSaveReference;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference);
        context = this;
        config = new Config().getConfig();
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
            idCustomer = bundle.getInt("idCustomer");
            // An id of 0 is rejected with a message. finish only asks the activity to close, so
            // the rest of onCreate still runs.
            if(idCustomer==0){
                Toast.makeText(context, getString(R.string.error_idcustomer),
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }

        Toolbar toolbar;
        // The layout holds two toolbars; wIsInsured equal to 1 picks the insurance one, which is
        // made visible and becomes the action bar.
        if(config.wIsInsured == 1){
            toolbar = findViewById(R.id.toolbarInsuranceOn);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar = findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);
        }

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if (getSupportActionBar() != null){
            // Subtitle joins partner, route and cash ids with slashes; the up arrow is mapped to
            // back in onSupportNavigateUp.
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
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


    /**
     * Método que asigna los componentes graficos a las variables
     */
    public void initComponents(){

        edtNameReference = findViewById(R.id.edtNameReference);
        edtCellphoneReference = findViewById(R.id.edtCellphoneReference);
        edtPhoneReference = findViewById(R.id.edtPhoneReference);
        edtAddressReference = findViewById(R.id.edtAddressReference);
        edtCommentsReference = findViewById(R.id.edtCommentsReference);

        edtNameReference2 = findViewById(R.id.edtNameReference2);
        edtCellphoneReference2 = findViewById(R.id.edtCellphoneReference2);
        edtPhoneReference2 = findViewById(R.id.edtPhoneReference2);
        edtAddressReference2 = findViewById(R.id.edtAddressReference2);
        edtCommentsReference2 = findViewById(R.id.edtCommentsReference2);


        btnSaveReference = findViewById(R.id.btnSaveReference);

        // The first field's background drawable is tinted gray, and that one Drawable object is
        // then set on all ten fields, so they share a single tinted background.
        Drawable edtTextBgDraw = edtNameReference.getBackground();
        edtTextBgDraw.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);

        // Above JELLY_BEAN setBackground is used; at JELLY_BEAN or below, the older
        // setBackgroundDrawable applies the same drawable.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            edtNameReference.setBackground(edtTextBgDraw);
            edtCellphoneReference.setBackground(edtTextBgDraw);
            edtPhoneReference.setBackground(edtTextBgDraw);
            edtAddressReference.setBackground(edtTextBgDraw);
            edtCommentsReference.setBackground(edtTextBgDraw);

            edtNameReference2.setBackground(edtTextBgDraw);
            edtCellphoneReference2.setBackground(edtTextBgDraw);
            edtPhoneReference2.setBackground(edtTextBgDraw);
            edtAddressReference2.setBackground(edtTextBgDraw);
            edtCommentsReference2.setBackground(edtTextBgDraw);


        } else {
            //noinspection deprecation
            edtNameReference.setBackgroundDrawable(edtTextBgDraw);
            edtCellphoneReference.setBackgroundDrawable(edtTextBgDraw);
            edtPhoneReference.setBackgroundDrawable(edtTextBgDraw);
            edtAddressReference.setBackgroundDrawable(edtTextBgDraw);
            edtCommentsReference.setBackgroundDrawable(edtTextBgDraw);

            edtNameReference2.setBackgroundDrawable(edtTextBgDraw);
            edtCellphoneReference2.setBackgroundDrawable(edtTextBgDraw);
            edtPhoneReference2.setBackgroundDrawable(edtTextBgDraw);
            edtAddressReference2.setBackgroundDrawable(edtTextBgDraw);
            edtCommentsReference2.setBackgroundDrawable(edtTextBgDraw);

        }



    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached on every start; setOnClickListener replaces any earlier listener,
        // so repeated starts don't stack handlers.
        initializeListeners();
    }


    /**
     * Método que inicializa los listener de componentes gráficos
     */
    public void initializeListeners(){

        btnSaveReference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Valid when reference 1 or reference 2 has both name and cellphone non-blank
                // after trimming; phone, address and comments are optional. For example, a
                // complete reference 1 with an empty reference 2 passes and only reference 1 is
                // saved.
                if((!edtNameReference.getText().toString().trim().equals("") &&
                        !edtCellphoneReference.getText().toString().trim().equals("")) ||
                        (!edtNameReference2.getText().toString().trim().equals("") &&
                                !edtCellphoneReference2.getText().toString().trim().equals(""))){

                    // Disabling the button before saving keeps a second tap from storing the
                    // references again while the screen finishes.
                    btnSaveReference.setEnabled(false);
                    save();
                    Toast.makeText(context, getString(R.string.saved_references),
                            Toast.LENGTH_LONG).show();

                    Intent returnIntent = new Intent();
                    // The caller receives RESULT_OK with "Sale" = "1" after a save.
                    returnIntent.putExtra("Sale","1");
                    setResult(RESULT_OK,returnIntent);
                    finish();

                }else{
                    //Todos los campos son obligatorios
                    Toast.makeText(context, getString(R.string.invalid_reference),
                            Toast.LENGTH_LONG).show();
                }

            }
        });

    }



    /**
     * Método que guarda las referencias del cliente en caso de que la información sea correcta
     * Una vez guardado si es posible sincroniza todas las referencias pendientes por enviar
     * al servicio web
     */
    public void save() {
        //Guardar referencia
        CustomerReference customerReference = new CustomerReference();
        // Each reference is tested on its own, so a half-filled one, such as a name without a
        // cellphone, is skipped without a message while the other is stored.
        if(!edtNameReference.getText().toString().trim().equals("") &&
                !edtCellphoneReference.getText().toString().trim().equals("")) {
            // The id from getMinIdReferences is requested right before each save, so for reference
            // 2 it is asked after reference 1 has been stored; all text values are trimmed.
            customerReference.saveReference(
                    customerReference.getMinIdReferences(), idCustomer,
                    edtNameReference.getText().toString().trim(), 0,
                    "0", edtAddressReference.getText().toString().trim(),
                    edtPhoneReference.getText().toString().trim(), edtCellphoneReference.getText().toString().trim(),
                    edtCommentsReference.getText().toString().trim());
        }
        if(!edtNameReference2.getText().toString().trim().equals("") &&
                !edtCellphoneReference2.getText().toString().trim().equals("")) {
            customerReference.saveReference(
                    customerReference.getMinIdReferences(), idCustomer,
                    edtNameReference2.getText().toString().trim(), 0,
                    "0", edtAddressReference2.getText().toString().trim(),
                    edtPhoneReference2.getText().toString().trim(), edtCellphoneReference2.getText().toString().trim(),
                    edtCommentsReference2.getText().toString().trim());
        }

        // Pending references are sent only when Tools.IFInternetConnection reports a connection;
        // otherwise nothing is sent from here.
        if(Tools.IFInternetConnection(context))
            new Syncronize().syncReferences(context);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // equivalent to volume down button
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN &&
                config.getConfig().moduleCalculater==1){
            Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
            Intent intent = new Intent(getApplicationContext(),
                    CalculaterActivity.class);
            intent.putExtra("KeyDown", true);
            startActivity(intent);
        }
        return super.onKeyDown( keyCode, event );
    }
    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK with "Sale" = "1", so the caller gets the same result
        // whether or not references were saved.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Sale","1");
        setResult(RESULT_OK,returnIntent);
        finish();
    }

}
