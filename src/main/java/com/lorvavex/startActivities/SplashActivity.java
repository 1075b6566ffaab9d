/*
 * Start screen that decides which activity the app opens. With no connection it goes straight to
 * the stored config. Otherwise onStart makes sure the phone-state permission is granted and reads
 * the device info. The country comes from the network or from a reverse-geocoded GPS position, and
 * SendDeviceInfoAsyncTask then posts the device info. Its reply goes to ProcessInfoWS, then the
 * logo is downloaded if storage access is granted, and validateConfigLocale opens
 * CalculaterActivity, LoginActivity or RegisterActivity, or shows the error layout. Each
 * permission request is asynchronous: verifyPermission returns false after asking, and
 * onRequestPermissionsResult picks up the same flow for the matching request code. The intent
 * extras, kept in bundle, supply notice flags and an idSaleOrLoan value that is passed on to the
 * next screen.
 */
package com.lorvavex.startActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.lorvavex.R;
import com.lorvavex.dto.dtoDeviceInfo;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.process.AsyncTaskLogo;
import com.lorvavex.process.BuildObject;
import com.lorvavex.process.CheckDeviceInfo;
import com.lorvavex.process.ProcessInfoWS;
import com.lorvavex.processActivities.CalculaterActivity;
import com.lorvavex.services.ReverseGeoCoding;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;
import com.lorvavex.webservices.WebserviceClient;

import flexjson.JSONSerializer;

import org.json.JSONObject;

/**
 * <p>Description: Show splash app</p>
 */
public class SplashActivity extends Activity {
	
	/**
	 * GUI
	 */
	ProgressBar pgbSplash;
	/**
	 * Visible while the start checks run; validateConfigLocale and validateIsLinked hide it and
	 * show lytError when no valid state is found.
	 */
	LinearLayout lytProgressBar;
	LinearLayout lytError;
	TextView txtErrorGettingInfo;
	Button btnClose;
	/**
	 * Created in onCreate and used by both doInBackground and changeMainCode of
	 * SendDeviceInfoAsyncTask.
	 */
	WebserviceClient webserviceClient;
	/**
	 * Kept so that validateConfigLocale and validateIsLinked can forward idSaleOrLoan after the
	 * checks finish.
	 */
	Bundle bundle;
	Context context;
	
	/**
	 * JSON
	 */
	private static JSONSerializer serializer = new JSONSerializer();
	
	/**
	 * DTO
	 */
	dtoDeviceInfo dtoDeviceInfo;
	
	/**
	 * CONSTANTS
	 */
	static final String TAG = "SplashActivity";
	
	/**
	* VAR
	* 
	*/
	Handler handler;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		Log.i(TAG, "onCreate");
		context = this;
		initGuiComponents();
		initListeners();
		
		webserviceClient = new WebserviceClient(this);
		
		//Validar Mensaje
		bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so each toast appears only when its extra is
		// present and set to 1.
		if (bundle != null){
			
			//Mensaje token expirado
			int token_expired = bundle.getInt("token_expired");
			if (token_expired == 1) Toast.makeText(this, getString(R.string.token_expired), Toast.LENGTH_LONG).show();
			
			//Mensaje unit close
			int unit_close = bundle.getInt("close_unit");
			if (unit_close == 1) Toast.makeText(this, getString(R.string.unit_close), Toast.LENGTH_LONG).show();
			
			//Mensaje unlinked unit
			int unlinked_unit = bundle.getInt("unlinked_unit");
			if (unlinked_unit == 1) Toast.makeText(this, getString(R.string.validate_linked), Toast.LENGTH_LONG).show();
		}
		
	}//onCreate
	
	public void initGuiComponents(){
		pgbSplash = (ProgressBar) findViewById(R.id.pgbSplash);
		txtErrorGettingInfo = (TextView) findViewById(R.id.txtErrorGettingInfo);
		btnClose = (Button) findViewById(R.id.btnClose);
		lytProgressBar=(LinearLayout) findViewById(R.id.lytProgressBar);
		lytError = (LinearLayout) findViewById(R.id.lytError);
	}//initGuiComponents
	
	public void initListeners(){
		try{
			btnClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
		}catch(Exception ex){
			Log.i(TAG, ex.getMessage());
		}
	}//initListeners
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		
		// Without internet the stored config decides the next screen and no device info is sent.
		if(!Tools.IFInternetConnection(this)) {
			
			validateConfigLocale();
			
		} else if (verifyPermission(android.Manifest.permission.READ_PHONE_STATE, Constants.PERMISSIONS_REQUEST_READ_PHONE_STATE)) {//INTERNET: OK
			
			dtoDeviceInfo = CheckDeviceInfo.getDeviceInfo(this);
			
			// When the network reports a country, the device info is sent at once; otherwise a
			// location lookup comes first and sends it afterwards.
			if(!dtoDeviceInfo.getNetworkCountryISO().equals("")){//Device: systemCountryCode != "" 
				
				// Execute service query
				SendDeviceInfoAsyncTask obj=new SendDeviceInfoAsyncTask();
				obj.execute();
			}else{//Device: systemCountryCode = ""
				// Get current country
				if (verifyPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, Constants.PERMISSIONS_REQUEST_GPS)){//INITIAL INFORMATION
						
					if(Tools.isGpsEnabled(SplashActivity.this, context)){
						String latLong= Tools.getLatLong(context);
						AsyncGPSAddress addressGPS = new AsyncGPSAddress(context);
						addressGPS.execute(latLong);
					}
				}//INITIAL INFORMATION
			}
		}
		
	} // onStart
	
	/**
	 * Returns true only when the permission is already granted. Otherwise it starts the request
	 * and returns false, so the caller stops, and the flow resumes in onRequestPermissionsResult
	 * under permissionCode.
	 */
	public boolean verifyPermission(String permission, int permissionCode){
		// Code
		String [] permissions = new String[1];
		permissions [0] = permission;
		
		// Permission already granted
		if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED){
			return true;
		} else {
			ActivityCompat.requestPermissions(this, permissions, permissionCode);
		}
		
		// Permission requested
		return false;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// These codes must match the ones passed to verifyPermission. An empty
		// grantResults, as when the request is cancelled, does nothing.
		if (requestCode == Constants.PERMISSIONS_REQUEST_READ_PHONE_STATE){//PERMISSION: PHONE STATE
			
			if (grantResults.length > 0){
				
				// Denying phone state closes the splash with a toast, because the device info
				// cannot be read without it.
				if (grantResults[0] == PackageManager.PERMISSION_DENIED){
					Toast.makeText(this, getString(R.string.permission_phone_state_denied), Toast.LENGTH_LONG).show();
					finish();
				}else{
					
					//Info
					dtoDeviceInfo = CheckDeviceInfo.getDeviceInfo(this);
				
					// On a grant this repeats the branch in onStart, including a possible location
					// permission request.
					if(!dtoDeviceInfo.getNetworkCountryISO().equals("")){//Device: systemCountryCode != "" 
						
						// Execute service query
						SendDeviceInfoAsyncTask obj=new SendDeviceInfoAsyncTask();
						obj.execute();
					}else{//Device: systemCountryCode = ""
						// Get current country
						if (verifyPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, Constants.PERMISSIONS_REQUEST_GPS)){//INITIAL INFORMATION
						
							if(Tools.isGpsEnabled(SplashActivity.this, context)){
								String latLong= Tools.getLatLong(context);
								AsyncGPSAddress addressGPS = new AsyncGPSAddress(context);
								addressGPS.execute(latLong);
							}
						} //INITIAL INFORMATION
					}
				}
			}//PERMISSION: PHONE STATE
			
		}else if (requestCode == Constants.PERMISSIONS_REQUEST_WRITE_STORAGE){//PERMISSION: WRITE EXTERNAL STORAGE
			
			// Both grant and denial end in validateConfigLocale; a denial only skips the logo
			// download.
			if (grantResults.length > 0){
				
				if (grantResults[0] == PackageManager.PERMISSION_DENIED){
					Toast.makeText(this, getString(R.string.permission_storage_denied), Toast.LENGTH_LONG).show();
				}else {
					
					//Download logo
					Config config = new Config();
					config = config.getConfig();
					
					if (config != null){
						AsyncTaskLogo logo = new AsyncTaskLogo(this.context);
	                    logo.execute(config.urlLogo);
					}
				}
					validateConfigLocale();
			}
			
		} else if (requestCode == Constants.PERMISSIONS_REQUEST_GPS){//PERMISSION: FINE LOCATION
			
			if (grantResults.length > 0){
			
				// A denied location still sends the device info, just without a country from GPS.
				if (grantResults[0] == PackageManager.PERMISSION_DENIED){
					Toast.makeText(this, getString(R.string.permission_fine_denied), Toast.LENGTH_LONG).show();
					
					// Execute service query
					SendDeviceInfoAsyncTask obj=new SendDeviceInfoAsyncTask();
					obj.execute();
				}else{
					if(Tools.isGpsEnabled(SplashActivity.this, context)){
						String latLong= Tools.getLatLong(context);
						AsyncGPSAddress addressGPS = new AsyncGPSAddress(context);
						addressGPS.execute(latLong);
					}
				}
			}
		}
	}//onRequestPermissionsResult
	
	/**
	 * Posts the device info to the initial route off the main thread, then chooses the next step
	 * from the reply in onPostExecute.
	 */
	public class SendDeviceInfoAsyncTask extends AsyncTask<String,String,String>{
		
		@Override
		protected String doInBackground(String... arg0) {
			// arg0 is the varargs array, which is empty because execute() is called without
			// arguments.
			Log.i(TAG, "SendDeviceInfoAsyncTask arg0: " + arg0);
			// Stays empty when the post throws, and onPostExecute then falls back to the stored
			// config.
			String result = "";
			try {
				
				String json = new JSONSerializer().serialize(dtoDeviceInfo);

				JSONObject obj = new JSONObject(json);
				result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_INITIAL, obj);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		/**
		 * 
		 * @param countryCode
		 * @param phoneCode
		 * @param config
		 * @throws Exception
		 */
		public void changeMainCode(String countryCode, String phoneCode, Config config) throws Exception{
			
			//OBJECT: INFO UNIT
			String json = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
			
			//OBJECT: DATA
			JSONObject lsData = BuildObject.buildJsonChangeId(countryCode, phoneCode);
			
			//OBJECT: ALL 
			JSONObject obj = new JSONObject(json);
			// Nests the change-id data object under the key lsData inside the unit info object
			// before it is posted.
			obj.put("lsData", lsData);
			
			//OBJ
			webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_CHANGE_DEVICE_ID, obj);
		}//changeMainCode
		
		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "SendDeviceInfoAsyncTask onPostExecute result: " + result);
			if (!result.equals("")){
				ProcessInfoWS processInfoWS = new ProcessInfoWS();
				// A true result from validateInitialInfo ends the splash without opening another
				// screen.
				if (processInfoWS.validateInitialInfo(result, context)){
					finish();
				} else { // Load logo
					// WRITE_EXTERNAL_STORAGE permission
					if (verifyPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Constants.PERMISSIONS_REQUEST_WRITE_STORAGE)){
						
						//Download logo
						Config config = new Config();
						// Read after the reply has been processed, so urlLogo comes from the
						// config as stored at that point.
						config = config.getConfig();
						
						if (config != null){
							AsyncTaskLogo logo = new AsyncTaskLogo(context);
		                    logo.execute(config.urlLogo);
		                }
						// This runs only if storage access was already granted; otherwise the
						// WRITE_STORAGE case in onRequestPermissionsResult calls it after the user
						// answers.
						validateConfigLocale();
					}
				}
			} else {
				// An empty reply, from a failed post, uses whatever config is already stored.
				validateConfigLocale();
			}
		}
	}//SendDeviceInfoAsyncTask
	
	/**
	 * moduleCalculater equal to 1 takes priority over the linked state; a null config shows the
	 * error layout instead.
	 */
	public void validateConfigLocale(){
		Config config = new Config();
		config = config.getConfig();
		if (config != null) {
			
			if(config.moduleCalculater == 1){
				Intent intent = new Intent(getApplicationContext(), CalculaterActivity.class);
				if (bundle != null){
					// getInt returns 0 when the extra is absent, so only a positive id is passed
					// to the next screen.
					int idSaleOrLoan = bundle.getInt("idSaleOrLoan");
					if (idSaleOrLoan > 0) intent.putExtra("idSaleOrLoan", idSaleOrLoan);
				}
				startActivity(intent);
				finish();
			}else{
				validateIsLinked(config.isLinked);
			}
			
		} else {
			lytProgressBar.setVisibility(View.GONE);
			lytError.setVisibility(View.VISIBLE);
		}
	}
 	
	/**
	 * 
	 * @param isLinked
	 */
	public void validateIsLinked(int isLinked){
		
		Log.i(TAG, "validateIsLinked " + isLinked);
		
		if(isLinked == 1){ // Config: linked == true
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			if (bundle != null){
				int idSaleOrLoan = bundle.getInt("idSaleOrLoan");
				if (idSaleOrLoan > 0) intent.putExtra("idSaleOrLoan", idSaleOrLoan);
			}
			startActivity(intent);
			finish();
		}else if(isLinked == 0){//LINK DEVICE
			startActivity(new Intent(getApplicationContext(),RegisterActivity.class));
			finish();
		}else {
			lytProgressBar.setVisibility(View.GONE);
			lytError.setVisibility(View.VISIBLE);
		}
		
	}//validateIsLinked
	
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
			String countryCode = "";
			
			if (params[0] != ""){
				
				// Expects a latitude and longitude separated by a comma, as returned by
				// Tools.getLatLong.
				String[] latlng = params[0].split(",");
				ReverseGeoCoding reverseGeoCoding = new ReverseGeoCoding();
				reverseGeoCoding.getCountryCode(latlng[0], latlng[1]) ;
				countryCode = reverseGeoCoding.getCode_country();
			}
			return countryCode;
		}
		
		
		@Override
		protected void onPostExecute(String countryCode) {
			if(!countryCode.equals("")){
				Log.i(TAG, "countryCode " + countryCode);
				// Fills in the empty country on dtoDeviceInfo so that the SendDeviceInfoAsyncTask
				// started next sends it.
				dtoDeviceInfo.setNetworkCountryISO(countryCode);
			}
			//SEND DEVICE INFO
			SendDeviceInfoAsyncTask obj=new SendDeviceInfoAsyncTask();
			obj.execute();
		}
	} // AsyncGPSAddress
	
}
