/*
 * Holds process-wide state. Static flags let activities report whether one is visible or
 * destroyed, and three integer-keyed maps of integers let screens share values through the
 * application context. At startup it deletes the local database when the installed version code
 * differs from the stored one. It then initializes ActiveAndroid, starts three endless timer
 * threads and clears all AuxiliarStockValue rows. Each timer thread sleeps and then posts a
 * Runnable to handler, so log upload runs every 20 minutes and image sync and Azure image upload
 * each run every minute.
 */
package com.lorvavex;

import android.content.SharedPreferences;
import android.os.Handler;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.lorvavex.persistence.models.AuxiliarStockValue;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.MobileLogs;
import com.lorvavex.process.Syncronize;
import com.lorvavex.util.ImageManager;
import com.lorvavex.util.Log;

import java.util.HashMap;
import java.util.List;

public class Application extends android.app.Application {

	/**
	 * Static, so every activity reads the same flag; it is only accurate if activities call
	 * activityResumed and activityPaused from their own lifecycle callbacks.
	 */
	private static boolean activityVisible;
	private static boolean activityDestroy;
	/**
	 * Built while the Application object is constructed on the main thread, so every Runnable
	 * posted here runs on the main looper.
	 */
	final Handler handler = new Handler();
	@SuppressWarnings("rawtypes")
	HashMap globalMap = new HashMap();
	@SuppressWarnings("rawtypes")
	HashMap removeMap = new HashMap();
	@SuppressWarnings("rawtypes")
	HashMap ppAllowCashCnMap = new HashMap();

	/**
	 * Use this method to check if the app is in background or foreground
	 * 
	 */
	public static boolean isActivityVisible() {
		return activityVisible;
	}
	
	public static boolean isActivityDestroy() {
		return activityDestroy;
	}
	
	public static void activityDestroy(boolean bool) {
		activityDestroy = bool;
	}

	public static boolean isActivityInBackground() {
		return !activityVisible;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before ActiveAndroid.initialize so the database file is removed before
		// ActiveAndroid opens it.
		checkFirstRun();
		ActiveAndroid.initialize(this);
		StartSynchronization();
		StartImageSynchronization();
		StartImageAzureSynchronization();
		// Needs the initialized ActiveAndroid; it wipes leftover AuxiliarStockValue rows on every
		// process start.
		new Delete().from(AuxiliarStockValue.class).execute();

	}
	
	@SuppressWarnings("unchecked")
	public HashMap getPpAllowCashCnMap() {
		return ppAllowCashCnMap;
	}

	public void setPpAllowCashCnMap(int key, int value) {
		ppAllowCashCnMap.put(key, value);
	}
	
	public int getPpAllowCashCnMapValue(int key){		
		HashMap map = new HashMap();;
		map = ((Application) this.getApplicationContext()).getPpAllowCashCnMap();
		try{
			// A missing key yields null, and unboxing null throws, so the catch turns absent keys
			// into 0; getGlobalMapValue and getRemoveMapValue follow the same pattern.
			return (Integer) map.get(key);			
		}catch(Exception e){
			return 0;
		}
	}
	
	@SuppressWarnings("unchecked")
	public HashMap getGlobalMap() {
		return globalMap;
	}

	public int getGlobalMapValue(int key){		
		HashMap map = new HashMap();;
		map = ((Application) this.getApplicationContext()).getGlobalMap();
		try{
			return (Integer) map.get(key);			
		}catch(Exception e){
			return 0;
		}
	}
	
	public void setGlobalMap(int key, int value) {
		globalMap.put(key, value);
	}
		
	public void deleteGlobalMap(){
		HashMap map = new HashMap();;
		map = ((Application) this.getApplicationContext()).getGlobalMap();
		map.clear();		
	}
	
	public HashMap getRemoveMap() {
		return removeMap;
	}
	
	public int getRemoveMapValue(int key){		
		HashMap map = new HashMap();;
		map = ((Application) this.getApplicationContext()).getRemoveMap();
		try{
			return (Integer) map.get(key);			
		}catch(Exception e){
			return 0;
		}
	}
	
	public void setRemoveMap(int key, int value) {
		removeMap.put(key, value);
	}
	
	public void checkFirstRun() {

	    try {

	        SharedPreferences preferences = getSharedPreferences("current_version",MODE_PRIVATE);
	        
	        final String versionCodeKey = "9200";
	        
	        // When the stored and current codes match there is nothing to do; for example, stored
	        // 200000900 equals VERSION_CODE, so the method returns here.
	        if (BuildConfig.VERSION_CODE == preferences.getInt(versionCodeKey, -1)) {
	            return; // No changes in app version - abort.
	        }

	        // -1 means no code was ever stored. A fresh install and an upgrade (stored 200000800 <
	        // 200000900) both delete the database, while a stored code higher than the current one
	        // deletes nothing but is still overwritten below.
	        if (preferences.getInt(versionCodeKey, -1) == -1) {
	            // First install
	        	this.deleteDatabase("trycontroller.db");	        	
	        } else if (BuildConfig.VERSION_CODE > preferences.getInt(versionCodeKey, -1)) {
	            // Update
	        	this.deleteDatabase("trycontroller.db");
	        	
	        }

	        // Records the current code so later starts take the early return; if anything above
	        // throws, the exception is swallowed and the stored code stays unchanged.
	        preferences.edit().putInt(versionCodeKey, BuildConfig.VERSION_CODE).apply();

	    } catch (Exception e) {
	    }
	}
	
	public void deleteRemoveMap(){
		HashMap map = new HashMap();;
		map = ((Application) this.getApplicationContext()).getRemoveMap();
		map.clear();		
	}


	protected void StartSynchronization() {

		new Thread() {
			public void run() {
				while (true) {
					try {
						System.out.println("Me imprimo cada 20 minutos");
						sleep(1000 * 60 * 20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Posts even after an interrupt, so the loop never ends; the sync work runs on
					// the handler's thread, not on this one.
					handler.post(GetSynchronizationUp);
				}
			}
		}.start();
	}
	

	final Runnable GetSynchronizationUp = new Runnable() {
		public void run() {
			List<MobileLogs> mobileLogs = new MobileLogs().getMobileLogsToSync();
			// The upload is skipped when no logs are pending.
			if(mobileLogs.size() > 0){
				new Syncronize().syncPendingLog(Cache.getContext(), null,mobileLogs);
			}									
		}
	};
	
	protected void StartImageSynchronization() {

		new Thread() {
			public void run() {
				while (true) {
					try {
						System.out.println("Me imprimo cada minuto");
						sleep(1000*60*1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.post(GetImageSynchronizationUp);
				}
			}
		}.start();
	}
	
	
	final Runnable GetImageSynchronizationUp = new Runnable() {
		public void run() {
			List<Image> list = new Image().getImagesToSync();			
			// Triggers syncImages only when at least one image is pending; syncImages receives
			// just a context, not this list.
			if(list.size() > 0){
				new Syncronize().syncImages(Cache.getContext());
			}
												
		}
	};
	
	protected void StartImageAzureSynchronization() {

		new Thread() {
			public void run() {
				while (true) {
					try {
						System.out.println("Me imprimo cada minuto");
						sleep(1000*60*1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.post(GetImageAzureSynchronizationUp);
				}
			}
		}.start();
	}
	
	final Runnable GetImageAzureSynchronizationUp = new Runnable() {
		public void run() {
			ImageManager imageManager = new ImageManager(Cache.getContext());
			// Unlike the other image runnable, this one passes the fetched list straight to
			// handleUploadImages.
			List<Image> list = new Image().getImagesToSyncAzure();
			Log.i("ContentValues", "syncImagesAzure imageList.size " + list.size());
			if(list.size() > 0){
				imageManager.handleUploadImages(list);
			}
												
		}
	};
	
}
