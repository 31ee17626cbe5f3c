package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.location.core.AMapLocException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for AMap location's v1 proxy, on Android's LocationManager: a request reports at once
 * the provider's last known location (the network provider for "lbs"; GPS too while GPS is on),
 * or an error code when there is none, then each update of that provider. City and address come
 * from Android's Geocoder when it has them. Listeners are called on the main thread.
 */
public class LocationManagerProxy {

	private static final int ERROR_NO_LOCATION = 12;
	private static LocationManagerProxy instance;

	private final Context context;
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> relays = new HashMap<AMapLocationListener, LocationListener>();
	private volatile boolean gpsEnable = true;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		final String androidProvider = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		LocationListener relay = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				report(listener, this, location);
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		relays.put(listener, relay);
		try {
			manager.requestLocationUpdates(androidProvider, minTime, minDistance, relay, Looper.getMainLooper());
		} catch (RuntimeException e) {
			Log.w("LocationManagerProxy", "no updates from " + androidProvider + ": " + e);
		}
		final LocationListener first = relay;
		main.post(new Runnable() {
			@Override
			public void run() {
				Location last = lastKnown(androidProvider);
				if (last == null && gpsEnable) {
					last = lastKnown(LocationManager.GPS_PROVIDER);
				}
				report(listener, first, last);
			}
		});
	}

	/**
	 * Here the flag is read only when a request's first report has no fix from its own provider,
	 * letting it fall back to GPS's last fix; unlike AMap's proxy, it does not add GPS to the
	 * ongoing updates.
	 */
	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = relays.remove(listener);
		if (relay != null) {
			manager.removeUpdates(relay);
		}
	}

	public void destroy() {
		for (LocationListener relay : relays.values()) {
			manager.removeUpdates(relay);
		}
		relays.clear();
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private Location lastKnown(String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Looks up city and address off the main thread, then calls the listener if still registered. */
	private void report(final AMapLocationListener listener, final LocationListener relay, final Location location) {
		new Thread("LocationManagerProxy") {
			@Override
			public void run() {
				final AMapLocation result;
				if (location == null) {
					result = new AMapLocation("lbs", new AMapLocException(ERROR_NO_LOCATION, "no location known"));
				} else {
					String city = null;
					String address = null;
					try {
						List<Address> found = Geocoder.isPresent() ? new Geocoder(context, Locale.getDefault())
								.getFromLocation(location.getLatitude(), location.getLongitude(), 1) : null;
						if (found != null && !found.isEmpty()) {
							Address a = found.get(0);
							city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
							address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
						}
					} catch (Exception e) {
						Log.w("LocationManagerProxy", "no address: " + e);
					}
					result = new AMapLocation(location, city, address);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (relays.get(listener) == relay) {
							listener.onLocationChanged(result);
						}
					}
				});
			}
		}.start();
	}
}
