package com.lorvavex.processActivities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvavex.R;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.startActivities.LoginActivity;
import com.lorvavex.startActivities.RegisterActivity;
import com.lorvavex.util.Log;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

/**
 * This looks like a calculator, but typing the configured password and pressing "=" leaves it. The
 * entry goes to login or registration, or just closes when opened from the volume key.
 */
public class CalculaterActivity extends AppCompatActivity {

    // Variables to hold the expressions and the "="
    private TextView txtScreen;
    static final String TAG = "CalculaterActivity";
    private String key;
    /**
     * lastNumeric, lastDot and stateError gate which buttons may append, so the text stays
     * parseable: an operator or dot only after a digit, at most one dot per number.
     */
    private boolean lastNumeric;
    private boolean stateError;
    private boolean lastDot;
    Config config;
    Context context;
    Bundle extras;

    //Los id de todos los botones numericos
    private int[] numericButtons = {R.id.btnZero, R.id.btnOne, R.id.btnTwo,
            R.id.btnThree, R.id.btnFour, R.id.btnFive, R.id.btnSix,
            R.id.btnSeven, R.id.btnEight, R.id.btnNine};

// los id de todos los botones de operadores
    private int[] operatorButtons = {R.id.btnAdd, R.id.btnSubtract,
            R.id.btnMultiply, R.id.btnDivide};
    boolean isKeyDown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculater);

        //mostrar cadena de expresiones
        txtScreen = (TextView) findViewById(R.id.txtScreen);
        context = this;
        config = new Config().getConfig();

        extras = getIntent().getExtras();
        if(extras != null){
            // The "KeyDown" extra marks a launch from another screen's volume-down shortcut, where
            // a matching password only closes this activity.
            isKeyDown = extras.getBoolean("KeyDown");
        }


        // This is the text that must be typed exactly for onEqual to unlock.
        key = config.pwdCalculater;

        //inicializar los escuchadores de clic de los botones
        setNumericOnClickListener();
        setOperatorOnClickListener();


    }

    /**
     * Configura los detectores de clic numérico de todos los 0-9 botones.
     */
    private void setNumericOnClickListener() {
        // Crea un escuchador de clic común
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Simplemente agrega el botón valor para la cadena de expresiones
                Button button = (Button) v;
                if (stateError) {
                    // Si el estado actual es de error, reemplaza el error con el botón pulsado
                    txtScreen.setText(button.getText());
                    stateError = false;
                } else {
                    // Si no, ya hay una expresión válida ... signato add no se encuentra al examinar
                    txtScreen.append(button.getText());
                }
                // establecer la bandera
                lastNumeric = true;
            }
        };

        // Asigna el oyente a todos los botones numericos
        for (int id : numericButtons) {
            findViewById(id).setOnClickListener(listener);
            // R.color.blue is a resource id, not a color value, so the stroke uses the id's
            // integer as its color.
            bordecolorboton((Button)findViewById(id),R.color.blue,10);
        }
    }

    public static void bordecolorboton(Button btn, int color, int ratio){
        if(btn != null) {
            //create a shape drawable and set the color
            GradientDrawable btnShape = new GradientDrawable();
            btnShape.setCornerRadius(ratio);
            btnShape.setStroke(1, color);
            //Set the button's background to the shape
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                btn.setBackground(btnShape);
            } else {
                btn.setBackgroundDrawable(btnShape);
            }
        }

    }

    /**
     * Configura los clics del operador de todos los "/, *, -, +" botones.
     */
    private void setOperatorOnClickListener() {
        // Crea un escuchador de clic común
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Si el estado actual es de error no hacer nada
                if (lastNumeric && !stateError) {
                    // Añadir el operador al texto
                    Button button = (Button) v;
                    txtScreen.append(button.getText());
                    // establecer la bandera
                    lastNumeric = false;
                    lastDot = false; // Restablecer la bandera de punto.
                }
            }
        };
        // Asignar el oyente a todos los botones de operador
        for (int id : operatorButtons) {
            findViewById(id).setOnClickListener(listener);
            bordecolorboton((Button)findViewById(id),R.color.blue,10);
        }
        // Botón decimal
        findViewById(R.id.btnDot).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // solo al tocar el botón se agrupa si solo tenía un número antes de eso
                        if (lastNumeric && !stateError && !lastDot) {
                            txtScreen.append(".");
                            lastNumeric = false;
                            lastDot = true;
                        }
                    }
                });
        bordecolorboton((Button)findViewById(R.id.btnDot),R.color.blue,10);
        // Botón clear
        findViewById(R.id.btnClear).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtScreen.setText("");
                        lastNumeric = false;
                        stateError = false;
                        lastDot = false; // Restablecer la bandera de punto.
                    }
                });
        bordecolorboton((Button)findViewById(R.id.btnClear),R.color.blue,10);
        // Equal button
        findViewById(R.id.btnEqual).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEqual();
                    }
                });
        bordecolorboton((Button)findViewById(R.id.btnEqual),R.color.blue,0);
    }

    /**
     * Logic to calculate the solution.
     */
    private void onEqual() {
        String txt = txtScreen.getText().toString();
        // The password match does not return, so evaluation below still runs on the same text
        // after finish() or startActivity.
        if(txt.equals(key)){
            if(!isKeyDown){
                validateIsLinked(config.isLinked);
            }else{
                finish();
            }

        }
        // Si el último botón de entrada fue un botón numérico, y ... marca de error no se encuentra
            if (lastNumeric && !stateError) {
                // Cree un nuevo analizador de expresiones. La expresión clase hace todo el trabajo
                Expression expression = new ExpressionBuilder(txt).build();
                try {
                    // Calcular el resultado y mostrarlo
                    double result = expression.evaluate();

                    // Whole results are shown without a decimal part. For example, 6/3 gives 2.0,
                    // shown as "2", while 7/2 shows "3.5". The int cast saturates for values
                    // beyond the int range.
                    int valorAuxiliar = (int) result;
                    double diferencia = result - valorAuxiliar;

                    if (diferencia != 0) {
                        txtScreen.setText("" + result);
                    } else {
                        txtScreen.setText("" + valorAuxiliar);
                    }


                    // This is set even for integer results, so a dot cannot be appended directly
                    // after any result.
                    lastDot = true; // El resultado contiene un punto.
                } catch (ArithmeticException ex) {
                    // Mostrar mensaje de error
                    txtScreen.setText("Error");
                    stateError = true;
                    lastNumeric = false;
                }
            }

    }

    public void validateIsLinked(int isLinked){
        Log.i(TAG, "validateIsLinked " + isLinked);
        Intent i;
        if (isLinked == 1) {
            i = new Intent(getApplicationContext(), LoginActivity.class);
            if(extras != null){
                int idSaleOrLoan = extras.getInt("idSaleOrLoan");
                // A sale or loan id is forwarded to login only when it is positive. getInt returns
                // 0 when the extra is absent.
                if(idSaleOrLoan > 0){
                    i.putExtra("idSaleOrLoan",idSaleOrLoan);
                }

            }
            startActivity(i);
            finish();
        }else{
            i = new Intent(getApplicationContext(), RegisterActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.d(TAG, "KEYCODE_BACK pressed!");
                // When opened from the volume shortcut, back shows a non-cancelable warning and the
                // event is consumed, so the default back handling does not run.
                if(isKeyDown){
                    Log.d(TAG, "KEYCODE_BACK pressed! isKeyDown");
                    AlertDialog.Builder validationBack = new AlertDialog.Builder(context);
                    validationBack.setTitle(getString(R.string.error));
                    validationBack.setMessage(getString(R.string.error_back));
                    validationBack.setPositiveButton(context.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    validationBack.setCancelable(false);
                    validationBack.create().show();
                    return true;
                }

                break;
        }
        return super.onKeyDown(keyCode, event);

    }


}
