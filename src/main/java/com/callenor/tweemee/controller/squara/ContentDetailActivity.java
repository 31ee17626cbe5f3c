/*
 * Shows one content post with its comments and tag history in a single pull-to-refresh list. A
 * header view holds the author, time, topic, text, picture or video poster and two tab buttons,
 * and one shared adapter switches between comment rows and tag rows. The post arrives from the
 * bound view model's params in alreadyBindBaseViewModel, which picks the starting tab and sends
 * the first comment and tag requests. Results come back through refreshData, keyed by the token's
 * method name, which appends to or replaces the local lists and resizes a footer gap view. Child
 * screens report new comments or tags through onActivityResult, and onBackPressed hands the
 * updated counters back to the caller.
 */
package com.callenor.tweemee.controller.squara;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.TouchImageViewActivity;
import com.callenor.tweemee.controller.adapter.CommentListAdapter;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.publish.PublishNewCommentActivity;
import com.callenor.tweemee.controller.task.DownloadVideoTask;
import com.callenor.tweemee.controller.viewmodel.ContentDetailViewModel;
import com.callenor.tweemee.service.models.TagHistory;
import com.callenor.tweemee.service.models.base.Comment;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Tag;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.video.core.VideoProcesser;
import com.callenor.tweemee.widget.ActionSheetView;
import com.callenor.tweemee.widget.TitlePopup;
import com.callenor.tweemee.widget.avatar.TMHeaderView;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to four sources: view clicks, the report/share popup (TitlePopup item index), the
 * report-reason action sheet, and taps on list rows.
 */
public class ContentDetailActivity extends TMTurnaroundBaseActivity implements View.OnClickListener,
		TitlePopup.OnItemOnClickListener, ActionSheetView.OnActionSheetSelected, AdapterView.OnItemClickListener {

	// 请求评论
	private final static int DATA_COMMENT = 101;
	/**
	 * Request code for a new top-level comment started from ll_to_pl; onActivityResult treats it
	 * like DATA_COMMENT, prepending the returned comment.
	 */
	private final static int DATA_CONTENT = 102;
	private PullToRefreshListView listViewWrapper;
	private ListView mListView;
	private CommentListAdapter mAdapter;
	private ProgressBar loading;
	private ImageView ic_comment;
	private TextView comment_size;
	private TextView tag_size;
	private TextView tv_comment_chianese;
	private TextView tv_comment_left;
	private TextView tv_comment_right;
	private ImageView ic_tag;
	private TextView tv_tag_chianese;
	private TextView tv_tag_left;
	private TextView tv_tag_right;
	private TMHeaderView content_detail_head_image;
	private RelativeLayout content_parent;
	private ImageView img_content;
	private ImageView iv_play;
	// 内容
	private TextView list_item_content_detail_header_name;
	private TextView list_item_content_detail_header_time;
	private TextView list_item_content_detail_header_topic;
	private TextView list_item_content_detail_header_text_content;
	private ImageView ic_content_detail_header_send;
	private LinearLayout ll_to_pl;
	private LinearLayout ll_to_bq;
	private LinearLayout ll_content_detail_pinglun;
	private LinearLayout ll_content_detail_biaoqian;
	/**
	 * Value that type takes while the tag tab is active; paging and row clicks compare against it.
	 */
	private static final String TAG = "TAG";
	/**
	 * Value that type takes while the comment tab is active; only in this mode do row taps open
	 * the reply/report sheet.
	 */
	private static final String COMMENT = "COMMENT";
	private View mHeader;
	private ContentDetailViewModel contentDetailViewModel;
	private Content contentInList;
	/**
	 * The same list object goes to the CommentListAdapter in initView, and later code only mutates
	 * it in place (clear, addAll, add) rather than reassigning it.
	 */
	private List<Comment> commentLists = new ArrayList<Comment>();
	/**
	 * Handed to the adapter together with commentLists; tag results and locally added tags are
	 * written into this same object.
	 */
	private List<TagHistory> tagHistorylists = new ArrayList<TagHistory>();
	/**
	 * Per instance, so each screen keeps its own selected mode. It stays "" until
	 * changeStyle runs, and pull-up loads nothing while it is "".
	 */
	private String type = "";
	private TitlePopup titlePopup;
	private UMShareUtils umShareUtils;
	/**
	 * Copied from the view model after each report task and read right away to choose the toast.
	 */
	private boolean isSuccess;
	/**
	 * Parsed from the post's totalComments in setHeaderData, incremented for each comment posted
	 * from this screen, and returned to the caller in onBackPressed.
	 */
	private int sumComment;
	/**
	 * Parsed from totalTags, increased by each new tag's count in onActivityResult, and returned
	 * in onBackPressed.
	 */
	private int sumTag;
	/**
	 * Empty footer row whose height reCalculateGapHeight sets to gapH, padding the list when there
	 * are few rows.
	 */
	private View gapview;
	/**
	 * Share dialog; each share button dismisses it, and mShareListener dismisses it again if it is
	 * still showing.
	 */
	public Dialog showSheetShare;
	private VideoView videoView;
	private View line;
	/**
	 * Last value computed by calculateMinHeight; it goes negative once the rows are taller than
	 * the free space.
	 */
	private int gapH;

	/**
	 * Pull-down reloads nothing and only closes the spinner; pull-up pages whichever tab is
	 * active.
	 */
	PullToRefreshBase.OnRefreshListener2 mOnrefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			listViewWrapper.onRefreshComplete();
			// Any pull clears isFirstTime, so later gap recalculations stop jumping the list to
			// the rows.
			isFirstTime = false;
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

			if (type.equals(COMMENT)) {
				requestMoreCommentData();
			} else if (type.equals(TAG)) {
				requestMoreTagData();
			}
			isFirstTime = false;
		}
	};

	/**
	 * Position getHeaderViewsCount() is the first adapter row after all headers; it is placed 80
	 * pixels below the top of the list.
	 */
	public void setTop2Label() {
		mListView.setSelectionFromTop(mListView.getHeaderViewsCount(), 80);
	}

	/**
	 * True until the user pulls or taps a tab; while true, reCalculateGapHeight may scroll to the
	 * rows.
	 */
	private boolean isFirstTime = true;
	/**
	 * Set in alreadyBindBaseViewModel when the caller passed clickWhichButton "BQ" or "PL", so the
	 * first loads jump straight to the requested rows.
	 */
	private boolean isFromContentViewHold = false;

	/**
	 * Called after every change to the row lists so that the rows plus the footer fill the space
	 * between the title bar and the bottom edit bar.
	 */
	public void reCalculateGapHeight() {

		calculateMinHeight();

		// The cast holds because initView gave gapview AbsListView.LayoutParams.
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) gapview
				.getLayoutParams();
		params.height = gapH;
		gapview.setLayoutParams(params);
		gapview.invalidate();
		// The scroll only happens while both flags are set: when the caller asked for a tab and
		// the user has not yet pulled or switched tabs.
		if (isFirstTime) {
			if (isFromContentViewHold) {
				setTop2Label();
			}
		}
	}

	public void calculateMinHeight() {
		Rect localRect = new Rect();
		this.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(localRect);

		// The visible display frame starts below the status bar, so its top is taken as the status
		// bar height.
		int statusHeight = localRect.top;

		// 底部评论编辑框
		int bottomEditH = findViewById(R.id.ll_content_detail_bottom)
				.getHeight();
		int titleH = findViewById(R.id.title_position).getHeight();

		int minH = TMApplication.screenHeidth - statusHeight - titleH
				- bottomEditH;
		// The header's divider line also takes up height, so it is removed from the free space.
		minH = -line.getHeight() + minH;

		int itemH = 0;

		// With an empty adapter itemH stays 0, so the whole free height becomes gap.
		if (mAdapter.getCount() > 0) {
			// Inflates a new, unattached row view; measure(0, 0) passes UNSPECIFIED specs, so the
			// height is row 0's natural height without width limits.
			View itemView = mAdapter.getView(0, null, mListView);
			itemView.measure(0, 0);
			itemH = itemView.getMeasuredHeight();
		}
		int commentH = mAdapter.getCount() * itemH;
		gapH = minH - commentH;
	}

	/**
	 * Builds the title bar (its right action does nothing) and the list, but requests no data;
	 * loading starts once the view model is bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_detail);
		initTitleBar(R.string.title_body, defaultLeftClickListener,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}, R.string.hello, true);
		// The right title text shows the mee number only after MeeManager has loaded it; onResume
		// repeats this check.
		if (MeeManager.isGetMeeInformation) {
			setRightString(MeeManager.meeNumber + "");
		}
		umShareUtils = new UMShareUtils(this);
		umShareUtils.initShare();
		initView();
	}

	/**
	 * Runs once the base view model is bound and uses the views built in onCreate. The content
	 * param is read only if contentInList is still null. clickWhichButton null opens the comment
	 * tab and loads comments first; "BQ" opens the tag tab and loads tags first; "PL" opens
	 * comments. Any other value sends no request here.
	 */
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		contentDetailViewModel = (ContentDetailViewModel) baseViewModel;
		if (contentInList == null) {
			contentInList = (Content) ViewModelUtiles.getObjectFromParams(
					contentDetailViewModel, "content");
			// With no content param the header stays empty, and requestCommentData and
			// requestTagData below do nothing.
			if (contentInList != null) {
				setHeaderData(contentInList);
			}
		}
		String clickWhichButton = (String) ViewModelUtiles.getObjectFromParams(
				contentDetailViewModel, "clickWhichButton");
		if (clickWhichButton == null) {

			// While the list is empty, changeStyle may already have sent getCommentList if the
			// total is non-zero; each getCommentList result clears the list first, so a repeated
			// first page does not duplicate rows.
			changeStyle(R.id.ll_content_detail_pinglun);
			requestCommentData();
			requestTagData();
		} else {
			if (clickWhichButton.equals("BQ")) {
				isFromContentViewHold = true;
				changeStyle(R.id.ll_content_detail_biaoqian);
				requestTagData();
				requestCommentData();
			} else if (clickWhichButton.equals("PL")) {
				isFromContentViewHold = true;
				changeStyle(R.id.ll_content_detail_pinglun);
				requestCommentData();
				requestTagData();
			}
		}
	}

	/**
	 * Dispatches on the task method name; each list branch closes the refresh spinner, updates the
	 * shared lists in place, notifies the adapter and resizes the gap.
	 */
	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		// Both report results share isSuccess and differ only in the failure toast.
		if (token.method.equals("postContentOffenceReport")) {
			isSuccess = contentDetailViewModel.isSuccess;
			if (isSuccess) {

				ToastUtils.show(this, "您的举报我们已受理，谢谢您的支持");
			} else {
				ToastUtils.show(this, "投诉失败");
			}
		} else if (token.method.equals("postCommentOffenceReport")) {
			isSuccess = contentDetailViewModel.isSuccess;
			if (isSuccess) {

				ToastUtils.show(this, "您的举报我们已受理，谢谢您的支持");
			} else {
				ToastUtils.show(this, "举报失败");
			}
		} else if (token.method.equals("getContentDetail")) {
			contentInList = contentDetailViewModel.contentInList;
			if (contentInList == null) {
				listViewWrapper.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				setHeaderData(contentInList);
				requestMoreCommentData();
			}
		} else if (token.method.equals("getMoreCommentList")) {
			listViewWrapper.onRefreshComplete();
			List<Comment> moreComment = contentDetailViewModel.commentLists;
			commentLists.addAll(moreComment);
			mAdapter.notifyDataSetChanged();
			reCalculateGapHeight();
		} else if (token.method.equals("getCommentList")) {
			listViewWrapper.onRefreshComplete();
			List<Comment> moreComment = contentDetailViewModel.commentLists;
			commentLists.clear();
			commentLists.addAll(moreComment);
			mAdapter.notifyDataSetChanged();
			reCalculateGapHeight();
		} else if (token.method.equals("getContentTagHistoryList")) {
			// Tag loads can start without a pull (from changeStyle or the first bind), so the
			// spinner is closed only if it is running.
			if (listViewWrapper != null && listViewWrapper.isRefreshing()) {
				listViewWrapper.onRefreshComplete();
			}
			tagHistorylists.addAll(contentDetailViewModel.historyLists);
			mAdapter.notifyDataSetChanged();
			reCalculateGapHeight();
		} else if (token.method.equals("getContentTagHistoryListFirst")) {
			if (listViewWrapper != null && listViewWrapper.isRefreshing()) {
				listViewWrapper.onRefreshComplete();
			}
			tagHistorylists.clear();
			tagHistorylists.addAll(contentDetailViewModel.historyLists);
			mAdapter.notifyDataSetChanged();
			reCalculateGapHeight();
		}

	}

	/**
	 * Closes the pull spinner for the four list loads before the base class handles the error;
	 * failed reports go straight to the base class.
	 */
	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,
			String errorMsg) {

		if (token.method.equals("getContentTagHistoryList")
				|| token.method.equals("getCommentList")
				|| token.method.equals("getMoreCommentList")
				|| token.method.equals("getContentTagHistoryListFirst")) {
			if (listViewWrapper != null) {

				listViewWrapper.onRefreshComplete();
			}
		}
		super.requestFailedHandle(token, errorCode, errorMsg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Wires the list: refresh listener, header, adapter, default comment tab, tab and publish
	 * buttons, and a zero-height footer.
	 */
	private void initView() {

		listViewWrapper = (PullToRefreshListView) findViewById(android.R.id.list);
		listViewWrapper.setOnRefreshListener(mOnrefreshListener);

		mListView = listViewWrapper.getRefreshableView();
		mListView.setDivider(null);

		// 头部
		createHeader();

		// Added with null data and isSelectable false, so the header is not clickable as a row and
		// its adapter item is null.
		mListView.addHeaderView(mHeader, null, false);

		// Replaces the field's initial list before the adapter receives it; from here on this
		// object is the one the adapter holds.
		commentLists = new ArrayList<Comment>();
		mAdapter = new CommentListAdapter(commentLists, tagHistorylists, this);
		// changeStyle, called next, calls mAdapter, so the adapter has to be set before it.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// 默认选择第一个
		changeStyle(R.id.ll_content_detail_pinglun);

		// 点击发布评论
		ll_to_pl = (LinearLayout) findViewById(R.id.ll_to_pl);
		ll_to_pl.setOnClickListener(this);

		// 点击发布标签
		ll_to_bq = (LinearLayout) findViewById(R.id.ll_to_bq);
		ll_to_bq.setOnClickListener(this);

		// 点击评论button
		ll_content_detail_pinglun = (LinearLayout) findViewById(R.id.ll_content_detail_pinglun);
		ll_content_detail_pinglun.setOnClickListener(this);

		// 点击标签button
		ll_content_detail_biaoqian = (LinearLayout) findViewById(R.id.ll_content_detail_biaoqian);
		ll_content_detail_biaoqian.setOnClickListener(this);

		// Starts with zero height; reCalculateGapHeight later sets the real height and depends on
		// these params being AbsListView.LayoutParams.
		android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
				0, 0);

		gapview = new View(this);
		gapview.setLayoutParams(params);
		mListView.addFooterView(gapview);
	}

	/**
	 * The header is inflated with no parent, so the list supplies its layout params when it is
	 * added as a header view.
	 */
	@SuppressLint("InflateParams")
	private void createHeader() {
		mHeader = getLayoutInflater().inflate(
				R.layout.list_item_content_detail_header, null);

		line = mHeader.findViewById(R.id.line);
		loading = (ProgressBar) mHeader.findViewById(R.id.loading);
		videoView = (VideoView) mHeader.findViewById(R.id.video_content);
		ic_comment = (ImageView) mHeader
				.findViewById(R.id.ic_content_detail_comment);
		comment_size = (TextView) mHeader.findViewById(R.id.comment_size);
		tag_size = (TextView) mHeader.findViewById(R.id.tag_size);
		ic_tag = (ImageView) mHeader.findViewById(R.id.ic_tag);
		tv_comment_chianese = (TextView) mHeader
				.findViewById(R.id.tv_comment_chianese);
		tv_comment_left = (TextView) mHeader.findViewById(R.id.tv_comment_left);
		tv_comment_right = (TextView) mHeader
				.findViewById(R.id.tv_comment_right);

		tv_tag_chianese = (TextView) mHeader.findViewById(R.id.tv_tag_chianese);
		tv_tag_left = (TextView) mHeader.findViewById(R.id.tv_tag_left);
		tv_tag_right = (TextView) mHeader.findViewById(R.id.tv_tag_right);

		// 头像
		content_detail_head_image = (TMHeaderView) mHeader
				.findViewById(R.id.content_detail_head_image);
		content_detail_head_image.setOnClickListener(this);
		// 图片
		content_parent = (RelativeLayout) mHeader
				.findViewById(R.id.content_parent);
		// The media container is made a square as wide as the window.
		ViewGroup.LayoutParams ps1 = content_parent.getLayoutParams();
		ps1.width = TMApplication.windowWidth;
		ps1.height = TMApplication.windowWidth;
		content_parent.setLayoutParams(ps1);

		img_content = (ImageView) mHeader.findViewById(R.id.img_content);
		ViewGroup.LayoutParams params = img_content.getLayoutParams();
		// img_content starts at full window size; showImageContent later squares it to the window
		// width.
		params.height = TMApplication.windowHeidth;
		params.width = TMApplication.windowWidth;
		img_content.setLayoutParams(params);
		img_content.setOnClickListener(this);

		iv_play = (ImageView) mHeader.findViewById(R.id.iv_play);
		iv_play.setOnClickListener(this);

		// 名字。。。。
		list_item_content_detail_header_name = (TextView) mHeader
				.findViewById(R.id.list_item_content_detail_header_name);
		list_item_content_detail_header_time = (TextView) mHeader
				.findViewById(R.id.list_item_content_detail_header_time);
		list_item_content_detail_header_topic = (TextView) mHeader
				.findViewById(R.id.list_item_content_detail_header_topic);
		list_item_content_detail_header_topic.setOnClickListener(this);
		list_item_content_detail_header_text_content = (TextView) mHeader
				.findViewById(R.id.list_item_content_detail_header_text_content);
		ic_content_detail_header_send = (ImageView) mHeader
				.findViewById(R.id.ic_content_detail_header_send);
		ic_content_detail_header_send.setOnClickListener(this);

		// 举报
		titlePopup = new TitlePopup(this, ScreenDensityUtils.dip2px(this, 95),
				ScreenDensityUtils.dip2px(this, 27));
		titlePopup.setItemOnClickListener(this);

		// The spinner stays hidden until the play button starts a video download.
		loading.setVisibility(View.GONE);
	}

	/**
	 * Fills the header from a Content; it does nothing for null. Picture and video poster decide
	 * what the media area shows, and the comment and tag counters are parsed from the totals.
	 */
	private void setHeaderData(Content contentInList) {
		if (contentInList != null) {
			// 头像
			if (contentInList.idol != null) {
				new ImageDisplayHelper().showAvator(content_detail_head_image,
						contentInList.idol.icon, "M",
						getApplicationContext());
				list_item_content_detail_header_name
						.setText(contentInList.idol.nickName == null ? ""
								: contentInList.idol.nickName);
			}
			// 时间
			try {
				// Long.valueOf throws NumberFormatException for null or non-numeric timestamps, so
				// the time text is left as it was.
				list_item_content_detail_header_time.setText(DateTimeUtils
						.getWholeTime(Long
								.valueOf(contentInList.createdTimestamp)));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (contentInList.topic != null
					&& !TextUtils.isEmpty(contentInList.topic.name)) {
				list_item_content_detail_header_topic.setVisibility(View.VISIBLE);
			
				list_item_content_detail_header_topic
						.setText("#" + contentInList.topic.name + "#");
			} else {
				list_item_content_detail_header_topic.setVisibility(View.GONE);
			}
			list_item_content_detail_header_text_content
					.setText(contentInList.content == null ? ""
							: contentInList.content);

			// With neither picture nor poster the whole media square is hidden; when both exist,
			// the picture wins over the video.
			if (TextUtils.isEmpty(contentInList.picture)
					&& TextUtils.isEmpty(contentInList.videoPicture)) {
				// 没图片

				img_content.setVisibility(View.GONE);
				content_parent.setVisibility(View.GONE);
				iv_play.setVisibility(View.GONE);
			} else {

				content_parent.setVisibility(View.VISIBLE);
				img_content.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(contentInList.picture)) {
					showImageContent();
				} else if (!TextUtils.isEmpty(contentInList.videoPicture)) {
					showVideoContent();
				}
			}

			// If totalComments parses but totalTags does not (or is null), sumComment is updated,
			// sumTag keeps its old value, and neither counter text is set, because the exception
			// skips the remaining lines.
			try {
				sumComment = Integer.valueOf(contentInList.totalComments);
				sumTag = Integer.valueOf(contentInList.totalTags);
				comment_size.setText(contentInList.totalComments == null ? ""
						: contentInList.totalComments);
				tag_size.setText(contentInList.totalTags == null ? ""
						: contentInList.totalTags);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Shows only the poster and the play button; the video itself is downloaded when iv_play is
	 * tapped.
	 */
	private void showVideoContent() {
		new ImageDisplayHelper().showVideoImage(img_content,
				contentInList.videoPicture,ContentDetailActivity.this);
		iv_play.setVisibility(View.VISIBLE);
	}

	/**
	 * Squares the image to the window width, hides the play button and spinner, and replaces the
	 * activity's click listener on img_content with one that opens the zoom screen for this
	 * picture.
	 */
	private void showImageContent() {
		new ImageDisplayHelper();
		ImageDisplayHelper.showContentImage(img_content, contentInList.picture,this);
		iv_play.setVisibility(View.GONE);
		img_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_content
				.getLayoutParams();
		params.width = TMApplication.windowWidth;
		params.height = TMApplication.windowWidth;
		img_content.setLayoutParams(params);
		iv_play.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		new ImageDisplayHelper();
		ImageDisplayHelper.showContentImage(img_content, contentInList.picture,this);
		img_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("bitmapUrl", contentInList.picture);
				Route.route().nextController(ContentDetailActivity.this,
						TouchImageViewActivity.class.getName(),
						Route.WITHOUT_RESULTCODE, params);
			}
		});
	}

	/**
	 * Pages comments using the last loaded row as the cursor: its content sid, its own sid and its
	 * timestamp, with direction "1". With no rows it asks for the first page instead.
	 */
	private void requestMoreCommentData() {
		// 加载更多
		HashMap<String, String> params = new HashMap<String, String>();
		if (commentLists != null && commentLists.size() > 0) {
			Comment lastData = commentLists.get(commentLists.size() - 1);
			params.put("contentSid", lastData.content.sid);
			params.put("commentSid", lastData.sid);
			params.put("direction", "1");
			params.put("datetime", lastData.createdTimestamp);
			doTask("getMoreCommentList", params);
		} else {
			requestCommentData();
		}
	}

	/**
	 * Pages tags from the last row. Rows added locally in onActivityResult have no sid, so if the
	 * list held only those, for example two freshly added tags on an empty list, pull-up sends no
	 * request and only closes the spinner.
	 */
	private void requestMoreTagData() {
		
		
		HashMap<String, String> params = new HashMap<String, String>();
		if (tagHistorylists != null && tagHistorylists.size() > 0) {
			if (tagHistorylists.get(tagHistorylists.size() - 1).sid != null&&!"".equals(tagHistorylists.get(tagHistorylists.size() - 1).sid)) {
				TagHistory lastData = tagHistorylists.get(tagHistorylists
						.size() - 1);
				params.put("contentSid", contentInList.sid);
				params.put("sid", lastData.sid);
				params.put("datetime", lastData.createdTimestamp);
				params.put("direction", "1");
				doTask("getContentTagHistoryList", params);
			}else {
				if (listViewWrapper != null) {
					listViewWrapper.onRefreshComplete();
				}
			}
		} else {
			requestTagData();
		}
	}

	/**
	 * First comment page: commentSid "0" and the current time in milliseconds as the datetime
	 * cursor. Nothing is sent while contentInList is null.
	 */
	private void requestCommentData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (contentInList != null) {
			params.put("contentSid", contentInList.sid);

			params.put("commentSid", "0");
			params.put("direction", "1");
			params.put("datetime",
					Calendar.getInstance().getTimeInMillis() + "");
			doTask("getCommentList", params);
		}
	}

	/**
	 * First tag page needs only the content sid; its result replaces the tag list.
	 */
	private void requestTagData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (contentInList != null) {
			params.put("contentSid", contentInList.sid);
			doTask("getContentTagHistoryListFirst", params);
		}
	}

	/**
	 * Held exactly as the tagging screen returned it and passed back to the caller in
	 * onBackPressed.
	 */
	private Serializable resultList;

	/**
	 * Both comment request codes prepend the returned comment, bump sumComment, update the counter
	 * and switch to the comment tab. Request 705 with result 700 comes from the tagging screen
	 * started in onClick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DATA_CONTENT && resultCode == RESULT_OK) {
			Comment comment = (Comment) data.getSerializableExtra("commentIn");
			commentLists.add(0, comment);
			sumComment++;
			mAdapter.notifyDataSetChanged();
			comment_size.setText(sumComment + "");
			changeStyle(R.id.ll_content_detail_pinglun);
			reCalculateGapHeight();
		} else if (requestCode == DATA_COMMENT && resultCode == RESULT_OK) {

			Comment comment = (Comment) data.getSerializableExtra("commentIn");
			commentLists.add(0, comment);
			sumComment++;

			changeStyle(R.id.ll_content_detail_pinglun);
			mAdapter.notifyDataSetChanged();
			comment_size.setText(sumComment + "");
			reCalculateGapHeight();
		} else if (requestCode == 705 && resultCode == 700) {
			ActivityUtils.startTaggingAnim(this, data);
			@SuppressWarnings("unchecked")
			ArrayList<Tag> forResult = (ArrayList<Tag>) data
					.getSerializableExtra("localTagList");
			// A missing localTagList extra gives null, and the loop guard then skips the loop.
			for (int i = 0; forResult != null && i < forResult.size(); i++) {
				TagHistory tempTagHistory = new TagHistory();
				tempTagHistory.tag = forResult.get(i);
				tempTagHistory.tag.user = TMUserCenter.getInstance().getUser();
				tagHistorylists.add(0, tempTagHistory);
				try {
					// sumTag rises by each tag's count, not by one: counts "1" and "3" add 4, and
					// a count that is not a number adds nothing.
					sumTag += Integer.valueOf(forResult.get(i).count);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
			resultList = data.getSerializableExtra("resultList");
			changeStyle(R.id.ll_content_detail_biaoqian);
			tag_size.setText(sumTag + "");
			mAdapter.notifyDataSetChanged();
			reCalculateGapHeight();
		}
	}

	/**
	 * Routes every click registered in initView and createHeader; the two tab cases clear
	 * isFirstTime before restyling so the gap recalculation does not scroll.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_to_pl:// 评论
			if (contentInList != null) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("isFrom", ContentDetailActivity.class.getName());
				params.put("contentSid", contentInList.sid);
				params.put("commentSid", "");
				Route.route().nextController(this,
						PublishNewCommentActivity.class.getName(),
						DATA_CONTENT, params);
			}
			break;
		case R.id.ll_to_bq:// 标签

			if (contentInList != null) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("contentInlist", contentInList);
				params.put("contentDetailViewModel", contentDetailViewModel);
				params.put("isFrom", ContentDetailActivity.class.getName());
				Route.route().nextController(this,
						HitTagActivity.class.getName(), 705, params);
			}
			break;
		// Reached only while img_content still uses this listener, since showImageContent installs
		// its own; with no picture it just logs.
		case R.id.img_content:
			HashMap<String, Object> params = new HashMap<String, Object>();
			if (contentInList != null
					&& !TextUtils.isEmpty(contentInList.picture)) {
				params.put("bitmapUrl", contentInList.picture);
				Route.route().nextController(this,
						TouchImageViewActivity.class.getName(),
						Route.WITHOUT_RESULTCODE, params);
			} else {
				Log.d("devuser", "没有加载出图片");
			}
			break;
		// Three-state toggle: a tap while PLAYING stops playback; a tap while STOPPED moves to
		// LOADING, hides the button, shows the spinner and starts the download; a tap while
		// LOADING does nothing.
		case R.id.iv_play:
			if (status == VIDEO_STATUE_PLAYING) {
				if (videoView.isPlaying()) {
					stopVideoView();
				}
			} else {
				if (status == VIDEO_STATUE_STOP) {
					status = VIDEO_STATUE_LOADING;
					resetButton();

					loading.setVisibility(View.VISIBLE);

					downloadVideo(contentInList.video, videoView);

				}
			}
			break;
		// Opens the report/share popup; its choices return through onItemClick(int).
		case R.id.ic_content_detail_header_send:// 举报
			titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
			titlePopup.show(v);
			break;
		// Opens the author's home page with the getHomepageInfo task, only when the author sid is
		// known.
		case R.id.content_detail_head_image:

			if (contentInList != null && contentInList.idol != null
					&& contentInList.idol.sid != null) {
				HashMap<String, String> toNext = new HashMap<String, String>();
				toNext.put("sid", contentInList.idol.sid);
				Route.route().nextController(this,
						HomePageActivity_Mee.class.getName(),
						Route.WITHOUT_RESULTCODE, "getHomepageInfo",
						toNext);
			}

			break;
		case R.id.list_item_content_detail_header_topic:
			if(contentInList!=null&&contentInList.topic.sid!=null){
				ActivityUtils.nextToTopicActivity(this, contentInList.topic.sid);
			}
			break;
		// Switching tabs restyles, may lazily load an empty tab, and resizes the gap for the new
		// row count.
		case R.id.ll_content_detail_pinglun:
			isFirstTime = false;
			changeStyle(R.id.ll_content_detail_pinglun);
			reCalculateGapHeight();
			break;
		case R.id.ll_content_detail_biaoqian:
			isFirstTime = false;
			changeStyle(R.id.ll_content_detail_biaoqian);
			reCalculateGapHeight();
			break;
		default:
			break;
		}
	}

	private final int VIDEO_STATUE_PLAYING = 1;
	private final int VIDEO_STATUE_LOADING = 2;
	private final int VIDEO_STATUE_STOP = 3;

	/**
	 * Starts STOPPED; downloadVideo, stopVideoView and the completion listener move it between the
	 * three states, and resetButton mirrors it on iv_play.
	 */
	private int status = VIDEO_STATUE_STOP;

	/**
	 * Runs DownloadVideoTask with the video key; progress updates are ignored. An empty path
	 * counts as failure and returns to STOPPED with the poster and a toast; a real path swaps the
	 * poster for the VideoView, sets PLAYING and starts playback, and completion restores the
	 * poster and returns to STOPPED.
	 */
	private void downloadVideo(String videoKey, final VideoView videoView) {
		new DownloadVideoTask(ContentDetailActivity.this,
				new VideoProcesser.VideoProgressListener() {

					@Override
					public void onProcess(int process) {
					}

					@Override
					public void onProcessComplete(String videoPath) {
						// 视频下载 完成
						if (TextUtils.isEmpty(videoPath)) {
							loading.setVisibility(View.GONE);
							iv_play.setVisibility(View.VISIBLE);
							img_content.setVisibility(View.VISIBLE);
							status = VIDEO_STATUE_STOP;
							resetButton();
							Toast.makeText(
									ContentDetailActivity.this,
									"您的网络不太稳定，推蜜加载失败，刷新试试吧！",
									Toast.LENGTH_LONG).show();

						} else {
							videoView.setVisibility(View.VISIBLE);
							img_content.setVisibility(View.INVISIBLE);
							videoView.setVideoPath(videoPath);
							loading.setVisibility(View.GONE);
							status = VIDEO_STATUE_PLAYING;
							resetButton();
							videoView
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {

											videoView.setVisibility(View.GONE);
											iv_play.setVisibility(View.VISIBLE);
											img_content
													.setVisibility(View.VISIBLE);
											status = VIDEO_STATUE_STOP;
											resetButton();
										}
									});
							videoView.start();
						}
					}

				}).execute(new String[] { videoKey });
	}

	/**
	 * Stops playback and returns to STOPPED with the poster and play icon shown; it does nothing
	 * while videoView is null.
	 */
	public void stopVideoView() {
		if (videoView != null) {
			videoView.stopPlayback();
			iv_play.setVisibility(View.VISIBLE);
			img_content.setVisibility(View.VISIBLE);
			status = VIDEO_STATUE_STOP;
			resetButton();
		}
	}

	/**
	 * Maps status to the play button: PLAYING shows the pause icon, LOADING hides the button,
	 * STOPPED shows the play icon.
	 */
	private void resetButton() {
		if (iv_play != null) {
			switch (status) {
			case VIDEO_STATUE_PLAYING:
				iv_play.setVisibility(View.VISIBLE);
				iv_play.setImageResource(R.drawable.btn_video_pause);
				break;
			case VIDEO_STATUE_LOADING:
				iv_play.setVisibility(View.GONE);

				break;
			case VIDEO_STATUE_STOP:
				iv_play.setVisibility(View.VISIBLE);
				iv_play.setImageResource(R.drawable.btn_video_play);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Switches the tab colours and the adapter mode, and sets the type used by paging and
	 * row clicks.
	 */
	private void changeStyle(int resId) {
		switch (resId) {
		case R.id.ll_content_detail_pinglun:
			ic_comment.setImageResource(R.drawable.pinglun_true);
			tv_comment_chianese.setTextColor(getResources().getColor(
					R.color.red_1));
			tv_comment_left.setTextColor(getResources()
					.getColor(R.color.red_1));
			tv_comment_right.setTextColor(getResources().getColor(
					R.color.red_1));
			comment_size.setTextColor(getResources().getColor(R.color.red_1));

			ic_tag.setImageResource(R.drawable.tag_false);
			tv_tag_chianese.setTextColor(getResources()
					.getColor(R.color.gray_3));
			tv_tag_left.setTextColor(getResources().getColor(R.color.gray_3));
			tv_tag_right.setTextColor(getResources().getColor(R.color.gray_3));
			tag_size.setTextColor(getResources().getColor(R.color.gray_3));

			type = COMMENT;
			// Lazy load: switching to an empty comment tab requests data only when the post's
			// total is non-empty and not "0".
			if (commentLists == null || commentLists.size() == 0) {
				if (contentInList != null&&!TextUtils.isEmpty(contentInList.totalComments)&&!contentInList.totalComments.equals("0")) {

					requestMoreCommentData();
				}
			}
			mAdapter.setShowComment();
			break;
		case R.id.ll_content_detail_biaoqian:
			ic_comment.setImageResource(R.drawable.pinglun_false);
			tv_comment_chianese.setTextColor(getResources().getColor(
					R.color.gray_3));
			tv_comment_left.setTextColor(getResources()
					.getColor(R.color.gray_3));
			tv_comment_right
					.setTextColor(getResources().getColor(R.color.gray_3));
			comment_size.setTextColor(getResources().getColor(R.color.gray_3));

			ic_tag.setImageResource(R.drawable.tag_true);
			tv_tag_chianese
					.setTextColor(getResources().getColor(R.color.red_1));
			tv_tag_left.setTextColor(getResources().getColor(R.color.red_1));
			tv_tag_right.setTextColor(getResources().getColor(R.color.red_1));
			tag_size.setTextColor(getResources().getColor(R.color.red_1));
			// Same value as the TAG constant, so the equals checks in onPullUpToRefresh and
			// onItemClick match it.
			type = "TAG";
			// Same lazy rule for tags: an empty tab loads its first page only when totalTags is
			// non-empty and not "0".
			if (tagHistorylists == null || tagHistorylists.size() == 0) {
				if (contentInList != null&&!TextUtils.isEmpty(contentInList.totalTags)&&!contentInList.totalTags.equals("0")) {
					requestTagData();
				}
			}
			mAdapter.setShowTag();
			break;
		default:
			break;
		}
	}

	/**
	 * Popup index 0 opens the report-reason sheet, whose choices come back through
	 * onClickActionSheet; index 1 opens the share sheet.
	 */
	@Override
	public void onItemClick(int index) {
		switch (index) {
		case 0:// 举报
			ActionSheetView.showSheet(ContentDetailActivity.this, this);
			ActionSheetView.setImageShow(View.GONE, View.GONE);
			ActionSheetView.setDialogText("图文不符", "惨不忍睹",
					"算了，放他一马");

			break;
		// Each share button builds the platform map, prepares the share for this post and shares
		// with mShareListener; WeChat and Moments use directShare, while Weibo first installs a
		// SinaSsoHandler and uses postShare.
		case 1:// 分享到
			showSheetShare = ActionSheetView.showSheetShare(
					ContentDetailActivity.this, new ActionSheetView.OnShareClickLisenner() {

						public void clickWXShare() {
							// 微信
							umShareUtils.initPlatformMap();
							final SHARE_MEDIA platform = umShareUtils
									.getPlatformsMap().get("微信");
							umShareUtils.initWXShare(contentInList);
							UMShareUtils.mController.directShare(
									ContentDetailActivity.this, platform,
									mShareListener);
							showSheetShare.dismiss();
						}

						@Override
						public void clickWBShare() {

							umShareUtils.initPlatformMap();
							UMShareUtils.mController.getConfig().setSsoHandler(
									new SinaSsoHandler());
							final SHARE_MEDIA platform = umShareUtils
									.getPlatformsMap().get("新浪微博");
							umShareUtils.initWBShare(contentInList);
							UMShareUtils.mController.postShare(
									ContentDetailActivity.this, platform,
									mShareListener);
							showSheetShare.dismiss();
						}

						@Override
						public void clickPYQShare() {
							// 朋友圈方式
							umShareUtils.initPlatformMap();
							final SHARE_MEDIA platform = umShareUtils
									.getPlatformsMap().get("朋友圈");
							umShareUtils.initPYQShare(contentInList);
							UMShareUtils.mController.directShare(
									ContentDetailActivity.this, platform,
									mShareListener);
							showSheetShare.dismiss();
						}

					});

			break;
		default:
			break;
		}
	}

	/**
	 * Sends a content report whose descr is the reason text of the chosen button; the third
	 * (cancel) button falls to default and sends nothing.
	 */
	@Override
	public void onClickActionSheet(int whichButton) {
		HashMap<String, String> params = new HashMap<String, String>();
		switch (whichButton) {
		case R.id.btn_positive:// 图文不符
			params.put("contentSid", contentInList.sid);
			params.put("descr", "图文不符");
			doTask("postContentOffenceReport", params);
			break;
		case R.id.btn_negative:// 惨不忍睹
			params.put("contentSid", contentInList.sid);
			params.put("descr", "惨不忍睹");
			doTask("postContentOffenceReport", params);
			break;
		default:
			break;
		}

	}

	/**
	 * Row taps only act in comment mode. The item comes from the list's own adapter, so the header
	 * (added with null data) and the footer give null and are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (parent.getId()) {
		case android.R.id.list:
			if (type.equals(COMMENT)) {
				final Comment item = (Comment) parent.getAdapter().getItem(
						position);
				if (item == null) {
					break;
				}
				ActionSheetView.showSheet(ContentDetailActivity.this,
						new ActionSheetView.OnActionSheetSelected() {

							// One params map per sheet, filled by whichever button is pressed.
							HashMap<String, Object> params = new HashMap<String, Object>();

							@Override
							public void onClickActionSheet(int whichButton) {
								switch (whichButton) {
								// Reply opens the comment editor with DATA_COMMENT, passing the
								// tapped comment; the reply returns through onActivityResult.
								case R.id.btn_positive:// 回复
									params.put("isFrom",
											ContentDetailActivity.class
													.getName());
									params.put("contentSid",
											contentInList.sid);

									params.put("commentSid", item.sid);
									params.put("commentIn", item);
									Route.route()
											.nextController(
													ContentDetailActivity.this,
													PublishNewCommentActivity.class
															.getName(),
													DATA_COMMENT, params);
									break;
								case R.id.btn_negative:// 举报
									// A comment report uses the comment's own text as descr and
									// the sid of its content.
									params.put("commentSid", item.sid);
									params.put("descr", item.comment);
									params.put("contentSid", item.content.sid);
									doTask("postCommentOffenceReport", params);
									break;
								default:
									break;
								}
							}

						});

				// The sheet's texts and images are set after showSheet has opened it.
				ActionSheetView.setDialogText("回复", "举报", "取消");
				ActionSheetView.setImageShow(View.GONE, View.GONE);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		// Refreshes the mee number each time the screen returns to the front, because it may have
		// loaded after onCreate.
		if (MeeManager.isGetMeeInformation) {
			setRightString(MeeManager.meeNumber + "");
		}
		super.onResume();
	}

	/**
	 * Always returns RESULT_OK with both counters; contentSid and resultList are added only when
	 * they are present.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		if (contentInList != null) {
			intent.putExtra("contentSid", contentInList.sid);
		}
		intent.putExtra("sumComment", sumComment);
		intent.putExtra("sumTag", sumTag);
		if (resultList != null) {

			intent.putExtra("resultList", resultList);
		}

		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	/**
	 * Status 200 shows a success toast and -102 a failure toast; any other status only closes the
	 * share dialog.
	 */
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			if (stCode == 200) {
				if (showSheetShare != null && showSheetShare.isShowing()) {
					showSheetShare.dismiss();
				}
				Toast.makeText(ContentDetailActivity.this, "分享成功",
						Toast.LENGTH_SHORT).show();
			} else if (stCode == -102) {
				if (showSheetShare != null && showSheetShare.isShowing()) {
					showSheetShare.dismiss();
				}
				Toast.makeText(ContentDetailActivity.this, "分享失败",
						Toast.LENGTH_SHORT).show();
			} else {
				if (showSheetShare != null && showSheetShare.isShowing()) {
					showSheetShare.dismiss();
				}
			}

		}
	};

}
