package com.callenor.tweemee.widget.nice;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.IFragment;
import com.callenor.tweemee.controller.pk.AdvertiseFragment;
import com.callenor.tweemee.controller.pk.HistoryFragment;
import com.callenor.tweemee.controller.pk.PkCPFragment;
import com.callenor.tweemee.controller.pk.PkCallBackListener;
import com.callenor.tweemee.controller.pk.PkedFBFragment;
import com.callenor.tweemee.controller.pk.PkingFragment;
import com.callenor.tweemee.controller.pk.TrailerFragment;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.Advertise;
import com.callenor.tweemee.service.models.HistoryPkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per PK card: an ad, a PK task shown by its state, or the history card. Task state
 * "1" is running (PkingFragment), "2" counting the votes (PkCPFragment), "3" finished
 * (PkedFBFragment), anything else not started yet (TrailerFragment).
 */
public class CardPagerAdapter extends FragmentStatePagerAdapter {

	private List<Object> mCards;
	private PkCallBackListener mListener;
	private SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

	public CardPagerAdapter(FragmentManager fm, List<Object> cards, PkCallBackListener listener) {
		super(fm);
		// A copy, since the caller refills its list before building the next adapter.
		mCards = new ArrayList<Object>(cards);
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mCards.size();
	}

	@Override
	public Fragment getItem(int position) {
		Object card = mCards.get(position);
		if (card instanceof Advertise) {
			return AdvertiseFragment.getInstance((Advertise) card);
		}
		if (card instanceof HistoryPkTask) {
			return HistoryFragment.getInstance((HistoryPkTask) card);
		}
		NewPkTask task = (NewPkTask) card;
		if ("1".equals(task.state)) {
			return PkingFragment.getInstance(task, mListener);
		} else if ("2".equals(task.state)) {
			return PkCPFragment.getInstance(task, mListener);
		} else if ("3".equals(task.state)) {
			return PkedFBFragment.getInstance(task);
		}
		return TrailerFragment.getInstance(task, mListener);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object fragment = super.instantiateItem(container, position);
		mFragments.put(position, (Fragment) fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/** Hands a task result to the live pages of the task with this sid. */
	public void refreshData(String taskSid, TaskToken token) {
		for (int i = 0; i < mFragments.size(); i++) {
			Object card = mCards.get(mFragments.keyAt(i));
			Fragment fragment = mFragments.valueAt(i);
			if (card instanceof NewPkTask && ((NewPkTask) card).sid != null && ((NewPkTask) card).sid.equals(taskSid)
					&& fragment instanceof IFragment) {
				((IFragment) fragment).refreshData(token);
			}
		}
	}
}
