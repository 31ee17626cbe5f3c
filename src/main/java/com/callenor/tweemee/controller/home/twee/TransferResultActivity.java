/*
 * Shows the review status of a transformation application, based on TMUserCenter's applyStatus: in
 * review, approved, or rejected with a reason. onCreate requests getApplyMeeStatus.
 * alreadyBindBaseViewModel draws the screen once from the current status, and refreshData stores
 * the returned applyMee in the view-model parameters and redraws. The button either requests
 * getChangeRole when approved, after which refreshData plays a sound and finishes, or restarts the
 * flow at TransferMeeFirstActivity. Pressing back also broadcasts the app's FINISH action.
 */
package com.callenor.tweemee.controller.home.twee;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.viewmodel.TransferResultViewModel;
import com.callenor.tweemee.service.models.ApplyMee;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.widget.SoundEffectHelper;

import java.util.HashMap;

/**
 * 变身-->审核中/审核成功/审核失败
 *
 *
 */
public class TransferResultActivity extends TMTurnaroundBaseActivity implements View.OnClickListener {

    /**
     * resetView makes this visible only for status "4" and hides it for "1", "2" and "3".
     */
    private ImageView btn_retry;
    private TransferResultViewModel transferResultViewModel;
    /**
     * Copied from TMUserCenter in resetView; onClick uses it to choose the button's action.
     */
    private String status;
    private LinearLayout reason_ll;
    private RelativeLayout bg_linelayout;
    private ApplyMee applyMee;
    private TextView tv_reason_of_failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_result);
        initTitleBar("审核中");
        initView();
        initFinishReceiver();
        getIntent().getStringExtra("push");
        // The result arrives in refreshData with the method "getApplyMeeStatus".
        doTask("getApplyMeeStatus",null);

    }

    private void initView() {

        btn_retry = (ImageView) findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(this);
        reason_ll = (LinearLayout) findViewById(R.id.reason_ll);
        bg_linelayout = (RelativeLayout) findViewById(R.id.bg_linelayout);
        tv_reason_of_failed = (TextView) findViewById(R.id.tv_reason_of_failed);
    }

    @Override
    public void refreshData(final TaskToken token) {

        super.refreshData(token);
        // Role change finished: the activity plays the sound effect and then closes.
        if (token.method.equals("getChangeRole")) {
            SoundEffectHelper helper = new SoundEffectHelper();
            helper.playSound(R.raw.turnaround, getApplicationContext());
            finish();
        }else if(token.method.equals("getApplyMeeStatus")){
            TransferResultViewModel transferResultViewModel = (TransferResultViewModel) baseViewModel;
            applyMee = transferResultViewModel.applyMee;
            if (applyMee != null) {
                // The map is created on demand. Storing applyMee there lets resetView's rejection
                // branch read it back through getObjectFromParams.
                if (this.transferResultViewModel.parameters==null) this.transferResultViewModel.parameters = new HashMap<String, Object>();
                this.transferResultViewModel.parameters.put("applyMee", applyMee);
                // When applyMee is null the screen is not redrawn and keeps what
                // alreadyBindBaseViewModel drew.
                resetView();
            }

        }
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();

        transferResultViewModel = (TransferResultViewModel) baseViewModel;
        resetView();
    }

    /**
     * Statuses "1" and "2" give the same in-review screen, "3" the approved screen and "4" the
     * rejected screen. An empty or any other status leaves the view unchanged. Each branch decodes
     * its drawable into a new bitmap and sets it as the background.
     */
    private void resetView() {
        status = TMUserCenter.getInstance().applyStatus;
        if (!TextUtils.isEmpty(status)) {

            if (status.equals("2")) {///审核中
                initTitleBar("审核中");
                reason_ll.setVisibility(View.GONE);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inInputShareable = true;
                Bitmap bm = BitmapFactory.decodeStream(
                        getResources().openRawResource(R.drawable.veryfy_ing));
                Drawable bd = new BitmapDrawable(getResources(), bm);
                bg_linelayout.setBackgroundDrawable(bd);
                btn_retry.setVisibility(View.GONE);

            } else if (status.equals("1")) {
                initTitleBar("审核中");
                reason_ll.setVisibility(View.GONE);
                btn_retry.setVisibility(View.GONE);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inInputShareable = true;
                Bitmap bm = BitmapFactory.decodeStream(
                        getResources().openRawResource(R.drawable.veryfy_ing));
                Drawable bd = new BitmapDrawable(getResources(), bm);
                bg_linelayout.setBackgroundDrawable(bd);
            } else if (status.equals("3")) {///通过
                initTitleBar("审核通过");
                reason_ll.setVisibility(View.GONE);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inInputShareable = true;
                Bitmap bm = BitmapFactory.decodeStream(
                        getResources().openRawResource(R.drawable.veryfy_success));
                Drawable bd = new BitmapDrawable(getResources(), bm);
                bg_linelayout.setBackgroundDrawable(bd);
                btn_retry.setVisibility(View.GONE);
            } else if (status.equals("4")) {///拒绝
                initTitleBar("审核失败");
                reason_ll.setVisibility(View.VISIBLE);
                // Replaces the field with the applyMee held in the view-model parameters, where
                // refreshData puts it.
                applyMee = (ApplyMee) ViewModelUtiles.getObjectFromParams(transferResultViewModel, "applyMee");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inInputShareable = true;
                Bitmap bm = BitmapFactory.decodeStream(
                        getResources().openRawResource(R.drawable.veryfy_failed));
                Drawable bd = new BitmapDrawable(getResources(), bm);
                bg_linelayout.setBackgroundDrawable(bd);
                btn_retry.setVisibility(View.VISIBLE);
                // The text counts failed steps: exactly one failure shows that step's descr, and
                // zero or several show the generic message. Example: statuses "1","0","1" show the
                // descr of index 1, while "1","0","0" show the generic message.
                int count = 0;
                StringBuffer sb = new StringBuffer();
                if(applyMee!=null&&applyMee.steps!=null){
                    for(int i=0;i<applyMee.steps.size();i++){
                        if(applyMee.steps.get(i).status.equals("0")){
                            count+=1;
                            sb.append(applyMee.steps.get(i).descr);
                        }
                    }
                }
                if(count==1){
                    tv_reason_of_failed.setText(sb);
                }else{
                    tv_reason_of_failed.setText("姑娘你还是重新来过吧");
                }

            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The FINISH action goes out app-wide, so other activities listening for it can close as
        // well.
        getApplicationContext().sendBroadcast(new Intent("com.callenor.tweemee.FINISH"));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_retry:
                // Approved: requests the role change, and refreshData finishes the activity when
                // it completes. Any other status restarts at the first step with applyMee and the
                // status value from the parameters.
                if (status.equals("3")) {///审核通过
                   this.doTask("getChangeRole", null);

                } else {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("applyMee", applyMee);
                    params.put("status", ViewModelUtiles.getObjectFromParams(transferResultViewModel, "status"));
                    Route.route().nextController(this, TransferMeeFirstActivity.class.getName(),
                            Route.WITHOUT_RESULTCODE, params);
                }

                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Pairs with initFinishReceiver in onCreate.
        unregisterReceiver(mFinishReceiver);
        super.onDestroy();
    }
}
