/*
 * Tracks the device position through LocationManager. getLocation registers this object for
 * updates on each enabled provider and keeps the newest last-known fix, and the constructor calls
 * it once. onLocationChanged then replaces the fix as updates arrive. latitude and longitude
 * mirror the stored fix, and canGetLocation reports whether the last getLocation call found any
 * enabled provider.
 */
package com.dalnotor.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * The device's position from LocationManager's enabled providers. getLocation() takes the
 * newest fix any of them has and keeps listening, so later calls see fresher fixes.
 */
public class GPSTracker implements LocationListener {

	/**
	 * Updates come at most once a minute and only after a move of 10 metres or more.
	 */
	private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

	private Context mContext;
	private LocationManager locationManager;
	private Location location;
	private boolean canGetLocation = false;
	public double latitude;
	public double longitude;

	public GPSTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	/**
	 * Returns the newest known fix, or null when no enabled provider has one.
	 */
	public Location getLocation() {
		try {
			locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			// Reset on each call, so the flag reflects the providers enabled now.
			canGetLocation = false;
			for (String provider : locationManager.getProviders(true)) {
				canGetLocation = true;
				locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				Location last = locationManager.getLastKnownLocation(provider);
				// Keeps the fix with the largest time, the stored one included. Example: fixes
				// timed 5000 and 30000 ms leave the 30000 one.
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			}
			// Without any fix, latitude and longitude keep their earlier values, which start at 0.
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return location;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Every update replaces the stored fix in order of arrival, without comparing times.
		this.location = location;
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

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
