package com.callenor.tweemee.base;

import android.support.v4.app.Fragment;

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
	 * keep the child manager it destroyed ("Activity has been destroyed"); later versions drop it here.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field f = Fragment.class.getDeclaredField("mChildFragmentManager");
			f.setAccessible(true);
			f.set(this, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
