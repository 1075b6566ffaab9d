/*
 * Shows the help layout under the same toolbar setup as the other screens. config.wIsInsured picks
 * which of two toolbars becomes the action bar, and its subtitle shows the partner, route and cash
 * ids joined by slashes. Up navigation acts as Back, and Volume Down opens CalculaterActivity when
 * moduleCalculater is 1.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorvavex.R;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.util.Log;

public class HelpActivity extends AppCompatActivity {
    private static final String TAG = "ConfigActivity";
    Context context;
    Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);

        config = new Config().getConfig();

        context = this;;

        Toolbar toolbar;

        // A wIsInsured value of 1 picks the insurance-on toolbar; any other value picks the
        // insurance-off one.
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

            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }// fin onCreate


    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the screen the same way Back does.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Reads the config again through the stored instance, so a change to moduleCalculater
            // takes effect without reopening the screen; the key event still goes to super.
            Config config = this.config.getConfig();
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
