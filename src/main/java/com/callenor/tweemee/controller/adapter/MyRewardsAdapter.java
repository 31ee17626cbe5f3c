/*
 * Binds a list of Rewards to list-view rows, reusing inflated rows through a cached holder. For
 * each row it loads the icon and uses the reward's state string to choose one of three button or
 * progress layouts. It then rebuilds a strip of small icon-and-count pairs from the reward's
 * stuffs, finding each icon by drawable name through reflection. Claim clicks for state "2" go to
 * the AdpterOnClickListener given to the constructor.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.base.Rewards;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.utils.oss.OssNameUtils;

import java.lang.reflect.Field;
import java.util.List;

public class MyRewardsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public so callers can read or replace the backing list; getCount and getItem read it
	 * directly, so it must not be null.
	 */
	public List<Rewards> lists;
	private LayoutInflater myInflater;
	private Resources resources;

	/**
	 * The listener is kept in the field declared near the end of the class, and only the state "2"
	 * button uses it.
	 */
	public MyRewardsAdapter(Context context, List<Rewards> rewards,AdpterOnClickListener listener) {
		this.context = context;
		this.lists = rewards;
		this.listener=listener;
		myInflater = LayoutInflater.from(context);
		resources=context.getResources();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		// Only a fresh row is inflated and has its views looked up; a recycled row brings its
		// holder back through the tag set below.
		if (convertView == null) {
			convertView = myInflater.inflate(
					R.layout.item_my_rewards_adapter, null);
			hoder = new ViewHoder();
			hoder.iv_my_rewars_adapter_icon = (ImageView) convertView
					.findViewById(R.id.iv_my_rewars_adapter_icon);
			hoder.btn_adapter_my_rewards_no_bar = (Button) convertView
					.findViewById(R.id.btn_adapter_my_rewards_no_bar);
			hoder.ll_adapter_my_rewards_bar = (LinearLayout) convertView
					.findViewById(R.id.ll_adapter_my_rewards_bar);
			hoder.tv_my_rewards_name = (TextView) convertView
					.findViewById(R.id.tv_my_rewards_name);
			hoder.tv_my_rewards_already = (TextView) convertView
					.findViewById(R.id.tv_my_rewards_already);
			hoder.tv_my_rewards_total = (TextView) convertView
					.findViewById(R.id.tv_my_rewards_total);
			hoder.pb_my_rewards = (ProgressBar) convertView
					.findViewById(R.id.pb_my_rewards);
			hoder.ll_my_rewards_icon = (LinearLayout) convertView
					.findViewById(R.id.ll_my_rewards_icon);
			hoder.tv_rewards_description = (TextView) convertView
					.findViewById(R.id.tv_rewards_description);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		final Rewards rewards = (Rewards) getItem(position);
		new ImageDisplayHelper().showImage(hoder.iv_my_rewars_adapter_icon,
				OssNameUtils.smallTag(rewards.icon), context);
		hoder.tv_my_rewards_name.setText(rewards.name);
		// State "1" shows progress when taskCondition carries it, and state "2" enables claiming.
		// Any other state shows a disabled button with the already-claimed text.
		if (rewards.state.equals("1")) {
			hoder.btn_adapter_my_rewards_no_bar.setVisibility(View.GONE);
			hoder.ll_adapter_my_rewards_bar.setVisibility(View.VISIBLE);
			hoder.btn_adapter_my_rewards_no_bar.setText("领取");
			if (rewards.taskCondition != null && rewards.taskCondition.contains("progress!")) {
				// Example: "progress!3,10" leaves "3,10", so the counters read 3 and 10 and the
				// bar gets progress 3 with a max of 10.
				String percent=rewards.taskCondition.substring("progress!".length());

				hoder.tv_my_rewards_already.setText(percent.split(",")[0]);
				hoder.tv_my_rewards_total.setText(percent.split(",")[1]);
				hoder.pb_my_rewards.setProgress(Integer
						.parseInt(percent.split(",")[0]));
				hoder.pb_my_rewards.setMax(Integer.parseInt(percent
						.split(",")[1]));
				hoder.btn_adapter_my_rewards_no_bar.setEnabled(false);
			} else {
				// Without progress data the bar is hidden and a disabled button is shown in its
				// place.
				hoder.ll_adapter_my_rewards_bar.setVisibility(View.GONE);
				hoder.btn_adapter_my_rewards_no_bar.setVisibility(View.VISIBLE);
				hoder.btn_adapter_my_rewards_no_bar.setEnabled(false);
			}
			
		} else if (rewards.state.equals("2")) {
			hoder.btn_adapter_my_rewards_no_bar.setText("领取");
			hoder.btn_adapter_my_rewards_no_bar.setVisibility(View.VISIBLE);
			hoder.ll_adapter_my_rewards_bar.setVisibility(View.GONE);
			hoder.btn_adapter_my_rewards_no_bar.setEnabled(true);
			// A new listener is set on every bind, so the captured position and rewards always
			// match the row now shown.
			hoder.btn_adapter_my_rewards_no_bar
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							listener.onClickAdapter(position, rewards);
						}
					});
		} else {
			hoder.btn_adapter_my_rewards_no_bar.setEnabled(false);
			hoder.btn_adapter_my_rewards_no_bar.setText("已领取");
			hoder.btn_adapter_my_rewards_no_bar.setVisibility(View.VISIBLE);
			hoder.ll_adapter_my_rewards_bar.setVisibility(View.GONE);
		}
		
		boolean flag=false;
		int tempCount=0;
		// Clearing is needed because a recycled row still holds the previous reward's icons and
		// counts.
		hoder.ll_my_rewards_icon.removeAllViews();

		for (int i = 0; i < rewards.stuffs.size(); i++) {
			ImageView iv_adapter_my_rewards = new ImageView(context);
			TextView tv_adapter_my_rewards = new TextView(context);
			tv_adapter_my_rewards.setTextColor(resources
					.getColor(R.color.red_1));
			tv_adapter_my_rewards.setTextSize(10);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = ScreenDensityUtils.dip2px(
					context, 10);

			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp1.leftMargin = ScreenDensityUtils.dip2px(
					context, 0);

			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.leftMargin = ScreenDensityUtils.dip2px(
					context, 5);
			
			// The first icon gets no left margin and later icons get 10 dp, while each count text
			// sits 5 dp from its icon.
			if (i == 0) {
				iv_adapter_my_rewards.setLayoutParams(lp1);
			} else {
				iv_adapter_my_rewards.setLayoutParams(lp);
			}
			tv_adapter_my_rewards.setLayoutParams(lp2);
			try {
				// Resolves the name from getImageRsc as a static field of the generated R.drawable
				// class; getInt ignores its argument for a static field. If the name is missing,
				// the exception is printed and the icon is left without an image.
				Class<R.drawable> drawablel = (Class<R.drawable>) Class.forName("com.callenor.tweemee.R$drawable");  
				Field field = drawablel.getField(getImageRsc(rewards.stuffs.get(i).type));  
				int drawable_id = field.getInt(field); //得到该图片对应的资源ID  
				iv_adapter_my_rewards.setImageResource(drawable_id);  
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			// Every type other than tag and systag adds its own icon followed by its value text.
			if (!(rewards.stuffs.get(i).type.equals("tag"))&&!(rewards.stuffs.get(i).type.equals("systag"))) {
			    hoder.ll_my_rewards_icon.addView(iv_adapter_my_rewards);
				tv_adapter_my_rewards.setText(rewards.stuffs.get(i).value);
			    hoder.ll_my_rewards_icon.addView(tv_adapter_my_rewards);
			}else{
				// tag rewards are summed into a single icon and counter
				tempCount += Integer.valueOf(rewards.stuffs.get(i).value);
				// Example: a tag of 3 then a systag of 2 gives a single icon. Its text view is
				// found again by the id 100 + position and reads 3, then 5.
				if(!flag){
					tv_adapter_my_rewards.setId(100+position);
				    hoder.ll_my_rewards_icon.addView(iv_adapter_my_rewards);
				    hoder.ll_my_rewards_icon.addView(tv_adapter_my_rewards);
				    flag=true;
				}
				tv_adapter_my_rewards = (TextView) convertView.findViewById(100+position);
				tv_adapter_my_rewards.setText(""+tempCount);
				
			}
			    
			// Checked after each entry, so the strip is hidden whenever it holds no child views.
			if(hoder.ll_my_rewards_icon.getChildCount()<1){
				hoder.ll_my_rewards_icon.setVisibility(View.GONE);
			}else{
				hoder.ll_my_rewards_icon.setVisibility(View.VISIBLE);	
			}

			
		}
		hoder.tv_rewards_description.setText(rewards.descr);

		return convertView;
	}

	/**
	 * Maps a stuff type to a drawable resource name. Both tag types share one icon, and null or
	 * unknown types fall back to ic_rewards_vict_mee.
	 */
	private String getImageRsc(String type) {
		String rsc="ic_rewards_vict_mee";
		if("mee".equals(type)){
			rsc="ic_pk_red_mee";
		}
		else if("gold".equals(type)){
			rsc="ic_rewards_vict_gold";
		}
		else if("diamond".equals(type)){
			rsc="ic_pk_red_diamond";
		}
		else if("tag".equals(type)){
			rsc="ic_pk_red_tag";
		}
		else if("systag".equals(type)){
			rsc="ic_pk_red_tag";
		}
		else if("real".equals(type)){
			rsc="ic_rewards_vict_gift";
		}
		return rsc;
	}

	/**
	 * Caches the row's child views so that a recycled row skips findViewById.
	 */
	static class ViewHoder {
		ImageView iv_my_rewars_adapter_icon;
		TextView tv_my_rewards_name;
		ProgressBar pb_my_rewards;
		Button btn_adapter_my_rewards_no_bar;
		LinearLayout ll_adapter_my_rewards_bar;
		TextView tv_my_rewards_already;
		TextView tv_my_rewards_total;
		LinearLayout ll_my_rewards_icon;
		TextView tv_rewards_description;
	}
	private AdpterOnClickListener listener;

	public interface AdpterOnClickListener {
		void onClickAdapter(int position, Rewards rewards);
	}
}
