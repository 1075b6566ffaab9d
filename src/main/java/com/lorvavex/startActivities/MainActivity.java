/*
 * Hosts the main screen of the route app: a toolbar, a navigation drawer and a tab pager whose
 * pages depend on the stored route configuration. onCreate loads a Config, starts
 * SyncFilesService, picks one of two toolbars by the insured flag, builds the drawer and pager,
 * and handles extras that can jump straight to PaymentActivity. onResume reloads the Config,
 * redoes the toolbar and drawer setup, starts any screen requested through the application's
 * global map, and may show a pending-invoice reminder after login. Drawer items mostly launch
 * other activities, while the verified and all-customers items flip a saved Config flag and
 * rebuild the pager through the inner PagerAdapter, which maps route type and role to fragments.
 */
package com.lorvavex.startActivities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.fragments.CollectionFragment;
import com.lorvavex.fragments.ProductsFragment;
import com.lorvavex.fragments.SalesFragment;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.FireBaseToken;
import com.lorvavex.persistence.models.Insurance;
import com.lorvavex.persistence.models.MobileLogs;
import com.lorvavex.persistence.models.ModuleRoute;
import com.lorvavex.persistence.models.Worker;
import com.lorvavex.persistence.models.ZzAllowCashCn;
import com.lorvavex.services.SyncFilesService;
import com.lorvavex.process.Syncronize;
import com.lorvavex.processActivities.CalculaterActivity;
import com.lorvavex.processActivities.CloseRouteActivity;
import com.lorvavex.processActivities.ConfigActivity;
import com.lorvavex.processActivities.HelpActivity;
import com.lorvavex.processActivities.ImageActivity;
import com.lorvavex.processActivities.InsuranceActivity;
import com.lorvavex.processActivities.InsuranceWarningActivity;
import com.lorvavex.processActivities.LogActivity;
import com.lorvavex.processActivities.MovementActivity;
import com.lorvavex.processActivities.PaymentActivity;
import com.lorvavex.processActivities.PreEgressActivity;
import com.lorvavex.processActivities.PreVentasActivity;
import com.lorvavex.processActivities.TempSalesActivity;
import com.lorvavex.processActivities.TransferProductActivity;
import com.lorvavex.processActivities.TransfersActivity;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;
import com.lorvavex.persistence.PrefManager;
import com.lorvavex.util.Tools;

import java.util.List;

/**
 * The ActionBar tab, page-change and fragment interaction callbacks it implements all have empty
 * bodies; tabs are tied to the pager through TabLayout instead.
 */
public class MainActivity extends AppCompatActivity implements
        ActionBar.TabListener,
        ViewPager.OnPageChangeListener,
        SalesFragment.OnFragmentInteractionListener,
        ProductsFragment.OnFragmentInteractionListener,
        CollectionFragment.OnFragmentInteractionListener,
        NavigationView.OnNavigationItemSelectedListener {

    static final String TAG = "MainActivity";
    PrefManager prefManager;
    ViewPager mainContainer;
    Toolbar toolbar;
    ViewPager viewPager;
    /**
     * Current Config; replaced with a fresh getConfig() result on every resume and in the toggle
     * dialogs, and handed to each new PagerAdapter.
     */
    Config config;
    AppBarLayout barLayout;
    /**
     * Replaced by configPagerAdapter whenever the pager must follow a new setting; onCreate also
     * reads its page count when setting the toolbar title.
     */
    PagerAdapter pagerAdapter;
    /**
     * Always this activity; set in onCreate and used by dialogs, toasts and the asynchronous token
     * callback.
     */
    Context context;
    List<Insurance> insuranceList;
    /**
     * Set from the comingFromLogin extra only when idSaleOrLoan is 0; while it is 1, onResume
     * calls checkForPendingPayment.
     */
    int comingFromLogin = 0;
    protected LocationManager mLocationManager;
    private boolean isGPSEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i( TAG, "onCreate");

        // Config must be loaded before any view setup, since the toolbar choice, subtitle, drawer
        // items and pager pages all read it.
        config = new Config().getConfig();
        context = this;
        startService(new Intent(this, SyncFilesService.class));

        // wIsInsured 1 selects the insured-style toolbar; the other toolbar keeps its layout state
        // here, while onResume hides it explicitly.
        if(config.wIsInsured== 1){
            toolbar = (Toolbar) findViewById(R.id.toolbarInsuraceOn);
            toolbar.setVisibility(View.VISIBLE);
        }else{
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
        }


        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Subtitle joins partner, route and cash ids with slashes, e.g. partner 7, route 12,
            // cash 3 gives 7/12/3.
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash );
        }

        // The drawer toggle is bound to the toolbar chosen above, so configMenuDrawer runs after
        // setSupportActionBar.
        configMenuDrawer();
        configPagerAdapter();

        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager takes tab labels from the adapter's getPageTitle, so
        // configPagerAdapter must run first.
        tabLayout.setupWithViewPager(viewPager);
        // Each pass overwrites the title, so it ends as the last page's title: with three pages,
        // the title for position 2.
        for(int i=0;i < pagerAdapter.getCount();i++){
            toolbar.setTitle(pagerAdapter.getPageTitle( i));
        }

        validUseGPS();
        // Extras decide the launch path: a nonzero idSaleOrLoan opens PaymentActivity with it as
        // idSale; Bundle.getInt returns 0 for a missing key, so otherwise comingFromLogin is read.
        // With no extras at all, a login event is logged and the Crashlytics user id is set.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            int idSaleOrLoan = bundle.getInt( "idSaleOrLoan");
            if( idSaleOrLoan != 0 ){
                Intent prePostPayActivity = new Intent(context, PaymentActivity.class);
                prePostPayActivity.putExtra( "idSale", idSaleOrLoan );
                startActivity( prePostPayActivity );
            }else {
                try {
                    comingFromLogin = bundle.getInt("comingFromLogin");
                } catch (Exception exception) {
                    comingFromLogin = 0;
                }
            }
        }else {
            Tools.saveLog(Constants.LOG_EVENT_LOGIN, Constants.TYPE_MOVEMENT_MOBILE_LOGIN, -100, "Login", "-100", config.idCash, config.idCash);
            String identifier = config.idPartner + "/" + config.idRoute + "/" + config.idCash;
            FirebaseCrashlytics.getInstance().setUserId(identifier);
        }
        context = this;
        prefManager = new PrefManager(this);
        // The token is requested only while PrefManager reports a first launch.
        if (prefManager.isFirstTimeLaunch()) {
            firebaseAttach();
        }
        // Crashlytics gets partner/route as a custom key and partner/route/cash as the user id on
        // every create, whatever the extras were.
        FirebaseCrashlytics.getInstance().setCustomKey("PlataformAndUgi:",(config.idPartner + "/" + config.idRoute));
        String identifier = config.idPartner + "/" + config.idRoute + "/" + config.idCash;
        FirebaseCrashlytics.getInstance().setUserId(identifier);
    }

    /**
     * Rebuilds the pager, then finishes and restarts this activity with its own intent; the zero
     * transitions and FLAG_ACTIVITY_NO_ANIMATION keep the swap from animating, and onCreate runs
     * again with the same extras.
     */
    public void reload(){
        configPagerAdapter();

        Intent intent = getIntent();
        overridePendingTransition( 0, 0 );
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition( 0, 0 );
        startActivity(intent);
    }

    /**
     * Requests the instance id token, saves it through FireBaseToken and sends it to the
     * notification service. On failure it only logs a warning, and nothing is stored.
     */
    public void firebaseAttach(){
        // The listener runs later, when the task completes, so it relies on the context field and
        // a freshly loaded Config rather than on state captured at call time.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            android.util.Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // Log
                        String msg = getString(R.string.msg_token_fmt, token);

                        FireBaseToken fireBaseToken = new FireBaseToken();
                        fireBaseToken.getMinIdToken();
                        fireBaseToken.saveToken( token );

                        // saveToken has already been called with the token before it is handed to
                        // sendToken.
                        new Syncronize().sendToken(context, "", null, token, new Config().getConfig());

                        android.util.Log.d(TAG, msg);
                    }
                });
    }

    /**
     * Runs on create and on every resume, so menu titles and visibility follow the latest Config;
     * each toggle item is titled for the action it will perform, e.g. showVerified 1 gives the
     * hide_verified title. It also attaches the drawer toggle to the current toolbar and makes
     * this activity the item listener.
     */
    public void configMenuDrawer(){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);

        if( config.getConfig().showVerified == 1 )
            navigationView.getMenu().findItem(R.id.show_verified).setTitle(R.string.hide_verified);
        else
            navigationView.getMenu().findItem(R.id.show_verified).setTitle(R.string.show_verified);

        if( config.getConfig().allCustomers == 1 )
            navigationView.getMenu().findItem(R.id.show_all_customers).setTitle(R.string.show_customers_current);
        else
            navigationView.getMenu().findItem(R.id.show_all_customers).setTitle(R.string.show_all_customers);

        // Product transfer is offered only on sales routes.
        if( config.getConfig().routeType == Constants.ROUTE_TYPE_SALES )
            navigationView.getMenu().findItem(R.id.transfer_products).setVisible( true );
        else
            navigationView.getMenu().findItem(R.id.transfer_products).setVisible( false );

        Application application = ((Application)context.getApplicationContext());
        application.getPpAllowCashCnMapValue(3434);

        ZzAllowCashCn zzAllowCashCn = new ZzAllowCashCn();
        zzAllowCashCn = zzAllowCashCn.getAllowCashCn();

        // The transfer item is shown only when the loaded ZzAllowCashCn has allowCashCn 1.
        if( zzAllowCashCn.allowCashCn == 1 ){
            navigationView.getMenu().findItem(R.id.transfer).setVisible( true );
        }else
            navigationView.getMenu().findItem(R.id.transfer).setVisible( false );

        // Header view 0 holds the version label; the version number is fixed in code.
        View headerLayout = navigationView.getHeaderView(0);

        TextView textViewVersion = headerLayout.findViewById(R.id.textViewVersion);
        textViewVersion.setText(getString(R.string.version)+" 2.0.0.9");

        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Creates a new adapter bound to the current config field and attaches it, so count, titles
     * and fragments follow that Config. ViewPager clamps setCurrentItem(1) to the last index, so a
     * one-page pager stays on page 0.
     */
    public void configPagerAdapter(){
        pagerAdapter = new PagerAdapter( getSupportFragmentManager(), config );
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
    }

    /**
     * Calls Tools.isGpsEnabled only when a ModuleRoute exists for the route and its useGPS is 1; a
     * null result skips the check entirely.
     */
    public void validUseGPS( ){
        ModuleRoute moduleRoute = new ModuleRoute();
        moduleRoute = moduleRoute.getModulesRoute( config.idRoute );
        if( moduleRoute != null ){
            if (moduleRoute.useGPS == 1) {
                Tools.isGpsEnabled(this, context);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i( TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i( TAG, "onResume");

        // Application is told this activity is resumed and not destroyed; onPause and onDestroy
        // report the opposite states.
        Application.activityResumed();
        Application.activityDestroy( false );

        // Reloading here picks up settings saved while another screen was open, before the toolbar
        // and drawer are rebuilt.
        config = config.getConfig();

        // Unlike onCreate, both toolbars are set explicitly, so a change of wIsInsured while away
        // swaps them; the toolbar field ends up pointing at the visible one.
        if( config.wIsInsured == 1 ){
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setVisibility(View.GONE);

            toolbar = (Toolbar) findViewById(R.id.toolbarInsuraceOn);
            toolbar.setVisibility(View.VISIBLE);
        }else{
            toolbar = (Toolbar) findViewById(R.id.toolbarInsuraceOn);
            toolbar.setVisibility(View.GONE);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
        }

        // The action bar and drawer toggle are rebound to whichever toolbar is now visible.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash );
        }

        configMenuDrawer();

        // Runs before the payment check, so a requested screen is started before any reminder
        // dialog is built.
        checkForNotificationActivity();

        if( comingFromLogin == 1 )
            checkForPendingPayment();
    }

    /**
     * Shows a reminder with the due date when the route's pendingInvoice is nonzero.
     * comingFromLogin is reset only in that case, so otherwise the check repeats on each resume;
     * with no ModuleRoute the route id is recorded as a Crashlytics key instead.
     */
    private void checkForPendingPayment(){
        ModuleRoute moduleRoute = new ModuleRoute().getModulesRoute(config.idRoute);
        if( moduleRoute != null ) {
            if (moduleRoute.pendingInvoice != 0){
            comingFromLogin = 0;
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage(getString(R.string.pending_invoice_message)+" "+moduleRoute.dueDate)
                    .setTitle(R.string.remainder);

            alertDialog.setPositiveButton(android.R.string.yes, (dialog, id) -> {
                dialog.dismiss();
            });

            AlertDialog dialog = alertDialog.create();
            dialog.show();
            }
        }else {
            FirebaseCrashlytics.getInstance().setCustomKey("CheckingPendingPayment:",String.valueOf(config.idRoute));
        }
    }

    /**
     * Reads a pending function code from the application's global map; any nonzero code clears the
     * map, then 4 opens PreVentasActivity, 8 PreEgressActivity and 10 TransfersActivity, while
     * other codes open nothing. Exceptions are logged and otherwise ignored.
     */
    private void checkForNotificationActivity(){
        try {
            Application application = ((Application) context.getApplicationContext());
            int function = application.getGlobalMapValue(4810);
            if (function != 0) {
                // Clearing before starting the activity keeps the next resume from opening the
                // same screen again.
                application.deleteGlobalMap();
                if (function == 4) {
                    Intent prevSalesIntent = new Intent(this, PreVentasActivity.class);
                    context.startActivity(prevSalesIntent);
                }else if (function == 8) {
                    Intent preEgressIntent = new Intent(this, PreEgressActivity.class);
                    context.startActivity(preEgressIntent);
                }else if(function == 10){
                Intent normalSaleIntent = new Intent(this, TransfersActivity.class);
                context.startActivity(normalSaleIntent);
                }
            }
        }catch (Exception e){
            Log.e("TAG",String.valueOf(e));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i( TAG, "onPause");
        Application.activityPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i( TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i( TAG, "onDestroy");
        Application.activityDestroy( true );
    }

    /**
     * Dispatches drawer item ids: most start an activity, reset, verified and all-customers open a
     * confirm dialog, backup runs directly and close_app finishes. The drawer is closed and true
     * returned for every id, including one that matches no branch.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        int routeTypeId = config.routeType;

        if (id == R.id.expense_incomes) {
            Intent movementActivity = new Intent(getApplicationContext(), MovementActivity.class);
            startActivity(movementActivity);
        } else if (id == R.id.config) {
            Intent configActivity = new Intent(getApplicationContext(), ConfigActivity.class);
            startActivity(configActivity);
        } else if (id == R.id.help) {
            Intent helpActivity = new Intent(getApplicationContext(), HelpActivity.class);
            startActivity(helpActivity);
        } else if (id == R.id.close_cash) {
            Intent closeRouteActivity = new Intent(getApplicationContext(), CloseRouteActivity.class);
            startActivity(closeRouteActivity);
        } else if (id == R.id.pre_sale) {

            Intent preSaleActivity = new Intent(getApplicationContext(), PreVentasActivity.class);
            startActivity(preSaleActivity);
        } else if (id == R.id.reset_data) {
            showDialogResetData();
        } else if (id == R.id.show_verified) {
            showDialogHideShowVerified( item );
        } else if (id == R.id.show_all_customers) {
            showDialogHideAllCustomers( item );
        } else if (id == R.id.insurance) {
            // Insurance needs the worker for config.idWorker; with requests present it opens
            // InsuranceActivity, with an empty list InsuranceWarningActivity.
            Worker worker = new Worker().getWorkerById( config.idWorker );
            if( worker == null )
                Toast.makeText( context,getString( R.string.woker_not_found ), Toast.LENGTH_LONG).show();
            else{
                insuranceList = new Insurance().getInsuranceRequest();
                if( insuranceList.size() > 0 ){
                    Intent intent = new Intent(getApplicationContext(), InsuranceActivity.class);
                    startActivity( intent );
                }else {
                    Intent intent = new Intent(getApplicationContext(), InsuranceWarningActivity.class);
                    startActivity(intent);
                }
            }
        } else if (id == R.id.temp_sales) {
            Intent tempSalesActivity = new Intent(getApplicationContext(), TempSalesActivity.class);
            startActivity(tempSalesActivity);
        } else if (id == R.id.transfer) {
            Intent transfersActivity = new Intent(getApplicationContext(), TransfersActivity.class);
            startActivity( transfersActivity );
        } else if (id == R.id.transfer_products) {
            Intent transferProductActivity = new Intent(getApplicationContext(), TransferProductActivity.class);
            startActivity( transferProductActivity );
        } else if (id == R.id.close_app) {
            finish();
        } else if (id == R.id.pre_egress) {
            Intent preEgressActivity = new Intent(getApplicationContext(), PreEgressActivity.class);
            startActivity( preEgressActivity );
        }else if( id == R.id.backup ){
            Tools.backupDatabase(context,0,null);
        }else if (id == R.id.images){
            Intent imageActivity = new Intent(getApplicationContext(), ImageActivity.class);
            startActivity( imageActivity );
        }else if (id == R.id.activity_log){
            Intent logActivity = new Intent(getApplicationContext(), LogActivity.class);
            startActivity( logActivity );
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Confirm dialog for resetting data; the reset runs only with an internet connection,
     * otherwise a reset-without-connection event is logged and a toast shown.
     */
    public void showDialogResetData(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(getString(R.string.use_can_cause_lost_info)+getString(R.string.do_you_want_to_continue))
                .setTitle(R.string.reset_data);

        alertDialog.setPositiveButton(android.R.string.yes, (dialog, id) -> {
            // Order matters: both application maps are cleared, the reset is logged, logs to sync
            // are sent, then backupDatabase runs with 1 and this activity. Inside the lambda, this
            // is the activity, not the dialog.
            if (Tools.IFInternetConnection(context)) {
                Application application = (Application) getApplicationContext();
                application.deleteGlobalMap();
                application.deleteRemoveMap();
                MobileLogs mobileLogs = new MobileLogs();
                Tools.saveLog(Constants.LOG_EVENT_STATUS_CHANGE, Constants.TYPE_MOVEMENT_MOBILE_RESET_DATA, -200, "Vinculación", "-200", config.idCash, config.idCash);
                List<MobileLogs> logs = mobileLogs.getMobileLogsToSync();
                new Syncronize().syncPendingLog( context,null,logs );
                Tools.backupDatabase(context,1,this);
            }else {
                Tools.saveLog(Constants.LOG_EVENT_STATUS_CHANGE, Constants.TYPE_MOVEMENT_MOBILE_RESET_DATA_WITHOUT_CONNECTION, -200, "Vinculación", "-200", config.idCash, config.idCash);
                Toast.makeText( getApplicationContext(), "Verifique conexión a internet, no se reiniciaron los datos.", Toast.LENGTH_SHORT).show();
            }
        });

        alertDialog.setNegativeButton(android.R.string.no, (dialog, id) -> {
            dialog.dismiss();
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Title and message describe what the yes button will do: with showVerified 1 the dialog
     * offers hiding, otherwise showing.
     */
    public void showDialogHideShowVerified( MenuItem item){
        String title = getString(R.string.show_verified);
        String message = getString(R.string.show_verified_message);
        if( config.showVerified == 1 ){
            title = getString(R.string.hide_verified);
            message = getString(R.string.hide_verified_message);
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(message)
                .setTitle(title);

        alertDialog.setPositiveButton(android.R.string.yes, (dialog, id) -> {
            // The flag is flipped on a freshly loaded Config and saved, e.g. 1 becomes 0 and the
            // item is retitled show_verified; the pager then gets a new adapter built from the
            // updated config field.
            config = config.getConfig();
            config.showVerified = (config.showVerified == 1 ? 0 : 1);
            config.save();

            if( config.getConfig().showVerified == 1 )
                item.setTitle(R.string.hide_verified);
            else
                item.setTitle(R.string.show_verified);

            configPagerAdapter();
        });

        alertDialog.setNegativeButton(android.R.string.no, (dialog, id) -> {
            dialog.dismiss();
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
   }

    public void showDialogHideAllCustomers( MenuItem item){
        String title = getString(R.string.show_all_customers);
        String message = getString(R.string.show_all_customers_message);
        // With allCustomers 1 the dialog offers returning to current customers, otherwise showing
        // all.
        if( config.allCustomers == 1 ){
            title = getString(R.string.show_customers_current);
            message = getString(R.string.show_customers_current_message);
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(message)
                .setTitle(title);

        alertDialog.setPositiveButton(android.R.string.yes, (dialog, id) -> {
            // Same flip-and-save as the verified toggle: allCustomers 0 becomes 1 and the item is
            // retitled show_customers_current before the pager is rebuilt.
            config = config.getConfig();
            config.allCustomers = (config.allCustomers == 1 ? 0 : 1);
            config.save();

            if( config.getConfig().allCustomers == 1 )
                item.setTitle(R.string.show_customers_current);
            else
                item.setTitle(R.string.show_all_customers);

            configPagerAdapter();
        });

        alertDialog.setNegativeButton(android.R.string.no, (dialog, id) -> {
            dialog.dismiss();
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {}

    /**
     * Back always finishes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume down opens CalculaterActivity with KeyDown true when moduleCalculater is 1; the
        // event still goes to super either way.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && config.getConfig().moduleCalculater== 1) {
            Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");

            Intent i = new Intent(getApplicationContext(), CalculaterActivity.class);
            i.putExtra("KeyDown", true);
            startActivity(i);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {}

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {}

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {}

    /**
     * Maps the Config it was built with to pager pages; getCount, getPageTitle and getItem must
     * agree for each route type and role, and a new Config needs a new adapter. Route types other
     * than loans and sales get empty titles and null fragments.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        Config config;

        PagerAdapter(FragmentManager fm, Config config){
            super(fm);
            this.config = config;
        }

        /**
         * The count follows getItem: 2 pages, except route type 2 with routeRol 3 (3 pages) or
         * routeRol 2 (1 page).
         */
        @Override
        public int getCount() {
            // A sales route with the mixed role gives 3 and with the collector role gives 1; every
            // other combination, loans routes included, gives 2.
            int routeTypeId = config.routeType;
            int result = 2;
            if( routeTypeId == Constants.ROUTE_TYPE_SALES && config.routeRol == Constants.ROUTE_ROLE_MIXTO )
                result = 3;
            else if( routeTypeId == Constants.ROUTE_TYPE_SALES && config.routeRol == Constants.ROUTE_ROLE_COLLECTOR )
                result = 1;

            return result;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            int routeTypeId = config.routeType;
            String title = "";

            // Loans routes label pages sales then collect; sales routes branch on routeRol 3, 1 or
            // 2. For example a sales route with routeRol 3 at position 2 gets the collect string,
            // and an unlisted position keeps the empty title.
            if( routeTypeId == Constants.ROUTE_TYPE_LOANS ){

                if( position == 0 )
                    title = getString(R.string.sales);
                else if( position == 1)
                    title = getString( R.string.collect);
            }else if( routeTypeId == Constants.ROUTE_TYPE_SALES ){
                int type = config.routeRol;
                if( 3 == type){
                    if( position == 0 )
                        title = getString(R.string.sales);
                    else if( position == 1)
                        title = getString( R.string.products);
                    else if( position == 2)
                        title = getString( R.string.collect);
                }else if( 1 == type){
                    if( position == 0 )
                        title = getString(R.string.sales);
                    else if( position == 1)
                        title = getString( R.string.products);
                }else if( 2 == type){
                    if( position == 0 )
                        title = getString(R.string.collect);
                }
            }

            return title;
        }

        @Override
        public Fragment getItem(int position) {
            int routeTypeId = config.routeType;
            Fragment fragment = null;

            // Positions mirror getPageTitle, e.g. routeRol 2 puts CollectionFragment at position
            // 0. FragmentPagerAdapter calls this only when its fragment manager holds no fragment
            // for that position yet.
            if( routeTypeId == Constants.ROUTE_TYPE_LOANS ){

                if( position == 0 )
                    fragment = new SalesFragment();
                else if( position == 1)
                    fragment = new CollectionFragment();
            }else if( routeTypeId == Constants.ROUTE_TYPE_SALES ){
                int type = config.routeRol;
                if( 3 == type){
                    if( position == 0 )
                        fragment = new SalesFragment();
                    else if( position == 1)
                        fragment = new ProductsFragment();
                    else if( position == 2)
                        fragment = new CollectionFragment();
                }else if( 1 == type){
                    if( position == 0 )
                        fragment = new SalesFragment();
                    else if( position == 1)
                        fragment = new ProductsFragment();
                }else if( 2 == type){
                    if( position == 0 )
                        fragment = new CollectionFragment();
                }
            }
            return  fragment;
        }
    }

}
