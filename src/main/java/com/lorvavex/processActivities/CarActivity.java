/*
 * Shows the items held by the CarItems singleton in a vertical RecyclerView under a toolbar whose
 * up button behaves as back. Pressing volume-down opens CalculaterActivity when the config enables
 * that module.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.adapters.CarAdapter;
import com.lorvavex.car.CarItems;
import com.lorvavex.car.dto.ItemProductCurrent;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.util.Log;

import java.util.List;

public class CarActivity extends AppCompatActivity {

    private static final String TAG = "CarActivity";
    RecyclerView rcvCarItems;
    Context context;
    private List<ItemProductCurrent> carItemsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);
        context = this;
        Config config = new Config().getConfig();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarCar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // The subtitle joins partner, route and cash ids with slashes, e.g. 3, 12 and 7 give
        // "3/12/7".
        if (getSupportActionBar() != null) {
            //Poner ID (Podr - Ruta - Caja)
            getSupportActionBar().setSubtitle(config.idPartner+"/"+
                    config.idRoute
                    +"/"+config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            //mostar el boton home
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //Obtenemos el recycler
        rcvCarItems = (RecyclerView) findViewById(R.id.rcvCarItems);
        //Manejador reciclador de diseño lineal
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        //Implementar disposición
        rcvCarItems.setLayoutManager(layoutManager);
        // Runs after the layout manager is set so the list has a layout as soon as the adapter is
        // attached.
        buildCarProductsAdapter();

    }

    /**
     * Up navigation reuses the back behaviour and reports the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Takes whatever list the singleton holds now, so calling this again rebuilds the adapter from
     * its current contents.
     */
    public void buildCarProductsAdapter(){
        //obtenemos la instancia de la lista cargada en el Singleton
        carItemsList = CarItems.getInstance().getItemProductCurrents();

        //adaptador con la lista y contexto
        CarAdapter carAdapter = new CarAdapter(carItemsList, context,getApplicationContext());
        rcvCarItems.setAdapter(carAdapter);

        // Lets a long press on the list open a context menu.
        registerForContextMenu(rcvCarItems);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // The config is read on every key press, so a changed moduleCalculater flag
                // applies without recreating the activity.
                Config config = new Config().getConfig();
                if(config.moduleCalculater == 1){
                    Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
                    Intent i =  new Intent(getApplicationContext(), CalculaterActivity.class);
                    // This flag makes the calculator's back key show a warning instead of leaving,
                    // and the correct code just finishes it, returning here.
                    i.putExtra("KeyDown",true);
                    startActivity(i);
                }
                break;
        }
        // Super is called after launching the calculator too, so the default volume-down handling
        // still runs.
        return super.onKeyDown(keyCode, event);
    }
}
