/*
 * Fragment that shows a single advertisement picture. getInstance passes the Advertise both to the
 * constructor and into the arguments, and onCreate reads it back from the arguments when the field
 * is empty, which covers a fragment made with the empty constructor. onCreateView inflates the
 * layout and loads the picture through ImageDisplayHelper when one is present. The task result,
 * error, lazy load and clock callbacks do nothing.
 */
package com.callenor.tweemee.controller.pk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseSlowFragment;
import com.callenor.tweemee.service.models.Advertise;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;

/**
 * Silences the lint warning for inflating with a null parent in onCreateView.
 */
@SuppressLint("InflateParams")
/**
 * 显示广告图片
 */
public class AdvertiseFragment extends TMBaseSlowFragment{
	
	private BaseFragmentActivity activity;
	
	private ImageView iv_show_advertise;
	//广告
	private Advertise advertise;
	
	/**
	 * The advertise also goes into the arguments, so that onCreate reads it back when the system
	 * makes the fragment again with the empty constructor.
	 */
	public static AdvertiseFragment getInstance(Advertise advertise){
		AdvertiseFragment fragment = new AdvertiseFragment(advertise);
		Bundle bundle = new Bundle();
		bundle.putSerializable("advertise", advertise);
		fragment.setArguments(bundle);
		return fragment;
		
	}
	
	public AdvertiseFragment (Advertise advertise) {
		this.advertise = advertise;
	}
	
	public AdvertiseFragment () {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the arguments only when the field is null, so a value given to the constructor
		// takes precedence.
		if (advertise == null && getArguments() != null) {
			advertise = (Advertise) getArguments().getSerializable("advertise");
		}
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Sets the host again from getActivity with the same cast as onAttach, so initView has it
		// for the image call.
		activity = (BaseFragmentActivity) getActivity();
		// With a null parent, the layout params of the XML root are not applied to the returned
		// view.
		View view = inflater.inflate(R.layout.fragment_advertise, null);
		initView(view);
		lazyLoad();
		return view;
	}

	private void initView(View view) {
		
		iv_show_advertise = (ImageView) view.findViewById(R.id.iv_show_advertise);
		
		// With no advertise or no picture URL, the ImageView keeps whatever the layout gives it.
		if (advertise !=null && advertise.picture !=null) {
			
			new ImageDisplayHelper();
			ImageDisplayHelper.showImage(iv_show_advertise, advertise.picture, activity);
		}
		
	}
	
	@Override
	protected void lazyLoad() {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void refreshData(TaskToken token) {
		
	}

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,	String errorMsg) {
		
	}

	@Override
	protected void onClockTick() {
		
	}
}
