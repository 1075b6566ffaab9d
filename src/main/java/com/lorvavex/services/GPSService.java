package com.lorvavex.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Current position from the last known location of the GPS provider, or of the network provider
 * when GPS has none. Call getLocation first; isLocationAvailable then says whether a position was
 * found.
 */
public class GPSService {

    private Context context;
    private LocationManager locationManager;
    private Location location;
    public boolean isLocationAvailable = false;

    public GPSService(Context context) {
        this.context = context;
    }

    public Location getLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the last known fix is used and no update is requested, so the position can be
            // old or missing.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                // The network position is used only when GPS has none.
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // Location permission not granted: no position.
            location = null;
        }
        isLocationAvailable = location != null;
        return location;
    }

    /**
     * Throws when no location was found; check isLocationAvailable first.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /**
     * Releases the location manager; no updates were requested, so nothing else is held.
     */
    public void closeGPS() {
        locationManager = null;
    }
}
