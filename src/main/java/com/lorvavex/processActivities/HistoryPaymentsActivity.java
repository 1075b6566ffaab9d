/*
 * Shows the payment history for one sale in a vertical list. The sale id arrives as the int extra
 * "idSale". onCreate reads the id, picks one of two toolbars by config.wIsInsured and binds the
 * views through initComponents. It then asks Syncronize to fetch the history for that id, passing
 * the progress layout it has just made visible. buildAdapter puts a list of history rows into the
 * RecyclerView, and pressing volume-down opens the calculator screen when that module is switched
 * on.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.adapters.HistoryPaymentsAdapter;
import com.lorvavex.dto.dtoHistoryPayments;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.process.Syncronize;
import com.lorvavex.util.Log;

import java.util.List;

public class HistoryPaymentsActivity extends AppCompatActivity {

  private final static String TAG = "HistoryPaymentsActivity";
  Context context;
  Config config;
  Handler handler;
  RecyclerView rcvHistoryPayments;
  LinearLayout lytHistoryPayments;
  ProgressBar pgbHistoryPayments;
  int idSale;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history_payments);

    Toolbar toolbar;

    // getExtras returns null when the starting Intent carried no extras at all; if extras exist
    // but "idSale" is missing, getInt yields 0.
    Bundle extras = getIntent().getExtras();

    if (extras != null) {
      idSale = extras.getInt("idSale");
    } else {
      Toast.makeText(HistoryPaymentsActivity.this, getString(R.string.error_idsaleheader), Toast.LENGTH_LONG).show();
      finish();
    }

    context = HistoryPaymentsActivity.this;
    config = new Config().getConfig();
    handler = new Handler();

    // Both toolbars exist in the layout; only the chosen one is made visible and set as the action
    // bar, so the title and subtitle styling below apply to it alone.
    if (config.wIsInsured == 1) {
      toolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOn);
      toolbar.setVisibility(View.VISIBLE);
    } else {
      toolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOff);
      toolbar.setVisibility(View.VISIBLE);
    }

    setSupportActionBar(toolbar);
    toolbar.setTitleTextColor(getResources().getColor(R.color.white));

    // Get a support ActionBar corresponding to this toolbar
    if( getSupportActionBar() != null) {
      // The subtitle joins three config values with slashes, e.g. partner 12, route 3 and cash 7
      // give "12/3/7".
      getSupportActionBar().setSubtitle(config.idPartner + "/" +config.idRoute + "/"+ config.idCash);
      toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
      // Enable the Up button
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    // initComponents must run before the next line, because lytHistoryPayments stays null until it
    // is looked up there.
    initComponents();
    lytHistoryPayments.setVisibility(View.VISIBLE);
    new Syncronize(HistoryPaymentsActivity.this).getHistoryPayments(context, null, lytHistoryPayments, idSale);


  }

  @Override
  public boolean onSupportNavigateUp() {
    // The Up arrow acts as Back, returning to whichever screen opened this one.
    onBackPressed();
    return true;
  }


  public void initComponents() {
    this.rcvHistoryPayments = (RecyclerView) findViewById(R.id.rcvHistoryPayments);
    this.lytHistoryPayments = (LinearLayout) findViewById(R.id.lytHistoryPayments);
    this.pgbHistoryPayments = (ProgressBar) findViewById(R.id.pgbHistoryPayments);


    RecyclerView.LayoutManager llm = new LinearLayoutManager(getApplicationContext());
    this.rcvHistoryPayments.setLayoutManager(llm);

  }

  @Override
  public void onStart() {
    super.onStart();

  }


  @Override
  public void onResume() {
    super.onResume();
    Log.i(TAG, "onResume");

    //esta instruccion debe ir en todas las activity para su correcto funcionamiento
    Application.activityResumed();
  }

  public void buildAdapter(List<dtoHistoryPayments> historyPaymentsList ) {
    // Each call builds a new adapter from the given list and swaps it in, so the screen always
    // shows the last list passed.
    HistoryPaymentsAdapter historyPaymentsAdapter =
            new HistoryPaymentsAdapter(historyPaymentsList, context );
    rcvHistoryPayments.setAdapter(historyPaymentsAdapter);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // Config is read again on each key press here, so the moduleCalculater value at the moment of
    // the press decides whether the calculator opens; it is started with the extra "KeyDown" set
    // to true.
    if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)  && (new Config().getConfig().moduleCalculater == 1)) {

      Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
      Intent calculaterActivity = new Intent(getApplicationContext(), CalculaterActivity.class);
      calculaterActivity.putExtra("KeyDown", true);

      startActivity(calculaterActivity);
    }

    // super is called in every case, so volume-down still gets its default handling even after the
    // calculator is launched.
    return super.onKeyDown(keyCode, event);
  }

}
