/*
 * Registration screen for a device that is not yet linked, shown after a terms dialog that must be
 * accepted. The button sends one of two JSON posts on a background thread: a link request with the
 * typed worker PIN, or, if the PIN is empty, the device info. When the device info has no network
 * country, a GPS position is reverse-geocoded by AsyncGPSAddress first. After either post, handler
 * returns to the main thread, hides the progress layout and calls validateConfigLocale, which
 * opens LoginActivity once the stored config says the device is linked. The config, dtoDeviceInfo,
 * handler and progress layout fields are shared by the threads and callbacks.
 */
package com.lorvavex.startActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavex.R;
import com.lorvavex.dto.dtoDeviceInfo;
import com.lorvavex.dto.dtoInfoLinkDevice;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.process.AsyncTaskLogo;
import com.lorvavex.process.CheckDeviceInfo;
import com.lorvavex.process.ProcessInfoWS;
import com.lorvavex.services.ReverseGeoCoding;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;
import com.lorvavex.webservices.WebserviceClient;

import flexjson.JSONSerializer;

import org.json.JSONObject;

public class RegisterActivity extends Activity {
	/**
	 * GUI
	 */
	ProgressBar pgbRegister;
	EditText edtPinWorker;
	TextView txtPinDevice, txtVersionRegister;
	Button btnValidateLinked;
	LinearLayout lytProgressBarRegister;
	Context context;
	
	/**
	 * CONSTANTS
	 */
	static final String TAG = "RegisterActivity";
	
	/**
	* VAR
	* 
	*/
	Handler handler;
	
	/**
	 * One instance serves both linkDevice and queryInitialService, each of which passes the web
	 * service reply to validateInitialInfo.
	 */
	ProcessInfoWS processInfoWS;
	/**
	 * Filled on the button click and read by queryInitialService's thread; AsyncGPSAddress may set
	 * its country before that thread starts.
	 */
	dtoDeviceInfo dtoDeviceInfo;
	
	/**
	 * Loaded in onCreate and read again on the worker thread after a reply is processed, so
	 * urlLogo and isLinked come from the stored config at that point.
	 */
	Config config;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		Log.i(TAG, "onCreate");
		context = this;
		processInfoWS = new ProcessInfoWS();
		
		config = new Config();
		// getConfig returns the stored config; the first new Config exists only to call it.
		config = config.getConfig();
		
		handler = new Handler();
		
		initComponents();
		initListeners();

		// Appends the pin to the label's layout text, so the pin shows after whatever caption it
		// already has.
		txtPinDevice.setText(txtPinDevice.getText().toString() + " "+ config.pinDevice);	
		
		// With no connection no post can be made, so the stored config alone decides whether to go
		// on to login.
		if(!Tools.IFInternetConnection(context)){
			validateConfigLocale();
		}
	} // onCreate
	
	public void initComponents(){
		pgbRegister = (ProgressBar) findViewById(R.id.pgbRegister);
		edtPinWorker = (EditText) findViewById(R.id.edtPinworker);
		txtPinDevice = (TextView) findViewById(R.id.txtPinDevice);
		btnValidateLinked = (Button) findViewById(R.id.btnValidateLinked);
		lytProgressBarRegister = (LinearLayout) findViewById(R.id.lytProgressBarRegister);
		txtVersionRegister = (TextView) findViewById(R.id.txtVersionRegister);
		txtVersionRegister.setText(getString(R.string.version)+ " 2.0.0.9");
		
		// Called from initComponents, so the dialog appears as soon as the screen is built, before
		// any button can be used.
		termsAndConditions();
	} // initComponents

	// Handle <back> key
	@Override
	public void onBackPressed() {
		finish();
	} // onBackPressed

	/**
	 * The dialog cannot be cancelled, so the user must answer it: yes only closes it, and no
	 * finishes the activity and ends the process.
	 */
	public void termsAndConditions() {
		new AlertDialog.Builder(context);
		new AlertDialog.Builder(context)
				.setTitle(R.string.terms_and_conditions)
				.setMessage(
						Html.fromHtml(getString(R.string.contract_text)))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {}})
				.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						System.exit(0);
					}
				}).setIcon(android.R.drawable.ic_dialog_alert)
				.setCancelable(false).show();
	}
			
	public void initListeners(){
		btnValidateLinked.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Made visible before the branch; only the handler callbacks in linkDevice and
				// queryInitialService hide it again.
				lytProgressBarRegister.setVisibility(View.VISIBLE);
				// A typed worker PIN means a link request; an empty field re-sends the device info
				// instead.
				if(!edtPinWorker.getText().toString().equals("")){ // Linked: Activity Register
					linkDevice();
				}else{ // Active: Activity Splash
					
					dtoDeviceInfo = CheckDeviceInfo.getDeviceInfo(context);
					// An empty network country ISO triggers a location lookup; the service is
					// called only after it finishes.
					if(!dtoDeviceInfo.getNetworkCountryISO().equals("")){
						queryInitialService();
					}else{
						// Consultar el pais por GPS si esta activo
						if(Tools.isGpsEnabled(RegisterActivity.this, context)){
							// Passed as a single comma-separated latitude and longitude string,
							// which AsyncGPSAddress splits on the comma.
							String latLong= Tools.getLatLong(context);
							AsyncGPSAddress addressGPS = new AsyncGPSAddress(context);
							addressGPS.execute(latLong);
						}
					}
				}
			}
		});
	} // initListeners
	
	/**
	 * Posts the serialized dtoDeviceInfo to the initial route on a new thread and then reports
	 * back through handler on the main thread.
	 */
	public void queryInitialService() {
		Log.i(TAG, "queryInitialService");

		new Thread() {
			@Override
			public void run() {
				// Read once and kept final so the main-thread runnable can choose between the
				// no-internet toast and the config check.
				final boolean hasInternet = Tools.IFInternetConnection(context);
				try {
					if (hasInternet) {
						WebserviceClient webserviceClient = new WebserviceClient(context);
						
						String json = new JSONSerializer().serialize(dtoDeviceInfo);
						JSONObject obj = new JSONObject(json);
						String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_INITIAL, obj);
						
						//Validar informacion inicial
						if (processInfoWS.validateInitialInfo(result, context)) {
							// A true result ends the screen, but the runnable below is still
							// posted.
							finish();
						} else {
							//Descargar Logo
							config = config.getConfig();
							
							// Otherwise the logo is fetched from the URL held in the reloaded
							// config.
							AsyncTaskLogo logo = new AsyncTaskLogo(context);
							logo.execute(config.urlLogo);
						}
					} // if internet
				} catch (Exception e) {
					e.printStackTrace();
				}

				// View and toast calls must happen on the main thread; handler was created in
				// onCreate on that thread. The runnable is posted even after a caught exception,
				// so the progress layout is hidden either way.
				handler.post(new Runnable() {
					@Override
					public void run() {
						lytProgressBarRegister.setVisibility(View.GONE);

						if(!hasInternet){
							Toast.makeText(context, getString(R.string.not_internet), Toast.LENGTH_LONG).show();
						} else {
							validateConfigLocale();
						}
					}
				});

			}
		}.start();

	} // queryInitialService

	/**
	 * Same flow as queryInitialService, but it posts the object from buildObjectJava to the link
	 * route.
	 */
	public void linkDevice() {
		Log.i(TAG, "linkDevice");

		new Thread() {
			@Override
			public void run() {
				final boolean hasInternet = Tools.IFInternetConnection(context);
				try {
					if (hasInternet) {
						String json = new JSONSerializer().serialize(buildObjectJava());

						JSONObject obj = new JSONObject(json);
						WebserviceClient webserviceClient = new WebserviceClient(context);
						String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_LINK, obj);
						
						/**
						 * Validando informacion enviada desde el web service
						 */
						if (processInfoWS.validateInitialInfo(result, context)) {
							finish();
						} else {
							//Descargar Logo
							config = config.getConfig();
							AsyncTaskLogo logo = new AsyncTaskLogo(context);
							logo.execute(config.urlLogo);
						}
						
					} // if internet
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						lytProgressBarRegister.setVisibility(View.GONE);

						if(!hasInternet){
							Toast.makeText(context, getString(R.string.not_internet), Toast.LENGTH_LONG).show();
						} else {
							validateConfigLocale();
						}
						
					}		
				});
				
			}
		}.start();

	} // linkDevice

	/**
	 * Combines the stored imei, device pin and worker id with the worker PIN typed into the field.
	 */
	public dtoInfoLinkDevice buildObjectJava() {
		dtoInfoLinkDevice object = new dtoInfoLinkDevice();
		object.setImei(config.imei);
		object.setPinWorker(edtPinWorker.getText().toString());
		object.setPinDevice(config.pinDevice);
		object.setIdWorker(config.idWorker);
		return object;
	}
	
	/**
	 * Only isLinked equal to 1 leads to LoginActivity; any other value shows the not-linked toast,
	 * and a null config shows the generic error.
	 */
	public void validateConfigLocale(){
		Log.i(TAG, "validateConfigLocale " + (config != null ? String.valueOf(config.isLinked) : "null"));
		   if (config != null) {
				if(config.isLinked == 1){ // Config: linked == true
					
					Tools.saveLog(Constants.LOG_EVENT_LOGIN, Constants.TYPE_MOVEMENT_MOBILE_DEVICE_LINKING, -200,"Vinculación","-200", config.idCash, config.idCash);
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					finish();
				}else{// Config: linked == false
					Toast.makeText(context, getString(R.string.not_linked), Toast.LENGTH_LONG).show();
				}
			} else { // Config: null
				Toast.makeText(context, getString(R.string.error_ocurrer), Toast.LENGTH_LONG).show();
			}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	} // onStart	
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	} // onResume
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	} // onPause
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	} // onStop
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	} // onDestroy
	
	
	/**
	 * Traduce un String (LatLong) a codigo de pais
	 *
	 */
	class AsyncGPSAddress extends AsyncTask<String, String, String> {
		
		Context context;
		
		public AsyncGPSAddress(Context context) {
            this.context = context;
        }
        
		@Override
		protected String doInBackground(String... params) {
			// Stays empty when there is no position, and onPostExecute then leaves the country
			// unchanged.
			String countryCode = "";
			
			if (params[0] != ""){
				
				// "19.4,-99.1", for example, gives "19.4" and "-99.1" as the two arguments of the
				// lookup.
				String[] latlng = params[0].split(",");
				ReverseGeoCoding reverseGeoCoding = new ReverseGeoCoding();
				reverseGeoCoding.getCountryCode(latlng[0], latlng[1]) ;
				countryCode = reverseGeoCoding.getCode_country();
			}
			return countryCode;
		}
		
		
		@Override
		protected void onPostExecute(String countryCode) {
			// An empty code keeps the device info as it was, but the device info is still sent.
			if(!countryCode.equals("")){
				Log.i(TAG, "countryCode " + countryCode);
				dtoDeviceInfo.setNetworkCountryISO(countryCode);
			}
			//SEND DEVICE INFO
			queryInitialService();
		}
	} // AsyncGPSAddress
	
	
	
}
