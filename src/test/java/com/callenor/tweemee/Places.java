package com.callenor.tweemee;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoder: every Geocoder answers with the places a test puts in {@link #near}
 * (Robolectric's own keeps them per instance, and the location stand-in makes a new one each time).
 */
@Implements(Geocoder.class)
public class Places {
	public static final List<Address> near = new ArrayList<Address>();

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return new ArrayList<Address>(near.subList(0, Math.min(maxResults, near.size())));
	}

	@Resetter
	public static void reset() {
		near.clear();
	}
}
