/*
 * Wraps an activity's existing content in a full-screen layer that plays a role-change sequence,
 * but only for a signed-in user whose stored application status, current role and sex match fixed
 * values. checkRole runs on start and on each new intent; setNewContent moves the current content
 * into the wrapper, sizes a curtain from screen metrics and shows a one-time guide. A tap drops
 * the curtain, and the end of that drop sends the "getChangeRole" task. The task's result and the
 * finished-drop flag together lift the curtain again. Success then reopens MainActivity, while
 * failure shows a notice.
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

public class TMTurnaroundBaseActivity extends TMBaseActivity {

    /**
     * States of the role change: BEFORE until a request is sent, ING while "getChangeRole" is
     * pending, then SUC or FAIL from the task callbacks.
     */
    private final int TURNAROUND_STATUE_BEFORE = 0;
    private final int TURNAROUND_STATUE_ING = 1;
    private final int TURNAROUND_STATUE_SUC = 2;
    private final int TURNAROUND_STATUE_FAIL = 3;

    /**
     * Set true when the drop ends; the lift needs this and a non-pending status together, so
     * whichever of the two arrives last starts it.
     */
    protected boolean isAnimFinish = false;

    private int turnaround_status = TURNAROUND_STATUE_BEFORE;
    public LinearLayout newLayout;
    private View turnaround_btn;
    public View curtain;

    /**
     * The inflated wrapper; once it has a parent, checkRole stops rebuilding the content.
     */
    public	View view;

    private ImageView turnaround_been;
    private View turnaround_img;

    private int statusBarHeight;

    private View guide;

    private View btn_wait;
    private View btn_guide_turn;

    /**
     * Natural height of the been image, added to the curtain height so the curtain reaches that
     * far past the area under the status bar.
     */
    private int been_height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkRole();
    }

    public void checkRole() {
        // Null checks come before equals, so a missing status or role simply skips the wrapper
        // instead of comparing; every condition must hold for the content to be replaced.
        if ((view == null || view.getParent() == null) && TMUserCenter.getInstance().applyStatus != null && TMUserCenter.getInstance().applyStatus.equals("3")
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
        // dimension while the window is not yet laid out. It is subtracted
        // from the screen height so the curtain covers only the area below it.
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
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the image's own size
        // even though no layout pass has run yet.
        turnaround_been.measure(0, 0);
        been_height = turnaround_been.getMeasuredHeight();

        // get turnaround view
        turnaround_img = curtain.findViewById(R.id.turnaround_img);

        int height, width;
        // set turnaround view
        ViewGroup.LayoutParams para1 = turnaround_img.getLayoutParams();
        // The image fills the area under the status bar, e.g. 1920 - 60 = 1860 px on a 1920 px
        // screen with a 60 px bar.
        height = TMApplication.screenHeidth - statusBarHeight;
        para1.height = height;
        width = TMApplication.windowWidth;
        para1.width = width;
        turnaround_img.setLayoutParams(para1);

        // set curtain view
        ViewGroup.LayoutParams para2 = curtain.getLayoutParams();
        // The curtain is taller than the image by been_height, e.g. 1860 + 100 = 1960 px for a 100
        // px image, and stays GONE until the drop starts.
        height = TMApplication.screenHeidth - statusBarHeight + been_height;
        para2.height = height;
        width = TMApplication.windowWidth;
        para2.width = width;
        curtain.setLayoutParams(para2);
        curtain.setVisibility(View.GONE);

        // get button view
        turnaround_btn = view.findViewById(R.id.turnaround_btn);
        // This button and the guide's own turn button start the same drop animation.
        turnaround_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startTurnaroundInAnim();
            }
        });

        guide = view.findViewById(R.id.guide);
        guide.setVisibility(View.GONE);
        guide.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                guide.setVisibility(View.GONE);
            }
        });

        btn_wait = view.findViewById(R.id.btn_wait);
        btn_wait.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                guide.setVisibility(View.GONE);
            }
        });

        btn_guide_turn = guide.findViewById(R.id.btn_guide_turn);
        btn_guide_turn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startTurnaroundInAnim();
            }
        });

        // Taken before removeAllViews because a view must be detached from its old parent before
        // addView can place it in ll_container; otherwise addView throws.
        View oriLayout = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        // set content
        newLayout = (LinearLayout)view.findViewById(R.id.ll_container);
        ((ViewGroup) findViewById(android.R.id.content)).removeAllViews();
        newLayout.addView(oriLayout);
        // The window content becomes the wrapper, which now holds the original layout inside
        // ll_container.
        setContentView(view);

        showGuide();
    }

    public void showGuide() {
        // The flag is written right after showing, so later calls skip the guide while the stored
        // flag reads true.
        if (!TMUserCenter.getInstance().havaShowTurnaroundGuide()) {
            guide.setVisibility(View.VISIBLE);
            TMUserCenter.getInstance().setHaveShowTurnaroundGuide(true);
        }
    }

    @Override
    public void refreshData(TaskToken token) {
        super.refreshData(token);

        // Only the role-change task moves the state; results of other tasks are left to the parent
        // handler.
        if (token.method.equals("getChangeRole")) {
            turnaround_status = TURNAROUND_STATUE_SUC;
            tryStartOutAnim();
        }
    }

    @Override
    public void requestFailedHandle(TaskToken token, int errorCode, String errorMessage) {
        super.requestFailedHandle(token, errorCode, errorMessage);

        if (token.method.equals("getChangeRole")) {
            turnaround_status = TURNAROUND_STATUE_FAIL;
            tryStartOutAnim();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored only while the request is pending; in BEFORE, SUC or FAIL they
        // reach the parent.
        if (turnaround_status != TURNAROUND_STATUE_ING) {
            super.onBackPressed();
        }
    }

    public void requestTurn() {
        turnaround_status = TURNAROUND_STATUE_ING;
        doTask("getChangeRole", null);
    }

    private void startTurnaroundInAnim(){

        curtain.setVisibility(View.VISIBLE);
        // Slides the curtain from one area-height above its place down to rest over 3 s, and
        // fillAfter holds it there; with a 1920 px screen and 60 px bar it starts at -1860 px.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0 - (TMApplication.screenHeidth - statusBarHeight), 0);
        animation.setDuration(3000);//设置动画持续时间
        animation.setFillAfter(true);

        curtain.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimFinish = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // requestTurn sets ING before tryStartOutAnim runs, so the check there fails and
                // the lift waits for the task callback.
                requestTurn();

                isAnimFinish = true;
                tryStartOutAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void startTurnaroundOutAnim() {
        // The reverse of the drop: moves the curtain up by the area height in 0.5 s, again held at
        // the end by fillAfter.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0 - (TMApplication.screenHeidth - statusBarHeight));
        animation.setDuration(500);//设置动画持续时间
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
     * Called from the drop's end and from both task callbacks; only the later of the two events
     * passes the check.
     */
    private void tryStartOutAnim() {
        if (isAnimFinish && turnaround_status != TURNAROUND_STATUE_ING) {
            startTurnaroundOutAnim();
        }
    }

    private void tryResetApp() {
        // Success plays a sound, marks the first change in TMUserCenter and routes to MainActivity
        // with CLEAR_TOP and action_type "change_role". Any other state shows a notice suggesting
        // the app be reopened.
        if (turnaround_status == TURNAROUND_STATUE_SUC) {
            new SoundEffectHelper().playSound(R.raw.turnaround, getApplicationContext());
            TMUserCenter.getInstance().setIsFirstTurnaround(true);//变装完成这个字段改成true
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("action_type", "change_role");
            Route.route().nextControllerWithIntent(this, MainActivity.class.getName(), Route.WITHOUT_RESULTCODE, intent);

        } else {
            showLittleRed("变身出了点小问题，重新打开应用试试看哟~ ");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // checkRole runs before super so that a reused activity whose user now matches gets the
        // wrapper.
        checkRole();
        super.onNewIntent(intent);
    }
}
