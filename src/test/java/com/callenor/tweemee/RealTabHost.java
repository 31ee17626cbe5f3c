package com.callenor.tweemee;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code (registered in robolectric.properties): the
 * host's default ShadowTabHost fakes them (no TabWidget, indicators added to the host itself),
 * which breaks the square's FragmentTabHost.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
