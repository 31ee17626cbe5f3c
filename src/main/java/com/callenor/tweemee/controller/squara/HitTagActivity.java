/*
 * Runs a screen where the user picks tags for one content item and submits them with a count for
 * each. alreadyBindBaseViewModel reads the content and an optional preselected tag from the view
 * model. It then either filters the locally stored catalogs at once through getTag or requests
 * them with "getAllTags" and filters them in refreshData; createSoftKeyboard then builds one grid
 * page per catalog. onItemClick keeps t_tempTagLists, the pending selection, by setting isSelected
 * and count on catalog Tag objects that it shares with that list. The submit button sends
 * "postHitTag", after a confirmation dialog if the user center's warn flag is set, and refreshData
 * returns at most three resulting tags through setResult.
 */
package com.callenor.tweemee.controller.squara;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.callenor.imageloader.core.listener.ImageLoadingListener;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.TouchImageViewActivity;
import com.callenor.tweemee.controller.VideoActivity;
import com.callenor.tweemee.controller.viewmodel.HitTagViewModel;
import com.callenor.tweemee.service.models.MeeAndRecently;
import com.callenor.tweemee.service.models.SubmitTag;
import com.callenor.tweemee.service.models.TypePageInfo;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Tag;
import com.callenor.tweemee.service.models.base.TagCatalog;
import com.callenor.tweemee.utils.TagUtile;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.utils.oss.OssNameUtils;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.NoScrollGridView;
import com.callenor.tweemee.widget.SoundEffectHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each catalog page grid and the selected-tags grid report to the same onItemClick; it tells the
 * selected-tags grid apart by R.id.gv_get_tags and treats any other grid id as a catalog page.
 */
public class HitTagActivity extends TMTurnaroundBaseActivity implements
		OnClickListener,OnItemClickListener {
	
	/**
	 * Static, so this field is shared across instances. onCreate reassigns it
	 * each time.
	 */
	private static LayoutInflater inflater;
	/**
	 * Tip group that createSoftKeyboard and both tab and page navigation set to GONE.
	 */
	private ViewGroup group;
	ViewPager tag_view_pager;
	private GridView b_gridview;
    LinearLayout llll,ll;
    View view_gone;
    /**
     * Start offset of the slide-in animation in showTags and the ll click handler; the panel's
     * height is set to ll's height plus this value.
     */
    private int llll_height;
	/**
	 * The slide-in runs only while this is false; onAnimationStart sets it true, so taps during or
	 * after the slide don't start it again.
	 */
	boolean isShow = true;
	/**
	 * Index into b_typeName4Show of the highlighted bottom tab; b_gridViewAdapter compares each
	 * position against it.
	 */
	private int choosenItem = 0;
	private Content contentInList;
	private Tag tag;
	/**
	 * The same list instance is handed to MyTagPageAdapter, so createSoftKeyboard's clear and
	 * refill changes the pager once notifyDataSetChanged runs.
	 */
	private ArrayList<View> m_viewLists = new ArrayList<View>();
	/**
	 * Pending selection, one entry per distinct sid, each with a string count; onItemClick admits
	 * a new entry only while there are fewer than six, and the submit path turns each entry into a
	 * SubmitTag.
	 */
	private ArrayList<Tag> t_tempTagLists = new ArrayList<Tag>();
	private List<TagCatalog> tagTypeList = new ArrayList<TagCatalog>();
	/**
	 * Type-bar entries filtered by getTag down to the content topic's catalogs; b_gridViewAdapter
	 * and the tab click listener index into it.
	 */
	private ArrayList<TypePageInfo> b_typeName4Show = new ArrayList<TypePageInfo>();
	/**
	 * Full type-bar list copied from TMUserCenter on every getTag call.
	 */
	private ArrayList<TypePageInfo> b_typeName4ShowAll = new ArrayList<TypePageInfo>();
	/**
	 * Catalogs shown as pager pages; page i and the grid with id i + GRID_ID both map to index i
	 * here.
	 */
	private ArrayList<TagCatalog> m_tagType4Show = new ArrayList<TagCatalog>();
	private ArrayList<TagCatalog> m_tagType4ShowAll = new ArrayList<TagCatalog>();
	private MyTagPageAdapter m_pageAdapter;
	/**
	 * Holds at most the first three tags of a postHitTag response.
	 */
	private ArrayList<Tag> forResult = new ArrayList<Tag>();
	private ImageView img_content;
	private LinearLayout ll_text;
	private TextView tv_content, tv_topic, tv_get_tags;
	private VideoView video_content;
    private HitTagViewModel hitTagViewModel;
    private MeeAndRecently meeAndRecently;
    private Button btn_hit_tag;
    private View root_view;
    private NoScrollGridView t_gridview;
    /**
     * Catalog page grid i gets id i + 123, so onItemClick recovers the catalog index by
     * subtracting; for example a grid with id 125 is catalog 2.
     */
    private static final int GRID_ID = 123;
    private CenterCustomDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoundEffectHelper seHelper = new SoundEffectHelper();
		seHelper.prepare(R.raw.hit_tag_once,getApplicationContext());
		setContentView(R.layout.activity_hittag_2);
		// Stored statically; every adapter in this class inflates its rows through this field.
		inflater = LayoutInflater.from(this);
		initTitleBar(R.string.title_change_tag, defaultLeftClickListener,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, R.string.hello, true);
		
		// The mee balance appears in the title bar only if MeeManager has already loaded it.
		if(MeeManager.isGetMeeInformation){
		   setRightString(""+MeeManager.meeNumber);
		}
		initView();
		// empty listener keeps pager clicks from falling through
		tag_view_pager.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// Tapping ll slides the tag panel in exactly as showTags does.
		ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isShow) {
					TranslateAnimation ta = new TranslateAnimation(0, 0,
							llll_height, 0);
					ta.setFillAfter(true);
					ta.setDuration(200);
					ta.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							isShow = true;
							view_gone.setVisibility(View.VISIBLE);
							// At animation start the panel is stretched to ll's width and to ll's
							// height plus the offset, so it covers ll while it slides.
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llll
									.getLayoutParams();
							params.height = ll.getHeight() + llll_height;
							params.width = ll.getWidth();
							llll.setLayoutParams(params);
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
						}

					});
					llll.startAnimation(ta);
				}
			}

		});
		// Tapping the overlay opens the picture in TouchImageViewActivity when one exists,
		// otherwise plays the video with its thumbnail, and only logs when there is neither.
		view_gone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				if(contentInList != null && !TextUtils.isEmpty(contentInList.picture)){
					params.put("bitmapUrl",
								contentInList.picture);
						Route.route().nextController(HitTagActivity.this,
								TouchImageViewActivity.class.getName(),
								Route.WITHOUT_RESULTCODE, params);

				}else if(contentInList != null && !TextUtils.isEmpty(contentInList.videoPicture)){
					Intent intent = new Intent(HitTagActivity.this, VideoActivity.class);
					intent.putExtra("videoThumb", contentInList.videoPicture);
					intent.putExtra("videoUrl", contentInList.video);
					startActivity(intent);
				}else{
					Log.d("tracer", "没有加载出图片");
				}
			}
		});
	}

	/**
	 * Caches the views and attaches the page adapter to m_viewLists; it must run before
	 * createSoftKeyboard, which uses these fields.
	 */
	private void initView() {
		// Header
		img_content = (ImageView) findViewById(R.id.img_content);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_topic = (TextView) findViewById(R.id.tv_topic);
		video_content = (VideoView) findViewById(R.id.video_content);
		ll_text = (LinearLayout) findViewById(R.id.ll_text);
		root_view = findViewById(R.id.root);
		//tags
		view_gone = findViewById(R.id.view_gone);
		tag_view_pager = (ViewPager) findViewById(R.id.tag_view_pager);
		m_pageAdapter = new MyTagPageAdapter(m_viewLists);
		tag_view_pager.setAdapter(m_pageAdapter);
		tag_view_pager.setOnPageChangeListener(pageChangeListener);
		// tipGroup
		ll = (LinearLayout) findViewById(R.id.ll);
		group = (ViewGroup) findViewById(R.id.tipGroup);
		b_gridview = (GridView)findViewById(R.id.grid_hit_tag_bottom);
		// slide left and down
		llll = (LinearLayout) findViewById(R.id.llll);    
        
        btn_hit_tag = (Button)findViewById(R.id.btn_hit_tag);
        //for more
        t_gridview = (NoScrollGridView) findViewById(R.id.gv_get_tags);
        tv_get_tags = (TextView)findViewById(R.id.tv_get_tags);
		
        root_view.setOnClickListener(this);
        img_content.setOnClickListener(this);
        tv_content.setOnClickListener(this);
        tv_topic.setOnClickListener(this);
        btn_hit_tag.setOnClickListener(this);
	}

	/**
	 * Chooses the header display in order: video thumbnail, then picture, then text; the image
	 * listener rescales any loaded image to the window width.
	 */
	private void refreshView(Content content) {
		ImageLoadingListener listener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				final int bmp_height = loadedImage.getHeight();
				int bmp_width = loadedImage.getWidth();
				final int windowW = TMApplication.windowWidth;
				// Example: a 540x300 bitmap on a 1080-wide window gives scale 2.0 and a 1080x600
				// view.
				final float scale = (float) windowW / (float) bmp_width;

				// Handler() binds to the current thread's looper, so the matrix and layout change
				// run as a later message on that thread.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					public void run() {
						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale);
						img_content.setImageMatrix(matrix);
						RelativeLayout.LayoutParams paramstest = new RelativeLayout.LayoutParams(
								windowW, (int) (bmp_height * scale));
						img_content.setLayoutParams(paramstest);
						img_content.setScaleType(ScaleType.FIT_START);
					}
				});
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		};
		
		// When a content item has both a video thumbnail and a picture, the thumbnail wins.
		if (!TextUtils.isEmpty(content.videoPicture)) {
			img_content.setVisibility(View.VISIBLE);
			ll_text.setVisibility(View.GONE);
			video_content.setVisibility(View.GONE);
			new ImageDisplayHelper();
			ImageDisplayHelper.showHitTagImage(img_content,content.videoPicture,listener,HitTagActivity.this);

		} else if (!TextUtils.isEmpty(content.picture)) {
			img_content.setVisibility(View.VISIBLE);
			ll_text.setVisibility(View.GONE);
			video_content.setVisibility(View.GONE);
			new ImageDisplayHelper();
			ImageDisplayHelper.showHitTagImage(img_content,content.picture,listener,HitTagActivity.this);
		} else {
			img_content.setVisibility(View.GONE);
			video_content.setVisibility(View.GONE);
			ll_text.setVisibility(View.VISIBLE);
			// Text-only content needs a non-null topic, since its name is wrapped in '#' here.
			tv_topic.setText("#" + content.topic.name + "#");
			tv_content.setText(content.content);
		}
	}
	
	/**
	 * Refills the full catalog and type-bar lists from TMUserCenter, then keeps only entries whose
	 * sid is among the topic's catalogs, in the order of the full lists. With no content
	 * everything is shown; a null catalog list on the topic leaves both shown lists empty.
	 */
	private void getTag(){
		m_tagType4ShowAll.clear();
		m_tagType4ShowAll.addAll(TMUserCenter.getInstance().getTagsFromLocal());
		b_typeName4ShowAll.clear();
		b_typeName4ShowAll.addAll(TMUserCenter.getInstance().getTypePageInfo());
		if(contentInList != null){
			m_tagType4Show.clear();
			b_typeName4Show.clear();
			HashMap<String,String> map = new HashMap<String,String>();
			for(int i = 0; contentInList.topic.tagCatalogs != null && i < contentInList.topic.tagCatalogs.size(); i++){
				TagCatalog tagType = contentInList.topic.tagCatalogs.get(i);
				System.out.println(tagType.toString()+"====tracer--->");
				// The map acts as a set of sids; only its keys are read.
				map.put(tagType.sid, "good");
			}
			for(int i = 0; i < m_tagType4ShowAll.size();i++){
				if(map.containsKey(m_tagType4ShowAll.get(i).sid)){
					m_tagType4Show.add(m_tagType4ShowAll.get(i));
				}
			}
			for(int i = 0;i < b_typeName4ShowAll.size();i++){
				if(map.containsKey(b_typeName4ShowAll.get(i).sid)){
					b_typeName4Show.add(b_typeName4ShowAll.get(i));
				}
			}
		}else{
			m_tagType4Show.clear();
			m_tagType4Show.addAll(m_tagType4ShowAll);
			b_typeName4Show.clear();
			b_typeName4Show.addAll(b_typeName4ShowAll);
		}
	}

	/**
	 * Builds one grid page per shown catalog and the bottom type bar, then applies any preselected
	 * tag. Earlier pages are cleared from m_viewLists first.
	 */
	private void createSoftKeyboard() {
		m_viewLists.clear();
		// The arrays are sized to the number of shown catalogs; an empty list builds no pages.
		View[] views = new View[m_tagType4Show.size()];
		GridView[] gridview_tag_adapter = new GridView[m_tagType4Show.size()];
		MyBaseAdapter[] adapter = new MyBaseAdapter[m_tagType4Show.size()];
		for (int i = 0; i < m_tagType4Show.size(); i++) {
			views[i] = inflater.inflate(R.layout.item_hit_tag, null);
			gridview_tag_adapter[i] = (GridView) views[i]
					.findViewById(R.id.gridview_tag_adapter);
			gridview_tag_adapter[i].setId(i + GRID_ID);
			gridview_tag_adapter[i].setOnItemClickListener(this);
			// Each page adapter wraps the catalog's own tags list, not a copy.
			adapter[i] = new MyBaseAdapter(m_tagType4Show
					.get(i).tags);
			gridview_tag_adapter[i].setAdapter(adapter[i]);
			m_viewLists.add(views[i]);
		}
		// Because getItemPosition returns POSITION_NONE, this makes the pager drop its old pages
		// and instantiate the new ones.
		m_pageAdapter.notifyDataSetChanged();
		b_gridview.setAdapter(b_gridViewAdapter);
		// One column per type name keeps the bottom bar in a single row.
		b_gridview.setNumColumns(b_typeName4Show.size());
		b_gridview.setOnItemClickListener(listener);
		// The search for the preselected tag stops at the first catalog tag whose sid matches; if
		// none matches, the button and hint keep their current state.
		if (tag != null) {
			boolean isFound = false;
			for (int i = 0; !isFound && i < m_tagType4Show.size(); i++) {
				for (int j = 0; !isFound && j < m_tagType4Show.get(i).tags.size(); j++) {
					if (tag.sid.equals(m_tagType4Show.get(i).tags.get(j).sid)) {
						// A fresh copy is added to t_tempTagLists unless one with this sid is there. Every catalog Tag with the same
						// sid is then marked selected with count "1" below, so a later click on it
						// goes to the increment branch in onItemClick instead of adding a
						// duplicate.
						Tag t = new Tag();
						t.sid = m_tagType4Show.get(i).tags.get(j).sid;
						t.name = m_tagType4Show.get(i).tags.get(j).name;
						t.meeCost = m_tagType4Show.get(i).tags.get(j).meeCost;
						
							if (!t.isSelected) {
								t.isSelected = true;
								t.count = "1";
								// Uses contentInList.sid, so this path needs a non-null content
								// item.
								t.contentSid = contentInList.sid;
								boolean isPresent = false;
								for (int k = 0; k < t_tempTagLists.size(); k++) {
									if (t_tempTagLists.get(k).sid.equals(t.sid)) {
										isPresent = true;
									}
								}
								if (!isPresent) {
									t_tempTagLists.add(t);
								}
								isFound = true;
								
								btn_hit_tag.setEnabled(true);
								tv_get_tags.setVisibility(View.GONE);
								t_gridview.setVisibility(View.VISIBLE);
								// Every catalog Tag with this sid is marked, including copies in
								// other catalogs.
								for(int k = 0;k < m_tagType4Show.size(); k++){
									TagCatalog tagType = m_tagType4Show.get(k);
									for(int l = 0; l < tagType.tags.size(); l++){
										Tag tag = tagType.tags.get(l);
										if(tag.sid.equals(t.sid)){
											tag.isSelected = true;
											tag.count = "1";
										}
									}
								}
							} 
						}
					}
				}
			} else {
				// With no preselected tag, submit starts disabled and the hint shows instead of
				// the selected-tags grid.
				btn_hit_tag.setEnabled(false);
				tv_get_tags.setVisibility(View.VISIBLE);
				t_gridview.setVisibility(View.GONE);
			}
		// Three columns for the pending selection; its taps reach onItemClick, which removes the
		// tapped entry.
		t_gridview.setAdapter(t_gridViewAdapter);
		t_gridview.setNumColumns(3);
		t_gridview.setOnItemClickListener(this);
		group.setVisibility(View.GONE);
	}

	/**
	 * Each page object is the prebuilt view itself, so isViewFromObject compares by identity.
	 */
	public class MyTagPageAdapter extends PagerAdapter {

		private ArrayList<View> mListViews;

		public MyTagPageAdapter(ArrayList<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages rebuilt by createSoftKeyboard replace those the pager still shows.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A removed page leaves its container, so a later instantiateItem can add the same
			// view again without it having another parent.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(mListViews.get(position));
			return mListViews.get(position);
		}
	}
	/**
	 * Bottom bar of catalog names; a new row is inflated on every call, with convertView ignored.
	 */
	public BaseAdapter b_gridViewAdapter = new BaseAdapter() {
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			convertView = inflater.inflate(R.layout.item_grid_tag_adapter,
					null);
			TextView tv_item_grid_tag = (TextView) convertView.findViewById(R.id.tv_item_grid_tag);
			LinearLayout ll_grid_tag_adapter = (LinearLayout) convertView.findViewById(R.id.ll_grid_tag_adapter);
			tv_item_grid_tag.setText(b_typeName4Show.get(position).name);

			if (position == choosenItem) {
				ll_grid_tag_adapter.setBackgroundColor(getResources().getColor(R.color.red_1));
				tv_item_grid_tag.setTextColor(Color.WHITE);
			} else {
				// A color value of 0 is fully transparent, so tabs that aren't selected show
				// whatever lies behind them.
				ll_grid_tag_adapter.setBackgroundColor(0x00);
				tv_item_grid_tag.setTextColor(getResources().getColor(
						R.color.gray_18));
			}
			return convertView;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return b_typeName4Show.get(position);
		}

		@Override
		public int getCount() {
			return b_typeName4Show.size();
		}
	};
	
	public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(final int arg0) {
			// Maps the new page to its catalog, then highlights the first tab with the same sid;
			// if no tab matches, choosenItem stays as it was.
			TagCatalog tagType = m_tagType4Show.get(arg0);
			for(int i = 0;i < b_typeName4Show.size();i++){
				if(b_typeName4Show.get(i).sid.equals(tagType.sid)){
					choosenItem = i;
					b_gridViewAdapter.notifyDataSetChanged();
					break;
				}
			}
			int nums = 0;
			for(int i = 0; i < choosenItem;i++){
				nums += b_typeName4Show.get(i).pageSum;
			}
			group.setVisibility(View.GONE);
		}

	};
	
	/**
	 * A tab click jumps to the page index equal to the sum of pageSum over earlier tabs; with
	 * pageSum values 2, 1, 3, tapping tab 2 selects page 3.
	 */
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position,
				long id) {
			int nums = 0;
			for(int i = 0; i < position;i++){
				nums += b_typeName4Show.get(i).pageSum;
			}
			tag_view_pager.setCurrentItem(nums);
			group.setVisibility(View.GONE);
			
		}
	};
	/**
	 * Splits milliseconds with integer division; 90061000 gives "1 days 1 hours 1 minutes 1
	 * seconds " with a trailing space, and leftover milliseconds are dropped.
	 */
	public static String formatDuring(long mss) {  
        long days = mss / (1000 * 60 * 60 * 24);  
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);  
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);  
        long seconds = (mss % (1000 * 60)) / 1000;  
        return days + " days " + hours + " hours " + minutes + " minutes "  
                + seconds + " seconds ";  
    } 
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();

		hitTagViewModel = (HitTagViewModel) baseViewModel;
		contentInList = (Content) ViewModelUtiles.getObjectFromParams(hitTagViewModel,"contentInlist");
		tag = (Tag) ViewModelUtiles.getObjectFromParams(hitTagViewModel, "tag");
		//判断是否有分类表
		if(!ViewModelUtiles.isListHasData(TMUserCenter.getInstance().getTagsFromLocal())){
			doTask("getAllTags", null);
		}else{
			getTag();
		}
		if (contentInList != null) {
			refreshView(contentInList);
		} else {
			// finish() does not return, so the return keeps createSoftKeyboard from running.
			finish();
			return;
		}
		// On the request path the shown lists are still empty here, so no pages are built until
		// the response arrives.
		createSoftKeyboard();
	}

	/**
	 * Updates the shared mee info only when a response object is present.
	 */
	private void dealMeeLogic(MeeAndRecently meeAndRecently) {
		if (meeAndRecently != null) {
			MeeManager.getInstance().setMeeInfo(meeAndRecently.mee);
		}
	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		// Dispatches on the task name carried by the token.
		if (token.method.equals("postHitTag")) {
			
			meeAndRecently = hitTagViewModel.meeAndRecently;
			//回来之后第一件事情更新蜜计算数据
			dealMeeLogic(meeAndRecently);
			forResult.clear();
			// Keeps the first three tags, or all of them when there are three or fewer.
			if(meeAndRecently.tags.size() > 3){
				for(int i = 0; i < 3; i++){
					forResult.add(meeAndRecently.tags.get(i));
				}
			}else{
				for(int i = 0;i < meeAndRecently.tags.size();i++){
					forResult.add(meeAndRecently.tags.get(i));
				}
			}
			//线上的等于forResult
			//在原来的基础上刷新,刷新冲的次数
			ArrayList<Tag> resultForContentDetail = new ArrayList<Tag>();
			// The list gets the same Tag objects as t_tempTagLists; the Tag created at the top of
			// each pass is replaced before use.
			for (int i = 0; i < t_tempTagLists.size(); i++) {
				Tag t = new Tag();
				t = t_tempTagLists.get(i);
				resultForContentDetail.add(t);
			}
			Intent intent = new Intent();
			intent.putExtra("contentSid", contentInList.sid);
			intent.putExtra("resultList", forResult);
			intent.putExtra("localTagList", resultForContentDetail);
			intent.putExtra("whiteNeed", t_tempTagLists);
			// Result code 700 is set only when tags came back; otherwise the activity finishes
			// with the default canceled result.
			if(ViewModelUtiles.isListHasData(forResult)){
				setResult(700, intent);
			}
			
			finish();
			
		}else if(token.method.equals("getAllTags")){
			// The response replaces the stored catalog list and is converted by TagUtile before
			// getTag and createSoftKeyboard rebuild the pages.
			tagTypeList.clear();
			tagTypeList.addAll(hitTagViewModel.tags);
			//结构不同,需要转换
			TagUtile.changeTagForHitTag(tagTypeList);
			getTag();
			createSoftKeyboard();
		}
	}

	@Override
	public void onClick(View v) {
		// Taps on the root or any header view only slide the tag panel in; submit does nothing
		// while no tag is selected.
		switch (v.getId()) {
		case R.id.root:
			showTags();
			break;
		case R.id.img_content:
			showTags();
		    break;
		case R.id.tv_topic:
			showTags();
		    break;
		case R.id.tv_content:
			showTags();
		    break;
		case R.id.btn_hit_tag:
			if (t_tempTagLists.size() > 0) {
				//是否弹出对话框
				if(TMUserCenter.getInstance().isWarn()){
					dialog = new CenterCustomDialog(this,
							new CenterCustomDialog.CenterCustomDialogListener() {
						@Override
						public void onPositiveClick(int func) {
							// Builds one SubmitTag per pending entry and sums their counts; counts
							// set in this class are always decimal strings, so Integer.valueOf
							// parses them.
							HashMap<String, Object> params = new HashMap<String, Object>();
							ArrayList<SubmitTag> hitTagList = new ArrayList<SubmitTag>();
							int total = 0;
							for (int i = 0; i < t_tempTagLists.size(); i++) {
								SubmitTag hitTag = new SubmitTag();
								hitTag.sid = t_tempTagLists.get(i).sid;
								hitTag.count = t_tempTagLists.get(i).count;
								hitTag.contentSid = t_tempTagLists.get(i).contentSid;
								hitTag.allPoured = t_tempTagLists.get(i).allPoured;
								hitTagList.add(hitTag);
								total += Integer.valueOf(hitTag.count);
							}
							params.put("tags", hitTagList);
							MobclickAgent.onEvent(HitTagActivity.this, "600001",TMUserCenter.getInstance().getCurrentRole());
							//第一个记录一次打标签多少,得分总和,map中
							HashMap<String, String> UmengMapNumber = new HashMap<String, String>();
							//打标签数量
							if(total < 10){
								UmengMapNumber.put("HitTagNumber",total+"");
							}else{
								UmengMapNumber.put("HitTagNumber","10+");
							}
							MobclickAgent.onEvent(HitTagActivity.this, "800001", UmengMapNumber);
							//第二个记录每次打标签的类型,币分总和不需要
							HashMap<String, String> UmengMapType = new HashMap<String, String>();
							UmengMapType.put("HitTagTypeNumber",t_tempTagLists.size()+"");
							MobclickAgent.onEvent(HitTagActivity.this, "900001", UmengMapType);
							
							doTask("postHitTag", params);
						}	

						@Override
						public void onInitDown(int func) {
							dialog.iv_tips_type.setImageResource(R.drawable.ic_tag_dialog);
							StringBuffer show = new StringBuffer("");
							int totle = 0;
							for(int i = 0; i < t_tempTagLists.size(); i ++){
								// Every piece gets a leading space and only the last gets a
								// trailing one.
								if(i != t_tempTagLists.size()-1){
									show.append(" "+t_tempTagLists.get(i).name+"x"+t_tempTagLists.get(i).count);
								}else{
									show.append(" "+t_tempTagLists.get(i).name+"x"+t_tempTagLists.get(i).count+" ");
								}
								int ccout;
								try {
									ccout = Integer.valueOf(t_tempTagLists.get(i).count);
									totle += Integer.valueOf(t_tempTagLists.get(i).meeCost)*ccout;
								} catch (NumberFormatException e) {
									totle += 0;
								}
							}
							dialog.iv_tips_mee_number.setText(" "+totle);
							// HTML markup colors the tag summary and the cost inside the
							// confirmation sentence.
							String source = "贴<font color=\"#e8566d\">" + show
									+ "</font>标签要消耗<font color=\"#e8566d\">"+totle+"</font>滴蜜哦，确定吗？";
							dialog.iv_tips_mee_name.setText(Html.fromHtml(source));
							// The checkbox is reset each time the dialog is set up; checking it
							// clears the warn flag, so later submits skip the dialog.
							dialog.cb_no_more.setChecked(false);
							dialog.cb_no_more.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(CompoundButton buttonView,
										boolean isChecked) {
									TMUserCenter.getInstance().setWarn(!isChecked);
								}
							});
						}
						
						@Override
						public void onNeutralClick(int func) {

						}

						@Override
						public void onNegativeClick(int func) {

						}

						@Override
						public void onCancelClick(int func) {
							dialog.dismiss();
						}
					}, CenterCustomDialog.FUNC_DIALOG_TIPS);
					dialog.showDialog(0, 0);
				}else{
					//略过弹窗逻辑
				    HashMap<String, Object> params = new HashMap<String, Object>();
					ArrayList<SubmitTag> hitTagList = new ArrayList<SubmitTag>();
					int total = 0;
					for (int i = 0; i < t_tempTagLists.size(); i++) {
						SubmitTag hitTag = new SubmitTag();
						hitTag.sid = t_tempTagLists.get(i).sid;
						hitTag.count = t_tempTagLists.get(i).count;
						hitTag.contentSid = t_tempTagLists.get(i).contentSid;
						hitTag.allPoured = t_tempTagLists.get(i).allPoured;
						hitTagList.add(hitTag);
						total += Integer.valueOf(hitTag.count);
					}
					params.put("tags", hitTagList);
					MobclickAgent.onEvent(HitTagActivity.this, "600001",TMUserCenter.getInstance().getCurrentRole());
					//第一个记录一次打标签多少,得分总和,map中
					HashMap<String, String> UmengMapNumber = new HashMap<String, String>();
					//打标签数量
					UmengMapNumber.put("HitTagNumber","HitTagNumber");
					MobclickAgent.onEventValue(HitTagActivity.this, "800001", UmengMapNumber,total);
					//第二个记录每次打标签的类型,币分总和不需要
					HashMap<String, String> UmengMapType = new HashMap<String, String>();
					UmengMapType.put("HitTagTypeNumber","HitTagTypeNumber");
					MobclickAgent.onEventValue(HitTagActivity.this, "900001", UmengMapType,t_tempTagLists.size());
					doTask("postHitTag", params);
				}
			}
			break;
		}
	}

	/**
	 * Slides the tag panel in from the offset, once per hidden state, guarded by isShow.
	 */
	private void showTags() {
		if (!isShow) {
			TranslateAnimation ta = new TranslateAnimation(0, 0,
					llll_height, 0);
			ta.setFillAfter(true);
			ta.setDuration(200);
			ta.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					isShow = true;
					view_gone.setVisibility(View.VISIBLE);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llll
							.getLayoutParams();
					params.height = ll.getHeight() + llll_height;
					params.width = ll.getWidth();
					llll.setLayoutParams(params);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
				}

			});
			llll.startAnimation(ta);
		}
		
	}
	// 标签的点击回调事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a pending tag removes it and resets the first catalog Tag with that sid to count
		// "0" and unselected; the method returns after that first match, so a copy in another
		// catalog keeps its marks, and an entry matching no catalog tag is not removed.
		if (parent.getId() == R.id.gv_get_tags) {
			String tagSid = t_tempTagLists.get(position).sid;
			for (int i = 0; i < m_tagType4Show
					.size(); i++) {
				for (int j = 0; j < m_tagType4Show.get(i).tags.size(); j++) {
					if (tagSid.equals(m_tagType4Show.get(i).tags.get(j).sid)) {
						m_tagType4Show.get(i).tags.get(j).count = "0";
						m_tagType4Show.get(i).tags.get(j).isSelected = false;
						t_tempTagLists.remove(position);
						
						if (t_tempTagLists.size() > 0) {
							btn_hit_tag.setEnabled(true);
							tv_get_tags.setVisibility(View.GONE);
							t_gridview.setVisibility(View.VISIBLE);
						} else {
							btn_hit_tag.setEnabled(false);
							tv_get_tags.setVisibility(View.VISIBLE);
							t_gridview.setVisibility(View.GONE);
						}
						t_gridViewAdapter.notifyDataSetChanged();

						return;
					}
				}
			}
		} else {
			// New tags are admitted only while fewer than six are pending, but a tag that is
			// already selected can always be tapped again to raise its count.
			if (t_tempTagLists.size() < 6 || m_tagType4Show.get(parent.getId() - GRID_ID).tags.get(position).isSelected) {
				Tag t = new Tag();
				// t is the catalog's own Tag, so adding it shares the object between the page grid
				// and the pending list.
				t = m_tagType4Show
						.get(parent.getId() - GRID_ID).tags.get(position);
				if (t.isSelected) {
					for (int i = 0; i < t_tempTagLists.size(); i++) {
						if (t.sid
								.equals(t_tempTagLists.get(i).sid)) {
							// The count is kept as a string and incremented by parsing; "2"
							// becomes "3".
							t_tempTagLists.get(i).count = String
									.valueOf(Integer.parseInt(t_tempTagLists
											.get(i).count) + 1);
							t_gridViewAdapter.notifyDataSetChanged();
							return;
						}
					}
				} else {
					t.isSelected = true;
					t.count = "1";
					t.contentSid = contentInList.sid;
					t_tempTagLists.add(t);
				}
				// The button, hint and grid state follow whether any tag is pending.
				if (t_tempTagLists.size() > 0) {
					btn_hit_tag.setEnabled(true);
					tv_get_tags.setVisibility(View.GONE);
					t_gridview.setVisibility(View.VISIBLE);
				} else {
					btn_hit_tag.setEnabled(false);
					tv_get_tags.setVisibility(View.VISIBLE);
					t_gridview.setVisibility(View.GONE);
				}
				t_gridViewAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(HitTagActivity.this, "一次最多选取6个标签", Toast.LENGTH_LONG).show();
			}

		}

	}
	
	/**
	 * Shows each pending tag with its count in brackets, such as "[3]".
	 */
	public BaseAdapter t_gridViewAdapter = new BaseAdapter() {
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.item_get_tag_adapter, null);
			TextView tv_item_grid_tag_name = (TextView) convertView
					.findViewById(R.id.tv_item_get_tag_name);
			TextView tv_item_grid_tag_number = (TextView) convertView
					.findViewById(R.id.tv_item_get_tag_number);
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.ll_get_tag_adapter);

			tv_item_grid_tag_name.setText(t_tempTagLists
					.get(position).name);
			tv_item_grid_tag_number.setText("["
					+ t_tempTagLists.get(position).count
					+ "]");
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return t_tempTagLists
					.get(position);
		}

		@Override
		public int getCount() {
			return t_tempTagLists.size();
		}
	};
	/**
	 * Catalog page grid; each cell shows the tag icon through OssNameUtils.bigTag and the tag
	 * name.
	 */
	public class MyBaseAdapter extends BaseAdapter {

		private ArrayList<Tag> list;

		public MyBaseAdapter(ArrayList<Tag> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(
					R.layout.item_grid_tag_main, null);
			ImageView iv_item_grid_tag_main = (ImageView) convertView
					.findViewById(R.id.iv_item_grid_tag_main);
			TextView tv_item_grid_tag_main = (TextView) convertView
					.findViewById(R.id.tv_item_grid_tag_main);
			new ImageDisplayHelper();
			ImageDisplayHelper.showImage(iv_item_grid_tag_main,OssNameUtils.bigTag(list.get(position).icon),HitTagActivity.this);
			tv_item_grid_tag_main.setText(list.get(position).name);

			return convertView;
		}

	}
	@Override
	public void requestFailedHandle(TaskToken token, int code, String reason) {
	   // Error code 20 triggers a new getAllTags request before the base class handles the
	   // failure.
	   if(code == 20){
		   doTask("getAllTags", null);
	   }
		super.requestFailedHandle(token, code, reason);
	}
	
}
