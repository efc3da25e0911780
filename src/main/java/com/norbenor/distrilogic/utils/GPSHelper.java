/*
 * Reads the device position for an activity: getLocation registers this object for updates from
 * each enabled provider and applies each provider's last known fix through onLocationChanged,
 * which then keeps location, latitude and longitude current. The tracking flag and coordinates
 * reflect the latest getLocation call plus any updates since. stopUsingGPS ends the updates that
 * getLocation registered.
 */
package com.norbenor.distrilogic.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * Device position from the GPS and network providers. Without ACCESS_FINE_LOCATION granted it
 * reports no location (tracking off) and shows nothing.
 */
public class GPSHelper implements LocationListener {

    /**
     * Updates are requested at least 60000 ms and 10 m apart.
     */
    private static final long MIN_TIME_BW_UPDATES = 60000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Activity mActivity;
    private LocationManager locationManager;
    /**
     * Not cleared by getLocation, so a call with no fresh fix returns the last one held, and null
     * only if none has come yet.
     */
    private Location location;
    /**
     * 0.0 until the first fix; check getLocation for null before trusting the coordinates.
     */
    private double latitude;
    private double longitude;
    private boolean isGPSTrackingEnabled = false;

    public GPSHelper(Activity activity) {
        this.mActivity = activity;
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Listens to every enabled provider and takes its last known fix; the GPS one wins over the
     * network one. Tracking is on when a provider is enabled, even before any fix arrives.
     */
    public Location getLocation() {
        // Reset first, so a call without permission or with both providers off reports tracking as
        // off.
        isGPSTrackingEnabled = false;
        if (!hasPermission())
            return null;
        locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                isGPSTrackingEnabled = true;
                // Needs a thread with a Looper, such as the main thread, since updates are
                // delivered on the calling thread's Looper.
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                if (lastKnown != null)
                    onLocationChanged(lastKnown);
            }
        }
        return location;
    }

    public boolean getIsGPSTrackingEnabled() {
        return isGPSTrackingEnabled;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers the location settings screen; does nothing while the permission is missing.
     */
    public void showSettingsAlert() {
        if (!hasPermission())
            return;
        new AlertDialog.Builder(mActivity)
                .setTitle("GPS desactivado")
                .setMessage("La ubicaci\u00f3n no est\u00e1 activada. \u00bfDesea activarla en la configuraci\u00f3n?")
                .setPositiveButton("Configuraci\u00f3n", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only opens the system screen; nothing re-reads the position when the
                        // user comes back.
                        mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    public void stopUsingGPS() {
        // Null until getLocation has passed the permission check, so calling this earlier does
        // nothing.
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps the fix and copies its coordinates, so the getters match location after each
        // update.
        this.location = location;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    /**
     * Provider changes are ignored: a provider turned on later is used only after getLocation runs
     * again.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
