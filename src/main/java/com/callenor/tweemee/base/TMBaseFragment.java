package com.callenor.tweemee.base;

import android.support.v4.app.Fragment;

import com.dravotix.android.mvvm.taskpool.TaskToken;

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
}
