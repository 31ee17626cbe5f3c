/*
 * Drives a four-page ranking pager that creates each page's fragment lazily and makes itself that
 * fragment's list scroll listener. It uses list scrolling to slide a shared banner up by changing
 * its top margin. While the list is being dragged or flung, the scroll distance is estimated and
 * the banner is moved between maxMarginTop and minMarginTop. When scrolling stops, the margin is
 * recorded so setCurrentPage can pass it to the page being shown, which then offsets its own list
 * to match. setTitleView must run first, because it sets the banner and the static sizes the
 * fragments also read.
 */
package com.callenor.tweemee.controller.top.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.base.TMBaseFragment;
import com.callenor.tweemee.controller.top.FansRankingsFragment;
import com.callenor.tweemee.controller.top.RookieRankingsFragment;
import com.callenor.tweemee.controller.top.StrengthRankingsFragment;
import com.callenor.tweemee.controller.top.TopicRankingsFragment;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;

import java.util.List;

public class TopFragmentAdapter extends FragmentPagerAdapter implements AbsListView.OnScrollListener {
    private Context                 mContext;
    private StrengthRankingsFragment strengthFragment;

    private RookieRankingsFragment   rookieFragment;

    private TopicRankingsFragment    topicFragment;

    private FansRankingsFragment  tweeFragment;

    private FragmentManager         fm;

    private int scrollState;

    /**
     * Static sizes in pixels that the fragments and ImageGridAdapter read; they stay zero until
     * setTitleView runs.
     */
    public static int bannerH;
    public static int maxMarginTop;
    public static int minMarginTop;
    
    public TopFragmentAdapter(FragmentManager fm, Context mContext) {
        super(fm);
        this.fm = fm;
        this.mContext = mContext;
    }

    @Override
    public Fragment getItem(int position)
    {
        TMBaseFragment fragment = null;
        // Any position of 3 or more falls through to the topic page.
        if (position == 0)
        {
            if (strengthFragment == null)
            {
                strengthFragment = new StrengthRankingsFragment();
                // The listener is set right after construction, before the fragment builds its
                // view, which is the only time the fragment reads it.
                strengthFragment.setScrollListener(this);;
            }
            fragment = strengthFragment;
        }else if(position == 1){
            if (tweeFragment == null)
            {
                tweeFragment = new FansRankingsFragment();
                tweeFragment.setScrollListener(this);;
            }
            fragment = tweeFragment;
            
        } else if (position == 2)
        {
            if (rookieFragment == null)
            {
                rookieFragment = new RookieRankingsFragment();
                rookieFragment.setScrollListener(this);
            }
            fragment = rookieFragment;
        } else
        {
            if (topicFragment == null)
            {
                topicFragment = new TopicRankingsFragment();
                topicFragment.setScrollListener(this);
            }
            fragment = topicFragment;
        }
        return fragment;
    }

    @Override
    public int getCount()
    {
        return 4;
    }

    public Fragment getFragment(Class<?> cls){
        // Matching is by class name, and null is returned when that page's fragment has not been
        // created yet.
        if(cls.getName().equals(StrengthRankingsFragment.class.getName()) && strengthFragment != null){
            return strengthFragment;
        }else if(cls.getName().equals(RookieRankingsFragment.class.getName()) && rookieFragment != null){
            return rookieFragment;
        }else if(cls.getName().equals(TopicRankingsFragment.class.getName()) && topicFragment != null){
            return topicFragment;
        }else if(cls.getName().equals(FansRankingsFragment.class.getName()) && tweeFragment != null){
            return tweeFragment;
        }else{
            return null;
        }
    }

    private View banner;

    private int bannerTopMargin;

    public void setTitleView(View view)
    {
        banner = view;
        // For example, at density 2 this gives bannerH 192, maxMarginTop 0 and minMarginTop -192.
        bannerH = (int)(96 * TMApplication.density);
        maxMarginTop = (int)(0 * TMApplication.density);
        minMarginTop = (int)(-96 * TMApplication.density);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        this.scrollState = scrollState;
        // Image loading is paused while flinging and resumed on any other state.
        if(scrollState == SCROLL_STATE_FLING){
            ImageDisplayHelper.pause();
        }else{
            ImageDisplayHelper.resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
        // The banner moves only while the user drags or the list flings; an idle callback just
        // records the current margin.
        if(scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL){
            int row ;
            if(view instanceof GridView){
                // Grid pages are taken to have three columns, so the row index is the first
                // visible position divided by three.
                row = firstVisibleItem / 3;
            }else{
                // For plain lists the first position is not counted as a row, and negative values
                // are clamped to 0.
                row = firstVisibleItem-1;
                if(row <= 0){
                    row = 0;
                }
            }
            View firstView =view.getChildAt(0);
            if (firstView != null)
            {
                Rect r = new Rect();
                Point offset = new Point();
                view.getChildVisibleRect(firstView, r, offset);
                int top = offset.y;
                // The estimate takes each row as 137dp and adds how far the first visible child is
                // offset upward; for example, at density 2 with row 2 and an offset of -30,
                // scrolly is 30 + 548 = 578.
                int scrolly = (int)(-top + row * 137 * TMApplication.density);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
                // Below the banner height, the margin follows the scroll, for example scrolly 100
                // gives a margin of -100; past it, the margin is pinned at minMarginTop and is
                // only re-set when it changes.
                if (scrolly < bannerH)
                {
                    params.topMargin = (maxMarginTop - scrolly);
                    banner.setLayoutParams(params);
                }else{
                    if(params.topMargin != minMarginTop){
                        params.topMargin = minMarginTop;
                        banner.setLayoutParams(params);
                    }
                }
            }
        } else{
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
            // The last settled margin is what setCurrentPage hands to the page being shown.
            bannerTopMargin = params.topMargin;
        }
    }

    public void setCurrentPage(int position, View mBanner)
    {
        if (position == 0 && strengthFragment != null)
        {
            // Each branch does nothing when the matching fragment has not been created yet.
            strengthFragment.setBannerView(banner,bannerTopMargin);
        }else if(position == 1 && tweeFragment != null){
            tweeFragment.setBannerView(banner,bannerTopMargin);
            
        } else if (position == 2 && rookieFragment != null)
        {
            rookieFragment.setBannerView(banner,bannerTopMargin);
        } else {
            if (topicFragment != null)
            {
                topicFragment.setBannerView(banner,bannerTopMargin);
            }
        }
    }
    
    @SuppressLint("Recycle")
    public void destroy(){
        // Every fragment the manager holds is removed in one transaction, and the cached
        // references are cleared so getItem builds new ones.
        FragmentTransaction ft = fm.beginTransaction();
        List<Fragment> fList = fm.getFragments();
        for (int i = 0; i < fList.size(); i++){
            ft.remove(fList.get(i));
        }
        // Allowing state loss lets this run even after the host has saved its state.
        ft.commitAllowingStateLoss();
        strengthFragment = null;
        rookieFragment = null;;
        topicFragment = null;
        tweeFragment = null;
    }
}
