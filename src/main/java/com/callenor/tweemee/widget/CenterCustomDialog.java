/*
 * Builds one of six centred, title-less dialog layouts chosen by the func code given at
 * construction, and reports button presses through CenterCustomDialogListener with that same code,
 * so one listener can serve several dialogs. onCreate inflates the layout for func, stores its
 * views in fields, wires the buttons and then calls onInitDown so the caller can fill the public
 * view fields. Those fields stay null until onCreate has run, which happens on the first show. The
 * ticket dialog also forwards plus, minus and all-in presses through AddTiketListener, and
 * showDialog offsets the window before showing it.
 */
package com.callenor.tweemee.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenor.tweemee.R;

/**
 * A func code outside 1 to 6 falls to the default branch and leaves the dialog without content,
 * but onInitDown is still called.
 */
public class CenterCustomDialog extends Dialog {

	/**
	 * Codes passed as func: onCreate switches on them and every listener callback passes the value
	 * back.
	 */
	public static final int FUNC_DIALOG_TIPS = 1;
	public static final int FUNC_DIALOG_REWARDS = 2;
	public static final int FUNC_DIALOG_CLEAR_HISTORY = 3;
	public static final int FUNC_DIALOG_ADD_TIKETS = 4;
	public static final int FUNC_DIALOG_CHOOSE_MATCH_AREA = 5;
	public static final int FUNC_DIALOG_UPDATE = 6; //升级
	
	
	/**
	 * Set only in the constructors; it selects the layout and is the argument of every
	 * CenterCustomDialogListener call.
	 */
	private int func;
	private CenterCustomDialogListener listener;
	private AddTiketListener addListener;
	public static int position;
	/**
	 * Leaves listener null, so setListener must be called before the first show, because onCreate
	 * calls listener.onInitDown without a null check.
	 */
	public CenterCustomDialog(Context context,int func) {
        super(context, R.style.Dialog);
        this.func = func;
    }
	public CenterCustomDialog(Context context,CenterCustomDialogListener listener,int func) {
        super(context, R.style.Dialog);
        this.func = func;
        this.listener = listener;
    }
	
	public int getFunc() {
		return func;
	}
	
	public void setListener(CenterCustomDialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView in the init methods, because Android only accepts
		// window feature requests before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		switch (func) {
		case FUNC_DIALOG_TIPS:
			initTipsDialogView();
			break;
		case FUNC_DIALOG_REWARDS:
			initRewardsDialogView();
			break;
		case FUNC_DIALOG_CLEAR_HISTORY:
			initClearHistoryDialogView();
			break;
		case FUNC_DIALOG_ADD_TIKETS:
			initAddTiketDialogView();
			break;
		case FUNC_DIALOG_CHOOSE_MATCH_AREA:
			initChooseMatchArea();
			break;
		case FUNC_DIALOG_UPDATE:
			initUpdateDialogView();
			break;
		default:
			break;
		}
		// Runs after the views are looked up, so the callback can already fill iv_tips_mee_name,
		// lv_rewards_item and the other public fields.
		listener.onInitDown(func);
		setCanceledOnTouchOutside(true);
	}
	
	public ImageView iv_tips_type;
	public TextView iv_tips_mee_number;
	public TextView iv_tips_mee_name;
	public CheckBox cb_no_more;
	/**
	 * Works only for FUNC_DIALOG_TIPS after onCreate; before that iv_tips_type is still null.
	 */
	public void setIvTipsTypeBg(int resImg) {
		iv_tips_type.setImageResource(resImg);
	}
	private void initTipsDialogView() {
		setContentView(R.layout.center_dialog_tips);
		Button btn_dialog_positive = (Button) this.findViewById(R.id.btn_dialog_positive);
		Button btn_dialog_cancel = (Button) this.findViewById(R.id.btn_dialog_cancel);
		iv_tips_type = (ImageView) this.findViewById(R.id.iv_tips_type);
		iv_tips_mee_number = (TextView) this.findViewById(R.id.iv_tips_mee_number);
		iv_tips_mee_name = (TextView) this.findViewById(R.id.iv_tips_mee_name);
		cb_no_more = (CheckBox) this.findViewById(R.id.cb_no_more);
		
		// Both tips buttons notify the listener first and dismiss afterwards, so the callback runs
		// while the dialog is still showing.
		btn_dialog_positive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onPositiveClick(func);
				CenterCustomDialog.this.dismiss();
			}
		});
		btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onCancelClick(func);
				CenterCustomDialog.this.dismiss();
			}
		});
	}
	public ListView lv_dialog_choose_match_area;
	/**
	 * Only looks up the list; any adapter and item click handling must come from the caller, for
	 * example in onInitDown.
	 */
	private void initChooseMatchArea() {
		setContentView(R.layout.center_dialog_choose_match_area);
		lv_dialog_choose_match_area = (ListView) this.findViewById(R.id.lv_dialog_choose_match_area);
		
	}
	private Button btn_dialog_rewards_positive;
	private Button btn_dialog_rewards_cancel;
	public ImageView iv_rewards_icon;
	public TextView tv_rewards_title;
	public ListView lv_rewards_item;
	
	public Button btn_dialog_update_cancel;
	public Button btn_dialog_update_positive;
	public LinearLayout ll_add_desc;
	public ProgressBar mUpdateProgressBar;
	public TextView tv_change_version_name;
	/**
	 * The cancel button here dismisses without notifying the listener, so onCancelClick never
	 * fires for FUNC_DIALOG_UPDATE. The caller drives the progress bar, the version text and the
	 * description container through the public fields.
	 */
	private void initUpdateDialogView() {
		setContentView(R.layout.center_dialog_update);
		ll_add_desc = (LinearLayout) this.findViewById(R.id.ll_add_desc);
		mUpdateProgressBar = (ProgressBar) this.findViewById(R.id.pb_update_progress);
		tv_change_version_name = (TextView) this.findViewById(R.id.tv_change_version_name);
		btn_dialog_update_cancel = (Button) this.findViewById(R.id.btn_dialog_update_cancel);
		btn_dialog_update_positive = (Button) this.findViewById(R.id.btn_dialog_update_positive);
		
		// 确认升级时对话框保持显示
		btn_dialog_update_positive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onPositiveClick(func);
			}
		});
		btn_dialog_update_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CenterCustomDialog.this.dismiss();
			}
		});
	
	}
	
	
	private void initRewardsDialogView() {
		setContentView(R.layout.center_dialog_rewards);
		btn_dialog_rewards_positive = (Button) this.findViewById(R.id.btn_dialog_rewards_positive);
		btn_dialog_rewards_cancel = (Button) this.findViewById(R.id.btn_dialog_rewards_cancel);
		iv_rewards_icon = (ImageView) this.findViewById(R.id.iv_rewards_icon);
		tv_rewards_title = (TextView) this.findViewById(R.id.tv_rewards_title);
		lv_rewards_item = (ListView) this.findViewById(R.id.lv_rewards_item);
		btn_dialog_rewards_positive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onPositiveClick(func);
				CenterCustomDialog.this.dismiss();
			}
		});
		btn_dialog_rewards_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onCancelClick(func);
				CenterCustomDialog.this.dismiss();
			}
		});
	}
	
	public AddTiketListener getAddListener() {
		return addListener;
	}
	public void setAddListener(AddTiketListener addListener) {
		this.addListener = addListener;
	}

	private ImageView iv_jiahao;
	private ImageView iv_jianhao;
	private CheckBox cb_all_in;
	public TextView et_add_total;
	public TextView tv_howmany_tiket;
	public TextView tv_howmany_mee;
	public ImageView ic_add_top_icon;
	public TextView tv_show_total;
	/**
	 * The plus, minus and all-in controls are wired only if setAddListener was called before
	 * onCreate; a listener set later never reaches them.
	 */
	private void initAddTiketDialogView() {
		setContentView(R.layout.center_dialog_add_tiket);
		
		iv_jiahao = (ImageView) this.findViewById(R.id.iv_jiahao);
		iv_jianhao = (ImageView) this.findViewById(R.id.iv_jianhao);
		cb_all_in = (CheckBox) this.findViewById(R.id.cb_all_in);
		et_add_total = (TextView) this.findViewById(R.id.et_add_total);
		tv_howmany_tiket = (TextView) this.findViewById(R.id.tv_howmany_tiket);
		tv_howmany_mee = (TextView) this.findViewById(R.id.tv_howmany_mee);
		ic_add_top_icon = (ImageView) this.findViewById(R.id.ic_add_top_icon);
		tv_show_total = (TextView) this.findViewById(R.id.tv_show_total);
		
		if(addListener != null) {
			iv_jiahao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addListener.onJiaClick();
				}
			});
			
			iv_jianhao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addListener.onJianClick();
				}
			});
			
			cb_all_in.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					addListener.onCheckChanged(isChecked);
				}
			});
		}
		
		// The ticket layout reuses the rewards button ids, so its confirm and cancel buttons
		// behave as in the rewards dialog: notify the listener, then dismiss.
		btn_dialog_rewards_positive = (Button) this.findViewById(R.id.btn_dialog_rewards_positive);
		btn_dialog_rewards_cancel = (Button) this.findViewById(R.id.btn_dialog_rewards_cancel);
		iv_rewards_icon = (ImageView) this.findViewById(R.id.iv_rewards_icon);
		tv_rewards_title = (TextView) this.findViewById(R.id.tv_rewards_title);
		lv_rewards_item = (ListView) this.findViewById(R.id.lv_rewards_item);
		btn_dialog_rewards_positive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onPositiveClick(func);
				CenterCustomDialog.this.dismiss();
			}
		});
		btn_dialog_rewards_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onCancelClick(func);
				CenterCustomDialog.this.dismiss();
			}
		});
	}
	
	private TextView tv_clear_huancun;
	/**
	 * Uses the same button ids as the rewards layout, and the positive and cancel presses follow
	 * the same notify-then-dismiss order.
	 */
	private void initClearHistoryDialogView() {
		setContentView(R.layout.center_dialog_clear_history);
		btn_dialog_rewards_positive = (Button) this.findViewById(R.id.btn_dialog_rewards_positive);
		btn_dialog_rewards_cancel = (Button) this.findViewById(R.id.btn_dialog_rewards_cancel);
		tv_clear_huancun = (TextView) this.findViewById(R.id.tv_clear_huancun);
		btn_dialog_rewards_positive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onPositiveClick(func);
				CenterCustomDialog.this.dismiss();
			}
		});
		btn_dialog_rewards_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onCancelClick(func);
				CenterCustomDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * Needs FUNC_DIALOG_CLEAR_HISTORY and a completed onCreate, since tv_clear_huancun is assigned
	 * only there.
	 */
	public void setClearStr(String str) {
		tv_clear_huancun.setText(str);
	}
	
	private Window window = null;
	
	/**
	 * Applies the pixel offsets before show(), so they already hold on first display;
	 * showDialog(0, -100) places the window 100 pixels higher.
	 */
	public void showDialog(int x,int y) {
		windowDeploy(x,y);
		setCanceledOnTouchOutside(true);
		show();
	}
	
	   // 设置窗口显示位置
	public void windowDeploy(int x,int y) {
        // A Dialog creates its window in the constructor, so this works before show() has been
        // called.
        window = getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.DialogWindowAnim);// 设置窗口弹出动画
        WindowManager.LayoutParams wl = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置
        wl.x = x; // x小于0左移，大于0右移
        wl.y = y; // y小于0上移，大于0下移
        window.setAttributes(wl);
	}
	
	/**
	 * Each method receives the func code of the dialog that raised it.
	 */
	public interface CenterCustomDialogListener{
		
		public void onInitDown(int func);
		public void onPositiveClick(int func);
		public void onNegativeClick(int func);
		public void onNeutralClick(int func);
		public void onCancelClick(int func);
	}
	
	/**
	 * Used only by FUNC_DIALOG_ADD_TIKETS. The dialog keeps no count itself, so the listener must
	 * update et_add_total and the other public text fields.
	 */
	public interface AddTiketListener{
		public void onJiaClick();
		public void onJianClick();
		public void onCheckChanged(boolean isCheck);
	}
}
