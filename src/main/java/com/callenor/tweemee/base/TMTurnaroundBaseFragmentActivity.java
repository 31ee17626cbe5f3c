/*
 * Inserts a role-change layer around a fragment activity's content when the stored application
 * status, current role and sex of the user match fixed values, checked on start and on each new
 * intent. setNewContent moves the existing content into the inflated wrapper, sizes an image by
 * aspect ratio and a curtain by screen height, and shows a guide once. A tap drops the curtain,
 * and at the drop's end the "getChangeRole" task is sent. The lift runs after both the drop has
 * ended and the status has left the pending state. A success routes to MainActivity, and a failure
 * shows a notice.
 */
package com.callenor.tweemee.base;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.widget.SoundEffectHelper;

public class TMTurnaroundBaseFragmentActivity extends TMBaseFragmentActivity {

    /**
     * Role-change states: BEFORE, ING while the request is pending, SUC and FAIL once a task
     * callback arrives.
     */
    private final int TURNAROUND_STATUE_BEFORE = 0;
    private final int TURNAROUND_STATUE_ING = 1;
    private final int TURNAROUND_STATUE_SUC = 2;
    private final int TURNAROUND_STATUE_FAIL = 3;

    /**
     * True from the end of the drop; paired with a non-pending status it lets the lift begin.
     */
    protected boolean isAnimFinish = false;

    private int status = TURNAROUND_STATUE_BEFORE;
    public LinearLayout newLayout;
    private View turnaround_btn;
    public View curtain;

    /**
     * The wrapper view; while it is attached, checkRole does nothing.
     */
    public View view;

    private ImageView turnaround_been;
    private View turnaround_img;

    private int statusBarHeight;

    private View btn_wait;
    private View btn_guide_turn;

    /**
     * Measured natural height of the been image, which makes the curtain that much taller than the
     * area under the status bar.
     */
    private int been_height;
    private View guide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkRole();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void checkRole() {
        // All four conditions must hold, and the null checks guard the equals calls so a missing
        // status or role just skips the wrapper.
        if ((view == null || view.getParent() == null)
                && TMUserCenter.getInstance().applyStatus != null && TMUserCenter.getInstance().applyStatus.equals("3")
                && TMUserCenter.getInstance().getCurrentRole() != null && TMUserCenter.getInstance().getCurrentRole().equals("T")
                && TMUserCenter.getInstance().getUser().sex.equals("F")) {
            setNewContent();
        }
    }

    public void setNewContent() {
        // get root view
        view = LayoutInflater.from(this).inflate(R.layout.turnaround_root_frame, null);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height, or the platform
        // dimension while the window is not yet laid out.
        statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resId);
            }
        }

        // get curtain view
        curtain = view.findViewById(R.id.curtain);

        // measure been view
        turnaround_been = (ImageView) curtain.findViewById(R.id.turnaround_been);
        // A zero spec is UNSPECIFIED, so the image reports its own height before the wrapper is
        // laid out.
        turnaround_been.measure(0, 0);
        been_height = turnaround_been.getMeasuredHeight();

        int height, width;

        // 设置变装图片尺寸
        turnaround_img = curtain.findViewById(R.id.turnaround_img);

        // fix turnaround_img size
        ViewGroup.LayoutParams para1 = turnaround_img.getLayoutParams();
        // Keeps a 720:872 width-to-height ratio: a 1080 px window gives 1080 * 872 / 720 = 1308
        // px, with the fraction dropped by the int cast.
        height = (int) (TMApplication.windowWidth * 872f / 720f);
        para1.height = height;
        width = TMApplication.windowWidth;
        para1.width = width;
        turnaround_img.setLayoutParams(para1);

        // fix curtain size
        ViewGroup.LayoutParams para2 = curtain.getLayoutParams();

        // For example, a 1920 px screen, 60 px bar and 100 px been image give 1960 px.
        int measuredHeight = TMApplication.screenHeidth - statusBarHeight + been_height;

        height = measuredHeight;
        para2.height = height;
        width = TMApplication.windowWidth;
        para2.width = width;
        curtain.setLayoutParams(para2);

        curtain.setVisibility(View.GONE);

        // get button view
        turnaround_btn = view.findViewById(R.id.turnaround_btn);
        turnaround_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startTurnaroundInAnim();
            }
        });

        // setup wait button
        btn_wait = view.findViewById(R.id.btn_wait);
        // The listener reads the guide field when clicked, so it works even though guide is
        // assigned a few lines below.
        btn_wait.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 变身取消 界面上消失
                guide.setVisibility(View.GONE);
            }
        });

        guide = view.findViewById(R.id.guide);
        guide.setVisibility(View.GONE);
        guide.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Detaches the guide when it has a parent; hiding it is the path for a guide with
                // no parent.
                if ((ViewGroup) guide.getParent() != null) {
                    ((ViewGroup) guide.getParent()).removeView(guide);
                } else {
                    guide.setVisibility(View.GONE);
                }
            }
        });

        btn_guide_turn = guide.findViewById(R.id.btn_guide_turn);
        btn_guide_turn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startTurnaroundInAnim();
            }
        });

        // Captured before removeAllViews, since addView into ll_container throws while the view
        // still has its old parent.
        View oriLayout = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        // set content
        newLayout = (LinearLayout) view.findViewById(R.id.ll_container);
        ((ViewGroup) findViewById(android.R.id.content)).removeAllViews();
        newLayout.addView(oriLayout);
        // The wrapper replaces the content and now carries the original layout inside
        // ll_container.
        setContentView(view);

        showGuide();
    }

    public void showGuide() {
        // The flag is set as soon as the guide is shown, so later calls skip it while that stored
        // flag reads true.
        if (!TMUserCenter.getInstance().havaShowTurnaroundGuide()) {
            guide.setVisibility(View.VISIBLE);
            TMUserCenter.getInstance().setHaveShowTurnaroundGuide(true);
        }
    }

    @Override
    public void refreshData(TaskToken token) {
        super.refreshData(token);

        // Only the role-change task changes the state; other tasks are handled by the parent
        // alone.
        if (token.method.equals("getChangeRole")) {
            status = TURNAROUND_STATUE_SUC;
            tryStartOutAnim();
        }
    }

    @Override
    public void requestFailedHandle(TaskToken token, int errorCode, String errorMessage) {
        super.requestFailedHandle(token, errorCode, errorMessage);

        if (token.method.equals("getChangeRole")) {
            status = TURNAROUND_STATUE_FAIL;
            tryStartOutAnim();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored only while the request is pending.
        if (status != TURNAROUND_STATUE_ING) {
            super.onBackPressed();
        }
    }

    public void requestTurn() {
        status = TURNAROUND_STATUE_ING;
        doTask("getChangeRole", null);
    }

    /**
     * 变装入场
     */
    private void startTurnaroundInAnim() {

        curtain.setVisibility(View.VISIBLE);
        // The curtain starts one area-height above its place and slides down to rest over 3 s;
        // fillAfter holds it there.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                0 - (TMApplication.screenHeidth - statusBarHeight), 0);
        animation.setDuration(3000);// 设置动画持续时间
        animation.setFillAfter(true);

        curtain.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimFinish = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // isAnimFinish is set first and requestTurn then marks the request pending, so the
                // check here fails and the task callback starts the lift instead.
                isAnimFinish = true;
                requestTurn();
                tryStartOutAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 变装 出场
     */
    private void startTurnaroundOutAnim() {
        // Moves the curtain back up by the area height in 0.5 s.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0
                - (TMApplication.screenHeidth - statusBarHeight));
        animation.setDuration(500);// 设置动画持续时间
        animation.setFillAfter(true);

        curtain.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The curtain is hidden before tryResetApp, so it is gone on both the success and
                // the failure branch.
                curtain.setVisibility(View.GONE);
                tryResetApp();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Reached from the drop's end and from both task callbacks; only the later event passes.
     */
    private void tryStartOutAnim() {
        if (isAnimFinish && status != TURNAROUND_STATUE_ING) {
            startTurnaroundOutAnim();
        }
    }

    @SuppressWarnings("deprecation")
    private void tryResetApp() {
        // Success plays a sound, records the first change in TMUserCenter and routes to
        // MainActivity with CLEAR_TOP and action_type "change_role". Failure shows a notice
        // suggesting the app be reopened.
        if (status == TURNAROUND_STATUE_SUC) {
            new SoundEffectHelper().playSound(R.raw.turnaround, getApplicationContext());
            TMUserCenter.getInstance().setIsFirstTurnaround(true);// 变装完成这个字段改成true
            Intent intent = new Intent(TMTurnaroundBaseFragmentActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("action_type", "change_role");
            Route.route().nextControllerWithIntent(this, MainActivity.class.getName(), Route.WITHOUT_RESULTCODE, intent);
        } else {
            showLittleRed("变身出了点小问题，重新打开应用试试看哟~ ");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // checkRole runs before super so that a reused activity gets the wrapper once the user
        // matches.
        checkRole();
        super.onNewIntent(intent);
    }

}
