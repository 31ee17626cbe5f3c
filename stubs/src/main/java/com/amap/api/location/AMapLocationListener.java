package com.amap.api.location;

import android.location.LocationListener;

/** Stand-in for AMap location's listener. */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
