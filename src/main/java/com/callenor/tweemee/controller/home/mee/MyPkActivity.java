/*
 * Shows the user's PKs in three swipeable tabs and routes each finished background task to the tab
 * fragment that owns it. Task names are mapped to a fragment class by prefix, and that class is
 * looked up among the fragments the support manager holds. Fragments call back into this activity
 * through TMBaseSlowFragment.CallBack when an action moves a PK to another tab. The activity then
 * asks that tab to reload its first page, and the result comes back through refreshData. A result
 * with request code 710 is passed on to the finished-PKs fragment.
 */
package com.callenor.tweemee.controller.home.mee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.IFragment;
import com.callenor.tweemee.base.TMBaseFragmentActivity;
import com.callenor.tweemee.base.TMBaseSlowFragment;
import com.callenor.tweemee.controller.home.twee.JzFragmentT;
import com.callenor.tweemee.controller.home.twee.JzResultFragmentT;
import com.callenor.tweemee.controller.home.twee.JzingFragmentT;

import java.util.HashMap;
import java.util.List;

/**
 * 我的蜜决: three tabs (waiting / voting / finished) hosting JzFragmentT, JzingFragmentT and
 * JzResultFragmentT on MyPkViewModel. Task results go to the fragment that owns the task.
 */
public class MyPkActivity extends TMBaseFragmentActivity implements TMBaseSlowFragment.CallBack {

	private ViewPager vp_my_pk;
	/**
	 * Tab text views in pager order: index 0, 1 and 2 match pages 0, 1 and 2.
	 */
	private TextView[] tabs = new TextView[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pk);
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.common_activity_title_middle_tv)).setText("我的蜜决");
		((ImageView) findViewById(R.id.common_activity_title_left_image)).setImageResource(R.drawable.ic_back);
		findViewById(R.id.common_activity_title_Right_linLayout).setVisibility(View.INVISIBLE);
		findViewById(R.id.common_activity_title_left_linLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initView() {
		tabs[0] = (TextView) findViewById(R.id.tv_tab_waiting);
		tabs[1] = (TextView) findViewById(R.id.tv_tab_running);
		tabs[2] = (TextView) findViewById(R.id.tv_tab_result);
		for (int i = 0; i < tabs.length; i++) {
			// A final copy of the loop index is needed because the anonymous listener captures it.
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// vp_my_pk is only assigned further down, but a click can only arrive after
					// initView has returned, so it is set by then.
					vp_my_pk.setCurrentItem(index);
				}
			});
		}
		vp_my_pk = (ViewPager) findViewById(R.id.vp_my_pk);
		// All three stay created, so a refresh from another tab's callBack always has a view to fill.
		vp_my_pk.setOffscreenPageLimit(2);
		vp_my_pk.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Fragment getItem(int position) {
				// The fragments load when shown: the pager sets their user-visible hint.
				if (position == 0) {
					return new JzFragmentT();
				} else if (position == 1) {
					return new JzingFragmentT();
				}
				return new JzResultFragmentT();
			}
		});
		// Recolours the tabs on every swipe or tab click.
		vp_my_pk.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The page listener does not fire for the first page, so the first tab is coloured here.
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab is red_1 and the others gray_6.
			tabs[i].setTextColor(getResources().getColor(i == position ? R.color.red_1 : R.color.gray_6));
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Also reached for fragments the manager restores, which getItem never builds.
		if (fragment instanceof TMBaseSlowFragment) {
			((TMBaseSlowFragment) fragment).setCallBack(this);
		}
	}

	/** The tab fragment whose task this is, or null. */
	private Class<?> ownerOf(String method) {
		// For example, "callMeRunning_New" goes to JzingFragmentT and "accept" to JzFragmentT. Any
		// other name returns null, so no fragment is told.
		if (method.startsWith("callMeWaitting") || method.equals("accept")) {
			return JzFragmentT.class;
		} else if (method.startsWith("callMeRunning") || method.equals("vote")) {
			return JzingFragmentT.class;
		} else if (method.startsWith("callMeFinished")) {
			return JzResultFragmentT.class;
		}
		return null;
	}

	private Fragment findFragment(Class<?> c) {
		// The support library may return null here before any fragment is added, and the list can
		// hold null slots; isInstance is false for null.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (c != null && fragments != null) {
			for (Fragment fragment : fragments) {
				// Returns the first match in the manager's order; a null class returns null
				// without searching.
				if (c.isInstance(fragment)) {
					return fragment;
				}
			}
		}
		return null;
	}

	@Override
	public void refreshData(TaskToken token) {
		// Super runs first, then the owning fragment. The three tab classes must implement
		// IFragment, or the cast below throws.
		super.refreshData(token);
		Fragment fragment = findFragment(ownerOf(token.method));
		if (fragment != null) {
			((IFragment) fragment).refreshData(token);
		}
	}

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
		// Failures go to the same owning fragment as results.
		super.requestFailedHandle(token, errorCode, errorMsg);
		Fragment fragment = findFragment(ownerOf(token.method));
		if (fragment != null) {
			((IFragment) fragment).requestFailedHandle(token, errorCode, errorMsg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// JzResultFragmentT opens the result screen through this activity with 710.
		if (requestCode == 710) {
			// Forwarded by hand because the result is delivered to this activity rather than to
			// the fragment.
			Fragment fragment = findFragment(JzResultFragmentT.class);
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onCallBack(String fragmentClassName) {
		// An accepted invitation joins the running PKs. JzResultFragmentT has already redrawn its row.
		if (JzFragmentT.class.getName().equals(fragmentClassName)) {
			// Callbacks naming any other fragment class trigger nothing.
			reloadFirstPage(JzingFragmentT.class, "callMeRunning_New");
		}
	}

	@Override
	public void onCallBackFinishedVote() {
		// A running PK whose vote ended now has a result.
		reloadFirstPage(JzResultFragmentT.class, "callMeFinished_New");
	}

	private void reloadFirstPage(Class<?> c, String method) {
		Fragment fragment = findFragment(c);
		// A tab whose view is not created yet is skipped; it will load when it is shown.
		if (fragment != null && fragment.getView() != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// Every paging key is "0", and both reload methods send the same four keys.
			params.put("pkTaskSid", "0");
			params.put("datetime", "0");
			params.put("userSid", "0");
			params.put("direction", "0");
			// The task runs on this activity, so its result returns through refreshData. There,
			// "callMeRunning_New" is routed to JzingFragmentT and "callMeFinished_New" to
			// JzResultFragmentT.
			doTask(method, params);
		}
	}
}
