package com.callenor.tweemee;

import android.location.Address;
import android.location.Geocoder;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;

/** The host's parts of the device where Robolectric's own shadows fall short (registered in robolectric.properties). */
public class HostShadows {

	/**
	 * The real TabHost: Robolectric's shadow keeps the tabs in a list of its own (no indicators in
	 * the TabWidget) and finds the TabWidget only through the activity, so a FragmentTabHost set up
	 * while a fragment builds its view (SquareFragment) gets none.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The device's geocoder: every Geocoder answers with the places a test sets (Robolectric's keeps them per instance). */
	@Implements(Geocoder.class)
	public static class Places {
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
}
