/*
 * Shows the user's rewards in a pull-to-refresh list and lets them claim one through a
 * confirmation dialog. Pulling down runs the "getMyRewards" task, and refreshData receives a
 * TaskToken whose method name picks the branch: a list load copies the view model's rewards into
 * the activity's own list, and a claim reply splices the returned items into that list. Tapping a
 * reward through the adapter listener opens a dialog listing the reward's stuffs, and confirming
 * sends "postMyRewards". The typed view model is only available after alreadyBindBaseViewModel has
 * cast baseViewModel.
 */
package com.callenor.tweemee.controller.home.twee;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.controller.adapter.MyRewardsAdapter;
import com.callenor.tweemee.controller.viewmodel.MyRewardsViewModel;
import com.callenor.tweemee.service.models.GetMyRewards;
import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.base.Rewards;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.utils.oss.OssNameUtils;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.SoundEffectHelper;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyRewardsActivity extends TMTurnaroundBaseActivity implements
		AdapterView.OnItemClickListener {
	private PullToRefreshListView activity_my_rewards_listview;
	private ListView mListView;
	private MyRewardsViewModel myRewardsViewModel;
	private MyRewardsAdapter adapter;
	/**
	 * This is the same list instance handed to MyRewardsAdapter, so it is changed in place with
	 * clear, addAll, remove and add, and notifyDataSetChanged makes the adapter show the change.
	 */
	public List<Rewards> lists = new ArrayList<Rewards>();
	public GetMyRewards postLists;
	public Mee mee;
	private CenterCustomDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_rewards);
		// The right-hand click listener is empty; the right text is set to meeNumber only when
		// MeeManager.isGetMeeInformation is true.
		initTitleBar(R.string.title_my_rewards, defaultLeftClickListener,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				}, R.string.hello, true);
		if (MeeManager.isGetMeeInformation) {
			setRightString(MeeManager.meeNumber + "");
		}
		// refreshData and requestFailedHandle use the list views that initView looks up.
		initView();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		// Kept as a typed reference so the task handlers can read lists and postLists from it.
		myRewardsViewModel = (MyRewardsViewModel) baseViewModel;
	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		if (token.method.equals("getMyRewards")) {
			// The refresh spinner is ended only when the wrapper reports a refresh in progress.
			boolean refreshing = activity_my_rewards_listview.isRefreshing();
			if (refreshing) {
				activity_my_rewards_listview.onRefreshComplete();
			}
			lists.clear();
			lists.addAll(myRewardsViewModel.lists);
			// The adapter is created on the first successful list load and wired to the claim
			// listener; until then mListView has no adapter, and later loads reuse it and just
			// notify.
			if (adapter == null) {
				adapter = new MyRewardsAdapter(MyRewardsActivity.this, lists,
						listener);
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else if (token.method.equals("postMyRewards")) {
			SoundEffectHelper mSoundEffectHelper = new SoundEffectHelper();
			mSoundEffectHelper.playSound(R.raw.received_award,MyRewardsActivity.this);
			// postLists.mee may be null; only a non-null value replaces the MeeManager info.
			mee = myRewardsViewModel.postLists.mee;
			if (mee != null) {
				MeeManager.getInstance().setMeeInfo(mee);
			}
			// The claimed row is dropped and the returned items are inserted at its index.
			// Claiming row 2 with 3 returned items puts them at rows 2, 3 and 4 and shifts later
			// rows down by 2. An empty items list just removes the row.
			// The claimed row is the one with the sid this claim was sent with.
			Object claimedSid = myRewardsViewModel.getResponse().getParameters().get("sid");
			// claimed stays -1 when no row matches; the loop has no break, so with duplicate sids
			// the last matching row is the one replaced.
			int claimed = -1;
			for (int i = 0; i < lists.size(); i++) {
				if (claimedSid.equals(lists.get(i).sid)) {
					claimed = i;
				}
			}
			// When the claimed row is no longer in the list, the whole list is reloaded through
			// getMyRewards instead of being spliced, and the same fixed message still goes to
			// showLittleRed.
			if (claimed < 0) {
				doTask("getMyRewards", null);
				showLittleRed("领取成功");
				return;
			}
			lists.remove(claimed);
			if (myRewardsViewModel.postLists.items.size() > 0) {
				// The single-item branch inserts at claimed, the same result the loop gives with
				// one pass.
				if (myRewardsViewModel.postLists.items.size() == 1) {
					lists.add(claimed, myRewardsViewModel.postLists.items
							.get(0));
				} else {
					for (int i = 0; i < myRewardsViewModel.postLists.items
							.size(); i++) {
						lists.add(claimed + i,
								myRewardsViewModel.postLists.items.get(i));
					}
				}
			}
			// Relies on the adapter created by the first getMyRewards load; the splice above
			// changed lists in place.
			adapter.notifyDataSetChanged();
			showLittleRed("领取成功");
		}
	}

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,
			String errorMsg) {
		super.requestFailedHandle(token, errorCode, errorMsg);
		// Only a failed list load needs the spinner stopped; a failed claim leaves the list as it
		// was.
		if (token.method.equals("getMyRewards")) {
			boolean refreshing = activity_my_rewards_listview.isRefreshing();
			if (refreshing) {
				activity_my_rewards_listview.onRefreshComplete();
			}
		}
	}

	private void initView() {
		activity_my_rewards_listview = (PullToRefreshListView) findViewById(R.id.activity_my_rewards_listview);
		activity_my_rewards_listview.setOnRefreshListener(mOnrefreshListener);
		// getRefreshableView gives the inner ListView that receives the adapter and item clicks.
		mListView = activity_my_rewards_listview.getRefreshableView();
		// With no divider drawable, the divider height set below acts as a blank 12 dp gap between
		// rows, converted by ScreenDensityUtils.dip2px.
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(ScreenDensityUtils.dip2px(this, 12));
	}

	/**
	 * Pull-down reloads the whole list; the pull-up handler is empty, so no further pages are
	 * requested.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			doTask("getMyRewards",null);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * Adapter callback for claiming a reward; it builds a new dialog each time and stores it in
	 * the dialog field so the inner listener methods can reach its views.
	 */
	private MyRewardsAdapter.AdpterOnClickListener listener = new MyRewardsAdapter.AdpterOnClickListener() {

		@Override
		public void onClickAdapter(final int position, final Rewards rewards) {
			dialog = new CenterCustomDialog(MyRewardsActivity.this,
					new CenterCustomDialog.CenterCustomDialogListener() {

						@Override
						public void onPositiveClick(int func) {
							dialog.dismiss();
							HashMap<String, Object> paramters = new HashMap<String, Object>();
							// The sid sent here is the one refreshData later reads back from the
							// response parameters to find the claimed row.
							paramters.put("sid", rewards.sid);
							paramters.put("taskCondition", rewards.taskCondition);
							doTask("postMyRewards", paramters);
						}

						@Override
						public void onNeutralClick(int func) {

						}

						@Override
						public void onNegativeClick(int func) {

						}

						@Override
						public void onInitDown(int func) {
							new ImageDisplayHelper();
							ImageDisplayHelper.showImage(dialog.iv_rewards_icon,
									OssNameUtils.bigTag(rewards.icon),MyRewardsActivity.this);
							dialog.tv_rewards_title.setText(rewards.name);
							dialog.lv_rewards_item.setDivider(null);
							dialog.lv_rewards_item
									.setDividerHeight(ScreenDensityUtils.dip2px(
											MyRewardsActivity.this, 5));
							dialog.lv_rewards_item
									.setAdapter(new android.widget.BaseAdapter() {

										@Override
										public long getItemId(int position) {
											return position;
										}

										@Override
										public Object getItem(int position) {
											return rewards.stuffs.get(position);
										}

										@Override
										public int getCount() {
											return rewards.stuffs == null ? 0
													: rewards.stuffs.size();
										}

										@Override
										public boolean areAllItemsEnabled() {
											return false;
										}

										@Override
										public boolean isEnabled(int position) {
											return false;
										}

										@Override
										public View getView(int position,
												View convertView, ViewGroup parent) {
											// Each call inflates a fresh row; convertView is not
											// reused.
											View view = LayoutInflater.from(
													MyRewardsActivity.this)
													.inflate(
															R.layout.item_for_rewards,
															null);
											ImageView iv_rewards_typeicon = (ImageView) view
													.findViewById(R.id.iv_rewards_typeicon);
											TextView  iv_rewards_typenumber = (TextView) view
													.findViewById(R.id.iv_rewards_typenumber);
											TextView iv_rewards_typename=(TextView) view
													.findViewById(R.id.iv_rewards_typename);
											// Drawable is looked up by name from the stuff type
											Field field;
											try {
												// The name from getImageRsc is looked up by
												// reflection as a public field of the app's
												// R$drawable class; for a static field getInt
												// ignores its argument, so passing the Field itself
												// works.
												field = Class
														.forName(
																"com.callenor.tweemee.R$drawable")
														.getField(
																getImageRsc(rewards.stuffs
																		.get(position).type));
												iv_rewards_typeicon
														.setImageResource(field
																.getInt(field));
											} catch (NoSuchFieldException e) {
												e.printStackTrace();
											} catch (ClassNotFoundException e) {
												e.printStackTrace();
											} catch (IllegalAccessException e) {
												e.printStackTrace();
											} catch (IllegalArgumentException e) {
												e.printStackTrace();
											}
											iv_rewards_typename.setText(rewards.stuffs.get(position).name);
											iv_rewards_typenumber.setText(rewards.stuffs.get(position).value);

											return view;
										}
									});
						}

						@Override
						public void onCancelClick(int func) {
							dialog.dismiss();
						}
					}, CenterCustomDialog.FUNC_DIALOG_REWARDS);
			dialog.showDialog(0, 0);
		}
	};

	/**
	 * Maps a stuff type to a drawable field name; "tag" and "systag" share one icon, and null or
	 * unknown types fall back to the same name as "mee", so "diamond" gives
	 * ic_rewards_vict_diamond and "coin" gives ic_rewards_vict_mee.
	 */
	private String getImageRsc(final String type) {
		String rsc = "ic_rewards_vict_mee";
		if ("mee".equals(type)) {
			rsc = "ic_rewards_vict_mee";
		} else if ("gold".equals(type)) {
			rsc = "ic_rewards_vict_gold";
		} else if ("diamond".equals(type)) {
			rsc = "ic_rewards_vict_diamond";
		} else if ("tag".equals(type)) {
			rsc = "ic_rewards_vict_tag";
		}else if ("systag".equals(type)) {
			rsc = "ic_rewards_vict_tag";
		} else if ("real".equals(type)) {
			rsc = "ic_rewards_vict_gift";
		}

		return rsc;
	}
}
