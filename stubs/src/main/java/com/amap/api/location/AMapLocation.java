package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.core.AMapLocException;

/**
 * Stand-in for AMap location's fix: an Android Location plus city and an error; extras always
 * exist and hold the address as "desc" when one is known.
 */
public class AMapLocation extends Location {

	private final AMapLocException exception;
	private final String city;

	AMapLocation(Location location, String city, String address) {
		super(location);
		this.exception = new AMapLocException(0, "success");
		this.city = city;
		Bundle extras = location.getExtras() == null ? new Bundle() : new Bundle(location.getExtras());
		if (address != null) {
			extras.putString("desc", address);
		}
		setExtras(extras);
	}

	AMapLocation(String provider, AMapLocException exception) {
		super(provider);
		this.exception = exception;
		this.city = null;
		setExtras(new Bundle());
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getCity() {
		return city;
	}
}
