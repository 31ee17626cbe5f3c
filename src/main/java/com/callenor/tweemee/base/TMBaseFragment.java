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
	 * keep the child manager it destroyed ("Activity has been destroyed") and the saved state of the
	 * old views (a pager's pages in that manager); later versions drop the manager here, and the
	 * fragment makes new views, so it starts without both.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			for (String name : new String[] { "mChildFragmentManager", "mSavedViewState" }) {
				Field field = Fragment.class.getDeclaredField(name);
				field.setAccessible(true);
				field.set(this, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
