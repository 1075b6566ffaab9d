/*
 * Background service that uploads queued images once a minute while the app is in the background
 * and online. onCreate starts a Timer whose first tick runs immediately. onDestroy cancels that
 * Timer so no further ticks fire after the service stops.
 */
package com.lorvavex.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.lorvavex.Application;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.util.ImageManager;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SyncFilesService extends Service {

    /**
     * Period in milliseconds: 60 × 1000 = 60,000, one minute.
     */
    public static final long NOTIFY_INTERVAL = 60 * 1000;
    public static final String TAG = "SyncFilesService";

    private Handler mHandler = new Handler();
    private Timer mTimer = null;
    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {

        Log.i(TAG, "onCreate ...");
        if (mTimer != null)
            mTimer.cancel();
        else
            mTimer = new Timer();
        // Ticks run on the Timer's own thread, so syncFiles and its database and upload work stay
        // off the main thread.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG,"Run ..."+ Application.isActivityInBackground());
                if (Application.isActivityInBackground()) {
                    if (Tools.IFInternetConnection(getApplicationContext())) {
                        syncFiles();
                    }
                }
            }

        }, 0, NOTIFY_INTERVAL);
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    public void syncFiles(){
        ImageManager imageManager = new ImageManager(getApplicationContext());
        List<Image> imageList = new Image().getImagesToSyncAzure();
        Log.i(TAG,"syncFiles imageList.size "+imageList.size());
        // An empty queue skips the ImageManager call.
        if(imageList.size() > 0) imageManager.handleUploadImages(imageList);

    }

}
