/*
 * Shows one guide page: an image chosen by drawable id, plus text and name overlays for three of
 * the pages. The id comes through the constructor and is also saved in the arguments, so a
 * fragment rebuilt without it still finds its image in onCreateView. All bitmaps are decoded
 * through GuideActivity.readBitMap.
 */
package com.callenor.tweemee.controller.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseFragment;


public class GuideFragment extends TMBaseFragment{
	
	private ImageView img;
	private ImageView img_text;
	private ImageView img_name;
	private int imgRes;
	
	/**
	 * Same as calling the int constructor directly.
	 */
	public static GuideFragment getInstance(int i){
		GuideFragment gf = new GuideFragment(i);
		return gf;
	}
	
	/**
	 * imgRes is also kept in the arguments, so that onCreateView reads it back when the system makes
	 * the fragment again with the no-arg constructor.
	 */
	public GuideFragment(int i){
		this.imgRes = i;
		Bundle bundle = new Bundle();
		bundle.putInt("imgRes", i);
		setArguments(bundle);
	}
	
	public GuideFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// After the no-arg constructor imgRes is 0, so the value is taken from the arguments saved
		// by the int constructor.
		if (imgRes == 0 && getArguments() != null) {
			imgRes = getArguments().getInt("imgRes");
		}
		// Inflated with no parent; the pager attaches the returned view itself.
		View v = inflater.inflate(R.layout.guide_pager_1, null);
		initView(v);
		return v;
	}
	
	
	private void initView(View v){
		img = (ImageView) v.findViewById(R.id.iv_1);
		img.setImageBitmap(readBitMap(getActivity(), imgRes));
		
		// guide_02, guide_03 and guide_05 get text and name overlays from their matching
		// drawables; for any other id iv_text and iv_name are not set here.
		if (imgRes == R.drawable.guide_02){
			img_text = (ImageView) v.findViewById(R.id.iv_text);
			img_name = (ImageView) v.findViewById(R.id.iv_name);
			
			img_text.setImageBitmap(readBitMap(getActivity(), R.drawable.guide_02_text));
			img_name.setImageBitmap(readBitMap(getActivity(), R.drawable.guide_02_name));
			
		}else if (imgRes == R.drawable.guide_03){
			img_text = (ImageView) v.findViewById(R.id.iv_text);
			img_name = (ImageView) v.findViewById(R.id.iv_name);
			
			img_text.setImageBitmap(readBitMap(getActivity(), R.drawable.guide_03_text));
			img_name.setImageBitmap(readBitMap(getActivity(), R.drawable.guide_03_name));
			
		}
		else if (imgRes == R.drawable.guide_05){
			img_text = (ImageView) v.findViewById(R.id.iv_text);
			img_name = (ImageView) v.findViewById(R.id.iv_name);
			
			img_text.setImageBitmap(readBitMap(getActivity(), R.drawable.guide_05_text));
			img_name.setImageBitmap(readBitMap(getActivity(), R.drawable.guide_05_name));
			
		}
		
	}
	
	/** Decodes as GuideActivity.readBitMap does: RGB_565, with the resource stream closed. */
	public static Bitmap readBitMap(Context context, int resId) {
		return GuideActivity.readBitMap(context, resId);
	}

	/**
	 * Both handlers have empty bodies: this page loads no remote data.
	 */
	@Override
	public void refreshData(TaskToken token) {
		
	}

	@Override
	public void requestFailedHandle(TaskToken token, int errCode, String errorMsg) {
		
	}
	

}
