package com.callenor.tweemee.base;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.dravotix.android.mvvm.taskpool.TaskToken;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Fragment base: the host activity forwards task results through IFragment.
 */
public class TMBaseFragment extends Fragment implements IFragment {

	@Override
	public void refreshData(TaskToken token) {
	}

	@Override
	public void requestFailedHandle(TaskToken token, int errCode, String msg) {
	}

	/** 查找子Fragment: the first child fragment that is an instance of c, or null */
	public Fragment findFragment(Class<?> c) {
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment f : fragments) {
				if (c.isInstance(f)) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * The main tabs add the same instance again after replacing it. This support library would then
	 * keep the child manager it destroyed ("Activity has been destroyed"); later versions drop it
	 * here. The saved state of a pager among the old views names pages of that manager, so it goes
	 * too (the new pager starts on its first page); the rest (e.g. the chosen tab) is restored.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childManager.setAccessible(true);
			childManager.set(this, null);
			Field viewState = Fragment.class.getDeclaredField("mSavedViewState");
			viewState.setAccessible(true);
			SparseArray<?> states = (SparseArray<?>) viewState.get(this);
			for (int i = states == null ? -1 : states.size() - 1; i >= 0; i--) {
				if (states.valueAt(i) instanceof ViewPager.SavedState) {
					states.removeAt(i);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
