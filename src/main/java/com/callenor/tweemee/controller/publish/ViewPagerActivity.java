/*
 * Previews a list of local pictures full-screen, one page each, and can let the user pick some of
 * them. The model from the intent is made non-null and its position clamped. Page changes store
 * the position in the model, and the select toggle edits the model's selection against mMaxCount.
 * refreshView redraws the counter, the finish button and the tick after each change. Back and "完成"
 * both return the edited model, and differ only in the finish_immediately flag.
 */
package com.callenor.tweemee.controller.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseActivity;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片预览: pages through "media_content" (a PreviewAndChooseModel) from its current position.
 * With "enable_action" the shown picture can be selected up to mMaxCount (1 = single choice).
 * Returns RESULT_OK with the updated model under "media_content"; "完成" also sets
 * "finish_immediately" so the picker returns the selection at once.
 */
public class ViewPagerActivity extends TMBaseActivity {

	private PreviewAndChooseModel model;
	private boolean enableAction;
	private ViewPager view_pager;
	private ImageView iv_select;
	private TextView title_text;
	private Button btn_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		model = getIntent().getParcelableExtra("media_content");
		// Missing or partial models are replaced with empty lists, so the code below never checks
		// the lists for null.
		if (model == null) {
			model = new PreviewAndChooseModel(new ArrayList<MediaBean>(), new ArrayList<MediaBean>(), 0, 0);
		}
		if (model.mAllMedia == null) {
			model.mAllMedia = new ArrayList<MediaBean>();
		}
		if (model.mSelected == null) {
			model.mSelected = new ArrayList<MediaBean>();
		}
		enableAction = getIntent().getBooleanExtra("enable_action", false);
		initTitleBar("", defaultLeftClickListener, finishClickListener,
				R.drawable.ic_back, R.drawable.selecto_title_right_bg, "完成");
		title_text = (TextView) findViewById(R.id.common_activity_title_middle_tv);
		btn_finish = (Button) findViewById(R.id.common_activity_title_right_iv);
		iv_select = (ImageView) findViewById(R.id.iv_select);
		findViewById(R.id.ll_select).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSelect();
			}
		});
		// Without enable_action the pictures can only be viewed; back still returns the model.
		if (!enableAction) {
			findViewById(R.id.ll_select).setVisibility(View.GONE);
			btn_finish.setVisibility(View.GONE);
		}
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		view_pager.setAdapter(new PreviewAdapter());
		view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The model follows the pager, so toggleSelect and the returned model use the page
				// on screen.
				model.mCurrentPosition = position;
				refreshView();
			}
		});
		// Out-of-range positions fall back to 0; with no media, 0 is kept and the code that reads
		// the list checks for emptiness.
		if (model.mCurrentPosition < 0 || model.mCurrentPosition >= model.mAllMedia.size()) {
			model.mCurrentPosition = 0;
		}
		view_pager.setCurrentItem(model.mCurrentPosition, false);
		refreshView();
	}

	private void toggleSelect() {
		if (model.mAllMedia.isEmpty()) {
			return;
		}
		MediaBean bean = model.mAllMedia.get(model.mCurrentPosition);
		// contains and remove match by MediaBean.equals, so a bean counts as selected only if
		// equals says it matches.
		if (model.mSelected.contains(bean)) {
			model.mSelected.remove(bean);
		} else if (model.mMaxCount == 1) {
			// single choice: the shown picture replaces the earlier one
			model.mSelected.clear();
			model.mSelected.add(bean);
		} else if (model.mSelected.size() < model.mMaxCount) {
			model.mSelected.add(bean);
		} else {
			ToastUtils.show(this, "不能超过" + model.mMaxCount + "张");
		}
		refreshView();
	}

	private void refreshView() {
		// Position 2 of 10 shows "3/10"; an empty list shows nothing.
		title_text.setText(model.mAllMedia.isEmpty() ? "" : (model.mCurrentPosition + 1) + "/" + model.mAllMedia.size());
		// For example, 2 picked with a maximum of 9 shows "完成(2/9)".
		btn_finish.setText("完成(" + model.mSelected.size() + "/" + model.mMaxCount + ")");
		boolean selected = !model.mAllMedia.isEmpty() && model.mSelected.contains(model.mAllMedia.get(model.mCurrentPosition));
		iv_select.setImageResource(selected ? R.drawable.pictures_selected : R.drawable.picture_unselected);
	}

	private void finishWithModel(boolean finishImmediately) {
		Intent data = new Intent();
		data.putExtra("media_content", model);
		data.putExtra("finish_immediately", finishImmediately);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back also returns RESULT_OK, so selection changes are kept even without pressing "完成".
		finishWithModel(false);
	}

	private View.OnClickListener finishClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finishWithModel(true);
		}
	};

	private class PreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return model.mAllMedia.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			ImageDisplayHelper.showContentImageWithoutPrefix(photoView, "file://" + model.mAllMedia.get(position).path, ViewPagerActivity.this);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
