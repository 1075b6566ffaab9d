/*
 * Lets the user pick a time later today to visit the customer of a sale or loan. It then schedules
 * a one-shot wake-up broadcast to AlarmReceiver and records that time on the sale or loan.
 * onCreate reads idSaleOrLoan from the launching intent and loads either a SaleHeader or a Loan,
 * depending on config.routeType, plus the customer behind it. The save button passes the picker's
 * hour and minute to validateSelectedHour, which accepts only a time after now and asks for
 * confirmation. Confirming calls programAlarm, which sets the alarm, stores the time and a payment
 * date, and closes the screen.
 */
package com.lorvavex.processActivities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.receivers.AlarmReceiver;
import com.lorvavex.util.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ProgramPendingActivity extends AppCompatActivity {

    private final static String TAG = "ProgramPedingActivity";

    private Button saveTime;
    private TimePicker timePicker;

    /**
     * Extras of the launching intent; programAlarm adds the nickname and id to this same bundle
     * and attaches it to the alarm intent, so AlarmReceiver also receives every extra the screen
     * was started with.
     */
    Bundle bundle;
    PendingIntent pIntent;
    AlarmManager aMan;
    /**
     * Id of a SaleHeader when config.routeType is ROUTE_TYPE_SALES, otherwise of a Loan; read from
     * the "idSaleOrLoan" extra.
     */
    int idSaleOrLoan;

    Config config;
    Context context;
    Customer customer;
    /**
     * Only one of saleHeader and loan is loaded, matching config.routeType, and programAlarm
     * writes to that same one.
     */
    SaleHeader saleHeader;
    Loan loan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_pending);
        Log.d(TAG, "onCreate");
        context = this;
        config = new Config().getConfig();
        bundle = getIntent().getExtras();
        if (bundle!=null) {
            idSaleOrLoan = bundle.getInt("idSaleOrLoan");
        }else{
            // Without extras the screen cannot tell which record to schedule, so it shows an error
            // and asks to close.
            Toast.makeText(context, getString(R.string.error_idsaleheader),
                    Toast.LENGTH_LONG).show();
            finish();
        }


        // Views must be bound here, before the listener at the end of onCreate is attached to
        // saveTime.
        initComponents();

        Toolbar toolbar;
        // The layout holds two toolbars; wIsInsured equal to 1 picks the insurance one, which is
        // made visible and installed as the action bar.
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
            // Subtitle joins partner, route and cash ids with slashes, e.g. 3/12/7; the up arrow
            // enabled here is routed to back by onSupportNavigateUp.
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //En el caso de ventas
        if(config.routeType == Constants.ROUTE_TYPE_SALES){
            // Sales routes load the sale header, and its idCustomer gives the customer whose
            // nickname later goes into the alarm.
            saleHeader = new SaleHeader().getSaleHeaderbyIdSaleHeader(idSaleOrLoan);
            customer = new Customer().getCustomerById(saleHeader.idCustomer);
        }else{
            // Any route type other than ROUTE_TYPE_SALES is handled as a loan route.
            loan = new Loan().getLoanbyIdLoan(idSaleOrLoan);
            customer = new Customer().getCustomerById(loan.idCustomer);
        }

        saveTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker reports hours 0-23 here because initComponents switched it to 24-hour
                // mode.
                validateSelectedHour(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp(){
        // Up navigation behaves exactly like the back key.
        onBackPressed();
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        com.lorvavex.util.Log.i(TAG, "onResume");
        Application.activityResumed();
    }




    public void initComponents(){
        saveTime = findViewById(R.id.btnSaveProgram);
        timePicker = findViewById(R.id.timePicker);
        // 24-hour mode keeps the picker's hour on the same 0-23 scale as the current hour used in
        // validateSelectedHour; the picker starts at the current hour, with the minute left as the
        // picker sets it.
        timePicker.setIs24HourView(true);
        //Get current hour
        Calendar calendar = Calendar.getInstance();
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
    }



    /**
     * Método que valida los valores seleccionados por el usuario en el tiempo picker
     * @param selectedHour hora seleccionada por el usuario
     * @param selectedMin minutos seleccionados por el usuario
     */
    public void validateSelectedHour(final int selectedHour, final int selectedMin){

        // Only times later today pass: a later hour, or the same hour with a later minute. A time
        // equal to now or earlier goes to the info dialog, because programAlarm always sets the
        // alarm on today's date.
        Calendar calendar = Calendar.getInstance();
        //Get current hour
        int currentHour = calendar.getTime().getHours();
        int currenMinute = calendar.getTime().getMinutes();

        if (selectedHour > currentHour ||
                (selectedHour == currentHour && selectedMin > currenMinute) ){

            // The gap is split into hours and minutes with a borrow. At 10:50, choosing 12:10
            // gives diffHour 2; since 10 < 50, diffMin = (60-50)+10 = 20 and diffHour drops to 1,
            // so the dialog shows 1 hour 20 minutes.
            int diffHour = selectedHour - currentHour;
            int diffMin = 0;
            if(selectedMin >= currenMinute){
                diffMin = selectedMin -  currenMinute;
            }else{
                diffMin = (60 - currenMinute) + selectedMin;
                diffHour = diffHour - 1;
            }
            new android.app.AlertDialog.Builder(this)
                    .setTitle("Confirmar visita")
                    .setMessage("La visita al cliente será en " + diffHour +" Horas " + diffMin + " minutos.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button schedules; the negative one does nothing
                            // and leaves the screen open for another choice.
                            programAlarm(selectedHour, selectedMin);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }else{
            //erro no podemos regrasar en el tiempo
            new android.app.AlertDialog.Builder(context)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(context.getString(R.string.pending_program))
                    .setMessage(context.getString(R.string.pending_alarm_post))
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * Método que realiza la programación de la alarma a la hora indicada del día actual
     * y guarda la programación en el registro
     * @param hour hora a programar
     * @param min minutos a programar
     ****/
    public void programAlarm(int hour, int min){

        //Programar alarma
        Calendar calendar = Calendar.getInstance();
        // Starts from now and overwrites hour, minute and second, so the trigger time is today at
        // the chosen hour and minute.
        calendar.setTimeInMillis(System.currentTimeMillis());
        Log.i(TAG, "" + calendar.getTime() );
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        Log.i(TAG, "" + calendar.getTime() );
        //Enviar datos adicionales
        bundle.putString("nickname", customer.custNickName);
        bundle.putInt("idSaleOrLoan", idSaleOrLoan);
        //Intent
        Intent  alarm = new Intent(getBaseContext(), AlarmReceiver.class);
        alarm.putExtras(bundle);
        Log.i(TAG, "currentTime " +  (int)System.currentTimeMillis());
        //Creamos el pending intent para incluir el id
        pIntent = PendingIntent.getBroadcast(this, (int)
                System.currentTimeMillis(), alarm, PendingIntent.FLAG_ONE_SHOT);
        aMan = (AlarmManager)  getSystemService(ALARM_SERVICE);
        //Programamos el evento
        aMan.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
        // Formats the current instant with a pattern ending in a zone offset, which prints as
        // +0000 because the zone is set to GMT.
        SimpleDateFormat simpleDateFormat = new
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String currentDateTime = simpleDateFormat.format(new Date());

        //Actualizamos el registro
        if(config.routeType == Constants.ROUTE_TYPE_SALES) {
            //guardar programación de venta
            saleHeader.alarm = hour + ":" + min;
            // paymentDate is filled with the current GMT timestamp only when it is null or empty,
            // so a date already on the record is kept.
            if (saleHeader.paymentDate == null || saleHeader.paymentDate.equals("")) {
                saleHeader.paymentDate = currentDateTime;
            }
            saleHeader.save();
        }else{
            // The time is stored as hour:minute without zero padding, e.g. hour 9 and minute 5
            // become "9:5".
            loan.alarm = hour + ":" + min;
            if(loan.paymentDate == null || loan.paymentDate.equals("")){
                loan.paymentDate = currentDateTime;
            }
            loan.save();
        }

        // The screen closes right after scheduling; the alarm stays registered with AlarmManager.
        finish();

    }


    /**
     * Volume down opens the calculator when the configuration's moduleCalculater is 1; the event
     * still goes to super, so normal volume handling also runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // equivalent to volume down button
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN &&
                config.getConfig().moduleCalculater==1){
            com.lorvavex.util.Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
            Intent intent = new Intent(getApplicationContext(),
                    CalculaterActivity.class);
            intent.putExtra("KeyDown", true);
            startActivity(intent);
        }
        return super.onKeyDown( keyCode, event );
    }
}
