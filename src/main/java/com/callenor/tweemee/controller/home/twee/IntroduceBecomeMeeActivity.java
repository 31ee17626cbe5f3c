/*
 * Shows a three-page swipeable introduction and then sends the user on through one button.
 * onCreate builds the views. From then on, the pager's page-change listener calls controlDot,
 * which sets the title and the three indicator dots for the selected page. The user's sex field is
 * tested against "M" both when the button label is set and when the button is clicked, so the
 * label always matches where the button leads. onDestroy unregisters mFinishReceiver.
 */
package com.callenor.tweemee.controller.home.twee;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dravotix.android.mvvm.appbase.Route;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class IntroduceBecomeMeeActivity extends TMTurnaroundBaseActivity implements
        View.OnClickListener { 

    private LayoutInflater mInflater;
    private Button btn_apply_transfer;
    private ViewPager viewpager_apply_transfer;
    /**
     * The three page views, inflated once and handed to MyPagerAdapter, which adds and removes
     * these same instances rather than creating new ones.
     */
    private List<View> listViews;
    /**
     * 图片标记
     */
    private ImageView dot_transfer_one;
    private ImageView dot_transfer_two;
    private ImageView dot_transfer_three;
    /**
     * Mirrors the pager's selected position; only MyOnPageChangeListener.onPageSelected writes it,
     * and it starts at 0, the first page.
     */
    private int currIndex = 0;// 当前页卡编号
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_introduce_become_mee);
        // initView must run after setContentView, because it looks up views in that layout.
        this.initView();
        // 动态注册finish广播
        this.initFinishReceiver();
    }

    private void initView() { 
        dot_transfer_one = (ImageView) findViewById(R.id.dot_transfer_one);
        dot_transfer_two = (ImageView) findViewById(R.id.dot_transfer_two);
        dot_transfer_three = (ImageView) findViewById(R.id.dot_transfer_three);

        btn_apply_transfer = (Button) findViewById(R.id.btn_apply_transfer);
        btn_apply_transfer.setOnClickListener(this);
        // Any value other than "M" falls to the else branch; onClick repeats this same test, so
        // the label and the destination agree.
        if (TMUserCenter.getInstance().getUser().sex.equals("M")) {
            btn_apply_transfer.setText("我要推荐");
        } else {
            btn_apply_transfer.setText("申请加入");
        }
        InitViewPager();
    }

    private void InitViewPager() {
        viewpager_apply_transfer = (ViewPager) findViewById(R.id.viewpager_apply_transfer);

        listViews = new ArrayList<View>();

        mInflater = LayoutInflater.from(this);

        listViews.add(mInflater.inflate(R.layout.transfer_pager_1, null));
        listViews.add(mInflater.inflate(R.layout.transfer_pager_2, null));
        listViews.add(mInflater.inflate(R.layout.transfer_pager_3, null));

        viewpager_apply_transfer.setAdapter(new MyPagerAdapter(listViews));
        viewpager_apply_transfer.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so it never reports page 0; the title
        // and dots for the first page are set here directly.
        controlDot(0);
        viewpager_apply_transfer
                .setOnPageChangeListener(new MyOnPageChangeListener()); // 监听
    }

    /**
     * 图片控制
     * 
     * @param currentPager
     */
    private void controlDot(int currentPager) {
        // The dot for currentPager turns white and the other two pink, e.g. page 1 gives pink,
        // white, pink; any position outside 0 to 2 changes nothing, which fits the three pages
        // built in InitViewPager.
        switch (currentPager) {
            case 0:
                initTitleBar("蜜芽特质");
                dot_transfer_one
                        .setImageResource(R.drawable.shape_dot_white_transfer);
                dot_transfer_two
                        .setImageResource(R.drawable.shape_dot_pink_transfer);
                dot_transfer_three
                        .setImageResource(R.drawable.shape_dot_pink_transfer);
                break;
            case 1:
                initTitleBar("蜜芽挑战");
                dot_transfer_two
                        .setImageResource(R.drawable.shape_dot_white_transfer);
                dot_transfer_one
                        .setImageResource(R.drawable.shape_dot_pink_transfer);
                dot_transfer_three
                        .setImageResource(R.drawable.shape_dot_pink_transfer);
                break;

            case 2:
                initTitleBar("蜜芽使命");
                dot_transfer_three
                        .setImageResource(R.drawable.shape_dot_white_transfer);
                dot_transfer_two
                        .setImageResource(R.drawable.shape_dot_pink_transfer);
                dot_transfer_one
                        .setImageResource(R.drawable.shape_dot_pink_transfer);
                break;

        }
    }

    /**
     * Serves the fixed list of pre-built page views; each view object is its own page key, so
     * isViewFromObject is an identity check.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Detaches the page's view when it leaves the pager's range; the view stays in mListViews
         * and is added again if the page comes back.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Adds the stored view to the pager at child index 0 and returns that same view as the key
         * that isViewFromObject and destroyItem later receive.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);
            return mListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returning null means the pager keeps no adapter state across a restore, so restoreState
         * has nothing to do.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Keeps currIndex in step and refreshes the title and dots for the newly selected page.
         */
        @Override
        public void onPageSelected(int arg0) {
            currIndex = arg0;
            controlDot(currIndex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply_transfer:
                if (TMUserCenter.getInstance().getUser().sex.equals("M")) {
                    Route.route().nextController(this,
                            InviteFriendActivity.class.getName(),
                            Route.WITHOUT_RESULTCODE);
                } else {
                	// Logs an analytics event before leaving; only this non-"M" path is counted.
                	MobclickAgent.onEvent(this, "100002");
                    Route.route().nextController(this,
                            TransferMeeFirstActivity.class.getName(),
                            Route.WITHOUT_RESULTCODE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException if this receiver is not registered,
        // so this relies on the initFinishReceiver call in onCreate.
        unregisterReceiver(mFinishReceiver);
        super.onDestroy();
    }

}
