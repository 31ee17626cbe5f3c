/*
 * Shows one PK task card (name, description and a fixed drawable) and watches that task's
 * countdown. Once the time left, taken from leftTime seconds and startSystemTime, drops below
 * zero, it calls the listener once with the task's sid. onCreateView sets isFragmentRunning and
 * starts a TimerThread, and onDestroyView clears the flag. A fragment rebuilt through the no-arg
 * constructor takes its task from the arguments and its listener from the parent RollCallFragment
 * in onCreate.
 */
package com.callenor.tweemee.controller.pk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseSlowFragment;
import com.callenor.tweemee.controller.splash.GuideActivity;
import com.callenor.tweemee.service.mediator.NewPkTask;


@SuppressLint("InflateParams")
public class PkCPFragment extends TMBaseSlowFragment {

	/**
	 * The task also goes into the arguments. A fragment the system builds again with the no-arg
	 * constructor takes it back in onCreate, and the listener again from RollCallFragment, which
	 * holds the cards; refreshView and onClockTick dereference both.
	 */
	public static PkCPFragment getInstance(NewPkTask newPkTask, PkCallBackListener listener) {

		// Uses the two-argument constructor, so the task and listener are set before onCreate
		// runs.
		PkCPFragment fragment = new PkCPFragment(newPkTask, listener);
		Bundle bundle = new Bundle();
		bundle.putSerializable("newPkTask", newPkTask);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Leaves newPkTask and listener null; onCreate fills them from the arguments and the parent
	 * fragment.
	 */
	public PkCPFragment() {
	}

	private NewPkTask newPkTask;
	private BaseFragmentActivity activity;
	private ImageView iv_pkcp_default;
	private TextView tv_pkcp_title;
	private TextView tv_pkcp_desc;
	private PkCallBackListener listener;
	/**
	 * One-shot guard. Nothing in this class sets it back, so each instance requests new data at
	 * most once.
	 */
	private boolean isNewDataRequested = false;

	public PkCPFragment(NewPkTask newPkTask, PkCallBackListener listener) {
		this.newPkTask = newPkTask;
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// newPkTask is null only after the no-arg constructor. The cast then requires the parent
		// fragment to be a RollCallFragment.
		if (newPkTask == null && getArguments() != null) {
			newPkTask = (NewPkTask) getArguments().getSerializable("newPkTask");
			listener = ((RollCallFragment) getParentFragment()).listener;
		}
		isFragmentRunning = true;
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseFragmentActivity) activity;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Taken again from getActivity, in case onAttach has not stored it.
		activity = (BaseFragmentActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_pkcp, null);
		isFragmentRunning = true;
		// A new TimerThread is started each time the view is created.
		new TimerThread().start();
		initView(view);
		lazyLoad();
		return view;
	}

	private void initView(View view) {
		tv_pkcp_title = (TextView) view.findViewById(R.id.tv_pkcp_title);
		tv_pkcp_desc = (TextView) view.findViewById(R.id.tv_pkcp_desc);
		iv_pkcp_default = (ImageView) view.findViewById(R.id.iv_pkcp_default);

	 // refreshView needs the three views looked up first.
	 refreshView();
	}

	private void refreshView() {
		tv_pkcp_title.setText(newPkTask.name);
		// A null description is shown as empty text.
		tv_pkcp_desc.setText(newPkTask.descr == null ? "" : newPkTask.descr);
		iv_pkcp_default.setImageBitmap(readBitMap(activity, R.drawable.cping));
	}

	public static Bitmap readBitMap(Context context, int resId) {
		return GuideActivity.readBitMap(context, resId);
	}

	@Override
	protected void lazyLoad() {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isFragmentRunning = false;
	}
	
	@Override
	protected void onClockTick() {
		long lTime = 0;
		long diffTime = 0;
		long cTime = SystemClock.elapsedRealtime();
		try {
			// leftTime holds seconds as text, for example "90" gives 90000 ms. If it is not a
			// number, lTime stays 0, and diffTime goes negative as soon as any time has passed.
			lTime = Long.valueOf(newPkTask.leftTime) * 1000;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Example: leftTime "60" with startSystemTime 45000 ms before now gives 60000 - 45000 =
		// 15000 ms left.
		diffTime = lTime - (cTime - newPkTask.startSystemTime);
		
		if (diffTime < 0 && !isNewDataRequested) {
			// This fires once after expiry.
			isNewDataRequested = true;
			listener.requestNewDataListenner(newPkTask.sid);
		}
	}

	@Override
	public void refreshData(TaskToken token) {

	}

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {

	}
}
