package com.callenor.tweemee.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Fragment that loads lazily (when both its view is prepared and it is visible) and ticks a clock
 * once a second while running.
 */
public abstract class TMBaseSlowFragment extends TMBaseFragment {

	protected volatile boolean isFragmentRunning;
	protected boolean isVisible;
	protected CallBack callBack;
	private final Handler clockHandler = new Handler(Looper.getMainLooper());

	public interface CallBack {
		void onCallBack(String fragmentClassName);

		void onCallBackFinishedVote();
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();

	/** 每秒在主线程调用一次 while the fragment runs */
	protected abstract void onClockTick();

	public class TimerThread extends Thread {
		public TimerThread() {
			setDaemon(true);
		}

		@Override
		public void run() {
			while (isFragmentRunning) {
				clockHandler.post(new Runnable() {
					public void run() {
						if (isFragmentRunning && isAdded()) {
							onClockTick();
						}
					}
				});
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
