/*
 * Wraps the platform LocationManager for GPS checks and fixes, plus a network connectivity test,
 * behind one lazily created shared instance. revisarGPS registers this object for GPS updates when
 * GPS is on and returns null, or returns the manager when GPS is off. After another activity
 * returns, revisarActivityResult either re-registers for updates or reports that GPS is still off.
 * obtenerGeolocalizacion registers again and reads the last cached GPS fix. The listener callbacks
 * are empty, so positions are read only through getLastKnownLocation.
 */
package com.ice.kolbimas.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class Gps extends Activity implements LocationListener
{
    /**
     * Shared instance created by the first getInstance call; every later caller gets this same
     * listener object.
     */
    private static Gps _instancia;

	/**
	 * Passed to requestLocationUpdates as the minimum distance between updates, in meters: 100 m.
	 */
	public static final int MIN_DISTANCE=100;
    /**
     * Minimum time between updates, in milliseconds: 10,000 ms, i.e. 10 seconds.
     */
    public static final int MIN_TIME=10000;
	
    public static Gps getInstance(){
        if(_instancia==null)
            _instancia=new Gps();

        return _instancia;
    }

    /**
     * A null return means GPS was enabled and updates are now requested; a non-null return, the
     * system manager, means GPS is disabled.
     */
    public LocationManager revisarGPS(Activity pActivity, LocationManager plocationManager){
        // The incoming plocationManager is overwritten with the system service before use, so the
        // value passed in never affects the result.
        plocationManager=(LocationManager) pActivity.getSystemService(Context.LOCATION_SERVICE);

        boolean isGPSEnabled = plocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Si el GPS esta encendido probar que obtiene las coordenadas
        if (isGPSEnabled) {
            requestUpdates(plocationManager, pActivity.getApplicationContext());
            // Clearing the local reference is what signals to the caller that GPS is on.
            plocationManager = null;
        }
        return plocationManager;
    }

    /**
     * Three outcomes: PICK_LOCATION with RESULT_OK only logs and returns true; SET_GPS with GPS
     * still disabled shows pMensajeError and returns false; every other case registers for GPS
     * updates and returns true. The other cases include PICK_LOCATION with a non-OK result and
     * SET_GPS once GPS is on. plocationManager is dereferenced on every path past the first test,
     * so it must be non-null there.
     */
    public Boolean revisarActivityResult(int requestCode, int resultCode, Intent data, Activity pActivity, LocationManager plocationManager, String pMensajeError ){
        if(requestCode==Constants.PICK_LOCATION && resultCode==RESULT_OK){
            Log.i(Constants.LOG_TAG, "Entro al pick");
        } else {
            // Thanks to short-circuit evaluation, the provider check runs only for SET_GPS; other
            // request codes fall straight through to requestUpdates.
            if (requestCode==Constants.SET_GPS && !plocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Toast.makeText(pActivity.getApplicationContext(),pMensajeError, Toast.LENGTH_LONG).show();
                return false;
            }
            requestUpdates(plocationManager, pActivity.getApplicationContext());
        }
        return true;
     }
    
    /**
     * Registers for updates first, then returns the GPS provider's cached last fix, which is null
     * when the provider has no known location yet.
     */
    public Location obtenerGeolocalizacion(LocationManager plocationManager, Context applicationContext)
    {
        //Obtiene la última localización.
        requestUpdates(plocationManager, applicationContext);
        return plocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }


	/**
	 * These callbacks are empty, so fixes delivered to this listener are discarded.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	/**
	 * Returns true when an active network exists and is connected or connecting; no active network
	 * (null) gives false.
	 */
	public boolean internetCheck(Context context){
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) 
        	return true;
        else 
        	return false;
	}
	
	/**
	 * The path that revisarGPS, revisarActivityResult and obtenerGeolocalizacion all use to
	 * register this instance for GPS_PROVIDER with MIN_TIME and MIN_DISTANCE; the platform throws
	 * SecurityException if location permission is missing.
	 */
	public void requestUpdates(LocationManager plocationManager, Context parentContext)
    {
		plocationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);  
    }
}
