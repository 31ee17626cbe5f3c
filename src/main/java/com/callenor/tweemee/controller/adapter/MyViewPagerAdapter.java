package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.callenor.tweemee.service.models.Advertise;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ad banner that loops without end: page n shows view n % size, so the caller can keep moving to
 * the next page. A click reports the ad and its index in the list.
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private List<View> mViews;
	private List<Advertise> mAds;
	private ViewPagerListener mListener;
	/** The page each view is shown on now, so a late destroyItem of its old page leaves it. */
	private int[] mBoundPage;

	public interface ViewPagerListener {
		void onClick(Advertise advertise, int realPosition);
	}

	public MyViewPagerAdapter(Context context, List<View> views, List<Advertise> ads, ViewPagerListener listener) {
		// Copies: the callers clear and refill their lists before building the next adapter.
		mViews = new ArrayList<View>(views);
		mAds = new ArrayList<Advertise>(ads);
		mListener = listener;
		mBoundPage = new int[views.size()];
		Arrays.fill(mBoundPage, -1);
	}

	@Override
	public int getCount() {
		return mViews.size() > 1 ? Integer.MAX_VALUE : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final int realPosition = position % mViews.size();
		View view = mViews.get(realPosition);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		mBoundPage[realPosition] = position;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null && realPosition < mAds.size()) {
					mListener.onClick(mAds.get(realPosition), realPosition);
				}
			}
		});
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		int realPosition = position % mViews.size();
		if (mBoundPage[realPosition] == position) {
			container.removeView((View) object);
			mBoundPage[realPosition] = -1;
		}
	}
}
