/*
 * Builds bottom action sheets, a vote-success animation dialog and a centred share dialog, each
 * from its own layout inflated into a new ActionSheet-styled Dialog. Every show method overwrites
 * the static dlg, and the button sheets also overwrite the static view fields, so setImageShow and
 * setDialogText act on the sheet shown last and must follow a show call. Button clicks report the
 * clicked view's id to a caller's callback and then dismiss that sheet; the content variant also
 * passes a statically stored Content. Nested tag, pager-adapter and callback types complete the
 * class.
 */
package com.callenor.tweemee.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Tag;

import java.util.ArrayList;

public class ActionSheetView {

	private Context context;
	/**
	 * This is static, so it is shared by all instances. Clicks read it when they happen, so the
	 * most recently stored Content is the one reported.
	 */
	public static Content contentInListForClick;
	/**
	 * The share dialog's root listener reads this at click time, so it dismisses whichever dialog
	 * was created last.
	 */
	public static Dialog dlg;
	/**
	 * These view references are refilled from the newest layout by showSheet, showSheet4btns and
	 * showSheetWithContent. showVoted and showSheetShare leave them pointing at the previous
	 * sheet's views.
	 */
	public static TextView tv_actionsheet_positive;
	public static TextView tv_actionsheet_negative;
	public static TextView tv_actionsheet_positive2;
	public static ImageView iv_actionsheet_negative;
	public static ImageView iv_actionsheet_positive;
	public static ImageView iv_actionsheet_positive2;

	public static LinearLayout positive;
	public static LinearLayout positive2;
	public static LinearLayout negative;
	public static Button cancel;
	public static GridView grid_hit_tag_bottom;

	public static NoScrollGridView gv_get_tags;
	public static ViewPager tag_view_pager;
	CenterCustomDialog dialog;
	ViewGroup group;
	public OnHitTagListener onHitTagListener;

	public ActionSheetView(Context context) {
		this.context = context;
	}

	/**
	 * 显示action sheet
	 */
	public static Dialog showSheet(Context context,
			final OnActionSheetSelected actionSheetSelected) {
		// 显示dialog

		dlg = new Dialog(context, R.style.ActionSheet);
		// The final local copy ties each listener to the dialog it was built with, even after a
		// later show call replaces dlg.
		final Dialog sheet = dlg;
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_actionsheet, null);
		// A minimum width far above any screen width makes the sheet measure as wide as the window
		// allows.
		final int cFullFillWidth = 10000;
		layout.setMinimumWidth(cFullFillWidth);

		tv_actionsheet_positive = (TextView) layout
				.findViewById(R.id.tv_actionsheet_positive);
		tv_actionsheet_negative = (TextView) layout
				.findViewById(R.id.tv_actionsheet_negative);
		iv_actionsheet_positive = (ImageView) layout
				.findViewById(R.id.iv_actionsheet_positive);
		iv_actionsheet_negative = (ImageView) layout
				.findViewById(R.id.iv_actionsheet_negative);
		negative = (LinearLayout) layout.findViewById(R.id.btn_negative);
		cancel = (Button) layout.findViewById(R.id.btn_cancel);
		positive = (LinearLayout) layout.findViewById(R.id.btn_positive);

		// Each listener passes its own view's id, which is btn_negative, btn_positive or
		// btn_cancel. The callback runs before the sheet is dismissed.
		negative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClickActionSheet(v.getId());
				sheet.dismiss();
			}
		});

		positive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClickActionSheet(v.getId());
				sheet.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClickActionSheet(v.getId());
				sheet.dismiss();
			}
		});
		Window w = dlg.getWindow();
		// lp is the window's own attribute object, so editing it before show() puts these values
		// in place. BOTTOM gravity anchors the sheet to the bottom edge.
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标

		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		// Dismissing by an outside touch calls no callback, so the caller hears nothing in that
		// case.
		dlg.setCanceledOnTouchOutside(true); // 点击外部可取消
		dlg.setContentView(layout);
		dlg.show();

		return dlg;
	}
	
	/**
	 * This has no buttons or callback. It closes only by an outside touch, by back, or through the
	 * returned dialog.
	 */
	public static Dialog showVoted(Context context) {
		// 显示dialog

		dlg = new Dialog(context, R.style.ActionSheet);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.vote_success, null);
		
		ImageView iv_show_daxiong = (ImageView) layout.findViewById(R.id.iv_show_daxiong);
		
		// The animation is set in code, so the cast and start() below depend on daxiong_animation
		// being a frame animation.
		iv_show_daxiong.setImageResource(R.drawable.daxiong_animation);
		AnimationDrawable daxiaong = (AnimationDrawable) iv_show_daxiong.getDrawable();
		daxiaong.start();
		
		
		
		final int cFullFillWidth = 10000;
		layout.setMinimumWidth(cFullFillWidth);

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标

		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true); // 点击外部可取消
		dlg.setContentView(layout);
		dlg.show();

		return dlg;
	}
	
	/**
	 * 显示action sheet
	 */
	public static Dialog showSheet4btns(Context context,
			final OnActionSheetSelected actionSheetSelected) {
		// 显示dialog

		dlg = new Dialog(context, R.style.ActionSheet);
		// Works like showSheet with a fourth button, btn_positive2. It is the only method that
		// fills the positive2 view fields.
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_bottom_four_button, null);
		final Dialog sheet = dlg;
		final int cFullFillWidth = 10000;
		layout.setMinimumWidth(cFullFillWidth);

		tv_actionsheet_positive = (TextView) layout
				.findViewById(R.id.tv_actionsheet_positive);
		tv_actionsheet_positive2 = (TextView) layout
				.findViewById(R.id.tv_actionsheet_positive2);
		tv_actionsheet_negative = (TextView) layout
				.findViewById(R.id.tv_actionsheet_negative);
		iv_actionsheet_positive2 = (ImageView) layout
				.findViewById(R.id.iv_actionsheet_positive2);
		iv_actionsheet_positive = (ImageView) layout
				.findViewById(R.id.iv_actionsheet_positive);
		iv_actionsheet_negative = (ImageView) layout
				.findViewById(R.id.iv_actionsheet_negative);
		negative = (LinearLayout) layout.findViewById(R.id.btn_negative);
		cancel = (Button) layout.findViewById(R.id.btn_cancel);
		positive = (LinearLayout) layout.findViewById(R.id.btn_positive);
		positive2 = (LinearLayout) layout.findViewById(R.id.btn_positive2);

		negative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClickActionSheet(v.getId());
				sheet.dismiss();
			}
		});

		positive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClickActionSheet(v.getId());
				sheet.dismiss();
			}
		});

		positive2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClickActionSheet(v.getId());
				sheet.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClickActionSheet(v.getId());
				sheet.dismiss();
			}
		});
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标

		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true); // 点击外部可取消
		dlg.setContentView(layout);
		dlg.show();

		return dlg;
	}

	/**
	 * A null contentInList keeps the previously stored Content. Example: showing with A and then
	 * with null makes this sheet's clicks report A.
	 */
	public Dialog showSheetWithContent(Context context,
			final OnActionSheetSelectedContent actionSheetSelectedContent,
			Content contentInList) {
		// 显示dialog
		if (contentInList != null) {
			setContentInList(contentInList);
		}

		dlg = new Dialog(context, R.style.ActionSheet);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_actionsheet, null);
		final Dialog sheet = dlg;
		final int cFullFillWidth = 10000;
		layout.setMinimumWidth(cFullFillWidth);

		tv_actionsheet_positive = (TextView) layout
				.findViewById(R.id.tv_actionsheet_positive);
		tv_actionsheet_negative = (TextView) layout
				.findViewById(R.id.tv_actionsheet_negative);
		iv_actionsheet_positive = (ImageView) layout
				.findViewById(R.id.iv_actionsheet_positive);
		iv_actionsheet_negative = (ImageView) layout
				.findViewById(R.id.iv_actionsheet_negative);
		negative = (LinearLayout) layout.findViewById(R.id.btn_negative);
		cancel = (Button) layout.findViewById(R.id.btn_cancel);
		positive = (LinearLayout) layout.findViewById(R.id.btn_positive);

		negative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The content is read when the click happens, not when the sheet is shown, so a
				// later setContentInList changes what this sheet reports.
				actionSheetSelectedContent.onClickActionSheetContent(
						v.getId(), contentInListForClick);
				sheet.dismiss();
			}
		});

		positive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelectedContent.onClickActionSheetContent(
						v.getId(), contentInListForClick);
				sheet.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelectedContent.onClickActionSheetContent(
						v.getId(), contentInListForClick);
				sheet.dismiss();
			}
		});
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标

		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true); // 点击外部可取消
		dlg.setContentView(layout);
		dlg.show();

		return dlg;
	}


	public static Dialog showSheetShare(Context context,final OnShareClickLisenner lisenner) {
		// 显示dialog

		dlg = new Dialog(context, R.style.ActionSheet);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_actionshare, null);
		
		LinearLayout root = (LinearLayout) layout.findViewById(R.id.root);
		ImageView share_wx = (ImageView) layout.findViewById(R.id.iv_share_wx);
		ImageView share_wb = (ImageView) layout.findViewById(R.id.iv_share_wb);
		ImageView share_pyq = (ImageView) layout.findViewById(R.id.iv_share_pyq);
		
		// Tapping a share icon calls the listener but does not dismiss the dialog. Only the root
		// or an outside touch closes it.
		share_wx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lisenner.clickWXShare();
			}
		});
		share_wb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lisenner.clickWBShare();
			}
		});
		share_pyq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lisenner.clickPYQShare();
			}
		});
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dlg!=null&&dlg.isShowing()) {
					dlg.dismiss();
				}
			}
		});
		final int cFullFillWidth = 10000;		
		layout.setMinimumWidth(cFullFillWidth);

		Window w = dlg.getWindow();
		// Gravity is set to CENTER and is not overridden afterwards, so unlike the other sheets
		// this dialog is centred.
		w.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
	
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true); // 点击外部可取消
		dlg.setContentView(layout);
		dlg.show();
		
		return dlg;
	}
	
	
	
	public void setContentInList(Content contentInList) {
		// The value is written to the static field, so it is visible to every instance and every
		// open content sheet.
		contentInListForClick = contentInList;
	}

	/**
	 * 设置两个ImageView的显示与隐藏
	 * 
	 * @param showOrGone1
	 * @param showOrGone2
	 */
	public static void setImageShow(int showOrGone1, int showOrGone2) {
		// The arguments are View visibility constants such as View.VISIBLE or View.GONE. It acts
		// on the image views of the last button sheet shown, and a show method must have run first
		// or these fields are null.
		iv_actionsheet_negative.setVisibility(showOrGone1);
		iv_actionsheet_positive.setVisibility(showOrGone2);
	}

	/**
	 * 动态设置button文字
	 * 
	 * @param pv
	 *            按钮1
	 * @param nv
	 *            按钮2
	 * @param cc
	 *            取消按钮
	 */
	public static void setDialogText(String pv, String nv, String cc) {
		// Updates the labels of the button sheet shown last. It is called after showSheet,
		// showSheetWithContent or showSheet4btns.
		tv_actionsheet_positive.setText(pv);
		tv_actionsheet_negative.setText(nv);
		cancel.setText(cc);
	}

	/**
	 * 动态设置button文字
	 * 
	 * @param pv
	 *            按钮1
	 * @param pv2
	 *            按钮3
	 * @param nv
	 *            按钮2
	 * @param cc
	 *            取消按钮
	 */
	public static void setDialogText(String pv, String pv2, String nv, String cc) {
		// Only showSheet4btns fills tv_actionsheet_positive2, so this overload belongs after that
		// method.
		tv_actionsheet_positive.setText(pv);
		tv_actionsheet_positive2.setText(pv2);
		tv_actionsheet_negative.setText(nv);
		cancel.setText(cc);
	}

	/**
	 * This is an inner class, so an instance needs an enclosing ActionSheetView. Count and
	 * allPoured are kept as strings that default to "0".
	 */
	public class HitTag {
		String sid = "";
		String count = "0";
		String contentSid = "";
		String allPoured = "0";

		@Override
		public String toString() {
			return "HitTag [sid=" + sid + ", count=" + count + ", contentSid="
					+ contentSid + ", allPoured=" + allPoured + "]";
		}

	}

	/**
	 * Adds name to the HitTag fields; toString leaves name out.
	 */
	public class HitTag2 {

		String sid = "";
		String count = "0";
		String contentSid = "";
		String allPoured = "0";
		String name = "";

		@Override
		public String toString() {
			return "HitTag2 [sid=" + sid + ", count=" + count + ", contentSid="
					+ contentSid + ", allPoured=" + allPoured + "]";
		}

	}

	/**
	 * Pages are views built in advance. instantiateItem adds the view itself and returns it as the
	 * page key, so isViewFromObject compares by identity and destroyItem removes the view at that
	 * position.
	 */
	public class MyTagPageAdapter extends PagerAdapter {

		private ArrayList<View> mListViews;

		public MyTagPageAdapter(ArrayList<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是页卡列表
		}

		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(mListViews.get(position));// 添加页卡
			return mListViews.get(position);
		}
	}


	// 标签回调接口
	public interface OnHitTagListener {
		/**
		 * Receives a list of Tag objects.
		 */
		void getHittedTags(ArrayList<Tag> list_tag);
	}

	// 数据传出接口
	public interface OnActionSheetSelectedContent {
		/**
		 * The id is the clicked view's id. The content is the statically stored one and is null if
		 * none was ever set.
		 */
		void onClickActionSheetContent(int id, Content content);
	}

	// 数据传出接口
	public interface OnActionSheetSelected {
		/**
		 * The id is btn_negative, btn_positive, btn_positive2 or btn_cancel, depending on the
		 * button tapped.
		 */
		void onClickActionSheet(int id);
	}
	/**
	 * There is one method per share icon: wx, wb and pyq.
	 */
	public interface OnShareClickLisenner{
		
		void clickWXShare();
		
		void clickWBShare();
		
		void clickPYQShare();
	}

}
