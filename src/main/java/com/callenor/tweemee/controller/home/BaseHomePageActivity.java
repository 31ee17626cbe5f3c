/*
 * Abstract home page that shows one user's profile above a pull-to-refresh list with two tabs of
 * content. initView builds the list, and createHeader inflates a header holding a two-page profile
 * pager, a follow button and an inline tab bar. A second copy of the tab bar plus a title floats
 * at the top of the screen. onScroll fades that floating bar in as the header scrolls away, and
 * selectTab1/selectTab2 keep both bars and the adapter's shown tab in step. Subclasses supply
 * labels, colours, the adapter and the data requests, set mUserInfo and call refreshView to fill
 * the header.
 */
package com.callenor.tweemee.controller.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.Route;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.base.TMConfigCenter;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.TouchImageViewActivity;
import com.callenor.tweemee.controller.adapter.BaseHomePageListAdapter;
import com.callenor.tweemee.controller.adapter.ContentViewHolder;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 达人和用户Home页的抽象类
 *
 */
public abstract class BaseHomePageActivity extends TMTurnaroundBaseActivity
		implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		ContentViewHolder.OnContentItemListener {

	/**
	 * Follow button in the header; showLikeBtn decides its visibility and selected state from the
	 * viewed sid and mUserInfo.isFollow.
	 */
	protected View like;

    private View mHeader;
    protected ListView mListView;
    /**
     * header_tabs_ll is the tab bar inside the list header and float_tab_ll is its copy pinned
     * above the list; onScroll shows one or the other, so both must be updated together.
     */
    private View header_tabs, header_tabs_ll, header_title, float_tab_ll;
    protected View header_tab_1_btn;
    private View header_tab_2_btn, float_tab_1_btn, float_tab_2_btn;
    /**
     * Each count exists twice, once per tab bar, and refreshView writes the same value into both.
     */
    protected TextView header_tab_1_count;
    protected TextView header_tab_2_count;
    protected TextView float_tab_1_count;
    protected TextView float_tab_2_count;
    protected TMHeaderView user_icon;
    protected TextView user_strength_value;
    protected TextView user_name;
    protected TextView float_title;
    protected TextView user_birthday, user_constellation, user_address, user_pkAreaName, user_signature;
    private ViewPager mPage;
    private ViewGroup float_tab;
    protected ImageView user_gender;
    protected TextView header_tab_1_label, header_tab_2_label;
    protected TextView float_tab_1_label, float_tab_2_label;

    protected BaseHomePageListAdapter mAdapter;

    protected UserInfo mUserInfo;
    /**
     * Page indicator for mPage: the selected page's dot uses ic_dot_s and the other uses ic_dot_n.
     */
    private ImageView dot1, dot2;
    /**
     * The pager's two pages: index 0 is header1 (avatar, name, gender, strength) and index 1 is
     * header2 (signature, birthday, constellation, city, area).
     */
    private ArrayList<View> views;
    
    /**
     * 用户sid
     */
    protected String mUserSid;
    
    /**
     * 当前登录用户的昵称
     */
    protected String mUserName;
    
    /**
     * 首次调用selectTab1时强制选中tab1
     */
    protected boolean firstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        initView();
        mUserInfo = null;
        mUserName = TMUserCenter.getInstance().getUser().nickName;
        // The sid is read here if the view model is already bound at creation;
        // alreadyBindBaseViewModel reads it again for a later binding.
        if (baseViewModel != null && baseViewModel.parameters != null) {
            mUserSid = (String) baseViewModel.parameters.get("sid");
        }
    }
    
    @Override
    public void alreadyBindBaseViewModel() {
    	super.alreadyBindBaseViewModel();
        if (baseViewModel!=null&&baseViewModel.parameters!=null) {
            mUserSid = (String) baseViewModel.parameters.get("sid");
        }
        // Runs after the sid is known and sets both tab bars and the adapter to tab 1; firstTime
        // lets this through even if the adapter already reports tab 0.
        selectTab1();
    }
    
    public void initView() {
        mListViewWraper = (PullToRefreshListView) findViewById(R.id.list_home_page);
        mListViewWraper.setOnRefreshListener(mOnrefreshListener);
        mListView = mListViewWraper.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);
        // createHeader needs mListView already set, because it ends by adding the header to it.
        // The header goes in before setAdapter, which older ListView versions require.
        // createListAdapter must assign mAdapter before the next line uses it.
        createHeader();
        createListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        header_title = findViewById(R.id.title);
        // The top title starts fully transparent; onScroll raises its alpha as the header leaves
        // the screen.
        header_title.setAlpha(0);
        findViewById(R.id.tab_goback).setOnClickListener(defaultLeftClickListener);

        float_tab_ll = findViewById(R.id.float_tab_ll);
        float_tab = (ViewGroup) findViewById(R.id.float_tab);
        float_title = (TextView) findViewById(R.id.tab_title_name);

        // The floating bar uses the same view ids as the header's tab bar, so these lookups are
        // scoped to float_tab to reach the second copy; both copies get the same click listener
        // and labels.
        float_tab_1_count = (TextView) float_tab.findViewById(R.id.tab_content_count);
        float_tab_2_count = (TextView) float_tab.findViewById(R.id.tab_twee_count);
        float_tab_1_btn = float_tab.findViewById(R.id.tab_btn_content);
        float_tab_1_btn.setOnClickListener(this);
        float_tab_2_btn = float_tab.findViewById(R.id.tab_btn_twee);
        float_tab_2_btn.setOnClickListener(this);

        float_tab_1_label = (TextView) float_tab.findViewById(R.id.label_tab_1);
        float_tab_2_label = (TextView) float_tab.findViewById(R.id.label_tab_2);
        float_tab_1_label.setText(getLabel1());
        float_tab_2_label.setText(getLabel2());
        
    }

  
    public void createHeader() {

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent because it is attached later through addHeaderView at the end
        // of this method.
        mHeader = inflater.inflate(R.layout.list_item_header_homepage, null);

        mHeader.findViewById(R.id.btn_goback).setOnClickListener(defaultLeftClickListener);
        like = mHeader.findViewById(R.id.like);
        like.setOnClickListener(this);
        
        getHeaderTextColorResId();
        mPage = (ViewPager) mHeader.findViewById(R.id.pager);

        View header2 = inflater.inflate(R.layout.page_item_home_header_one, null);
        
        mPage.setBackgroundResource(getPager1BackgroudResId());

        View header1 = inflater.inflate(R.layout.page_item_home_header_two, null);

        // Page order comes from this list, not from the inflate order above: header1 first,
        // header2 second.
        views = new ArrayList<View>();
        views.add(header1);
        views.add(header2);

        dot1 = (ImageView) mHeader.findViewById(R.id.ic_dot_1);
        dot2 = (ImageView) mHeader.findViewById(R.id.ic_dot_2);

        mPage.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                // A page is added only when it has no parent yet, since adding a view that already
                // has a parent throws.
                if (views.get(position).getParent() == null) ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }

        });
        // 先显示基本资料页
        mPage.addView(header2, 0);
        // Both pages are attached here ahead of the adapter's calls, so instantiateItem finds them
        // already parented and only returns them.
        mPage.addView(header1, 1);

        mPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Position 0 is header1, so dot1 marks the avatar page and dot2 marks the details
                // page.
                if(position == 0) {
                    dot1.setImageResource(R.drawable.ic_dot_s);
                    dot2.setImageResource(R.drawable.ic_dot_n);
                }
                else {
                    dot1.setImageResource(R.drawable.ic_dot_n);
                    dot2.setImageResource(R.drawable.ic_dot_s);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        user_icon = (TMHeaderView) header1.findViewById(R.id.user_icon);
        user_name = (TextView) header1.findViewById(R.id.name);
        user_gender = (ImageView) header1.findViewById(R.id.gender);
        user_strength_value = (TextView) header1.findViewById(R.id.strength_value);
        // The colour and background come from the subclass, so each subclass styles the header its
        // own way.
        user_strength_value.setBackgroundResource(getStrengthValueBgResId());
        user_strength_value.setTextColor(getResources().getColor(getHeaderTextColorResId()));
        user_name.setTextColor(getResources().getColor(getHeaderTextColorResId()));
        user_strength_value.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if ( null != mUserInfo ) {
					// Opens the tag wall only once profile data has arrived, since the role comes
					// from mUserInfo.
					ActivityUtils.nextToTagWall(BaseHomePageActivity.this, mUserInfo.role, mUserSid);
				}
			}
        });

        user_signature = (TextView) header2.findViewById(R.id.signature);
        user_birthday = (TextView) header2.findViewById(R.id.birthday);
        user_constellation = (TextView) header2.findViewById(R.id.constellation);
        user_address = (TextView) header2.findViewById(R.id.address);
        user_pkAreaName = (TextView) header2.findViewById(R.id.pk_area_name);
        user_signature.setTextColor(getResources().getColor(getHeaderTextColorResId()));
        user_birthday.setTextColor(getResources().getColor(getHeaderTextColorResId()));
        user_constellation.setTextColor(getResources().getColor(getHeaderTextColorResId()));
        user_address.setTextColor(getResources().getColor(getHeaderTextColorResId()));
        user_pkAreaName.setTextColor(getResources().getColor(getHeaderTextColorResId()));

        header_tabs = mHeader.findViewById(R.id.tab_homepage_header);
        header_tabs_ll = mHeader.findViewById(R.id.header_tab_btns);

        header_tab_1_count = (TextView) header_tabs.findViewById(R.id.tab_content_count);
        header_tab_2_count = (TextView) header_tabs.findViewById(R.id.tab_twee_count);
        header_tab_1_btn = header_tabs.findViewById(R.id.tab_btn_content);
        header_tab_2_btn = header_tabs.findViewById(R.id.tab_btn_twee);
        header_tab_1_btn.setOnClickListener(this);
        header_tab_2_btn.setOnClickListener(this);

        header_tab_1_label = (TextView) header_tabs.findViewById(R.id.label_tab_1);
        header_tab_2_label = (TextView) header_tabs.findViewById(R.id.label_tab_2);
        header_tab_1_label.setText(getLabel1());
        header_tab_2_label.setText(getLabel2());


        mListView.addHeaderView(mHeader);
       
    }

    public void refreshView() {
        // Does nothing until a subclass has set mUserInfo; call it again after each load to redraw
        // the header.
        if (mUserInfo != null) {
            user_name.setText(mUserInfo.nickName == null ? "" : mUserInfo.nickName);
            float_title.setText(mUserInfo.nickName == null ? "" : mUserInfo.nickName);
            user_strength_value.setText(mUserInfo.strengthValue == null ? "" : mUserInfo.strengthValue);

            // mUserInfo is read when the avatar is tapped, not when the listener is set, so the
            // latest icon URL is used; an empty URL makes the tap do nothing.
            user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    if (!TextUtils.isEmpty(mUserInfo.icon)) {
                        params.put("bitmapUrl", mUserInfo.icon);
                        Route.route().nextController(BaseHomePageActivity.this,
                                TouchImageViewActivity.class.getName(), Route.WITHOUT_RESULTCODE,
                                params);
                    }
                }
            });

            // When signature, birthday and city are all empty, the signature line shows a
            // placeholder text so the details page isn't blank. When only the signature is empty,
            // the line is hidden.
            if (TextUtils.isEmpty(mUserInfo.signature) && TextUtils.isEmpty(mUserInfo.birthday)
                    && TextUtils.isEmpty(mUserInfo.city)) {
                if (mUserInfo.role.equals("M") && TextUtils.isEmpty(mUserInfo.pkAreaName)) {
                    // 是达人并且大区为空
                    user_signature.setVisibility(View.VISIBLE);
                    user_signature.setText("这家伙很懒，什么也没留下");
                } else {
                    user_signature.setVisibility(View.VISIBLE);
                    user_signature.setText("这家伙很懒，什么也没留下");
                }
            } else if (TextUtils.isEmpty(mUserInfo.signature)) {
                user_signature.setVisibility(View.GONE);
            } else {
                user_signature.setVisibility(View.VISIBLE);
                user_signature.setText(mUserInfo.signature);
            }

            if (!TextUtils.isEmpty(mUserInfo.birthday)) {
                // birthday is a numeric string handed to DateTimeUtils as a long; a non-numeric
                // value hides both birthday and constellation instead of throwing.
                try{
                    user_birthday.setVisibility(View.VISIBLE);
                    user_constellation.setVisibility(View.VISIBLE);
                    user_birthday.setText(DateTimeUtils.getBirthday(Long.parseLong(mUserInfo.birthday)));
                    user_constellation.setText(DateTimeUtils.getConstellation(Long.parseLong(mUserInfo.birthday))
                            .getChineseName());
                }
                catch(NumberFormatException e) {
                    user_birthday.setVisibility(View.GONE);
                    user_constellation.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else {
                user_birthday.setVisibility(View.GONE);
                user_constellation.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mUserInfo.city)) {
                user_address.setVisibility(View.VISIBLE);
                user_address.setText(mUserInfo.city);
            } else {
                user_address.setVisibility(View.GONE);
            }
            // Unlike city, the area line also needs role "M". role must be non-null here, because
            // equals is called on it.
            if(mUserInfo.role.equals("M")&&!TextUtils.isEmpty(mUserInfo.pkAreaName)) {
                user_pkAreaName.setVisibility(View.VISIBLE);
                user_pkAreaName.setText(mUserInfo.pkAreaName);
            }
            else{
                user_pkAreaName.setVisibility(View.GONE);
            }

            // Tab 1 shows the content total and tab 2 the fan total. Both bars get the value, so
            // whichever one onScroll shows is correct.
            header_tab_1_count.setText(mUserInfo.totalContents);
            float_tab_1_count.setText(mUserInfo.totalContents);
            header_tab_2_count.setText(mUserInfo.totalFans);
            float_tab_2_count.setText(mUserInfo.totalFans);

            // showLikeBtn reads mUserInfo.isFollow, so it runs last, inside the non-null check.
            showLikeBtn();
        }
    }
    /**
     * 刷新关注按钮
     */
    protected void showLikeBtn(){
        // There is no follow button on the logged-in user's own page or on an official account.
        // Otherwise the button shows only when the follow state is known, and is selected when
        // isFollow is "1".
        if ( TMUserCenter.getInstance().getUser().sid.equals(mUserSid) || TMConfigCenter.isOfficialAccount(mUserSid) ) {
            like.setVisibility(View.GONE);
        } else {
            if ( null != mUserInfo.isFollow ) {
                like.setVisibility(View.VISIBLE);
                like.setOnClickListener(this);
                if (mUserInfo.isFollow != null && mUserInfo.isFollow.equals("1")) {
                    like.setSelected(true);
                } else {
                    like.setSelected(false);
                }
            }else{
                // 关注状态为null时不显示关注按钮
                like.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 选中tab1
     */
    public void selectTab1() {
        // Returns early when tab 1 is already shown, so a repeated tap doesn't reset the adapter;
        // firstTime lets the very first call through regardless. Header and floating buttons are
        // set together to keep both bars alike.
        if (mAdapter.getShowWhich()==0&&!firstTime) {
            return;
        }
        firstTime = false;
        header_tab_1_btn.setSelected(true);
        float_tab_1_btn.setSelected(true);
        
        header_tab_2_btn.setSelected(false);
        float_tab_2_btn.setSelected(false);
        mAdapter.setShowTab1();
    }
    /**
     * 选中tab2
     */
    public void selectTab2() {
        // No firstTime flag is needed here because tab 2 is never the starting tab.
        if (mAdapter.getShowWhich()==1) {
            return;
        }
        header_tab_2_btn.setSelected(true);
        header_tab_1_btn.setSelected(false);
        
        float_tab_2_btn.setSelected(true);
        float_tab_1_btn.setSelected(false);
        mAdapter.setShowTab2();
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused while the finger drags or the list flings, and resumed when it
        // stops. Videos are stopped as soon as scrolling starts.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ImageDisplayHelper.resume();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                ImageDisplayHelper.pause();
                mAdapter.stopAllVideo();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
            // Does nothing until the list has a second child on screen.
            if (view.getChildAt(1) != null) {
                 // At position 0 the header is taken as fully on screen: the inline tabs show and
                 // the floating bar and title are hidden.
                 if (firstVisibleItem == 0) {
                     float_tab_ll.setVisibility(View.INVISIBLE);
                     header_title.setVisibility(View.GONE);
                     header_tabs_ll.setVisibility(View.VISIBLE);
                 } else if(firstVisibleItem == 1){
                     // top is the header's bottom edge. floatTitleH is the floating bar's height
                     // plus the title's height plus 14 times TMApplication.density. The alpha
                     // below reduces to (h - top) / (h - floatTitleH): with h = 600 and
                     // floatTitleH = 150, top = 600 gives 0, top = 375 gives 0.5, and top near 150
                     // gives almost 1.
                     int top = mHeader.getTop() + mHeader.getHeight();
                     float h = mHeader.getHeight();
                     float floatTitleH = float_tab_ll.getHeight() + header_title.getHeight() + 14  *TMApplication.density;
                     if(top > floatTitleH) {
                         float alpha = (h - floatTitleH - (top - floatTitleH)) / (h - floatTitleH);
                         header_title.setAlpha(alpha);
                         float_tab_ll.setAlpha(alpha);
                         if(float_tab_ll.getVisibility() != View.INVISIBLE) {
                             float_tab_ll.setVisibility(View.INVISIBLE);
                         }
                         if(header_tabs_ll.getVisibility() != View.VISIBLE) {
                             header_tabs_ll.setVisibility(View.VISIBLE);
                         }
                         if(header_title.getVisibility() != View.VISIBLE) {
                             header_title.setVisibility(View.VISIBLE);
                         }
                     } else {
                         // Once the header's bottom edge has passed under the floating area, the
                         // floating bar is fully opaque and replaces the inline tabs.
                         header_title.setAlpha(1f);
                         float_tab_ll.setAlpha(1f);
                         if(float_tab_ll.getVisibility() != View.VISIBLE) {
                             float_tab_ll.setVisibility(View.VISIBLE);
                             header_tabs_ll.setVisibility(View.INVISIBLE);
                         }
                     }
                 } else {
                     // Past position 1 the header has scrolled off, so the floating bar and title
                     // stay fully shown.
                     header_title.setAlpha(1f);
                     float_tab_ll.setAlpha(1f);
                     if(float_tab_ll.getVisibility() != View.VISIBLE) {
                         float_tab_ll.setVisibility(View.VISIBLE);
                         header_tabs_ll.setVisibility(View.INVISIBLE);
                     }
                 }
            }
    }

    protected PullToRefreshListView mListViewWraper;

    /**
     * Pull-down does nothing; pull-up asks the subclass for more items of whichever tab the
     * adapter currently shows.
     */
    protected PullToRefreshBase.OnRefreshListener2<ListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if(mAdapter.getShowWhich() == 0) {
                requestMoreListDate1();
            }
            else {
                requestMoreListDate2();
            }
        }

    };

    /* ContentCell点击跳转 */
    @Override
    public void onClickUserIcon(String sid, String role) {
        /*点击的是当前主页的用户时只给出提示*/
        if(mUserSid.equals(sid)){
            // Tapping the avatar of the user whose page this already is shows a message instead of
            // opening the same page again; mUserSid must be set first.
            showLittleRed("这已经是他/她的主页了哦！");
        }else{
            ActivityUtils.nextToHomePageActivity(this, role, sid);
        }
    }

    /**
     * Subclass hooks. The labels are read in initView and createHeader for both tab bars, the
     * resource getters style the header, and requestMoreListDate1/2 are called on pull-up for tab
     * 1 or tab 2.
     */
    public abstract int getPager1BackgroudResId();
    public abstract void requestListDate1();
    public abstract void requestMoreListDate1();
    public abstract void requestListDate2();
    public abstract void requestMoreListDate2();
    public abstract String getLabel1();
    public abstract String getLabel2();
    public  abstract void clearData();
    /**
     * Must assign mAdapter, because initView passes it to setAdapter right after this call and
     * selectTab1/2 use it.
     */
    public abstract void createListAdapter();
    public abstract int getStrengthValueBgResId();
    public abstract int getStrengthTextColorResId();
    public abstract int getHeaderTextColorResId();

    @Override
    protected void onNewIntent(Intent intent) {
        // Redraws the list from the adapter's current data before the base class handles the new
        // intent.
        mAdapter.notifyDataSetChanged();
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The avatar bitmap is recycled when the screen goes, not when its state is saved: that
        // happens also when the app only goes to the background, and the avatar still shows on return.
        recycleBitmaps();
        super.onDestroy();
    }

    private void recycleBitmaps() {
        user_icon.recycleBitmap();
    }
    
}
